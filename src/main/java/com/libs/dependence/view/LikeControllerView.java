package com.libs.dependence.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.landatro.xxwadg.R;

/**
 * Layer for the "like" heart: showHeart pops a heart at the last touch point (the centre when none
 * is known), which grows, fades and is removed. It takes no touches itself.
 */
public class LikeControllerView extends RelativeLayout {

    public int heartSize;
    public float touchX = -1;
    public float touchY = -1;

    public LikeControllerView(Context context) {
        this(context, null);
    }

    public LikeControllerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /** Sizes the heart from the screen density; safe to call again. */
    public void init() {
        heartSize = (int) (96 * getResources().getDisplayMetrics().density);
    }

    public void showHeart() {
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(R.drawable.app_ic_like_heart);
        LayoutParams params = new LayoutParams(heartSize, heartSize);
        float x = touchX >= 0 ? touchX : getWidth() / 2f;
        float y = touchY >= 0 ? touchY : getHeight() / 2f;
        params.leftMargin = (int) (x - heartSize / 2f);
        params.topMargin = (int) (y - heartSize / 2f);
        addView(heart, params);
        heart.setScaleX(0.6f);
        heart.setScaleY(0.6f);
        heart.animate().scaleX(1.4f).scaleY(1.4f).alpha(0f).translationY(-heartSize / 2f)
                .setDuration(700).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        removeView(heart);
                    }
                }).start();
    }
}
