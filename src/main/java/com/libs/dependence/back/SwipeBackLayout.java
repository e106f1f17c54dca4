/*
 * attachToActivity moves the decor's first child into this layout and puts this layout in the
 * decor. From then on, a ViewDragHelper captures that content only when a touch starts at an
 * enabled edge. The drag is limited to the side that edge opens, and the left position is stored
 * in contentLeft so layout keeps it there. On release the content settles back to 0 or a full
 * width away. onViewPositionChanged finishes the activity once the content is fully out. While
 * dragging or settling, drawChild darkens the uncovered strip, and the shade fades as the content
 * moves away.
 */
package com.libs.dependence.back;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps an activity's content so that dragging it from the tracked screen edge slides it away;
 * past the threshold (or on a fling) the activity finishes.
 */
public class SwipeBackLayout extends FrameLayout {

    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;
    public static final int EDGE_RIGHT = ViewDragHelper.EDGE_RIGHT;

    /**
     * Converted to pixels in the constructor. For example, at density 3.0 it becomes 1200 px per
     * second.
     */
    private static final int MIN_FLING_VELOCITY = 400; // dp per second
    /**
     * Only the top byte is scaled. With an alpha byte of 0x99 (153) and scrimOpacity 0.5,
     * drawChild uses alpha (int) 76.5 = 76.
     */
    private static final int DEFAULT_SCRIM_COLOR = 0x99000000;

    private final ViewDragHelper dragHelper;
    private Activity activity;
    private View contentView;
    private boolean enable = true;
    /**
     * True while onLayout runs, so requestLayout calls triggered by positioning the content are
     * dropped.
     */
    private boolean inLayout;
    private int edgeFlags;
    /**
     * The edge the current gesture or slide uses. It selects the clamp range, the release target
     * and the side the scrim covers.
     */
    private int trackingEdge;
    /**
     * The content's left as last reported by the drag helper, reapplied in onLayout so a relayout
     * does not snap the content back to 0.
     */
    private int contentLeft;
    /**
     * |left| / width from the last position change: 0 at rest, 1 when fully off screen.
     */
    private float scrollPercent;
    private float scrollThreshold = 0.3f;
    /**
     * Set to 1 - scrollPercent in computeScroll, so the shade is strongest near rest and gone at
     * full slide.
     */
    private float scrimOpacity;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setMinVelocity(MIN_FLING_VELOCITY * getResources().getDisplayMetrics().density);
        // Only the left edge is tracked until a caller changes it.
        setEdgeTrackingEnabled(EDGE_LEFT);
        setWillNotDraw(false);
    }

    /** EDGE_LEFT and/or EDGE_RIGHT. */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlags = edgeFlags;
        // Also stored locally because tryCaptureView, getViewHorizontalDragRange and
        // scrollToFinishActivity read it.
        dragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    /** Share of the width (0..1, exclusive) past which a release finishes the activity. */
    public void setScrollThresHold(float threshold) {
        // Both ends are excluded: 0 and 1 throw, 0.3 is accepted.
        if (threshold <= 0 || threshold >= 1) {
            throw new IllegalArgumentException("threshold must be between 0 and 1");
        }
        this.scrollThreshold = threshold;
    }

    public void setEnableGesture(boolean enable) {
        this.enable = enable;
    }

    /** Moves the activity's content into this layout and puts this layout in the decor view. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        // The theme's windowBackground resource id, or 0 when the theme has none.
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        // A decor with no child, or a repeat call once this layout is already installed, returns
        // without change.
        if (decorChild == null || decorChild == this) {
            return;
        }
        if (background != 0) {
            // The moved content gets the theme's window background, so it paints that background
            // as it slides.
            decorChild.setBackgroundResource(background);
        }
        // A view can have only one parent, so it must leave the decor before addView. Otherwise
        // addView throws IllegalStateException.
        decor.removeView(decorChild);
        addView(decorChild);
        contentView = decorChild;
        decor.addView(this);
    }

    /** Slides the content out and finishes the activity at the end. */
    public void scrollToFinishActivity() {
        // Without attached content there is nothing to slide, so the activity just finishes.
        if (contentView == null) {
            if (activity != null) {
                activity.finish();
            }
            return;
        }
        int width = contentView.getWidth();
        // The content slides left only when the right edge alone is enabled; otherwise it slides
        // right. For example, with width 1080 and only EDGE_RIGHT, the target is -1080.
        int left = (edgeFlags & EDGE_RIGHT) != 0 && (edgeFlags & EDGE_LEFT) == 0 ? -width : width;
        // Matches the clamp and scrim to the slide direction even though no touch started the
        // slide.
        trackingEdge = left < 0 ? EDGE_RIGHT : EDGE_LEFT;
        dragHelper.smoothSlideViewTo(contentView, left, 0);
        // The invalidate starts the computeScroll loop that moves the content, and
        // onViewPositionChanged finishes the activity when it reaches full width.
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enable || contentView == null) {
            return false;
        }
        // An ArrayIndexOutOfBoundsException from the helper is treated as no intercept, so the
        // event goes on to the children.
        try {
            return dragHelper.shouldInterceptTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enable || contentView == null) {
            return false;
        }
        // Returning true keeps the rest of the gesture coming here.
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        inLayout = true;
        if (contentView != null) {
            // The content is placed at contentLeft and top 0 at its measured size. The superclass
            // layout runs only when there is no content.
            contentView.layout(contentLeft, 0, contentLeft + contentView.getMeasuredWidth(),
                    contentView.getMeasuredHeight());
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
        inLayout = false;
    }

    @Override
    public void requestLayout() {
        // Dropping requests made during onLayout keeps laying out the content from queuing another
        // layout pass.
        if (!inLayout) {
            super.requestLayout();
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        // Drawn after the content child only, and only while the helper is dragging or settling
        // with some opacity left.
        if (child == contentView && scrimOpacity > 0 && dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE) {
            // darken what shows behind the sliding content
            int alpha = (int) (((DEFAULT_SCRIM_COLOR & 0xff000000) >>> 24) * scrimOpacity);
            int color = alpha << 24 | (DEFAULT_SCRIM_COLOR & 0xffffff);
            canvas.save();
            // For a left-edge slide the shaded strip runs from 0 to the content's left. For a
            // right-edge slide it runs from the content's right to this layout's right.
            if (trackingEdge == EDGE_LEFT) {
                canvas.clipRect(0, 0, child.getLeft(), getHeight());
            } else {
                canvas.clipRect(child.getRight(), 0, getRight(), getHeight());
            }
            canvas.drawColor(color);
            canvas.restore();
        }
        return result;
    }

    @Override
    public void computeScroll() {
        // Uses the percent from the last position change; the content's first move from rest gives
        // opacity near 1.
        scrimOpacity = 1 - scrollPercent;
        // Each call moves the content one step. While the helper reports more to do, another frame
        // is posted, which calls this again.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View view, int pointerId) {
            // Tests the edges touched at the pointer's down against the enabled flags, then
            // records which one, preferring left when both match.
            boolean edgeTouched = dragHelper.isEdgeTouched(edgeFlags, pointerId);
            if (edgeTouched) {
                trackingEdge = dragHelper.isEdgeTouched(EDGE_LEFT, pointerId) ? EDGE_LEFT : EDGE_RIGHT;
            }
            // Only the content view can be captured, and only by a touch that began at an enabled
            // edge.
            return edgeTouched && view == contentView;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // The helper treats any non-zero result as horizontally draggable. Here the value is
            // the enabled edge bits, not a width in pixels.
            return edgeFlags & (EDGE_LEFT | EDGE_RIGHT);
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // At least 1, so an unmeasured content view of width 0 cannot cause a division by
            // zero.
            int width = Math.max(1, contentView.getWidth());
            // For example, left 540 on a width of 1080 gives 0.5, and left -1080 gives 1.
            scrollPercent = Math.abs((float) left / width);
            // Stored so the next onLayout keeps the content where the helper put it.
            contentLeft = left;
            invalidate();
            // Finishes once the content is fully out. The isFinishing check makes it happen once,
            // and overridePendingTransition(0, 0) drops the exit animation because the content has
            // already slid away.
            if (scrollPercent >= 1 && activity != null && !activity.isFinishing()) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int width = releasedChild.getWidth();
            int left = 0;
            if (trackingEdge == EDGE_LEFT) {
                // Any rightward fling sends the content out and a leftward one brings it back.
                // With no velocity (the helper reports 0 below its minimum), 0.4 against the 0.3
                // default goes out, while 0.2 returns to 0.
                left = xvel > 0 || (xvel == 0 && scrollPercent > scrollThreshold) ? width : 0;
            } else if (trackingEdge == EDGE_RIGHT) {
                left = xvel < 0 || (xvel == 0 && scrollPercent > scrollThreshold) ? -width : 0;
            }
            // The helper accepts settleCapturedViewAt only inside onViewReleased; computeScroll
            // then animates the settle.
            dragHelper.settleCapturedViewAt(left, 0);
            invalidate();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // A left-edge drag keeps left within 0..width, and a right-edge drag within -width..0.
            // Any other edge pins the content at 0.
            if (trackingEdge == EDGE_LEFT) {
                return Math.min(child.getWidth(), Math.max(left, 0));
            } else if (trackingEdge == EDGE_RIGHT) {
                return Math.min(0, Math.max(left, -child.getWidth()));
            }
            return 0;
        }
    }
}
