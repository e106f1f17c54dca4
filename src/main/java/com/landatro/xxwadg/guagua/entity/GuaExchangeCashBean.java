package com.landatro.xxwadg.guagua.entity;

import java.util.List;

/**
 * The scratch-card exchange page: the ways to withdraw, the amounts and the limit.
 */
public class GuaExchangeCashBean {

    public List<WithdrawWayListBean> withdraw_way_list;
    public List<NormalBean> normal;
    public String limit_amount = "";
    public String tips;

    public List<WithdrawWayListBean> getWithdraw_way_list() {
        return withdraw_way_list;
    }

    public List<NormalBean> getNormal() {
        return normal;
    }

    public String getLimit_amount() {
        return limit_amount;
    }

    public String getTips() {
        return tips;
    }

    /**
     * A way to withdraw ("1" alipay, "2" weixin) and the account bound to it.
     */
    public static class WithdrawWayListBean {

        public String id;
        public String name;
        public String account_name;
        public String withdraw_account;
        public String appid;
        public String appsecret;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAccount_name() {
            return account_name;
        }

        public String getWithdraw_account() {
            return withdraw_account;
        }

        public String getAppid() {
            return appid;
        }

        public String getAppsecret() {
            return appsecret;
        }
    }

    /**
     * An amount that can be exchanged.
     */
    public static class NormalBean {

        public String money;

        public String getMoney() {
            return money;
        }
    }
}
