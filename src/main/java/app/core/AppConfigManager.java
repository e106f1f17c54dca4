/*
 * Holds the app configuration in one static field and rewrites the ad codes inside it, both when a
 * configuration is pushed through updateConfig and when getConfig loads one lazily from
 * ConfigLoader. When AdManager reports that the ad-code override is on, each AdConfig slot gets a
 * code from its own ad_type or from a per-slot default, and the locker slot always gets its own
 * fixed code. updateConfig also passes the change_app counts on to AdManager. buildPages turns a
 * page bean's child pages into fragments and tab titles and hands both to a PageListener callback.
 */
package app.core;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.landatro.xxwadg.ad.entity.AdConfig;
import com.landatro.xxwadg.guagua.ui.fragment.GuaScratchIndexFragment;
import com.landatro.xxwadg.index.entity.ConfigPageBean;
import com.landatro.xxwadg.index.entity.ConfigTabContent;
import com.landatro.xxwadg.index.ui.fragment.IndexImageFragment;
import com.landatro.xxwadg.index.ui.fragment.IndexVideo2Fragment;
import com.landatro.xxwadg.index.ui.fragment.IndexVideoFragment;
import com.landatro.xxwadg.index.ui.fragment.MineFragment;
import com.landatro.xxwadg.index.ui.fragment.PositionFragment;
import com.landatro.xxwadg.index.ui.fragment.Tab1ContentFragment;
import com.landatro.xxwadg.index.ui.fragment.Tab2ContentFragment;
import com.landatro.xxwadg.index.ui.fragment.UnkonwFragment;
import com.landatro.xxwadg.user.entity.AppConfigBean;

import app.common.base.util.PageUtils;

import java.util.ArrayList;
import java.util.List;

public class AppConfigManager {
    /**
     * Created lazily by getInstance with double-checked locking; volatile so other threads see the
     * new instance only once it is fully built.
     */
    public static volatile AppConfigManager instance;
    /**
     * Static, so every instance shares one configuration; getConfig treats null as "not loaded
     * yet".
     */
    public static AppConfigBean config;

    public static AppConfigManager getInstance() {
        if (instance == null) {
            synchronized (AppConfigManager.class) {
                if (instance == null)
                    instance = new AppConfigManager();
            }
        }
        return instance;
    }

    /**
     * The rewrite runs before the config is stored, so readers never see codes that have not been
     * rewritten. A null argument skips the rewrite and clears the stored config, so the next
     * getConfig reloads it from ConfigLoader.
     */
    public void updateConfig(AppConfigBean config) {
        if (config != null && AdManager.getInstance().isAdCodeOverrideEnabled()) {
            applyAdCode(config.getMain_ad_config(), "AD_CODE_1");
            applyAdCode(config.getCopyright_ad_config(), "AD_CODE_2");
            applyAdCode(config.getVip_ad_config(), "AD_CODE_2");
            applyAdCode(config.getMain_full_video_ad_config(), "AD_CODE_3");
            applyAdCode(config.getCommon_insert_ad_config(), "AD_CODE_4");
            applyAdCode(config.getSplash_ad_config(), "AD_CODE_5");
            applyAdCode(config.getFull_video_ad_config(), "AD_CODE_3");
            applyAdCode(config.getGuagua_banner_ad_config(), "AD_CODE_1");
            applyAdCode(config.getMine_item_ad_config(), "AD_CODE_6");
            applyAdCode(config.getWeb_ad_config(), "AD_CODE_1");
            // The locker slot skips applyAdCode, so it gets its fixed code whatever its ad_type
            // says.
            AdConfig lockerConfig = config.getLocker_ad_config();
            if (lockerConfig != null) {
                lockerConfig.setAd_code("AD_CODE_7");
            }
        }
        this.config = config;
        if (config != null && config.getChange_app_ad_config() != null) {
            // Both counts go through PageUtils.parseInt because the change_app values arrive as
            // strings.
            int full_screen_ad = PageUtils.getInstance().parseInt(config.getChange_app_ad_config().getFull_screen_ad());
            int table_screen_ad = PageUtils.getInstance().parseInt(config.getChange_app_ad_config().getTable_screen_ad());
            AdManager.getInstance().setChangedCount(full_screen_ad, table_screen_ad);
        }
    }

    /**
     * A non-empty ad_type overrides defaultCode. An ad_type outside "1" to "8" leaves the existing code
     * unchanged. A null config is ignored.
     */
    private void applyAdCode(AdConfig config, String defaultCode) {
        if (config != null) {
            if (!TextUtils.isEmpty(config.getAd_type())) {
                if ("1".equals(config.getAd_type())) {
                    config.setAd_code("AD_CODE_6");
                } else if ("3".equals(config.getAd_type())) {
                    config.setAd_code("AD_CODE_1");
                } else if ("2".equals(config.getAd_type())) {
                    config.setAd_code("AD_CODE_4");
                } else if ("4".equals(config.getAd_type())) {
                    config.setAd_code("AD_CODE_2");
                } else if ("5".equals(config.getAd_type())) {
                    config.setAd_code("AD_CODE_3");
                } else if ("6".equals(config.getAd_type())) {
                    config.setAd_code("AD_CODE_8");
                } else if ("7".equals(config.getAd_type())) {
                    config.setAd_code("AD_CODE_5");
                } else if ("8".equals(config.getAd_type())) {
                    config.setAd_code("AD_CODE_9");
                }
            } else {
                config.setAd_code(defaultCode);
            }
        }
    }

    /**
     * Loads only on first use or after updateConfig(null). It then repeats the slot-to-default
     * mapping from updateConfig, so both paths give the same codes; change one and change the
     * other with it.
     */
    public AppConfigBean getConfig() {
        if (config == null) {
            config = ConfigLoader.getInstance().loadAppConfig();
            if (AdManager.getInstance().isAdCodeOverrideEnabled()) {
                applyAdCode(config.getMain_ad_config(), "AD_CODE_1");
                applyAdCode(config.getCopyright_ad_config(), "AD_CODE_2");
                applyAdCode(config.getVip_ad_config(), "AD_CODE_2");
                applyAdCode(config.getMain_full_video_ad_config(), "AD_CODE_3");
                applyAdCode(config.getCommon_insert_ad_config(), "AD_CODE_4");
                applyAdCode(config.getSplash_ad_config(), "AD_CODE_5");
                applyAdCode(config.getFull_video_ad_config(), "AD_CODE_3");
                applyAdCode(config.getGuagua_banner_ad_config(), "AD_CODE_1");
                applyAdCode(config.getMine_item_ad_config(), "AD_CODE_6");
                applyAdCode(config.getWeb_ad_config(), "AD_CODE_1");
                AdConfig lockerConfig = config.getLocker_ad_config();
                if (lockerConfig != null) {
                    lockerConfig.setAd_code("AD_CODE_7");
                }
            }
        }
        return config;
    }
    /**
     * Gets parallel lists, so fragments.get(i) belongs to tabNames.get(i), plus the tab to show
     * first.
     */
    public interface PageListener {
        public void onPagesReady(List<Fragment> fragments, List<String> tabNames, int showIndex);
    }
    /**
     * Does nothing when listener is null. A missing or empty son_page list calls back with null
     * lists and index 0, so the listener must handle nulls.
     */
    public void buildPages(ConfigPageBean page, PageListener listener) {
        if(null != listener) {
            if(null != page && null != page.getSon_page() && page.getSon_page().size() > 0) {
                List<Fragment> frags = new ArrayList<>();
                List<String> tabNames = new ArrayList<>();
                List<ConfigPageBean> sonPages = page.getSon_page();
                // Each child page adds exactly one fragment and one tab title, which keeps the two
                // lists the same length. The loop index i is passed to the fragments that take a
                // position.
                for(int i = 0;i < sonPages.size();i++) {
                    ConfigPageBean pager = sonPages.get(i);
                    switch (pager.getTarget_id()) {
                        case "3":
                            frags.add(new GuaScratchIndexFragment());
                            break;
                        case "111":
                            frags.add(PositionFragment.newInstance(i));
                            break;
                        case "2":
                            frags.add(new MineFragment());
                            break;
                        case "112":
                            frags.add(IndexVideoFragment.newInstance(i,pager.getTarget_id(),pager.getType()));
                            break;
                        case "113":
                            frags.add(IndexImageFragment.newInstance(i,pager.getTarget_id(),pager.getType()));
                            break;
                        case "114":
                            frags.add(IndexVideo2Fragment.newInstance(i,pager.getTarget_id(),pager.getType()));
                            break;
                        // Target ids "11" and "1" wrap the child page in a ConfigTabContent so the
                        // tab fragment gets the whole child bean along with its target id and show
                        // index.
                        case "11":{
                            ConfigTabContent configTabContent = new ConfigTabContent();
                            configTabContent.setTarget_id(pager.getTarget_id());
                            configTabContent.setShow_index(pager.getShow_index());
                            configTabContent.setPager(pager);
                            frags.add(Tab1ContentFragment.newInstance(configTabContent));
                        }
                            break;
                        case "1":{
                            ConfigTabContent configTabContent = new ConfigTabContent();
                            configTabContent.setTarget_id(pager.getTarget_id());
                            configTabContent.setShow_index(pager.getShow_index());
                            configTabContent.setPager(pager);
                            frags.add(Tab2ContentFragment.newInstance(configTabContent));
                        }
                            break;
                        // An unrecognised target id still gets a placeholder fragment, so the tab
                        // positions stay in step with the child list.
                        default:
                            frags.add(UnkonwFragment.newInstance(pager.getTarget_id()));
                            break;
                    }
                    tabNames.add(pager.getText());
                }
                // The initial tab index comes from the parent page, not the children.
                listener.onPagesReady(frags, tabNames, PageUtils.getInstance().parseInt(page.getShow_index()));
            } else {
                listener.onPagesReady(null, null, 0);
            }
        }
    }
}
