/*
 * Shared constants: bundle keys, paging sizes, media category and event names, observer commands,
 * code strings, preference keys and app identifiers. Every field in an interface is implicitly
 * public static final, so the explicit static modifiers change nothing. Any class that implements
 * the interface must supply getMimeType.
 */
package app.user;

import java.io.File;

public interface AppConstants {


    String PAGE_KEY = "page";
    String POSITION_KEY = "position";
    String TO_USER_ID_KEY = "to_usreid";
    String IS_AD_KEY = "is_ad";
    String SOURCE_TYPE_KEY = "source_type";
    String FILTER_MEDIA_ID_KEY = "filter_media_id";
    String MEDIA_TYPE_KEY = "media_type";
    String MEDIA_AD_CONFIG_KEY = "media_ad_config";

    /**
     * PAGE_LIMIT is a long and PAGE_SIZE an int, so arithmetic that mixes them widens to long.
     */
    long PAGE_LIMIT = 50l;
    int PAGE_SIZE = 6;

    String TYPE_IMAGE = "type_image";
    String TYPE_AUDIO = "type_audio";
    String TYPE_VIDEO = "type_video";
    String TYPE_VIDEO2 = "type_video2";
    String TYPE_ROOM = "type_room";
    /**
     * BasePager.isBannerCategory compares a media item's category against TYPE_BANNERS,
     * TYPE_BANNER and TYPE_DRAW_VIDEO.
     */
    String TYPE_BANNERS = "type_banners";
    String TYPE_BANNER = "type_banner";
    String TYPE_NEARBY = "type_nearby";
    String TYPE_DRAW_VIDEO = "type_draw_video";
    String TYPE_DRAW_NATIVE = "type_draw_native";

    String EVENT_INIT = "event_init";
    String EVENT_LOGIN_SUCCESS = "event_login_success";
    String EVENT_LOGIN_ERROR = "event_login_error";
    String EVENT_CONFIG_SUCCESS = "event_config_success";
    String EVENT_CONFIG_ERROR = "event_config_error";
    String EVENT_OAID_FINISH = "event_oaid_finish";
    String EVENT_PERMISSION_FINISH = "event_permission_finish";
    String EVENT_MAIN = "event_main";

    //发送一个vip解锁视频的命令
    String CMD_VIP_UNLOCK = "observer_cmd_vip_deblocking";
    //激励视频播放成功后的回调
    String CMD_REWARD_VIDEO_SUCCESS = "observer_cmd_reward_vodeo_success";

    /**
     * The codes are strings, so compare them with equals.
     */
    String CODE_1 = "1";
    String CODE_2 = "2";
    String CODE_3 = "3";
    String CODE_4 = "4";
    String CODE_5 = "5";
    String CODE_6 = "6";
    String CODE_7 = "7";
    String CODE_8 = "8";
    String CODE_9 = "9";
    String CODE_10 = "10";
    String CODE_11 = "11";
    String CODE_12 = "12";
    String CODE_13 = "13";
    String CODE_14 = "14";
    String CODE_15 = "15";
    String CODE_16 = "16";
    String CODE_17 = "17";
    String CODE_18 = "18";


    /**
     * There is no state with value 3.
     */
    int STATE_NONE = 0;
    int STATE_ONE = 1;
    int STATE_TWO = 2;
    int STATE_FOUR = 4;
    int STATE_FIVE = 5;
    static String CHANNEL_CODE = "YOUR_CHANNEL_CODE";
    static String CHANNEL_NAME = "xianwan";


    static String APP_ID = "YOUR_APP_ID";
    static String APP_SECRET = "YOUR_APP_SECRET";
    static String LLZ_KEY = "llz";

    String QQ_PACKAGE = "com.tencent.mobileqq";
    String QQ_APP_ID = "YOUR_QQ_ID";
    String FILE_PROVIDER_SUFFIX = ".provider";
    //是否第一次进app
    String SP_KEY_FIRST_START = "sp_first_start";
    String SP_KEY_SERVICE = "sp_key_service";
    //是否领取service
    String SP_KEY_RECEIVE_SERVICE = "sp_receive_service";


    String getMimeType(File file);
}
