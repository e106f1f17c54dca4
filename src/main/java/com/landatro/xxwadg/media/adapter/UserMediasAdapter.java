package com.landatro.xxwadg.media.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.core.AdManager;
import app.image.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.libs.dependence.utils.ScreenUtils;
import com.landatro.xxwadg.R;
import com.landatro.xxwadg.index.entity.MediaInfo;

import java.util.List;

/**
 * Grid of one user's images (media type 1) or videos (2). Each item view is tagged with its
 * MediaInfo; video items carry the VIP badge, so the grid is redrawn when VIP changes.
 */
public class UserMediasAdapter extends BaseQuickAdapter<MediaInfo, BaseViewHolder> {

    public int columnCount = 2;
    public int mediaType = 1;

    public UserMediasAdapter(@Nullable List<MediaInfo> data) {
        super(R.layout.app_item_user_media, data);
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = Math.max(1, columnCount);
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaInfo item) {
        View itemView = helper.itemView;
        itemView.setTag(item);
        // Items are a third taller than wide, whatever the column count
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        lp.height = ScreenUtils.getInstance().getScreenWidth() / columnCount * 4 / 3;
        itemView.setLayoutParams(lp);

        ImageLoader.getInstance().load((ImageView) helper.getView(R.id.item_cover), item.getCover_url());
        helper.setText(R.id.item_title, item.getTitle());
        helper.getView(R.id.item_title).setVisibility(TextUtils.isEmpty(item.getTitle()) ? View.GONE : View.VISIBLE);
        boolean video = mediaType == 2;
        helper.getView(R.id.item_play).setVisibility(video ? View.VISIBLE : View.GONE);
        helper.getView(R.id.item_vip).setVisibility(video ? View.VISIBLE : View.GONE);
        if (video) {
            AdManager.getInstance().applyVipImage((ImageView) helper.getView(R.id.item_vip));
        }
    }

    /**
     * Drops the items; the screen is going away.
     */
    public void release() {
        setNewData(null);
    }
}
