/*
 * Home list fragment that fetches each page through the presenter's loadVideos with the type held
 * in its arguments, and reports a span count of two, where IndexVideo2Fragment reports one.
 */
package com.landatro.xxwadg.index.ui.fragment;

/**
 * Home page for target_id 112: the video list (user/video_list).
 */
public class IndexVideoFragment extends IndexMediaListFragment {

    public static IndexVideoFragment newInstance(int tabIndex, String targetId, String type) {
        IndexVideoFragment fragment = new IndexVideoFragment();
        fragment.setArguments(buildArguments(tabIndex, targetId, type));
        return fragment;
    }

    @Override
    public void requestPage(int page) {
        presenter.loadVideos(type, page);
    }

    @Override
    public int getSpanCount() {
        return 2;
    }
}
