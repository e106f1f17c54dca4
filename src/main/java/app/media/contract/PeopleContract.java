package app.media.contract;

import com.landatro.xxwadg.index.entity.PositionPeopleInfo;

import app.mvp.base.FileTypeResolver;

import java.io.File;
import java.util.List;

public interface PeopleContract {
    interface PeopleView extends FileTypeResolver.LoadCallback {
        void showPeople(List<PositionPeopleInfo> positionPeopleInfos);
        void showLoadingView(int page);
    }
    interface PeoplePresenter<T> extends FileTypeResolver.ViewCallback<T> {
        /**
         * The page number is sent with the request and passed on to the view's showLoadingView.
         */
        void loadMore(int page);
    }
    String getMimeType(File file);
}
