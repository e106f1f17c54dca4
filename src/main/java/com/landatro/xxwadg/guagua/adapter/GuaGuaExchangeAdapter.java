/*
 * Binds the exchange amounts to a grid of cells and marks one cell selected by list position;
 * getMoney reads the amount back for a position, giving "" for an out-of-range index, a null entry
 * or a null amount.
 */
package com.landatro.xxwadg.guagua.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.landatro.xxwadg.R;
import com.landatro.xxwadg.guagua.entity.GuaExchangeCashBean;

import java.util.List;

/**
 * Amount grid of the exchange screen; the selected cell is highlighted.
 */
public class GuaGuaExchangeAdapter extends BaseQuickAdapter<GuaExchangeCashBean.NormalBean, BaseViewHolder> {
    /**
     * Starts at 0, so the first amount is highlighted before any choice.
     */
    public int selectedPosition = 0;

    public GuaGuaExchangeAdapter(@Nullable List<GuaExchangeCashBean.NormalBean> data) {
        super(R.layout.app_item_exchange_money, data);
    }

    public void setSelectedPosition(int selectedPosition) {
        // Only stores the index; cells change state after the caller notifies the adapter.
        this.selectedPosition = selectedPosition;
    }

    /**
     * The amount at a position, or "" when there is none.
     */
    public String getMoney(int position) {
        List<GuaExchangeCashBean.NormalBean> data = getData();
        if (data == null || position < 0 || position >= data.size() || data.get(position) == null
                || data.get(position).getMoney() == null) {
            return "";
        }
        return data.get(position).getMoney();
    }

    @Override
    protected void convert(BaseViewHolder helper, GuaExchangeCashBean.NormalBean item) {
        helper.setText(R.id.item_money, item.getMoney() == null ? "" : item.getMoney());
        // indexOf matches by equals, which NormalBean does not override, so the row is found by
        // identity.
        helper.itemView.setSelected(getData().indexOf(item) == selectedPosition);
    }
}
