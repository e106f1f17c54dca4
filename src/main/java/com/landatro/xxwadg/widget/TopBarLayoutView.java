/*
 * Inflates a tab strip and a right-hand icon into this frame and hides the icon at construction.
 * Callers fill tabs through getTabLayout and show or hide the icon with setRightAction.
 */
package com.landatro.xxwadg.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.landatro.xxwadg.R;

/**
 * Top bar: a tab strip with an optional icon on its right (hidden until setRightAction shows it).
 */
public class TopBarLayoutView extends FrameLayout {
    public TabLayout tabLayout;
    public ImageView rightView;

    public TopBarLayoutView(Context context) {
        this(context, null);
    }

    public TopBarLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopBarLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.app_view_top_bar, this, true);
        tabLayout = findViewById(R.id.top_bar_tabs);
        rightView = findViewById(R.id.top_bar_right);
        rightView.setVisibility(View.GONE);
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    /**
     * Visibility and listener are set together. Passing null clears the click listener, and a GONE
     * view gets no clicks, whatever listener it holds.
     */
    public void setRightAction(boolean show, View.OnClickListener listener) {
        rightView.setVisibility(show ? View.VISIBLE : View.GONE);
        rightView.setOnClickListener(listener);
    }
}
