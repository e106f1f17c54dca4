/*
 * The image is drawn through drawMatrix, which is baseMatrix (the fit-center placement that
 * updateBaseMatrix builds from the drawable and view sizes) followed by zoomMatrix (the user's
 * zoom and pan in view pixels). A pinch feeds zoomBy through the scale detector, while the gesture
 * detector turns a double tap into a zoom toggle, a drag into a pan and a confirmed single tap
 * into performClick. Every change to zoomMatrix ends in applyMatrix, which corrects the
 * translation so the image stays in view and then sets the combined matrix on the view. A new
 * image or a new view size rebuilds baseMatrix, and a new image also drops the zoom.
 */
package com.libs.dependence.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its image in the view and zooms it by pinch or double tap; a zoomed image
 * pans by drag. A single tap is a click.
 */
public class PinchImageView extends ImageView {

    /**
     * Upper bound that zoomBy clamps the zoom factor to; the lower bound is 1, the fitted size.
     */
    public static final float MAX_SCALE = 4f;
    /**
     * The factor a double tap applies to an unzoomed image, so the zoom goes from 1 to 2.5 around
     * the tapped point.
     */
    public static final float DOUBLE_TAP_SCALE = 2.5f;

    // Fit-center matrix of the drawable and the user's zoom/pan on top of it
    public final Matrix baseMatrix = new Matrix();
    /**
     * Only changed by uniform postScale and postTranslate calls, so its x scale is the zoom factor
     * that getScale reads.
     */
    public final Matrix zoomMatrix = new Matrix();
    /**
     * Scratch matrix that getImageBounds and applyMatrix both overwrite with baseMatrix followed
     * by zoomMatrix.
     */
    public final Matrix drawMatrix = new Matrix();
    /**
     * Reused and returned by getImageBounds, so a caller's bounds change on the next call.
     */
    public final RectF rect = new RectF();

    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // MATRIX scale type makes the matrix passed to setImageMatrix in applyMatrix the one that
        // draws the image.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The 1.01 threshold absorbs float error around 1. A zoomed image goes back to the
                // fitted size; an unzoomed one zooms by DOUBLE_TAP_SCALE around the tap.
                if (getScale() > 1.01f) {
                    zoomMatrix.reset();
                    applyMatrix();
                } else {
                    zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Panning only happens while zoomed and not during a pinch. dx and dy are the
                // distance since the last scroll event, previous position minus current, so
                // negating them moves the image with the finger; applyMatrix then pulls any
                // exposed edge back.
                if (getScale() > 1.01f && !scaleDetector.isInProgress()) {
                    zoomMatrix.postTranslate(-dx, -dy);
                    applyMatrix();
                }
                return true;
            }
        });
    }

    /**
     * The user's zoom factor over the fitted image (1 = not zoomed).
     */
    public float getScale() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        // Reads the x scale of zoomMatrix; with uniform scaling it equals the y scale.
        return values[Matrix.MSCALE_X];
    }

    public void zoomBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        // The target is clamped to [1, MAX_SCALE] and the matrix is scaled by target/current. For
        // example, scale 3 with factor 2 gives 6, clamped to 4, so postScale is 4/3; scale 1.2
        // with factor 0.5 gives 0.6, clamped to 1, so postScale is 1/1.2.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        zoomMatrix.postScale(target / scale, target / scale, focusX, focusY);
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a drawable there is nothing to zoom, so the default ImageView handling applies.
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // Both detectors get every event; a pinch updates the zoom before the gesture detector
        // sees the same event.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While unzoomed nothing is requested, so the parent can take swipes. While zoomed, the
        // parent is blocked when more than one finger is down or the image can still pan left or
        // right.
        if (getParent() != null && getScale() > 1.01f) {
            // A zoomed image keeps the gesture while it can still pan that way
            getParent().requestDisallowInterceptTouchEvent(event.getPointerCount() > 1
                    || canScrollHorizontally(-1) || canScrollHorizontally(1));
        }
        // Always consuming the event keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // The 0.5 pixel tolerance ignores rounding. An image hidden past the left edge (left <
        // -0.5) can scroll toward negative x, and one extending past the right edge can scroll
        // toward positive x.
        if (getScale() <= 1.01f || getDrawable() == null) {
            return false;
        }
        RectF bounds = getImageBounds();
        return direction < 0 ? bounds.left < -0.5f : bounds.right > getWidth() + 0.5f;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (getScale() <= 1.01f || getDrawable() == null) {
            return false;
        }
        RectF bounds = getImageBounds();
        return direction < 0 ? bounds.top < -0.5f : bounds.bottom > getHeight() + 0.5f;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new image starts unzoomed before its fit-center placement is computed.
        zoomMatrix.reset();
        updateBaseMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        zoomMatrix.reset();
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit-center placement depends on the view size, so it is rebuilt on every resize.
        updateBaseMatrix();
    }

    public RectF getImageBounds() {
        Drawable d = getDrawable();
        // A null drawable maps to a zero-size rect.
        rect.set(0, 0, d == null ? 0 : d.getIntrinsicWidth(), d == null ? 0 : d.getIntrinsicHeight());
        drawMatrix.set(baseMatrix);
        // postConcat applies zoomMatrix after baseMatrix, so zoom and pan act in view coordinates
        // on the already fitted image.
        drawMatrix.postConcat(zoomMatrix);
        drawMatrix.mapRect(rect);
        return rect;
    }

    public void updateBaseMatrix() {
        Drawable d = getDrawable();
        baseMatrix.reset();
        // baseMatrix stays the identity until both the drawable and the view have a size;
        // onSizeChanged rebuilds it later.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0 && getHeight() > 0) {
            // For example, a 1000x500 image in a 500x500 view is scaled by 0.5 to 500x250 and
            // moved down 125 pixels.
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /**
     * Keeps the zoomed image on screen: centred where smaller than the view, edge to edge where
     * larger.
     */
    public void applyMatrix() {
        if (getDrawable() != null) {
            RectF b = getImageBounds();
            float dx = 0, dy = 0;
            // For each axis, an image no wider than the view is centred, and a wider one loses any
            // gap at its edges. For example, a width of 800 in a 1000 view with left 0 gives dx
            // 100; a width of 1200 with left 50 gives dx -50.
            if (b.width() <= getWidth()) {
                dx = (getWidth() - b.width()) / 2 - b.left;
            } else if (b.left > 0) {
                dx = -b.left;
            } else if (b.right < getWidth()) {
                dx = getWidth() - b.right;
            }
            if (b.height() <= getHeight()) {
                dy = (getHeight() - b.height()) / 2 - b.top;
            } else if (b.top > 0) {
                dy = -b.top;
            } else if (b.bottom < getHeight()) {
                dy = getHeight() - b.bottom;
            }
            // The correction goes into zoomMatrix itself, so later pans and zooms start from the
            // corrected position.
            zoomMatrix.postTranslate(dx, dy);
        }
        // Recomposed after the correction so the view gets the corrected matrix.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        setImageMatrix(drawMatrix);
    }

    /**
     * Drops the zoom and the click listener; the page is going away.
     */
    public void release() {
        // After this, getScale reads 1 again.
        zoomMatrix.reset();
        setOnClickListener(null);
        setClickable(false);
    }
}
