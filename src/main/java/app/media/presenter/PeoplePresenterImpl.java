/*
 * Loads pages of nearby people for a PeopleContract view. loadMore shows the loading state, posts
 * the page number to the nearby-list URL, and turns the response into showPeople or showErrorView
 * calls on the main thread. The loading flag inherited from BasePresenter keeps more than one
 * request from running at a time.
 */
package app.media.presenter;

import android.webkit.MimeTypeMap;

import com.google.gson.reflect.TypeToken;
import com.kkk.http.domain.ResultInfo;
import com.landatro.xxwadg.index.entity.PositionPeopleInfo;
import com.landatro.xxwadg.spread.entity.ApiResultList;

import rx.Subscriber;

import app.common.base.util.PageUtils;
import app.media.contract.PeopleContract;
import app.mvp.base.BasePresenter;
import app.user.ApiUrls;
import app.net.ApiClient;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

public class PeoplePresenterImpl extends BasePresenter<PeopleContract.PeopleView>
        implements PeopleContract.PeoplePresenter<PeopleContract.PeopleView> {
    @Override
    public String getMimeType(File file) {
        // Takes the text after the last dot, lower-cased, e.g. "Photo.JPG" gives "jpg". With no
        // dot, lastIndexOf gives -1, so the whole name is used. MimeTypeMap returns null for an
        // extension it does not know.
        String suffix = file.getName().substring(file.getName().lastIndexOf(".") + 1,file.getName().length()).toLowerCase();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        return mime.getMimeTypeFromExtension(suffix);
    }


    @Override
    public void loadMore(int page) {
        // Calls made while a request is in flight are dropped, not queued.
        if (loading) {
            return;
        }
        loading = true;
        if (null != view) {
            view.showLoadingView(page);
        }
        Type typeToken =
                new TypeToken<ResultInfo<ApiResultList<PositionPeopleInfo>>>() {
                }.getType();
        Map<String, String> params = buildParams(ApiUrls.getInstance().getNearbyListUrl());
        params.put("page", PageUtils.getInstance().intToString(page));
        // Results are observed on the main thread because every callback touches the view.
        addSubscription(ApiClient.getInstance().request(ApiUrls.getInstance().getNearbyListUrl(), typeToken, params, getUserParams(), debugMode, logEnabled, testMode)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResultInfo<ApiResultList<PositionPeopleInfo>>>() {
                    @Override
                    public void onNext(ResultInfo<ApiResultList<PositionPeopleInfo>> info) {
                        // Each callback clears loading, so a failed request does not block the
                        // next loadMore.
                        loading = false;
                        // The view may have detached while the request was running.
                        if (null == view) {
                            return;
                        }
                        if (null != info) {
                            // Code 1 with an empty or missing list is reported as "no more" with
                            // code -2, the same code as server code 3007, so the view can tell
                            // end-of-data from a failure.
                            if (info.getCode() == 1) {
                                if (null != info.getData() && null != info.getData().getList() && info.getData().getList().size() > 0) {
                                    view.showPeople(info.getData().getList());
                                } else {
                                    view.showErrorView(-2, "没有更多了");
                                }
                            } else if (3007 == info.getCode()) {
                                view.showErrorView(-2, nonEmptyOr(info.getMessage(), "没有数据"));
                            } else {
                                // Other server codes are passed through, and the message gets a
                                // tap-to-retry suffix.
                                view.showErrorView(info.getCode(), nonEmptyOr(info.getMessage(), "获取数据失败") + ",请点击重试");
                            }
                        } else {
                            // A null body is reported with -1, the same code as a network failure
                            // in onError.
                            view.showErrorView(-1, "服务器返回数据格式不正确");
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        loading = false;
                        if (null != view) {
                            view.showErrorView(-1, "请求失败,请检查网络连接状态");
                        }
                    }

                    @Override
                    public void onCompleted() {
                        loading = false;
                        if (null != view) {
                            view.complete();
                        }
                    }
                }));
    }
}
