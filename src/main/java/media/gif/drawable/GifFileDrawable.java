package media.gif.drawable;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

/**
 * An animated GIF read from a file path.
 */
public class GifFileDrawable extends GifDrawable {

    /**
     * @throws IOException when the file can't be read or is no GIF (GifIOException), or when the
     * decoder's native library can't load on this host
     */
    public GifFileDrawable(String filePath) throws IOException {
        super(requireDecoder(filePath));
    }

    private static String requireDecoder(String filePath) throws IOException {
        try {
            Class.forName("pl.droidsonroids.gif.GifInfoHandle");
        } catch (ClassNotFoundException | LinkageError e) {
            throw new IOException("GIF decoder unavailable", e);
        }
        return filePath;
    }
}
