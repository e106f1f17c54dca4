/*
 * A DataChangeView whose one change is getLayoutId, which returns the mini layout resource; the
 * three constructors pass straight to the matching base constructors, so all other setup and
 * behaviour come from the base class.
 */
package com.libs.dependence.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.landatro.xxwadg.R;

/**
 * The compact DataChangeView: one line of state, for small lists.
 */
public class DataMiniChangeView extends DataChangeView {

    public DataMiniChangeView(Context context) {
        super(context);
    }

    public DataMiniChangeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DataMiniChangeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.base_view_data_mini_change;
    }
}
