package app.common.base.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;

/**
 * Base adapter for the preview pagers. Each page's view id is its position: after
 * notifyDataSetChanged the pages still in the list stay as they are (a next page of items is
 * appended), and the rest are removed.
 */
public abstract class VerticalPagerAdapter extends PagerAdapter {

    @Override
    public int getItemPosition(Object object) {
        return getCount() > ((View) object).getId() ? POSITION_UNCHANGED : POSITION_NONE;
    }
}
