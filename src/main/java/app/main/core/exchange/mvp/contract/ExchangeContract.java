package app.main.core.exchange.mvp.contract;

import com.landatro.xxwadg.guagua.entity.GuaExchangeCashBean;

import app.mvp.base.FileTypeResolver;

/**
 * Exchange and withdraw screen.
 */
public interface ExchangeContract {
    interface ExchangeView extends FileTypeResolver.LoadCallback {
        /**
         * The account and amount list, answer to a request without an amount.
         */
        void showAcountInfo(GuaExchangeCashBean t);

        void withdrawSuccess(GuaExchangeCashBean t, String snapshot);

        void alipayNotBind(GuaExchangeCashBean t);
    }
}
