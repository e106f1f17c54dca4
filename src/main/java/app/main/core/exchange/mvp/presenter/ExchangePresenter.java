/*
 * Sends one money/with_draw request at a time and turns the reply into a single view callback. The
 * shared loading flag drops calls made while a request is outstanding, and every subscriber path
 * clears it. Whether money is empty decides how a success reply is read: as account info for the
 * screen or as a finished withdrawal. Results arrive on the main thread and are ignored once the
 * view is gone.
 */
package app.main.core.exchange.mvp.presenter;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.kkk.http.domain.ResultInfo;
import com.landatro.xxwadg.guagua.entity.GuaExchangeCashBean;

import java.util.Map;

import app.common.base.util.ToastUtil;
import app.main.core.exchange.mvp.contract.ExchangeContract;
import app.mvp.base.BasePresenter;
import app.net.ApiClient;
import app.user.ApiUrls;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * money/with_draw. Without an amount the server answers with the account info; with one it
 * withdraws. Code 1117 means no account is bound to the chosen platform.
 */
public class ExchangePresenter extends BasePresenter<ExchangeContract.ExchangeView> {

    public void attachView(ExchangeContract.ExchangeView view) {
        onViewAttached(view);
    }

    public void requestWithdraw(final String money, String account, String name, String platformId) {
        // A second tap while a request is in flight is dropped, not queued.
        if (loading) {
            return;
        }
        loading = true;
        String url = ApiUrls.getInstance().getWithDrawUrl();
        Map<String, String> params = buildParams(url);
        // Null arguments go out as empty strings; an empty money asks only for the account info.
        params.put("money", money == null ? "" : money);
        params.put("account", account == null ? "" : account);
        params.put("name", name == null ? "" : name);
        params.put("withdraw_way", platformId == null ? "" : platformId);
        addSubscription(ApiClient.getInstance().request(url,
                new TypeToken<ResultInfo<GuaExchangeCashBean>>() {
                }.getType(), params, getUserParams(), debugMode, logEnabled, testMode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<GuaExchangeCashBean>>() {
                    @Override
                    public void onNext(ResultInfo<GuaExchangeCashBean> info) {
                        loading = false;
                        if (view == null) {
                            return;
                        }
                        // Success also needs a data object; a success code with no data falls
                        // through to the generic error branch.
                        if (info != null && info.getCode() == ApiUrls.RESULT_SUCCESS && info.getData() != null) {
                            if (TextUtils.isEmpty(money)) {
                                view.showAcountInfo(info.getData());
                            } else {
                                ToastUtil.show(nonEmptyOr(info.getMessage(), "提现申请已提交"));
                                view.withdrawSuccess(info.getData(), money);
                            }
                        } else if (info != null && info.getCode() == ApiUrls.CODE_1117) {
                            ToastUtil.show(nonEmptyOr(info.getMessage(), "请先绑定提现账户"));
                            // The data is passed on as it is and may be null here, since this
                            // branch does not check it.
                            view.alipayNotBind(info.getData());
                        } else {
                            String msg = ApiUrls.getInstance().getErrorMessage(info);
                            ToastUtil.show(msg);
                            // A null reply is reported with ERROR_UNKNOWN.
                            view.showErrorView(info == null ? ApiUrls.ERROR_UNKNOWN : info.getCode(), msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading = false;
                        if (view != null) {
                            ToastUtil.show(ApiUrls.ERROR_MSG_REQUEST);
                            view.showErrorView(ApiUrls.ERROR_NETWORK, ApiUrls.ERROR_MSG_REQUEST);
                            // An Rx error ends the stream without onCompleted, so complete() is
                            // called here too and the view gets it on both ending paths.
                            view.complete();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        loading = false;
                        if (view != null) {
                            view.complete();
                        }
                    }
                }));
    }
}
