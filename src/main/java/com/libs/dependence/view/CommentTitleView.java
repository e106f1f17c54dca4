/*
 * A title bar that inflates its layout into itself and takes the initial title and right text from
 * attributes. The back and right clicks forward to a single OnTitleClickListener, and only when
 * one is set. The right text view shows only while it has text.
 */
package com.libs.dependence.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.landatro.xxwadg.R;

/**
 * Title bar: a back button on the left, the title in the middle and an optional text action on
 * the right (attributes ctv_title, ctv_right_text).
 */
public class CommentTitleView extends FrameLayout {

    /** Both clicks default to doing nothing. */
    public static abstract class OnTitleClickListener {
        /**
         * Subclasses override only the callbacks they need, as WebActivity does with back alone.
         */
        public void onBackClick(View view) {
        }

        public void onRightClick(View view) {
        }
    }

    private final TextView titleView;
    private final TextView rightView;
    /**
     * Null until set, so clicks before then do nothing.
     */
    private OnTitleClickListener listener;

    public CommentTitleView(Context context) {
        this(context, null);
    }

    public CommentTitleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.base_view_title, this, true);
        titleView = (TextView) findViewById(R.id.base_title_text);
        rightView = (TextView) findViewById(R.id.base_title_right);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommentTitleView);
        // Goes through the same setters used later, so a missing ctv_right_text hides the right
        // view.
        setTitle(a.getString(R.styleable.CommentTitleView_ctv_title));
        setRightText(a.getString(R.styleable.CommentTitleView_ctv_right_text));
        a.recycle();

        // Both handlers read the listener field at click time, so a listener set after
        // construction still receives clicks.
        findViewById(R.id.base_title_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBackClick(v);
                }
            }
        });
        rightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightClick(v);
                }
            }
        });
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setRightText(CharSequence text) {
        rightView.setText(text);
        // Null or empty text makes the view GONE, so it takes no space and gets no clicks.
        rightView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        this.listener = listener;
    }
}
