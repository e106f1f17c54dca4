/*
 * Loads one user's media list page by page, and that user's profile, through ApiClient, and hands
 * each answer to the attached view on the main thread. loadUserMedias keeps the shared loading
 * flag set while a page request is in flight and drops any call made meanwhile, while loadUserInfo
 * has no such guard. Each answer becomes showUserMedias or showUserInfo, or else showErrorView
 * with the request url, so the view can tell which request failed. In showErrorView, -1 means no
 * answer, an unparsed answer or a network error, and -2 means there is no more data.
 */
package app.module.base.user.presenter;

import app.common.base.util.PageUtils;
import app.module.base.user.contract.UserMediaContract;
import app.mvp.base.BasePresenter;
import app.net.ApiClient;
import app.user.ApiUrls;

import com.google.gson.reflect.TypeToken;
import com.kkk.http.domain.ResultInfo;
import com.landatro.xxwadg.index.entity.MediasData;
import com.landatro.xxwadg.user.entity.AnchormanInfo;

import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Loads an anchor's album ("1") or video ("2") list page by page, and the anchor's profile.
 */
public class UserMediaPresenterImpl extends BasePresenter<UserMediaContract.UserMediaView> {

    /**
     * A call made while a page is still loading returns at once and is not queued, so the caller
     * must ask again after the view's complete or error callback.
     */
    public void loadUserMedias(String type, String toUserId, int page) {
        if (loading) return;
        loading = true;
        // Only type "2" picks the video list. Any other value, null included, picks the album
        // list, and type is still sent to the server as given.
        final String url = "2".equals(type) ? ApiUrls.getInstance().getAnchorVideoListUrl()
                : ApiUrls.getInstance().getAnchorAlbumUrl();
        if (view != null) {
            view.showLoadingView(url);
        }
        Map<String, String> params = buildParams(url);
        params.put("to_userid", toUserId);
        params.put("type", type);
        params.put("page", PageUtils.getInstance().intToString(page));
        // The three presenter flags go to ApiClient, which answers with an error observable when
        // any of them is true, so this subscriber's onError path would run.
        addSubscription(ApiClient.getInstance().request(url, new TypeToken<ResultInfo<MediasData>>() {
                }.getType(), params, getUserParams(), debugMode, logEnabled, testMode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<MediasData>>() {
                    @Override
                    public void onNext(ResultInfo<MediasData> data) {
                        // The flag is cleared before the view check, so a detached view does not
                        // block the next page load.
                        loading = false;
                        if (view == null) {
                            return;
                        }
                        if (data == null) {
                            view.showErrorView(url, -1, "");
                        } else if (1 == data.getCode()) {
                            // A missing or empty list counts as the end of the data. For example,
                            // page 3 answering with code 1 and an empty list gives
                            // showErrorView(url, -2, message).
                            if (data.getData() != null && data.getData().getList() != null && data.getData().getList().size() > 0) {
                                view.showUserMedias(data.getData().getList());
                            } else {
                                view.showErrorView(url, -2, nonEmptyOr(data.getMessage(), ""));
                            }
                        } else if (3007 == data.getCode()) {
                            // Server code 3007 is reported the same way as an empty list, as -2.
                            view.showErrorView(url, -2, nonEmptyOr(data.getMessage(), ""));
                        } else {
                            // Any other server code reaches the view unchanged.
                            view.showErrorView(url, data.getCode(), nonEmptyOr(data.getMessage(), ""));
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // The view's complete() is called only here, after onNext. A failed
                        // request reaches the view through showErrorView without complete().
                        loading = false;
                        if (view != null) {
                            view.complete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading = false;
                        if (view != null) {
                            view.showErrorView(url, -1, "");
                        }
                    }
                }));
    }

    public void loadUserInfo(String toUserId) {
        final String url = ApiUrls.getInstance().getAnchorOneUrl();
        Map<String, String> params = buildParams(url);
        params.put("to_userid", toUserId);
        addSubscription(ApiClient.getInstance().request(url, new TypeToken<ResultInfo<AnchormanInfo>>() {
                }.getType(), params, getUserParams(), debugMode, logEnabled, testMode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<AnchormanInfo>>() {
                    @Override
                    public void onNext(ResultInfo<AnchormanInfo> data) {
                        if (view == null) {
                            return;
                        }
                        // Success needs code 1 and non-null data. Otherwise a null answer reports
                        // -1, and any other answer reports the server's code, code 1 with null
                        // data included.
                        if (data != null && 1 == data.getCode() && data.getData() != null) {
                            view.showUserInfo(data.getData());
                        } else {
                            view.showErrorView(url, data == null ? -1 : data.getCode(),
                                    data == null ? "" : nonEmptyOr(data.getMessage(), ""));
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.showErrorView(url, -1, "");
                        }
                    }
                }));
    }
}
