package com.libs.dependence.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import app.common.base.util.LogUtils;

/**
 * GridLayoutManager that survives RecyclerView's "Inconsistency detected" IndexOutOfBounds
 * crash when the adapter data changes during a layout pass.
 */
public class IndexGridLayoutManager extends GridLayoutManager {

    public IndexGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtils.w("IndexGridLayoutManager", "onLayoutChildren-->" + e.getMessage());
        }
    }
}
