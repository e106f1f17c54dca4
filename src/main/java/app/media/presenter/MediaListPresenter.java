/*
 * Fetches pages of images, videos or mixed media from the server and, when the page carries a
 * valid item ad config, loads feed or express ads and inserts them into the returned list at the
 * configured positions before handing it to the view. Each public loader sets the inherited
 * loading flag, shows the loading view, builds page and type params and subscribes on the main
 * thread. A successful, non-empty page goes to loadTTADToList, and every other outcome goes to
 * showErrorView. While loading is true, further load calls return at once, and each terminal path
 * clears it.
 */
package app.media.presenter;

import app.common.base.util.LogUtils;
import app.common.base.util.PageUtils;
import ad.listener.FeedAdListener;
import ad.manager.AdManager;
import app.mvp.base.BasePresenter;
import app.media.contract.MediaContract;
import app.net.ApiClient;
import app.user.ApiUrls;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.reflect.TypeToken;
import com.kkk.http.domain.ResultInfo;
import com.libs.dependence.utils.ScreenUtils;
import com.landatro.xxwadg.ad.entity.AdConfig;
import com.landatro.xxwadg.index.entity.MediaInfo;
import com.landatro.xxwadg.index.entity.MediasData;

import rx.Subscriber;

import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Presenter for the media list view; all state it touches (view, loading, the request flags) is
 * inherited from BasePresenter.
 */
public class MediaListPresenter extends BasePresenter<MediaContract.MediaListView> implements MediaContract.MediaListContractPresenter<MediaContract.MediaListView> {

    @Override
    public void loadImages(String type, int page) {
        // Tag "0" is not "1", so image pages take the ad-insertion path in loadTTADToList.
        loadImagesWithTag(type, page, "0");
    }

    /**
     * Final step of a successful page load: either shows the list directly, or starts an async ad
     * load whose callback merges the ads into data's list and then shows it. The loading flag
     * stays true until one of those branches clears it.
     */
    private void loadTTADToList(MediasData data, String tagSrc) {
        // On the Xianwan site the ad codes of these ad types are cleared
        AdConfig adDetailConfig = data.getAd_detail_config();
        // This blanks only the detail config's code; the config is still passed to the view and
        // copied onto ad items below.
        if (adDetailConfig != null && app.core.AdManager.getInstance().isXianwanSite()) {
            if ("4".equals(adDetailConfig.getAd_type())) {
                adDetailConfig.setAd_code("");
            } else if ("5".equals(adDetailConfig.getAd_type())) {
                adDetailConfig.setAd_code("");
            }
        }
        // Tag "1" shows the list without inserting item ads
        if ("1".equals(tagSrc)) {
            // No ad callback follows on this branch, so loading must be cleared here or every
            // later load call would be ignored.
            loading = false;
            view.showMedias(data.getList(), data.getAd_detail_config());
            return;
        }
        // isAdConfigValid is inherited; without a valid item config the page is shown unchanged in
        // the final else branch.
        if (isAdConfigValid(data.getAd_item_config())) {
            final AdConfig ADConfig = data.getAd_item_config();

            // On isXianwanSite, item ad types "1", "2", "3" and "8" get an empty code, but the
            // load below still runs with that code.
            if(app.core.AdManager.getInstance().isXianwanSite()){
                if("1".equals(ADConfig.getAd_type())){
                    ADConfig.setAd_code("");
                }else if("3".equals(ADConfig.getAd_type())){
                    ADConfig.setAd_code("");
                }else if("2".equals(ADConfig.getAd_type())){
                    ADConfig.setAd_code("");
                }else if("8".equals(ADConfig.getAd_type())){
                    ADConfig.setAd_code("");
                }
            }


            LogUtils.log("BaseApiPresenter", "loadTTADToItem-->ITEM_CONFIG:" + data.getAd_item_config().toString());
            // The number of comma-separated positions is the number of ads requested; show_index
            // "2,5,9" asks for 3 ads.
            String[] split = data.getAd_item_config().getShow_index().split(",");
            // Type "8" loads feed ads rendered as native items; every other type loads express
            // ads.
            if ("8".equals(ADConfig.getAd_type())) {
                // Half the screen width less a 40 px margin, sized for a two-column grid; a 1080
                // px screen gives (1080 - 40) / 2 = 520.
                float width = (ScreenUtils.getInstance().getScreenWidth() - 40f) / 2;
                AdManager.getInstance().loadFeedAds("12", ADConfig.getAd_code(), split.length, width, new FeedAdListener() {
                    @Override
                    public void onFeedAdLoad(List<TTFeedAd>  dataList) {
                        LogUtils.log("BaseApiPresenter", dataList.size() + "");
                        // Clearing loading here, when the ad callback arrives, is what lets the
                        // next page load start.
                        loading = false;
                        if (view != null) {
                            List<MediaInfo> aestheticBeans = data.getList();
                            String[] showIndex = data.getAd_item_config().getShow_index().split(",");
                            int len = dataList.size();
                            for (int i = 0; i < len; i++) {
                                // More ads returned than positions configured: the surplus ads are
                                // dropped.
                                if (showIndex.length <= i) {
                                    LogUtils.log("BaseApiPresenter", "onNativeAd-->\u671f\u671b\u5c55\u793a\u5e7f\u544a\u4f4d\u7f6e\u5c0f\u4e8e\u5f53\u524d\u9884\u671f\u63d2\u5165\u5e7f\u544a\u5143\u7d20\u7684\u4f4d\u7f6e\uff0c\u7ed3\u675f\u5faa\u73af\uff0c\u4e22\u5f03\u5e7f\u544a");
                                    break;
                                } else {
                                    // Positions are taken in order, so each index refers to the
                                    // list as already grown by earlier insertions.
                                    int index = PageUtils.getInstance().parseInt(showIndex[i]);
                                    LogUtils.log("BaseApiPresenter", "onNativeAd-->\u671f\u671b\u7684\u5e7f\u544a\u914d\u7f6e\u4e2a\u6570\u5927\u4e8e\u5e7f\u544a\u5408\u6cd5\u5143\u7d20\uff1a" + i + ",\u671f\u671b\u663e\u793a\u7684\u4f4d\u7f6e\uff1a" + index);
                                    TTFeedAd d = dataList.get(i);
                                    MediaInfo bean = new MediaInfo();
                                    bean.setItemCategory("type_draw_native");
                                    bean.setItem_ad_code(ADConfig.getAd_code());
                                    bean.setItem_ad_source(ADConfig.getAd_source());
                                    bean.setItem_ad_type("12");
                                    // The page's detail ad code and source are copied onto each
                                    // inserted ad item as well.
                                    if (isAdConfigValid(data.getAd_detail_config())) {
                                        AdConfig config = data.getAd_detail_config();
                                        bean.setDetail_ad_code(config.getAd_code());
                                        bean.setDetail_ad_source(config.getAd_source());
                                    }
                                    bean.setFeedAd(d);
                                    // Inserts at the position while it lies inside the list.
                                    // Example: 6 items and positions "2,5,9" with 3 ads; insert at
                                    // 2 (size 7), insert at 5 (size 8), then 9 is not below 8, so
                                    // the third ad is appended.
                                    if (null != aestheticBeans && aestheticBeans.size() > index) {
                                        LogUtils.log("BaseApiPresenter", "onNativeAd-->\u5217\u8868\u5143\u7d20\u957f\u5ea6\u5927\u4e8e\u671f\u671b\u5c55\u793a\u7684\u4f4d\u7f6e");
                                        aestheticBeans.add(index, bean);
                                    } else {
                                        LogUtils.log("BaseApiPresenter", "onNativeAd-->\u5217\u8868\u5143\u7d20\u957f\u5ea6\u5c0f\u4e8e\u671f\u671b\u5c55\u793a\u7684\u4f4d\u7f6e\uff0c\u7ed3\u675f\u5faa\u73af");
                                        // Once a position falls past the end, this ad is appended
                                        // and the remaining ads are discarded, so at most one ad
                                        // lands at the tail.
                                        aestheticBeans.add(bean);
                                        break;
                                    }
                                }
                            }
                            // The list from data was changed in place, so the view gets the same
                            // object the response carried, now holding the ads.
                            view.showMedias(aestheticBeans, data.getAd_detail_config());
                        }
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        // If the ad load fails, the page is still shown, just without ads.
                        loading = false;
                        if (view != null) {
                            view.showMedias(data.getList(), data.getAd_detail_config());
                        }
                    }
                });
            } else {
                // The ad type is passed through to the loader, and the width is the screen width
                // less 32 px; 1080 gives 1048.
                AdManager.getInstance().loadExpressAds("12", ADConfig.getAd_type(), ADConfig.getAd_code(), split.length, ScreenUtils.getInstance().getScreenWidth() - 32.0f, new FeedAdListener() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        // Same fallback as the feed path: show the unmodified page and release
                        // loading.
                        loading = false;
                        if (view != null) {
                            view.showMedias(data.getList(), data.getAd_detail_config());
                        }
                    }

                    @Override
                    public void onExpressAdLoad(List<TTNativeExpressAd>  dataList) {
                        LogUtils.log("BaseApiPresenter", dataList.size() + "");
                        // Loading is released before the view check, so a detached view does not
                        // leave later loads blocked.
                        loading = false;
                        if (view != null) {
                            List<MediaInfo> aestheticBeans = data.getList();
                            String[] showIndex = data.getAd_item_config().getShow_index().split(",");
                            int len = dataList.size();
                            for (int i = 0; i < len; i++) {
                                // The position-overflow and insertion rules below match the feed
                                // branch exactly.
                                if (showIndex.length <= i) {
                                    LogUtils.log("BaseApiPresenter", "");
                                    break;
                                } else {
                                    int index = PageUtils.getInstance().parseInt(showIndex[i]);
                                    LogUtils.log("BaseApiPresenter", "" + i + ",\u671f\u671b\u663e\u793a\u7684\u4f4d\u7f6e\uff1a" + index);
                                    TTNativeExpressAd d = dataList.get(i);
                                    // Each express ad is rendered when it is wrapped, before the
                                    // view receives the list.
                                    d.render();
                                    MediaInfo bean = new MediaInfo();
                                    // Express ads use the "type_draw_video" category, which sets
                                    // them apart from the feed branch's "type_draw_native" items.
                                    bean.setItemCategory("type_draw_video");
                                    bean.setItem_ad_code(ADConfig.getAd_code());
                                    bean.setItem_ad_source(ADConfig.getAd_source());
                                    bean.setItem_ad_type("12");
                                    if (isAdConfigValid(data.getAd_detail_config())) {
                                        AdConfig config = data.getAd_detail_config();
                                        bean.setDetail_ad_code(config.getAd_code());
                                        bean.setDetail_ad_source(config.getAd_source());
                                    }
                                    bean.setExpressAd(d);
                                    if (null != aestheticBeans && aestheticBeans.size() > index) {
                                        LogUtils.log("BaseApiPresenter", "");
                                        aestheticBeans.add(index, bean);
                                    } else {
                                        LogUtils.log("BaseApiPresenter", "");
                                        aestheticBeans.add(bean);
                                        break;
                                    }
                                }
                            }
                            view.showMedias(aestheticBeans, data.getAd_detail_config());
                        }
                    }
                });
            }
        } else {
            // No valid item config: show the page as returned and release loading, since no ad
            // callback will follow.
            loading = false;
            view.showMedias(data.getList(), data.getAd_detail_config());
        }
    }

    /**
     * Requests one page from the picture-list URL. tagSrc "1" shows results without ads, and any
     * other value allows ad insertion.
     */
    @Override
    public void loadImagesWithTag(String type, int page, String tagSrc) {
        // A call made while another load is in flight is dropped silently, not queued.
        if (loading) return;
        loading = true;
        if (view != null) {
            // The page number is handed to the view so it can pick its own loading presentation.
            view.showLoadingView(page);
        }
        // The same URL is used both to build the base params and as the request target.
        Map<String, String> params = buildParams(ApiUrls.getInstance().getPicListUrl());
        params.put("page", PageUtils.getInstance().intToString(page));
        params.put("type", type);
        addSubscription(
                ApiClient.getInstance().request(ApiUrls.getInstance().getPicListUrl(), new TypeToken<ResultInfo<MediasData>>() {
                        }.getType(), params, getUserParams(),
                        debugMode, logEnabled, testMode)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<ResultInfo<MediasData>>() {
                            @Override
                            public void onNext(ResultInfo<MediasData> data) {
                                if (view != null) {
                                    if (data != null) {
                                        // Code 1 is success. Success with an empty or missing list
                                        // and code 3007 both map to -2, other codes are passed
                                        // through, and a null response or a transport error maps
                                        // to -1.
                                        if (1 == data.getCode()) {
                                            if (data.getData() != null && data.getData().getList() != null && data.getData().getList().size() > 0) {
                                                // On this branch loading stays true, and
                                                // loadTTADToList or its ad callback releases it.
                                                loadTTADToList(data.getData(), tagSrc);
                                            } else {
                                                loading = false;
                                                view.showErrorView(-2, "");
                                            }
                                        } else if (3007 == data.getCode()) {
                                            loading = false;
                                            // nonEmptyOr supplies "" when the server sends no
                                            // message.
                                            view.showErrorView(-2, MediaListPresenter.this.nonEmptyOr(data.getMessage(), ""));
                                        } else {
                                            loading = false;
                                            view.showErrorView(data.getCode(), MediaListPresenter.this.nonEmptyOr(data.getMessage(), ""));
                                        }
                                    } else {
                                        loading = false;
                                        view.showErrorView(-1, "");
                                    }
                                } else {
                                    // With no view attached, only the flag is reset so later loads
                                    // are not blocked.
                                    loading = false;
                                }
                            }

                            @Override
                            public void onCompleted() {
                                // onCompleted also clears loading. If the stream completes right
                                // after onNext, this can happen before a pending ad callback
                                // arrives.
                                loading = false;
                                if (view != null) {
                                    view.complete();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Network or parse failures reach here instead of onNext and are
                                // reported to the view as code -1.
                                loading = false;
                                if (view != null) {
                                    view.showErrorView(-1, "");
                                }
                            }
                        })
        );
    }


    @Override
    public void loadVideos(String type, int page) {
        // Tag "0" keeps ad insertion enabled for video pages.
        loadVideosWithTag(type, page, "0");
    }

    @Override
    public void loadVideosWithTag(String type, int page, String tagTask) {
        // A null user id selects the general video list in loadVideoPage.
        loadVideoPage(type, null, tagTask, page);
    }

    /** A page of the video list; with a user id, that anchor's video list. */
    public void loadVideoPage(String type, String toUserId, String tagTask, int page) {
        // Shares the single loading flag with the image and all-media loaders, so only one list
        // request of any kind runs at a time.
        if (loading) return;
        loading = true;
        if (view != null) {
            view.showLoadingView(page);
        }
        // An empty or null user id uses the video-list URL; otherwise the anchor video-list URL is
        // used and to_userid is added below.
        String url = TextUtils.isEmpty(toUserId) ? ApiUrls.getInstance().getVideoListUrl() : ApiUrls.getInstance().getAnchorVideoListUrl();
        Map<String, String> params = buildParams(url);
        params.put("page", PageUtils.getInstance().intToString(page));
        params.put("type", type);
        if (!TextUtils.isEmpty(toUserId)) {
            params.put("to_userid", toUserId);
        }
        addSubscription(
                ApiClient.getInstance().request(url, new TypeToken<ResultInfo<MediasData>>() {
                        }.getType(), params, getUserParams(),
                        debugMode, logEnabled, testMode)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<ResultInfo<MediasData>>() {
                            @Override
                            public void onNext(ResultInfo<MediasData> data) {
                                if (view != null) {
                                    if (data != null) {
                                        // Same response handling as loadImagesWithTag; only the
                                        // URL and params differ.
                                        if (1 == data.getCode()) {
                                            if (data.getData() != null && data.getData().getList() != null && data.getData().getList().size() > 0) {
                                                // tagTask plays the same role as tagSrc: "1" skips
                                                // ad insertion.
                                                loadTTADToList(data.getData(), tagTask);
                                            } else {
                                                loading = false;
                                                view.showErrorView(-2, "");
                                            }
                                        } else if (3007 == data.getCode()) {
                                            loading = false;
                                            view.showErrorView(-2, MediaListPresenter.this.nonEmptyOr(data.getMessage(), ""));
                                        } else {
                                            loading = false;
                                            view.showErrorView(data.getCode(), MediaListPresenter.this.nonEmptyOr(data.getMessage(), ""));
                                        }
                                    } else {
                                        loading = false;
                                        view.showErrorView(-1, "");
                                    }
                                } else {
                                    loading = false;
                                }
                            }

                            @Override
                            public void onCompleted() {
                                // Ends the request; the view's complete call follows clearing the
                                // flag.
                                loading = false;
                                if (view != null) {
                                    view.complete();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Transport errors give -1 with an empty message, the same as a
                                // null response.
                                loading = false;
                                if (view != null) {
                                    view.showErrorView(-1, "");
                                }
                            }
                        })
        );
    }


    @Override
    public void loadAllMedia(String type, int page) {
        // An empty tag is not "1", so mixed-media pages also get ads inserted.
        loadAllMediaWithTag(type, page, "");
    }

    @Override
    public void loadAllMediaWithTag(String type, int page, String tagSrc) {
        if (loading) return;
        loading = true;
        if (view != null) {
            view.showLoadingView(page);
        }
        // Requests the base URL with page and type, unlike the image and video loaders, which use
        // dedicated list URLs.
        Map<String, String> params = buildParams(ApiUrls.getInstance().getBaseUrl());
        params.put("page", PageUtils.getInstance().intToString(page));
        params.put("type", type);
        addSubscription(
                ApiClient.getInstance().request(ApiUrls.getInstance().getBaseUrl(), new TypeToken<ResultInfo<MediasData>>() {
                        }.getType(), params, getUserParams(),
                        debugMode, logEnabled, testMode)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<ResultInfo<MediasData>>() {
                            @Override
                            public void onNext(ResultInfo<MediasData> data) {

                                if (view != null) {
                                    if (data != null) {
                                        if (1 == data.getCode()) {
                                            if (data.getData() != null && data.getData().getList() != null && data.getData().getList().size() > 0) {
                                                // A non-empty page is routed through ad insertion
                                                // exactly as in the other loaders.
                                                loadTTADToList(data.getData(), tagSrc);
                                            } else {
                                                loading = false;
                                                view.showErrorView(-2, "");
                                            }
                                        } else if (3007 == data.getCode()) {
                                            loading = false;
                                            // Code 3007 is shown as -2, the same code used for an
                                            // empty successful page, but with the server message.
                                            view.showErrorView(-2, MediaListPresenter.this.nonEmptyOr(data.getMessage(), ""));
                                        } else {
                                            loading = false;
                                            view.showErrorView(data.getCode(), MediaListPresenter.this.nonEmptyOr(data.getMessage(), ""));
                                        }
                                    } else {
                                        loading = false;
                                        view.showErrorView(-1, "");
                                    }
                                } else {
                                    loading = false;
                                }
                            }

                            @Override
                            public void onCompleted() {
                                // Releases the single-request guard once the stream ends.
                                loading = false;
                                if (view != null) {
                                    view.complete();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // On failure, loading is released before the view is told, so a
                                // retry triggered from showErrorView is not ignored.
                                loading = false;
                                if (view != null) {
                                    view.showErrorView(-1, "");

                                }
                            }
                        })
        );
    }
}
