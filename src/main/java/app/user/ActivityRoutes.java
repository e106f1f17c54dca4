/*
 * Maps numeric string codes to fully qualified Activity class names and hands the whole table to
 * SchemeRouter. The static block fills ROUTE_MAP when the class is first used, so registerRoutes
 * always sees these entries.
 */
package app.user;

import app.core.SchemeRouter;

import java.util.HashMap;

public class ActivityRoutes {

    public static final String ACTIVITY_MAIN = "com.landatro.xxwadg.index.ui.activity.MainActivity";
    public static final String ACTIVITY_WEB = "com.landatro.xxwadg.webview.ui.activity.WebActivity";
    public static final String ACTIVITY_ANCHORMAN_DETAIL = "com.landatro.xxwadg.user.activity.AnchormanDetailsActivity";

    public static final String ACTIVITY_USER_LOGIN = "com.landatro.xxwadg.user.activity.UserLoginActivity";

    public static final String ACTIVITY_MEDIA_IMAGE = "com.landatro.xxwadg.media.ui.activity.MediaUserImageActivity";
    public static final String ACTIVITY_MEDIA_VIDEO = "com.landatro.xxwadg.media.ui.activity.MediaUserVideoActivity";
    public static final String ACTIVITY_REWARD_AD_VIDEO = "com.landatro.xxwadg.ad.view.activity.RewardAdVideoActivity";
    public static final String ACTIVITY_USER_INDEX = "com.landatro.xxwadg.user.activity.UserIndexActivity";
    public static final String ACTIVITY_GUA_SCRATCH = "com.landatro.xxwadg.guagua.ui.activity.GuaScratchIndexActivity";
    public static final String ACTIVITY_NAVIGATION = "com.landatro.xxwadg.index.ui.activity.XWNavigationActivity";
    public static final String ACTIVITY_WITHDRAWAL = "com.landatro.xxwadg.withdrawal.ui.WithdrawalActivity";
    public static final String ACTIVITY_BALANCE_DETAIL = "com.landatro.xxwadg.withdrawal.ui.BalanceDetailActivity";

    /**
     * Public and mutable, so an entry put here before registerRoutes is passed on with the rest.
     * Codes such as "9" or "10" are absent, and a lookup for them yields null.
     */
    public static HashMap<String, String> ROUTE_MAP = new HashMap<>();

    static {
        // Keys are strings, so a code must be looked up as "11", not as the number 11.
        ROUTE_MAP.put("1", ACTIVITY_MAIN);
        ROUTE_MAP.put("2", ACTIVITY_WEB);
        ROUTE_MAP.put("3", ACTIVITY_ANCHORMAN_DETAIL);
        ROUTE_MAP.put("4", ACTIVITY_USER_LOGIN);
        ROUTE_MAP.put("5", ACTIVITY_MEDIA_IMAGE);
        ROUTE_MAP.put("6", ACTIVITY_MEDIA_VIDEO);
        ROUTE_MAP.put("7", ACTIVITY_REWARD_AD_VIDEO);
        ROUTE_MAP.put("8", ACTIVITY_WITHDRAWAL);
        ROUTE_MAP.put("11", ACTIVITY_USER_INDEX);
        ROUTE_MAP.put("22", ACTIVITY_BALANCE_DETAIL);
        ROUTE_MAP.put("38", ACTIVITY_GUA_SCRATCH);
        ROUTE_MAP.put("39", ACTIVITY_NAVIGATION);


    }

    public static void registerRoutes() {
        SchemeRouter.addRoutes(ROUTE_MAP);
    }
}
