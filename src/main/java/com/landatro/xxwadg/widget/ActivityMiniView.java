/*
 * Shows an image loaded with Glide and turns touches into either a drag or a click. A press
 * records its position. Moves beyond the touch slop switch to dragging, and each later move shifts
 * the view by translation, clamped to the parent's bounds. A release that never became a drag is
 * reported to the OnClickEventListener together with the up event. With enable false, touches get
 * the default ImageView handling, so the view neither drags nor reports click events.
 */
package com.landatro.xxwadg.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Floating activity icon. It can be dragged inside its parent; a touch that does not move past
 * the touch slop counts as a click and goes to the OnClickEventListener.
 */
public class ActivityMiniView extends AppCompatImageView {
    /**
     * When false, onTouchEvent passes everything to the superclass, so neither dragging nor click
     * events happen.
     */
    public boolean enable = true;
    public OnClickEventListener clickEventListener;
    /**
     * Raw screen coordinates of the press. Raw values are used because the view moves under the
     * finger, which would shift view-relative ones. Total travel from here is compared with the
     * touch slop.
     */
    public float downRawX;
    public float downRawY;
    /**
     * Position of the previous event, so each move applies only the delta since then.
     */
    public float lastRawX;
    public float lastRawY;
    /**
     * Set once travel passes the slop and cleared on up or cancel. While set, the release is not
     * treated as a click.
     */
    public boolean dragging;
    /**
     * Density-scaled pixel distance from ViewConfiguration.
     */
    public int touchSlop;
    /**
     * The current load's target, kept so the next setIcon can clear that request.
     */
    public SimpleTarget<Drawable> iconTarget;

    public ActivityMiniView(Context context) {
        this(context, null);
    }

    public ActivityMiniView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActivityMiniView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Read once here, so the threshold is in pixels for this screen's density.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * Loads the icon (animated images play); null or empty clears it.
     */
    public void setIcon(String url) {
        // Clearing the previous request first stops an earlier, slower load from replacing the new
        // icon.
        if (iconTarget != null) {
            Glide.with(getContext()).clear(iconTarget);
            iconTarget = null;
        }
        if (TextUtils.isEmpty(url)) {
            setImageDrawable(null);
            return;
        }
        // A plain target: the view's own tag holds the jump url, which a view target would take.
        iconTarget = new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                setImageDrawable(resource);
                // An Animatable drawable, such as an animated image, is started here so it plays
                // rather than showing a still frame.
                if (resource instanceof Animatable) {
                    ((Animatable) resource).start();
                }
            }
        };
        // A runtime failure from Glide is printed, and the view keeps whatever drawable it already
        // shows.
        try {
            Glide.with(getContext()).load(url).into(iconTarget);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void setOnClickEventListener(OnClickEventListener listener) {
        this.clickEventListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enable) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The press point seeds both the down and the last positions, so the first move's
                // delta is measured from the press.
                downRawX = lastRawX = event.getRawX();
                downRawY = lastRawY = event.getRawY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE: {
                // The delta is taken since the previous event, not since the press.
                float dx = event.getRawX() - lastRawX;
                float dy = event.getRawY() - lastRawY;
                // The slop test uses total travel from the press. For example, with slop 16 and a
                // press at x 100, a move to 110 stays a touch (10 <= 16). A move to 120 starts the
                // drag (20 > 16), and only that event's delta of 10 moves the view.
                if (!dragging && (Math.abs(event.getRawX() - downRawX) > touchSlop
                        || Math.abs(event.getRawY() - downRawY) > touchSlop)) {
                    dragging = true;
                }
                if (dragging) {
                    moveBy(dx, dy);
                }
                // Updated even when not dragging, so travel inside the slop is never applied as
                // one jump when the drag starts.
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                return true;
            }
            case MotionEvent.ACTION_UP:
                // A click is reported only when no drag happened, and the listener receives the up
                // event.
                if (!dragging && clickEventListener != null) {
                    clickEventListener.onClickEvent(this, event);
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends any drag without a click.
                dragging = false;
                return true;
            default:
                // Other actions, such as extra pointers, get the default handling.
                return super.onTouchEvent(event);
        }
    }

    /**
     * Moves by translation, kept inside the parent.
     */
    private void moveBy(float dx, float dy) {
        View parent = (View) getParent();
        float x = getTranslationX() + dx;
        float y = getTranslationY() + dy;
        if (parent != null) {
            // The bounds keep left + translation >= 0 and right + translation <= parent width. For
            // example, with left 20, right 120 and a parent 500 wide, translationX stays within
            // -20..380.
            float minX = -getLeft();
            float maxX = parent.getWidth() - getRight();
            float minY = -getTop();
            float maxY = parent.getHeight() - getBottom();
            x = Math.max(minX, Math.min(maxX, x));
            y = Math.max(minY, Math.min(maxY, y));
        }
        // Translation leaves the layout position untouched, and it persists through later layout
        // passes.
        setTranslationX(x);
        setTranslationY(y);
    }

    /**
     * Receives this view and the ACTION_UP event that ended the tap.
     */
    public interface OnClickEventListener {
        void onClickEvent(View view, MotionEvent motionEvent);
    }
}
