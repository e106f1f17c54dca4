package app.main.module.media.presenter;

import app.mvp.base.BasePresenter;
import app.mvp.base.BaseContract;

/**
 * Presenter type of the preview pages; they load through UserSession and need no calls of their own.
 */
public class VideoPagerPresenter extends BasePresenter<BaseContract.LoadCallback> {
}
