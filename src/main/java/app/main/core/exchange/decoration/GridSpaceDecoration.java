/*
 * Computes each cell's offsets from the grid's span count and the item's adapter position,
 * splitting every column gap between its two neighbours.
 */
package app.main.core.exchange.decoration;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps between the cells of a grid: the space goes between columns and between rows,
 * not around the outer edge.
 */
public class GridSpaceDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public GridSpaceDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        int position = parent.getChildAdapterPosition(view);
        // An item with no adapter position keeps the offsets it was given.
        if (position < 0) {
            return;
        }
        int column = position % spanCount;
        // With 3 columns and space 30: column 0 gets left 0 and right 20, column 1 gets left 10
        // and right 10, and column 2 gets left 20 and right 0. Every gap sums to 30 and the outer
        // edges stay 0.
        outRect.left = column * space / spanCount;
        outRect.right = space - (column + 1) * space / spanCount;
        // Only the first row gets no top offset; a layout that is not a grid counts as one column.
        if (position >= spanCount) {
            outRect.top = space;
        }
    }
}
