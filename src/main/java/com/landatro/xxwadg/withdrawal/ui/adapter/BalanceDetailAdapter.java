/*
 * Binds each BalanceDetailBean into one row of the item layout: title, date and amount. Any null
 * field is shown as empty text.
 */
package com.landatro.xxwadg.withdrawal.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.landatro.xxwadg.R;
import com.landatro.xxwadg.withdrawal.bean.BalanceDetailBean;

import java.util.List;

/**
 * One row per money entry: title, date and amount.
 */
public class BalanceDetailAdapter extends BaseQuickAdapter<BalanceDetailBean, BaseViewHolder> {

    public BalanceDetailAdapter(@Nullable List<BalanceDetailBean> data) {
        super(R.layout.app_item_balance_detail, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BalanceDetailBean item) {
        helper.setText(R.id.item_title, valueOf(item.getTitle()));
        // Only a null add_time falls back to current_date. An empty but non-null add_time is shown
        // as empty.
        helper.setText(R.id.item_date, valueOf(item.getAdd_time() != null ? item.getAdd_time() : item.getCurrent_date()));
        helper.setText(R.id.item_money, valueOf(item.getMoney()));
    }

    /**
     * Returns "" for null and the same string otherwise.
     */
    private static String valueOf(String s) {
        return s == null ? "" : s;
    }
}
