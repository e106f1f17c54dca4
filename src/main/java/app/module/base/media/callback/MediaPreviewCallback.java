package app.module.base.media.callback;

import com.landatro.xxwadg.index.entity.MediaInfo;
import com.landatro.xxwadg.media.entity.MediaBuyInfo;

/**
 * What a preview page tells the screen that hosts the shared controller overlay.
 */
public interface MediaPreviewCallback {

    /** The page at this position was double-tapped. */
    void doubleClick(int position);

    /** The page at this position became the shown media. */
    void newPreviewMedia(MediaInfo mediaInfo, int position);

    /** The page at this position got its detail (play url, counts) from the server. */
    void newPreviewMedia(MediaBuyInfo buyInfo, int position);
}
