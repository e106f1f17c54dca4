package app.module.base.user.contract;

import com.landatro.xxwadg.index.entity.MediaInfo;
import com.landatro.xxwadg.user.entity.AnchormanInfo;

import app.mvp.base.BaseContract;

import java.util.List;

/**
 * One user's (anchor's) media lists and profile.
 */
public interface UserMediaContract {

    /**
     * The first argument of showLoadingView/showErrorView is the url of the request.
     */
    interface UserMediaView extends BaseContract.LoadCallback {
        void showLoadingView(String method);

        /**
         * code -2: no (more) data.
         */
        void showErrorView(String method, int code, String message);

        void showUserMedias(List<MediaInfo> mediaInfos);

        void showUserInfo(AnchormanInfo info);
    }
}
