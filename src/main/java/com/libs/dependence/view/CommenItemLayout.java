/*
 * A horizontal row that inflates its children into itself and fills them from styled attributes:
 * icon, title, "more" text and arrow visibility. After construction, only the "more" text can
 * change, through setItemMoreTitle.
 */
package com.libs.dependence.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landatro.xxwadg.R;

/**
 * A settings row: icon, title, a grey "more" text on the right and an arrow
 * (attributes cil_icon, cil_title, cil_more_title, cil_show_arrow).
 */
public class CommenItemLayout extends LinearLayout {

    /**
     * The only child kept as a field, since setItemMoreTitle is the one later change.
     */
    private final TextView moreTitleView;

    public CommenItemLayout(Context context) {
        this(context, null);
    }

    public CommenItemLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommenItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set in code so the inflated children sit in a vertically centred row whatever the XML
        // says.
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.base_view_item_layout, this, true);
        ImageView iconView = (ImageView) findViewById(R.id.base_item_icon);
        TextView titleView = (TextView) findViewById(R.id.base_item_title);
        moreTitleView = (TextView) findViewById(R.id.base_item_more_title);

        // With null attrs (the one- and two-argument paths from code), every read below returns
        // its default.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommenItemLayout);
        int icon = a.getResourceId(R.styleable.CommenItemLayout_cil_icon, 0);
        // Without a cil_icon the icon is GONE, so the row starts with the title.
        if (icon != 0) {
            iconView.setImageResource(icon);
        } else {
            iconView.setVisibility(GONE);
        }
        // A missing attribute gives null, which leaves the text empty.
        titleView.setText(a.getString(R.styleable.CommenItemLayout_cil_title));
        moreTitleView.setText(a.getString(R.styleable.CommenItemLayout_cil_more_title));
        // The arrow shows unless cil_show_arrow is false.
        boolean showArrow = a.getBoolean(R.styleable.CommenItemLayout_cil_show_arrow, true);
        findViewById(R.id.base_item_arrow).setVisibility(showArrow ? VISIBLE : GONE);
        a.recycle();
    }

    public void setItemMoreTitle(String text) {
        moreTitleView.setText(text);
    }
}
