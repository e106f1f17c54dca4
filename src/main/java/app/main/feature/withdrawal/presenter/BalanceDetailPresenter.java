/*
 * Loads one page of a money list per call and maps the reply to one of the list callbacks.
 * recordType, fixed at construction or set directly, picks the endpoint and decides whether a type
 * parameter is sent. The caller owns the cursor and passes the page and the last row's date on
 * each call. Apart from the shared loading flag that drops overlapping calls, the presenter keeps
 * no paging state.
 */
package app.main.feature.withdrawal.presenter;

import com.google.gson.reflect.TypeToken;
import com.kkk.http.domain.ResultInfo;
import com.landatro.xxwadg.spread.entity.ApiResultList;
import com.landatro.xxwadg.withdrawal.bean.BalanceDetailBean;

import java.util.Map;

import app.main.feature.withdrawal.contract.BalanceContract;
import app.mvp.base.BasePresenter;
import app.net.ApiClient;
import app.user.ApiUrls;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Pages through money/detail_list (income detail). With a record type it pages through
 * money/withdrawals_record instead. The cursor is the page number plus the date of the last row.
 */
public class BalanceDetailPresenter extends BasePresenter<BalanceContract.BalanceListView> {
    /**
     * 0: income detail; otherwise the record type sent to withdrawals_record.
     */
    public int recordType;

    /**
     * Leaves recordType at 0, so this presenter loads the income detail list.
     */
    public BalanceDetailPresenter() {
    }

    public BalanceDetailPresenter(int recordType) {
        this.recordType = recordType;
    }

    public void attachView(BalanceContract.BalanceListView view) {
        onViewAttached(view);
    }

    public void loadBalanceList(int page, String lastDate) {
        if (loading) {
            return;
        }
        loading = true;
        String url = recordType == 0 ? ApiUrls.getInstance().getDetailListUrl()
                : ApiUrls.getInstance().getWithdrawalsRecordUrl();
        Map<String, String> params = buildParams(url);
        // Both parts of the cursor are sent; a null lastDate goes out as an empty string.
        params.put("page", String.valueOf(page));
        params.put("last_date", lastDate == null ? "" : lastDate);
        // Only record lists send type, e.g. recordType 2 sends type=2; the detail list sends none.
        if (recordType != 0) {
            params.put("type", String.valueOf(recordType));
        }
        addSubscription(ApiClient.getInstance().request(url,
                new TypeToken<ResultInfo<ApiResultList<BalanceDetailBean>>>() {
                }.getType(), params, getUserParams(), debugMode, logEnabled, testMode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<ApiResultList<BalanceDetailBean>>>() {
                    @Override
                    public void onNext(ResultInfo<ApiResultList<BalanceDetailBean>> info) {
                        loading = false;
                        if (view == null) {
                            return;
                        }
                        if (info != null && info.getCode() == ApiUrls.RESULT_SUCCESS) {
                            // A success with no data, a null list or zero rows goes to
                            // showListsEmpty, so showBalanceLists only ever receives rows.
                            if (info.getData() != null && info.getData().getList() != null
                                    && info.getData().getList().size() > 0) {
                                view.showBalanceLists(info.getData().getList());
                            } else {
                                view.showListsEmpty();
                            }
                        } else if (info != null && info.getCode() == ApiUrls.CODE_3007) {
                            view.showListsEmpty();
                        } else {
                            view.showListsError(info == null ? ApiUrls.ERROR_UNKNOWN : info.getCode(),
                                    ApiUrls.getInstance().getErrorMessage(info));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading = false;
                        if (view != null) {
                            // Unlike the exchange presenter, this error path does not call
                            // complete(); the view gets only showListsError.
                            view.showListsError(ApiUrls.ERROR_NETWORK, ApiUrls.ERROR_MSG_REQUEST);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // On a normal finish, complete() follows whichever list callback onNext
                        // made.
                        loading = false;
                        if (view != null) {
                            view.complete();
                        }
                    }
                }));
    }
}
