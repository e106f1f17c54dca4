package app.libs.base.activity;

import com.libs.dependence.back.SwipeBackLayout;

/**
 * A screen that can be closed by swiping from the edge.
 */
public interface ActivityCallback {

    SwipeBackLayout getSwipeBackLayout();

    void setSwipeBackEnable(boolean enable);

    /** Slides the screen out and finishes it. */
    void scrollToFinishActivity();
}
