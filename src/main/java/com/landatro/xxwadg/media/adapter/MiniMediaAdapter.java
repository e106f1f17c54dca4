/*
 * Binds each MediaInfo into a small cover cell, tags the cell with its item for click handling and
 * loads the cover URL through the shared ImageLoader. The play mark is set both ways on every
 * bind, so a recycled cell never keeps a stale mark. Items in "type_video", "type_video2" or any
 * unknown category show the mark.
 */
package com.landatro.xxwadg.media.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import app.image.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.landatro.xxwadg.R;
import com.landatro.xxwadg.index.entity.MediaInfo;

import java.util.List;

/**
 * A row of small covers; videos (item types 3 and 4) show a play mark.
 */
public class MiniMediaAdapter extends BaseQuickAdapter<MediaInfo, BaseViewHolder> {

    public MiniMediaAdapter(@Nullable List<MediaInfo> data) {
        super(R.layout.app_item_mini_media, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaInfo item) {
        helper.itemView.setTag(item);
        ImageLoader.getInstance().load((ImageView) helper.getView(R.id.item_cover), item.getCover_url());
        helper.getView(R.id.item_play).setVisibility(item.getItemType() == 3 || item.getItemType() == 4 ? View.VISIBLE : View.GONE);
    }
}
