package app.common.base.widget;

import android.support.v4.view.PagerAdapter;

/**
 * Base adapter for the vertical pagers. After notifyDataSetChanged every page is rebuilt,
 * since the lists behind these pagers are replaced as a whole.
 */
public abstract class VerticalPagerAdapter extends PagerAdapter {

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
