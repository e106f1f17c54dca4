/*
 * Builds server endpoint URLs by joining the API base from ServerConfig, a group prefix such as
 * "user/" or "money/", and an endpoint name. These are read from instance fields on every call, so
 * a base switched in ServerConfig is picked up at once. Result and error codes, user messages and
 * fixed server bases sit beside them as constants, and getErrorMessage turns a ResultInfo into
 * text.
 */
package app.user;

import android.webkit.MimeTypeMap;

import app.core.ServerConfig;

import com.kkk.http.domain.ResultInfo;

import java.io.File;

/**
 * 接口地址
 */

public class ApiUrls {

    /**
     * Shared instance, created on the first getInstance call.
     */
    public static ApiUrls instance;
    public static final int ERROR_NETWORK = -2;
    public static final int ERROR_UNKNOWN = -1;
    /**
     * RESULT_SUCCESS and RESULT_OK hold the same value, so checks against either match the same
     * responses.
     */
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_OK = 1;
    public static final int CODE_208 = 208;
    public static final int CODE_308 = 308;
    public static final int CODE_408 = 408;
    public static final int CODE_508 = 508;
    public static final int CODE_608 = 608;
    public static final int CODE_708 = 708;
    public static final int CODE_1702 = 1702;

    public static final int CODE_3002 = 3002;
    public static final int CODE_3001 = 3001;
    public static final int CODE_3007 = 3007;
    public static final int CODE_3008 = 3008;
    public static final int CODE_4000 = 4000;
    public static final int CODE_1117 = 1117;
    public static final int CODE_1114 = 1114;
    public static final int CODE_1118 = 1118;
    public static final int CODE_1119 = 1119;
    public static final int CODE_1120 = 1120;


    /**
     * Messages shown for a failed request and for a response in an unexpected format.
     */
    public static final String ERROR_MSG_REQUEST = "请求失败,请检查网络连接状态";
    public static final String ERROR_MSG_FORMAT = "服务器返回数据格式不正确";

    /**
     * The getters in this class take their bases from ServerConfig, not from these constants.
     */
    public static final String TEST_API_BASE = "http://test-server.example/api/";
    public static final String API_BASE = "http://api-server.example/api/";
    public static final String SITE_BASE = "http://api-server.example";
    public static final String TEST_SITE_BASE = "http://test-server.example";
    public static final String UPLOAD_JSON_URL = "http://upload.cdn-host.example/zbupload.json";

    public static final int ERROR_CODE_10007 = 10007;
    public static final int ERROR_CODE_10008 = 10008;
    public static final int ERROR_CODE_11001 = 11001;
    public static final int ERROR_CODE_10009 = 10009;


    /**
     * Path pieces are mutable fields with no leading slash, so the API base must end in one.
     * Changing a field alters every URL built from it afterwards.
     */
    public String userPath = "user/";
    public String configPath = "get_config";
    public String guestLoginPath = "guest_login";
    public String userInfoPath = "get_user_info";
    public String picListPath = "pic_list";
    public String videoListPath = "video_list";
    public String emptyPath = "";
    public String anchorAlbumPath = "anchor_album_list";
    /**
     * Same value as anchorVideoListPath, so getAnchorVideoUrl and getAnchorVideoListUrl return the
     * same URL.
     */
    public String anchorVideoPath = "anchor_video_list";//主播视频列表
    public String anchorVideoListPath= "anchor_video_list";//主播视频列表
    public String nearbyListPath= "nearby_list";//附近列表
    public String anchorOnePath = "anchor_one";//主播详细信息
    public String videoOnePath = "video_one";
    public String videoUpPath = "video_up";//视频点赞
    public String versionComparePath = "version_compare";//app更新
    public String videoAdvPath = "video_adv_new";//广告配置
    public String guaGuaIndexPath = "gua_gua_card/index";
    public String guaGuaDetailPath = "gua_gua_card/detail";
    public String guaGuaReceivePath = "gua_gua_card/receive";
    public String moneyPath = "money/";
    public String withDrawPath = "with_draw";//提现
    public String withDrawCouponPath = "with_draw_coupon"; //提现兑换成优惠券
    public String detailListPath = "detail_list";//收益明细列表
    public String withdrawalsRecordPath = "withdrawals_record";//提现记录
    public String withdrawalsRecord2Path = "withdrawals_record2";//提现记录
    public String detailListSourcePath = "detail_list_source";
    /**
     * Same value as userPath, so getters that use either produce the same prefix.
     */
    public String userBasePath = "user/";

    public String bindWeixinPayPath = "bind_weixinpay";//绑定微信
    public String bindWeixinPayNonePhonePath = "bind_weixinpay_nonephone";//绑定微信
    public String checkMobilePath = "check_mobile";
    public String bindMobilePath = "bind_mobile";//手机号绑定接口

    public String bindAlipayPath = "bind_alipay";

    public String sendSmsPath = "send_sms";//发送验证码

    /**
     * Carries its own group segment, so getSettlementUrl joins it straight to the base; the
     * gua_gua_card paths work the same way.
     */
    public String settlementPath = "settlement_template/receive";

    public String exchangeCouponRecordPath = "exchange_coupon_record";
    public String couponReceivePath = "coupon_receive";


    public String adPath = "ad/";
    public String clickAdPath = "clickAd";

    //上报节点
    public String reportNodePath = "report_node";

    /**
     * These start with a slash and are joined to ServerConfig's getBaseUrl rather than the API
     * base, so that base is expected without a trailing slash.
     */
    public String uploadHuayanPath = "/upload/huayan.html";
    public String uploadHyysxyPath = "/upload/hyysxy.html";


    /**
     * Locking on the class means concurrent first calls create only one instance.
     */
    public static ApiUrls getInstance() {
        synchronized (ApiUrls.class) {
            synchronized (ApiUrls.class) {
                if (instance == null) {
                    instance = new ApiUrls();
                }
                return instance;
            }

        }
    }



    public String getNearbyListUrl() {
         // For example, with an API base B this returns B + "user/nearby_list".
         return ServerConfig.getInstance().getApiBaseUrl() + userPath + nearbyListPath;
    }

    public String getReportNodeUrl() {
        return ServerConfig.getInstance().getApiBaseUrl() + userPath + reportNodePath;
    }

    public String getSettlementUrl() {
        return ServerConfig.getInstance().getApiBaseUrl() + settlementPath;
    }

    public String getBindAlipayUrl() {
        return ServerConfig.getInstance().getApiBaseUrl() + userBasePath + bindAlipayPath;
    }
    public String getBindWeixinUrl() {
        return ServerConfig.getInstance().getApiBaseUrl() + userBasePath + bindWeixinPayPath;
    }

    public String getBindWeixinNonePhoneUrl() {
        return ServerConfig.getInstance().getApiBaseUrl() + userBasePath + bindWeixinPayNonePhonePath;
    }

    public String getCheckMobileUrl() {
        return ServerConfig.getInstance().getApiBaseUrl() + userBasePath +checkMobilePath;
    }

    public String getSendSmsUrl() {
        return ServerConfig.getInstance().getApiBaseUrl() + userBasePath +sendSmsPath ;
    }


    public String getVersionCompareUrl() {
        return ServerConfig.getInstance().getApiBaseUrl()+ userPath + versionComparePath ;
    }

    public String getVideoAdvUrl() {
        return ServerConfig.getInstance().getApiBaseUrl()+ userPath + videoAdvPath ;
    }
    public String getVideoOneUrl() {
        return ServerConfig.getInstance().getApiBaseUrl() + userPath + videoOnePath;
    }

    public String getVideoUpUrl() {
        return ServerConfig.getInstance().getApiBaseUrl() + userPath + videoUpPath;
    }

    /**
     * Same extension lookup as BasePager.getMimeType: the text after the last dot, lower-cased, or
     * the whole name when there is no dot. It gives null for an unknown extension.
     */
    public String getMimeType(File file) {
        String fileName = file.getName();
        String nameSuffix = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(nameSuffix);
    }


    public String getUploadHyysxyUrl() {
        return  ServerConfig.getInstance().getBaseUrl() + uploadHyysxyPath;
    }

    public String getUploadHuayanUrl() {
        return ServerConfig.getInstance().getBaseUrl() + uploadHuayanPath;
    }

    public String getShareUrl() {
        // A fixed address that does not depend on ServerConfig, so switching servers leaves it
        // unchanged.
        return "http://share.cdn-host.example/clzhibo.php";
    }




    public String getClickAdUrl() {
        return ServerConfig.getInstance().getApiBaseUrl() + adPath + clickAdPath;
    }


    public String getAnchorOneUrl() {
        return ServerConfig.getInstance().getApiBaseUrl() + userPath + anchorOnePath;
    }

    public String getConfigUrl() {
        return ServerConfig.getInstance().getApiBaseUrl() + userPath + configPath;
    }

    public String getGuestLoginUrl() {
        return ServerConfig.getInstance().getApiBaseUrl() + userPath + guestLoginPath;
    }

    public String getBindMobileUrl() {
        return ServerConfig.getInstance().getApiBaseUrl() + userBasePath + bindMobilePath;
    }

    public String getUserInfoUrl() {
        return ServerConfig.getInstance().getApiBaseUrl() + userPath + userInfoPath;
    }

    public String getGuaGuaDetailUrl() {
        return ServerConfig.getInstance().getApiBaseUrl() + guaGuaDetailPath;
    }

    public String getGuaGuaIndexUrl() {
        return ServerConfig.getInstance().getApiBaseUrl() + guaGuaIndexPath;
    }


    public String getGuaGuaReceiveUrl() {
        return ServerConfig.getInstance().getApiBaseUrl() + guaGuaReceivePath;
    }



    public String getAnchorAlbumUrl() {
        return ServerConfig.getInstance().getApiBaseUrl() + userPath + anchorAlbumPath;
    }

    public String getAnchorVideoListUrl() {
        return ServerConfig.getInstance().getApiBaseUrl() + userPath + anchorVideoListPath;
    }
    public String getAnchorVideoUrl() {
        return ServerConfig.getInstance().getApiBaseUrl() + userPath + anchorVideoPath;
    }

    public String getPicListUrl() {
        return ServerConfig.getInstance().getApiBaseUrl() + userPath + picListPath;
    }

    public String getVideoListUrl() {
        return ServerConfig.getInstance().getApiBaseUrl() + userPath + videoListPath;
    }

    public String getBaseUrl() {
        // emptyPath is empty, so the result is the API base followed by "user/".
        return ServerConfig.getInstance().getApiBaseUrl() + userPath + emptyPath;
    }

    public String getDetailListUrl() {
        // The money endpoints share the "money/" prefix, giving for example B +
        // "money/detail_list".
        return ServerConfig.getInstance().getApiBaseUrl() + moneyPath + detailListPath;
    }

    public String getDetailListSourceUrl() {
        return ServerConfig.getInstance().getApiBaseUrl() + moneyPath + detailListSourcePath;
    }

    public String getCouponReceiveUrl() {
        return ServerConfig.getInstance().getApiBaseUrl() + moneyPath + couponReceivePath;
    }

    public String getExchangeCouponRecordUrl() {
        return ServerConfig.getInstance().getApiBaseUrl() + moneyPath + exchangeCouponRecordPath;
    }

    public String getWithdrawalsRecordUrl() {
        return ServerConfig.getInstance().getApiBaseUrl() + moneyPath + withdrawalsRecordPath;
    }

    public String getWithdrawalsRecord2Url() {
        return ServerConfig.getInstance().getApiBaseUrl() + moneyPath + withdrawalsRecord2Path;
    }

    public String getWithDrawUrl() {
        return ServerConfig.getInstance().getApiBaseUrl() + moneyPath + withDrawPath;
    }

    public String getWithDrawCouponUrl() {
        return ServerConfig.getInstance().getApiBaseUrl() + moneyPath + withDrawCouponPath;
    }







    /**
     * Falls back to a fixed text when data or its message is null; an empty message is returned
     * unchanged.
     */
    public String getErrorMessage(ResultInfo data) {
        if (data != null && data.getMessage() != null) {
            return data.getMessage();
        } else {
            return "未知错误";
        }
    }




}
