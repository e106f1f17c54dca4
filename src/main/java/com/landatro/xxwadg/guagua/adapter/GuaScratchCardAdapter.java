/*
 * Binds each scratch card to a row with title, description, a state label and an icon, and tags
 * the row view with its card so a click handler can read it back.
 */
package com.landatro.xxwadg.guagua.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.landatro.xxwadg.R;
import com.landatro.xxwadg.guagua.entity.GuaScratchCard;

import java.util.List;

/**
 * Scratch card rows; a received card (status "1") is marked so.
 */
public class GuaScratchCardAdapter extends BaseQuickAdapter<GuaScratchCard, BaseViewHolder> {

    public GuaScratchCardAdapter(@Nullable List<GuaScratchCard> data) {
        super(R.layout.app_item_scratch_card, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GuaScratchCard item) {
        // GuaScratchIndexFragment's item click reads this tag to get the card id.
        helper.itemView.setTag(item);
        helper.setText(R.id.item_title, item.getTitle() == null ? "" : item.getTitle());
        helper.setText(R.id.item_desc, item.getDesc() == null ? "" : item.getDesc());
                // Only status "1" shows the received label; any other value, null included, shows
                // the scratch prompt.
                helper.setText(R.id.item_state, "1".equals(item.getStatus()) ? "已领取" : "去刮奖");
        ImageView icon = helper.getView(R.id.item_icon);
        if (TextUtils.isEmpty(item.getImg())) {
            // Setting the default drawable here also replaces an image left on a recycled row.
            icon.setImageResource(R.drawable.app_ic_scratch_card);
        } else {
            Glide.with(helper.itemView.getContext()).load(item.getImg())
                    .placeholder(R.drawable.app_ic_scratch_card).into(icon);
        }
    }
}
