package com.landatro.xxwadg.index.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.common.base.util.LogUtils;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.landatro.xxwadg.R;
import com.landatro.xxwadg.index.entity.MediaInfo;

import java.util.List;

/**
 * Image and video cells of the home lists. An express or feed ad item shows its own ad view in the
 * cell; every other item shows its cover and title. Each cell view but a feed ad's is tagged with
 * its MediaInfo.
 */
public class IndexMediaAdapter extends BaseQuickAdapter<MediaInfo, BaseViewHolder> {

    private static final String TAG = "IndexMediaAdapter";

    private static final TTNativeAd.AdInteractionListener FEED_AD_LISTENER = new TTNativeAd.AdInteractionListener() {
        @Override
        public void onAdClicked(View view, TTNativeAd ad) {
            LogUtils.log(TAG, "onAdClicked-->" + ad.getTitle());
        }

        @Override
        public void onAdShow(TTNativeAd ad) {
            LogUtils.log(TAG, "onAdShow-->" + ad.getTitle());
        }
    };

    public IndexMediaAdapter(@Nullable List<MediaInfo> data) {
        super(R.layout.app_item_index_media, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaInfo item) {
        helper.itemView.setTag(item);
        FrameLayout adContainer = helper.getView(R.id.item_ad_container);
        adContainer.removeAllViews();
        ImageView cover = helper.getView(R.id.item_cover);
        View adView = item.getExpressAd() != null ? item.getExpressAd().getExpressAdView()
                : item.getFeedAd() != null ? item.getFeedAd().getAdView() : null;
        if (adView != null) {
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adContainer.addView(adView);
            adContainer.setVisibility(View.VISIBLE);
            cover.setVisibility(View.GONE);
            helper.setText(R.id.item_title, "");
            helper.setGone(R.id.item_play, false);
            if (item.getFeedAd() != null) {
                // A tap on a feed ad is the ad's click: the cell carries no media to open.
                helper.itemView.setTag(null);
                item.getFeedAd().registerViewForInteraction((ViewGroup) helper.itemView, adContainer, FEED_AD_LISTENER);
            }
            return;
        }
        adContainer.setVisibility(View.GONE);
        cover.setVisibility(View.VISIBLE);
        helper.setText(R.id.item_title, TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle());
        // Videos (types 3 and 4) carry a play mark over the cover.
        helper.setGone(R.id.item_play, item.getItemType() == 3 || item.getItemType() == 4);
        String coverUrl = !TextUtils.isEmpty(item.getCover_url()) ? item.getCover_url() : item.getUrl();
        if (TextUtils.isEmpty(coverUrl)) {
            cover.setImageResource(R.drawable.app_ic_media_placeholder);
        } else {
            Glide.with(helper.itemView.getContext()).load(coverUrl)
                    .placeholder(R.drawable.app_ic_media_placeholder).into(cover);
        }
    }
}
