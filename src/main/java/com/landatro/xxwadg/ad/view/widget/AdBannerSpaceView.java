package com.landatro.xxwadg.ad.view.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The bottom banner slot of the main screen: an AdSpaceView set up in whole pixels and seconds.
 */
public class AdBannerSpaceView extends AdSpaceView {

    public AdBannerSpaceView(Context context) {
        super(context);
    }

    public AdBannerSpaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdBannerSpaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdWidth(int width) {
        setWidth(width);
    }

    public void setDelayedSecond(int seconds) {
        setDelayMillis(seconds * 1000L);
    }

    public void setAdScene(String scene) {
        setStyle(scene);
    }
}
