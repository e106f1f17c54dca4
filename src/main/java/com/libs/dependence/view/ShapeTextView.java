/*
 * A text view whose background is a GradientDrawable rectangle built once, in the constructor,
 * from the layout's stv_* attributes. The other two constructors chain into that one.
 */
package com.libs.dependence.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.landatro.xxwadg.R;

/**
 * A TextView drawn on a rounded rectangle built from attributes (stv_solid_color, stv_radius,
 * stv_stroke_color, stv_stroke_width), so layouts need no shape drawable.
 */
public class ShapeTextView extends AppCompatTextView {

    public ShapeTextView(Context context) {
        this(context, null);
    }

    public ShapeTextView(Context context, @Nullable AttributeSet attrs) {
        // Passing textViewStyle as the default style keeps normal TextView styling for views
        // inflated from XML.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ShapeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only the attributes in the layout XML are read here (no default style), so an unset
        // attribute falls back to the defaults below: transparent colours and zero radius and
        // stroke.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShapeTextView);
        int solid = a.getColor(R.styleable.ShapeTextView_stv_solid_color, Color.TRANSPARENT);
        float radius = a.getDimension(R.styleable.ShapeTextView_stv_radius, 0);
        int strokeColor = a.getColor(R.styleable.ShapeTextView_stv_stroke_color, Color.TRANSPARENT);
        // Read as whole pixels because setStroke takes an int width.
        int strokeWidth = a.getDimensionPixelSize(R.styleable.ShapeTextView_stv_stroke_width, 0);
        a.recycle();

        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setColor(solid);
        background.setCornerRadius(radius);
        // A stroke is added only for a positive width, so a stroke colour set without a width
        // draws nothing.
        if (strokeWidth > 0) {
            background.setStroke(strokeWidth, strokeColor);
        }
        setBackground(background);
    }
}
