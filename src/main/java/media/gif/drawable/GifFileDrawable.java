package media.gif.drawable;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

/**
 * An animated GIF read from a file path.
 */
public class GifFileDrawable extends GifDrawable {

    /**
     * @throws IOException when the file can't be read or is no GIF (GifIOException)
     */
    public GifFileDrawable(String filePath) throws IOException {
        super(filePath);
    }
}
