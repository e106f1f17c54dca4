/*
 * A LinearLayoutManager whose layout pass catches IndexOutOfBoundsException instead of letting it
 * crash the app.
 */
package com.libs.dependence.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import app.common.base.util.LogUtils;

/**
 * LinearLayoutManager that survives RecyclerView's "Inconsistency detected" IndexOutOfBounds
 * crash when the adapter data changes during a layout pass.
 */
public class IndexLinLayoutManager extends LinearLayoutManager {

    public IndexLinLayoutManager(Context context) {
        super(context);
    }

    public IndexLinLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // An IndexOutOfBoundsException from the base layout pass is logged as a warning and
        // swallowed, and that pass ends early; any other exception still propagates to the caller.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtils.w("IndexLinLayoutManager", "onLayoutChildren-->" + e.getMessage());
        }
    }
}
