package app.main.core.exchange.mvp.contract;

import com.landatro.xxwadg.guagua.entity.GuaExchangeCashBean;

import app.mvp.base.BaseContract;

/**
 * Exchange and withdraw screen.
 */
public interface ExchangeContract {
    interface ExchangeView extends BaseContract.LoadCallback {
        /**
         * The account and amount list, answer to a request without an amount.
         */
        void showAcountInfo(GuaExchangeCashBean t);

        void withdrawSuccess(GuaExchangeCashBean t, String money);

        void alipayNotBind(GuaExchangeCashBean t);
    }
}
