/*
 * Declares the MVP contract for paged media lists: a view that shows loading state and a page of
 * MediaInfo items together with an AdConfig, and a presenter that loads videos, images or all
 * media by type and page, optionally filtered by a tag.
 */
package app.media.contract;

import com.landatro.xxwadg.ad.entity.AdConfig;
import com.landatro.xxwadg.index.entity.MediaInfo;

import app.mvp.base.BaseContract;

import java.io.File;
import java.util.List;

public interface MediaContract {
    interface MediaListView extends BaseContract.LoadCallback {
        void showLoadingView(int page);
        void showMedias(List<MediaInfo> mediaInfos, AdConfig adConfig);
    }
    interface MediaListContractPresenter<T> extends BaseContract.ViewCallback<T> {
        void loadVideos(String type, int page);
        void loadAllMediaWithTag(String type, int page,String tag);
        void loadAllMedia(String type, int page);
        void loadImagesWithTag(String type, int page,String tag);
        void loadImages(String type, int page);
        void loadVideosWithTag(String type, int page,String tag);
    }
    /**
     * Declared on the outer interface, not on the presenter.
     */
    String getMimeType(File file);
}
