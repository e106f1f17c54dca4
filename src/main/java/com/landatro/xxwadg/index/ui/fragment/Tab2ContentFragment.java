/*
 * Hosts child pages in a ViewPager under the scrollable tab strip of a TopBarLayoutView, built
 * from the ConfigTabContent passed in the arguments. onCreate reads that config, and initViews
 * hands its pager data to AppConfigManager. The pager, tabs and page listener are set up only in
 * the build callback, once a non-empty page list arrives. A selection that jumps two or more pages
 * calls onReset on the page landed on, using the shared fragments and oldPosition fields, and
 * onDestroy sets oldPosition back to 0.
 */
package com.landatro.xxwadg.index.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.webkit.MimeTypeMap;

import app.core.AppConfigManager;

import app.common.base.util.LogUtils;
import app.common.base.util.PageUtils;

import com.landatro.xxwadg.R;
import com.landatro.xxwadg.base.BaseCompatFragment;
import com.landatro.xxwadg.index.adapter.FragmentsPagerAdapter;
import com.landatro.xxwadg.index.entity.ConfigTabContent;
import com.landatro.xxwadg.widget.TopBarLayoutView;

import java.io.File;
import java.util.List;

/**
 * 主框架下面的Tab栏内容页面
 */
public class Tab2ContentFragment extends BaseCompatFragment {
    public ConfigTabContent tabContent;
    /**
     * Previously selected page, compared with each new selection to decide whether to reset it.
     */
    public int oldPosition;
    /**
     * Pages from the latest build callback; null until the callback runs, and read by
     * dispatchPageSelected.
     */
    public List<Fragment> fragments;

    /**
     * Stores the config under "tab_content" for onCreate to read.
     */
    public static Tab2ContentFragment newInstance(ConfigTabContent tabContent) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("tab_content", tabContent);
        Tab2ContentFragment mFragment = new Tab2ContentFragment();
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_fragment_tab_content;
    }

    @Override
    public void initViews() {
        if (tabContent != null) {

            AppConfigManager.getInstance().buildPages(tabContent.getPager(), new AppConfigManager.PageListener() {
                @Override
                public void onPagesReady(List<Fragment> pages, List<String> tabs, int showIndex) {
                    fragments = pages;
                    // A null or empty page list leaves the pager unset, so no pages appear.
                    if (pages != null && pages.size() > 0) {
                        final ViewPager mPager = (ViewPager) findViewById(R.id.view_pager);
                        // The tab strip is the TabLayout inside this top bar, reached through
                        // getTabLayout.
                        final TopBarLayoutView topBarLayoutView = (TopBarLayoutView) findViewById(R.id.tab_layout);
                        mPager.setAdapter(new FragmentsPagerAdapter(getChildFragmentManager(), pages, tabs));
                        // Up to five pages on each side of the current one stay alive while
                        // swiping.
                        mPager.setOffscreenPageLimit(5);
                        topBarLayoutView.getTabLayout().setTabMode(TabLayout.MODE_SCROLLABLE);
                        topBarLayoutView.getTabLayout().setupWithViewPager(mPager);

                        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageSelected(int position) {
                                // Moving from page 1 to page 2 gives 1 and no reset; moving from
                                // page 4 to page 1 gives 3, so page 1 is reset.
                                int abs = Math.abs(position - oldPosition);
                                LogUtils.log("BaseFragment", "onPageSelected---position:" + position + ",mOldPisition:" + oldPosition + ",abs:" + abs);
                                if (abs >= 2) {
                                    dispatchPageSelected(position);
                                }
                                oldPosition = position;
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });

                        // Registered before this call, the listener also sees the jump to
                        // show_index; with oldPosition 0, an index of 2 or more resets that page.
                        mPager.setCurrentItem(PageUtils.getInstance().parseInt(tabContent.getShow_index()));
                    }
                }
            });

        } else {
            // With no config nothing can be built, so an error message is shown instead.
            super.showErrorMessage("渲染界面出错，TabContent为空");
        }

    }

    @Override
    public void onReset() {
        super.onReset();
    }

    /**
     * Only the four listed page types get onReset; other types, null entries and positions past
     * the end of the list are skipped.
     */
    private void dispatchPageSelected(int position) {
        if (fragments != null && fragments.size() > position) {
            Fragment fragment = fragments.get(position);
            if (fragment != null) {
                if (fragment instanceof IndexImageFragment) {
                    ((IndexImageFragment) fragment).onReset();
                } else if (fragment instanceof IndexVideoFragment) {
                    ((IndexVideoFragment) fragment).onReset();
                } else if (fragment instanceof IndexVideo2Fragment) {
                    ((IndexVideo2Fragment) fragment).onReset();
                } else if (fragment instanceof PositionFragment) {
                    ((PositionFragment) fragment).onReset();
                }
            }
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tabContent = getArguments().getParcelable("tab_content");
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Back at 0, a later page listener measures jumps from the first page.
        oldPosition=0;
    }

    @Override
    public String getMIMEType(File file) {
        // Looks up the lower-cased text after the last dot in the name; with no dot the whole name
        // is the key, and an unknown key gives null.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.getName().substring(file.getName().lastIndexOf(".") + 1, file.getName().length()).toLowerCase());
        return type;
    }
}
