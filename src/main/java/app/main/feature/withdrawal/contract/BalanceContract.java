package app.main.feature.withdrawal.contract;

import com.landatro.xxwadg.withdrawal.bean.BalanceDetailBean;

import java.util.List;

import app.mvp.base.BaseContract;

/**
 * Paged money lists (income detail, withdrawal records).
 */
public interface BalanceContract {
    interface BalanceListView extends BaseContract.LoadCallback {
        /**
         * Always a non-empty list; an empty page goes to showListsEmpty.
         */
        void showBalanceLists(List<BalanceDetailBean> rows);

        void showListsEmpty();

        void showListsError(int type, String message);
    }
}
