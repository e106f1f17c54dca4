/*
 * Binds nearby-people rows from PositionPeopleInfo and sends every avatar load through one shared
 * Glide RequestManager, so the owning screen can pause, resume or drop those loads as a group. The
 * manager is created lazily on the first bind from the row's context, so pause and resume do
 * nothing until a row has been bound. After release the field is null, and the next bind builds a
 * fresh manager.
 */
package com.landatro.xxwadg.index.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.landatro.xxwadg.R;
import com.landatro.xxwadg.index.entity.PositionPeopleInfo;

import java.util.List;

/**
 * Nearby people rows: avatar, nickname, signature and distance. Each row view is tagged with its
 * PositionPeopleInfo for the click handler. pause/resume/release drive the avatar image loads
 * (animated avatars stop while the page is hidden).
 */
public class PositionAdapter extends BaseQuickAdapter<PositionPeopleInfo, BaseViewHolder> {
    public RequestManager requestManager;

    public PositionAdapter(@Nullable List<PositionPeopleInfo> data) {
        super(R.layout.app_item_position_people, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PositionPeopleInfo item) {
        helper.itemView.setTag(item);
        // A null or empty field becomes an empty string, so a recycled row never keeps the
        // previous person's text.
        helper.setText(R.id.item_nickname, TextUtils.isEmpty(item.getNickname()) ? "" : item.getNickname());
        helper.setText(R.id.item_signature, TextUtils.isEmpty(item.getSignature()) ? "" : item.getSignature());
        helper.setText(R.id.item_distance, TextUtils.isEmpty(item.getDistance()) ? "" : item.getDistance());
        ImageView avatar = helper.getView(R.id.item_avatar);
        if (requestManager == null) {
            requestManager = Glide.with(helper.itemView.getContext());
        }
        // With no avatar URL the default image is set directly; otherwise Glide shows the default
        // as the placeholder until the load finishes.
        if (TextUtils.isEmpty(item.getAvatar())) {
            avatar.setImageResource(R.drawable.app_ic_default_avatar);
        } else {
            requestManager.load(item.getAvatar()).placeholder(R.drawable.app_ic_default_avatar).into(avatar);
        }
    }

    public void pause() {
        if (requestManager != null) {
            requestManager.pauseRequests();
        }
    }

    public void resume() {
        if (requestManager != null) {
            requestManager.resumeRequests();
        }
    }

    public void release() {
        if (requestManager != null) {
            requestManager.pauseRequests();
            requestManager = null;
        }
    }
}
