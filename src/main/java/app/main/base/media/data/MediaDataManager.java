package app.main.base.media.data;

import com.landatro.xxwadg.index.entity.MediaInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the media list from a list screen to the preview screens; the clicked position goes in
 * the intent's "position" extra.
 */
public class MediaDataManager {

    public static volatile MediaDataManager instance;

    public List<MediaInfo> mediaList;

    public static MediaDataManager getInstance() {
        if (null == instance) {
            synchronized (MediaDataManager.class) {
                if (null == instance) {
                    instance = new MediaDataManager();
                }
            }
        }
        return instance;
    }

    public void setMediaList(List<MediaInfo> list, int position) {
        this.mediaList = list == null ? null : new ArrayList<>(list);
    }

    public List<MediaInfo> getMediaList() {
        return mediaList;
    }
}
