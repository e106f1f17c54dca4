/*
 * Home list fragment that fetches each page through the presenter's loadAllMedia, passing the type
 * held in its arguments, and reports a span count of one.
 */
package com.landatro.xxwadg.index.ui.fragment;

/**
 * Home page for target_id 114: the second video list (MediaListPresenter.loadAllMedia).
 */
public class IndexVideo2Fragment extends IndexMediaListFragment {

    /**
     * Packs tab index, target id and type into the arguments with buildArguments.
     */
    public static IndexVideo2Fragment newInstance(int tabIndex, String targetId, String type) {
        IndexVideo2Fragment fragment = new IndexVideo2Fragment();
        fragment.setArguments(buildArguments(tabIndex, targetId, type));
        return fragment;
    }

    @Override
    public void requestPage(int page) {
        presenter.loadAllMedia(type, page);
    }

    @Override
    public int getSpanCount() {
        return 1;
    }
}
