/*
 * Draws a pulsing hint text in the middle of the view and turns a drag into unlock progress for a
 * listener. On each move, the straight-line distance from the touch-down point is divided by
 * getUnlockDistance() and reported as progress. On release, the listener gets onSlideToUnlock if
 * the last progress reached 1, and onTouchReset otherwise. The hint is hidden while a finger is
 * down. Its alpha cycles only between startAnim and stopAnim, and detaching from the window also
 * calls stopAnim.
 */
package com.landatro.xxwadg.services;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.landatro.xxwadg.R;

/**
 * Slide to unlock: a drag of half the view's width, in any direction, unlocks. While dragging,
 * the listener gets the progress (0 at the touch point, 1 at the unlock distance, more beyond).
 * A pulsing hint shows while the animation runs.
 */
public class TouchUnLockScreenView extends View {

    /**
     * Call order per gesture: onTouchStart on down, onTouchProgress on each move, then exactly one
     * of onSlideToUnlock or onTouchReset on up or cancel.
     */
    public interface OnTouchToUnlockListener {
        void onTouchProgress(float progress);

        void onTouchStart();

        void onSlideToUnlock();

        void onTouchReset();
    }

    private final Paint hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String hintText;
    private OnTouchToUnlockListener listener;
    private ValueAnimator hintAnimator;
    private float downX;
    private float downY;
    private float progress;
    private boolean dragging;

    public TouchUnLockScreenView(Context context) {
        this(context, null);
    }

    public TouchUnLockScreenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchUnLockScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hintText = context.getString(R.string.ads_slide_to_unlock);
        hintPaint.setColor(Color.WHITE);
        hintPaint.setTextAlign(Paint.Align.CENTER);
        // 18 is scaled by scaledDensity so the text follows the user's font scale, e.g. 18 × 2.0 =
        // 36 px.
        hintPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchToUnlockListener(OnTouchToUnlockListener listener) {
        this.listener = listener;
    }

    /** The unlock distance in pixels. */
    public float getUnlockDistance() {
        // Math.max keeps the divisor at least 1 before layout, when getWidth() is 0, so the
        // progress division never divides by zero. For example, a width of 1080 gives 540, so a
        // 270 px drag reports 0.5.
        return Math.max(1, getWidth() / 2f);
    }

    public void startAnim() {
        // A non-null animator marks the hint as already pulsing, so repeated calls do not stack
        // animators.
        if (hintAnimator != null) {
            return;
        }
        // Alpha runs 60 to 255 over 1200 ms and back again without end, so the hint dims but never
        // disappears.
        hintAnimator = ValueAnimator.ofInt(60, 255);
        hintAnimator.setDuration(1200);
        hintAnimator.setRepeatMode(ValueAnimator.REVERSE);
        hintAnimator.setRepeatCount(ValueAnimator.INFINITE);
        hintAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                hintPaint.setAlpha((Integer) animation.getAnimatedValue());
                invalidate();
            }
        });
        hintAnimator.start();
    }

    public void stopAnim() {
        if (hintAnimator != null) {
            hintAnimator.cancel();
            hintAnimator = null;
        }
        // Restores full opacity so a stopped hint is drawn solid rather than frozen mid-fade.
        hintPaint.setAlpha(255);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the endless animator so it stops invalidating a view that is no longer attached.
        stopAnim();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // While a finger is down, nothing is drawn, so the hint gets out of the way of the drag.
        if (dragging) {
            return;
        }
        // ascent is negative, so subtracting half of descent + ascent moves the baseline down
        // until the glyphs sit centred on the view's middle.
        float y = getHeight() / 2f - (hintPaint.descent() + hintPaint.ascent()) / 2f;
        canvas.drawText(hintText, getWidth() / 2f, y, hintPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                progress = 0;
                dragging = true;
                invalidate();
                if (listener != null) {
                    listener.onTouchStart();
                }
                // Returning true on down claims the gesture, so the following MOVE, UP and CANCEL
                // events are delivered here.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                // Euclidean distance makes every direction count. For example, dx 300 and dy 400
                // give 500; divided by 540 that is about 0.93.
                progress = (float) Math.sqrt(dx * dx + dy * dy) / getUnlockDistance();
                if (listener != null) {
                    listener.onTouchProgress(progress);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                invalidate();
                // Only an UP with progress ≥ 1 unlocks, and a CANCEL always resets. progress still
                // holds the value from the last MOVE, so a tap with no moves gives 0 and resets.
                boolean unlock = event.getActionMasked() == MotionEvent.ACTION_UP && progress >= 1f;
                progress = 0;
                if (listener != null) {
                    if (unlock) {
                        listener.onSlideToUnlock();
                    } else {
                        listener.onTouchReset();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
