package com.landatro.xxwadg.media.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.WindowManager;

import app.mvp.base.BasePager;
import app.mvp.base.BasePresenter;

import com.landatro.xxwadg.ad.entity.AdConfig;
import com.landatro.xxwadg.base.BaseCompatActivity;
import com.landatro.xxwadg.index.entity.MediaInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the media preview screens: a pager of BasePager pages over one media list. Pages are
 * kept in pageMap by position and driven with BasePager's STATE_* codes.
 */
public abstract class MediaBaseActivity<P extends BasePresenter> extends BaseCompatActivity<P> {

    public List<MediaInfo> mediaList;
    public int currentPosition;
    public int mediaCount;
    public int page = 1;
    public String sourceType;
    public String toUserId;
    public String entryFlag;
    public String isAd;
    public String filterMediaId;
    public AdConfig adConfig;
    public ViewPager viewPager;
    public Map<Integer, BasePager> pageMap = new HashMap<>();
    public boolean fullScreen;
    public Handler pageHandler = new Handler(Looper.getMainLooper());

    /**
     * Must be called before onCreate; the flag is applied there.
     */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updatePageState(currentPosition, BasePager.STATE_RESUME);
    }

    @Override
    public void onPause() {
        super.onPause();
        updatePageState(currentPosition, BasePager.STATE_PAUSE);
    }

    @Override
    public void onDestroy() {
        pageHandler.removeCallbacksAndMessages(null);
        for (BasePager pager : new ArrayList<>(pageMap.values())) {
            pager.onDestroy();
        }
        pageMap.clear();
        super.onDestroy();
    }

    /**
     * Hands a BasePager.STATE_* code to the page at this position, if it is built.
     */
    public void updatePageState(int position, int state) {
        BasePager pager = pageMap.get(position);
        if (pager == null) {
            return;
        }
        switch (state) {
            case BasePager.STATE_CREATE:
                pager.onCreate();
                break;
            case BasePager.STATE_START:
                pager.onStart();
                break;
            case BasePager.STATE_RESUME:
                pager.onResume();
                break;
            case BasePager.STATE_PAUSE:
                pager.onPause();
                break;
            case BasePager.STATE_STOP:
                pager.onStop();
                break;
            case BasePager.STATE_REPLAY:
                pager.onReplay();
                break;
            case BasePager.STATE_DESTROY:
                pager.onDestroy();
                break;
            default:
                break;
        }
    }

    /**
     * Starts the page at this position after the delay (the pager builds its pages meanwhile).
     */
    public void postPageSelected(long delayMillis, final int position) {
        pageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && position == currentPosition) {
                    updatePageState(position, BasePager.STATE_START);
                }
            }
        }, delayMillis);
    }

    /**
     * Returns the items a page can show: drops nulls, the filtered media id, and feed-ad items
     * (type_draw_native), which only list screens can draw.
     */
    public List<MediaInfo> prepareMediaList(boolean append, List<MediaInfo> medias, int position) {
        List<MediaInfo> result = new ArrayList<>();
        if (medias == null) {
            return result;
        }
        for (MediaInfo media : medias) {
            if (media == null || "type_draw_native".equals(media.getItemCategory())) {
                continue;
            }
            if (!TextUtils.isEmpty(filterMediaId) && filterMediaId.equals(media.getId())) {
                continue;
            }
            result.add(media);
        }
        return result;
    }
}
