package app.image;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Loads images into ImageViews with Glide: from a url, or from a local file (GIFs animate).
 */
public class ImageLoader {

    private static ImageLoader instance;

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void load(ImageView view, String url) {
        load(view, url, false);
    }

    /** circle: crop the image to a circle (avatars). */
    public void load(ImageView view, String url, boolean circle) {
        if (view == null || !canLoad(view.getContext())) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            view.setImageDrawable(null);
            return;
        }
        RequestBuilder<?> request = Glide.with(view).load(url);
        if (circle) {
            request = request.apply(RequestOptions.circleCropTransform());
        }
        request.into(view);
    }

    /** A local file; placeholderRes 0 means none. */
    public void loadFile(ImageView view, String filePath, int placeholderRes) {
        if (view == null || !canLoad(view.getContext())) {
            return;
        }
        if (TextUtils.isEmpty(filePath)) {
            view.setImageResource(placeholderRes);
            return;
        }
        RequestOptions options = new RequestOptions();
        if (placeholderRes != 0) {
            options = options.placeholder(placeholderRes).error(placeholderRes);
        }
        Glide.with(view).load(new File(filePath)).apply(options).into(view);
    }

    // Glide refuses to start a load for a destroyed activity
    private boolean canLoad(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }
}
