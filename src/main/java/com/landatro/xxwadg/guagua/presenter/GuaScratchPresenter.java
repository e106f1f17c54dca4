/*
 * Loads the scratch-card list, a card's detail and a receive result through ApiClient. Each
 * request carries a kind (0, 1 or 2) that picks both the Gson type and the view callback. Only the
 * list load is guarded by the shared loading flag, which every callback clears for kind 0, whether
 * the request ends in a result, an error or completion. Results are delivered on the main thread:
 * a success with data goes to showCards, showCardDetail or showReceived, and anything else goes to
 * showErrorView.
 */
package com.landatro.xxwadg.guagua.presenter;

import com.google.gson.reflect.TypeToken;
import com.kkk.http.domain.ResultInfo;
import com.landatro.xxwadg.guagua.entity.GuaScratchCard;
import com.landatro.xxwadg.guagua.entity.GuaScratchIndexBean;

import java.lang.reflect.Type;
import java.util.Map;

import app.mvp.base.BasePresenter;
import app.mvp.base.BaseContract;
import app.net.ApiClient;
import app.user.ApiUrls;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Scratch cards: gua_gua_card/index (the list), detail and receive (param "id").
 */
public class GuaScratchPresenter extends BasePresenter<GuaScratchPresenter.ScratchView> {

    public interface ScratchView extends BaseContract.LoadCallback {
        void showCards(GuaScratchIndexBean data);

        void showCardDetail(GuaScratchCard card);

        void showReceived(GuaScratchCard card);
    }

    public void loadCards() {
        // Repeated list loads while one is running are dropped; detail and receive have no such
        // guard.
        if (loading) {
            return;
        }
        loading = true;
        String url = ApiUrls.getInstance().getGuaGuaIndexUrl();
        request(url, buildParams(url), new TypeToken<ResultInfo<GuaScratchIndexBean>>() {
        }.getType(), 0);
    }

    public void loadDetail(String id) {
        String url = ApiUrls.getInstance().getGuaGuaDetailUrl();
        Map<String, String> params = buildParams(url);
        // A null id is sent as an empty string rather than left out.
        params.put("id", id == null ? "" : id);
        request(url, params, new TypeToken<ResultInfo<GuaScratchCard>>() {
        }.getType(), 1);
    }

    public void receive(String id) {
        String url = ApiUrls.getInstance().getGuaGuaReceiveUrl();
        Map<String, String> params = buildParams(url);
        params.put("id", id == null ? "" : id);
        request(url, params, new TypeToken<ResultInfo<GuaScratchCard>>() {
        }.getType(), 2);
    }

    /**
     * what: 0 list, 1 detail, 2 receive.
     */
    private void request(String url, Map<String, String> params, Type type, final int what) {
        // The type token passed for each kind must match the cast in onNext for that kind, or the
        // cast fails.
        addSubscription(ApiClient.getInstance().request(url, type, params, getUserParams(),
                debugMode, logEnabled, testMode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<Object>>() {
                    @Override
                    public void onNext(ResultInfo<Object> info) {
                        if (what == 0) {
                            // Cleared before the view check, so the flag resets even when the view
                            // has gone.
                            loading = false;
                        }
                        if (view == null) {
                            return;
                        }
                        // Success needs the success code and non-null data; a success code with
                        // null data still goes to showErrorView.
                        if (info != null && info.getCode() == ApiUrls.RESULT_SUCCESS && info.getData() != null) {
                            if (what == 0) {
                                view.showCards((GuaScratchIndexBean) info.getData());
                            } else if (what == 1) {
                                view.showCardDetail((GuaScratchCard) info.getData());
                            } else {
                                view.showReceived((GuaScratchCard) info.getData());
                            }
                        } else {
                            // A null response is reported with ERROR_UNKNOWN.
                            view.showErrorView(info == null ? ApiUrls.ERROR_UNKNOWN : info.getCode(),
                                    ApiUrls.getInstance().getErrorMessage(info));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (what == 0) {
                            loading = false;
                        }
                        if (view != null) {
                            // Network failures report a fixed code and message, not the
                            // throwable's.
                            view.showErrorView(ApiUrls.ERROR_NETWORK, ApiUrls.ERROR_MSG_REQUEST);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (what == 0) {
                            loading = false;
                        }
                        if (view != null) {
                            view.complete();
                        }
                    }
                }));
    }
}
