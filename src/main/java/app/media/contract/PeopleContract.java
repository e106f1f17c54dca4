package app.media.contract;

import com.landatro.xxwadg.index.entity.PositionPeopleInfo;

import app.mvp.base.BaseContract;

import java.io.File;
import java.util.List;

public interface PeopleContract {
    interface PeopleView extends BaseContract.LoadCallback {
        void showPeople(List<PositionPeopleInfo> positionPeopleInfos);
        void showLoadingView(int page);
    }
    interface PeoplePresenter<T> extends BaseContract.ViewCallback<T> {
        /**
         * The page number is sent with the request and passed on to the view's showLoadingView.
         */
        void loadMore(int page);
    }
    String getMimeType(File file);
}
