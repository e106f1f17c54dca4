/*
 * Hosts a swipeable set of child pages under a scrollable tab strip, built from the
 * ConfigTabContent passed in the arguments. onCreate reads that config, and initViews asks
 * AppConfigManager to build the pages. The ViewPager and TabLayout are wired only inside the build
 * callback, once a non-empty page list arrives. Selecting a tab may show an interstitial ad when
 * the ad scene config enables it, and jumping two or more pages calls onReset on the page landed
 * on. The callback, the page listener and dispatchPageSelected share the fragments and oldPosition
 * fields.
 */
package com.landatro.xxwadg.index.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.webkit.MimeTypeMap;

import ad.manager.InsertAdManager;
import app.core.AdManager;
import app.core.AppConfigManager;

import app.common.base.util.LogUtils;
import app.common.base.util.PageUtils;

import com.landatro.xxwadg.R;
import com.landatro.xxwadg.ad.entity.AdConfig;
import com.landatro.xxwadg.base.BaseCompatFragment;
import com.landatro.xxwadg.index.adapter.FragmentsPagerAdapter;
import com.landatro.xxwadg.index.entity.ConfigTabContent;

import java.io.File;
import java.util.List;

/**
 * 主框架下面的Tab栏内容页面
 */
public class Tab1ContentFragment extends BaseCompatFragment {
   public ConfigTabContent tabContent;
   /**
    * Page list from the last build callback, kept so that dispatchPageSelected can look up a page
    * by position; null until the callback runs.
    */
   public List<Fragment> fragments;
   /**
    * Position of the previously selected page, used to measure how far a selection jumped.
    */
   public int oldPosition;

   /**
    * Stores the config under "tab_content", where onCreate reads it back.
    */
   public static Tab1ContentFragment newInstance(ConfigTabContent tabContent) {
      Bundle bundle = new Bundle();
      bundle.putParcelable("tab_content", tabContent);
      Tab1ContentFragment mFragment = new Tab1ContentFragment();
      mFragment.setArguments(bundle);
      return mFragment;
   }

   @Override
   public int getLayoutId() {
      return R.layout.app_fragment_media_content;
   }

   @Override
   public void initViews() {
      if (tabContent != null) {
         AppConfigManager.getInstance().buildPages(tabContent.getPager(), new AppConfigManager.PageListener() {
            @Override
            public void onPagesReady(List<Fragment> pages, List<String> tabs, int showIndex) {
               fragments = pages;
               // A null or empty page list leaves the pager without an adapter, so nothing is
               // shown.
               if (pages != null && pages.size() > 0) {
                  final ViewPager mPager = (ViewPager) findViewById(R.id.view_pager);
                  TabLayout mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
                  mPager.setAdapter(new FragmentsPagerAdapter(getChildFragmentManager(), pages, tabs));
                  // Keeps up to five pages on each side of the current one alive instead of
                  // destroying them as the user swipes.
                  mPager.setOffscreenPageLimit(5);
                  mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                  mTabLayout.setupWithViewPager(mPager);
                  mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                     @Override
                     public void onTabSelected(TabLayout.Tab tab) {
                        LogUtils.log("BaseFragment", "onTabSelected-->initViews");
                        // The ad is shown only when the main_tab_insert setting equals "1", using
                        // the common insert ad config, the configured delay and the activity found
                        // from this fragment's context.
                        if (("1").equals(AdManager.getInstance().getTableAdScene().getMain_tab_insert())) {
                           AdConfig mTabInsertAdConfig=AdManager.getInstance().getCommonInsertAdConfig();
                           InsertAdManager.getInstance().showAd(AdManager.getInstance().getDelayMillis(),mTabInsertAdConfig, PageUtils.getInstance().scanForActivity(getContext()), "6");
                        }
                     }

                     @Override
                     public void onTabUnselected(TabLayout.Tab tab) {

                     }

                     @Override
                     public void onTabReselected(TabLayout.Tab tab) {

                     }
                  });
                  mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                     @Override
                     public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                     }

                     @Override
                     public void onPageSelected(int position) {
                        // Moving to a neighbouring page gives a distance of 1 and no reset; going
                        // from page 0 to page 3 gives 3, so page 3 is reset. oldPosition is
                        // updated either way.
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
                  // The page listener is added before this call, so the initial jump to show_index
                  // also goes through it; from oldPosition 0, a show_index of 2 or more resets
                  // that page.
                  mPager.setCurrentItem(PageUtils.getInstance().parseInt(tabContent.getShow_index()));
               }
            }
         });


      } else {
         // Without a config there is nothing to build, so an error message is shown instead.
         super.showErrorMessage("渲染界面出错，TabContent为空");
      }

   }


   /**
    * Calls onReset on the page at this position only if it is one of the four listed page types;
    * any other type, a null entry or a position past the end of the list is ignored.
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
   public void onReset() {
      super.onReset();
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
   }


   @Override
   public String getMIMEType(File file) {
      // Looks up the lower-cased text after the last dot of the name in the platform MIME map;
      // with no dot the whole name is the key, and unknown keys give null.
      String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.getName().substring(file.getName().lastIndexOf(".") + 1, file.getName().length()).toLowerCase());
      return type;
   }
}
