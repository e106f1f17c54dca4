/*
 * Extends the heart layer so it takes every touch away from its children and runs it through one
 * GestureDetector. onDown stores the touch point in the inherited touchX and touchY, so a
 * showHeart call from the listener pops the heart where the user tapped. Confirmed single taps,
 * double taps and mostly horizontal flings are passed to the GestureListener, if one is set.
 */
package com.libs.dependence.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Heart layer that also owns the taps on the video below it: single tap, double tap (the heart
 * is shown by the listener) and horizontal swipes.
 */
public class VideoGroupRelativeLayout extends LikeControllerView {

    public interface GestureListener {
        void onDoubleClick();

        void onSingleClick();

        void onLeftSwipe();

        void onRightSwipe();
    }

    public GestureListener gestureListener;
    public GestureDetector gestureDetector;

    public VideoGroupRelativeLayout(Context context) {
        this(context, null);
    }

    public VideoGroupRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Every gesture begins here, so the heart position is always the start of the
                // latest touch.
                touchX = e.getX();
                touchY = e.getY();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // With no listener set, taps are still consumed and do nothing.
                if (gestureListener != null) {
                    gestureListener.onSingleClick();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (gestureListener != null) {
                    gestureListener.onDoubleClick();
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // e1 can be null when the detector missed the down event; such flings are not
                // handled.
                if (gestureListener == null || e1 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                // only clearly horizontal flings; vertical ones belong to the pager
                if (Math.abs(dx) > Math.abs(e2.getY() - e1.getY()) * 2) {
                    if (dx < 0) {
                        gestureListener.onLeftSwipe();
                    } else {
                        gestureListener.onRightSwipe();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Sets the single listener that receives all four callbacks, not only double taps.
     */
    public void setOnDoubleClickListener(GestureListener listener) {
        this.gestureListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true for every event means children below never receive touches; all events go
        // to onTouchEvent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Since onDown returns true, the down event is consumed and the rest of the gesture keeps
        // coming here.
        return gestureDetector.onTouchEvent(event);
    }
}
