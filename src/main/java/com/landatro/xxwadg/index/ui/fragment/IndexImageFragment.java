/*
 * Image tab of the home screen: it reuses the shared paged grid in two columns and asks the
 * presenter for image pages with this tab's type and the requested page number.
 */
package com.landatro.xxwadg.index.ui.fragment;

/**
 * Home page for target_id 113: the image list (user/pic_list).
 */
public class IndexImageFragment extends IndexMediaListFragment {

    public static IndexImageFragment newInstance(int tabIndex, String targetId, String type) {
        IndexImageFragment fragment = new IndexImageFragment();
        fragment.setArguments(buildArguments(tabIndex, targetId, type));
        return fragment;
    }

    @Override
    public void requestPage(int page) {
        presenter.loadImages(type, page);
    }

    @Override
    public int getSpanCount() {
        return 2;
    }
}
