package app.user.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.kkk.http.domain.GoagalInfo;
import com.kkk.http.domain.ResultInfo;
import com.libs.dependence.manager.LibApplication;
import com.landatro.xxwadg.index.entity.MediaInfo;
import com.landatro.xxwadg.media.entity.ApiCallResult;
import com.landatro.xxwadg.media.entity.MediaBuyInfo;
import com.landatro.xxwadg.spread.entity.LocationInfo;
import com.landatro.xxwadg.user.entity.AppUserInfo;
import com.landatro.xxwadg.user.entity.VersionInfo;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import app.common.base.observer.ObserverManager;
import app.mvp.base.BasePresenter;
import app.net.ApiClient;
import app.net.callback.RequestCallback;
import app.user.ApiUrls;
import app.user.AppConstants;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The user's session: guest login (user id and token, kept on disk), user info, VIP state and the
 * ad-watch counts, and the session's requests. Callbacks reach the caller on the main thread.
 * One name per meaning: reportAd (not reportAdWatched/reportAdUnlock), getWatchedCount (not
 * getWatchCount), getRequiredCount (not getTotalCount/getWatchLimit).
 */
public class UserSession {

    public static final String TAG = "UserSession";
    public static final String PREFS = "user_session";

    public static volatile UserSession instance;

    public String userId;
    public String token;
    public String nickname;
    public String avatar;
    public boolean vip;
    public int watchedCount;
    public int requiredCount;
    public String oaid;
    public LocationInfo locationInfo;

    public static UserSession getInstance() {
        if (null == instance) {
            synchronized (UserSession.class) {
                if (null == instance) {
                    instance = new UserSession();
                }
            }
        }
        return instance;
    }

    public UserSession() {
        // The device id is sent with every request; fill it if nobody has yet
        Context context = LibApplication.getInstance().getContext();
        if (context != null && TextUtils.isEmpty(GoagalInfo.get().uuid)) {
            GoagalInfo.get().init(context);
        }
        SharedPreferences sp = getPrefs();
        if (sp != null) {
            userId = sp.getString("userid", null);
            token = sp.getString("token", null);
            nickname = sp.getString("nickname", null);
            avatar = sp.getString("avatar", null);
        }
    }

    private SharedPreferences getPrefs() {
        Context context = LibApplication.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void save() {
        SharedPreferences sp = getPrefs();
        if (sp != null) {
            sp.edit().putString("userid", userId).putString("token", token)
                    .putString("nickname", nickname).putString("avatar", avatar).apply();
        }
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token);
    }

    public boolean isVip() {
        return vip;
    }

    /**
     * Ads watched toward VIP.
     */
    public int getWatchedCount() {
        return watchedCount;
    }

    /**
     * Ads to watch for VIP.
     */
    public int getRequiredCount() {
        return requiredCount;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public LocationInfo getLocationInfo() {
        return locationInfo;
    }

    public void setLocationInfo(LocationInfo locationInfo) {
        this.locationInfo = locationInfo;
    }

    /**
     * The params the session adds to each request: user id, token and oaid.
     */
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(userId)) {
            params.put("userid", userId);
        }
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        if (!TextUtils.isEmpty(oaid)) {
            params.put("oaid", oaid);
        }
        return params;
    }

    /**
     * Forgets the user (id, token, info, VIP state and counts).
     */
    public void reset() {
        userId = null;
        token = null;
        nickname = null;
        avatar = null;
        vip = false;
        watchedCount = 0;
        requiredCount = 0;
        SharedPreferences sp = getPrefs();
        if (sp != null) {
            sp.edit().clear().apply();
        }
    }

    /**
     * Takes the user state out of a user info answer.
     */
    public void applyUserInfo(AppUserInfo info) {
        if (info == null) {
            return;
        }
        if (!TextUtils.isEmpty(info.getUserid())) {
            userId = info.getUserid();
        }
        if (!TextUtils.isEmpty(info.getToken())) {
            token = info.getToken();
        }
        if (info.getNickname() != null) {
            nickname = info.getNickname();
        }
        if (info.getAvatar() != null) {
            avatar = info.getAvatar();
        }
        if (info.getIs_vip() != null) {
            vip = "1".equals(info.getIs_vip());
        }
        if (info.getWatch_count() != null) {
            watchedCount = toInt(info.getWatch_count());
        }
        if (info.getNeed_count() != null) {
            requiredCount = toInt(info.getNeed_count());
        }
        save();
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Guest login with the device id; keeps the user id and token. Answers AppUserInfo.
     */
    public void login(final RequestCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("imeil", GoagalInfo.get().uuid);
        post(ApiUrls.getInstance().getGuestLoginUrl(), params, new TypeToken<ResultInfo<AppUserInfo>>() {
        }.getType(), new Answer<AppUserInfo>(callback) {
            @Override
            public boolean onOk(AppUserInfo info) {
                if (info == null || TextUtils.isEmpty(info.getUserid()) || TextUtils.isEmpty(info.getToken())) {
                    fail(ApiUrls.ERROR_UNKNOWN, ApiUrls.ERROR_MSG_FORMAT);
                    return false;
                }
                applyUserInfo(info);
                return true;
            }
        });
    }

    /**
     * Logs in without a caller: refreshes the kept user, or logs in as a guest when there is none
     * or the kept one is refused. Tells the outcome to the observers (EVENT_LOGIN_SUCCESS or
     * EVENT_LOGIN_ERROR).
     */
    public void autoLogin() {
        final RequestCallback loginCallback = new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                ObserverManager.getInstance().notifyObservers(AppConstants.EVENT_LOGIN_SUCCESS);
            }

            @Override
            public void onFailure(int code, String msg) {
                ObserverManager.getInstance().notifyObservers(AppConstants.EVENT_LOGIN_ERROR);
            }
        };
        if (!isLogin()) {
            login(loginCallback);
            return;
        }
        requestUserInfo(new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                loginCallback.onSuccess(data);
            }

            @Override
            public void onFailure(int code, String msg) {
                login(loginCallback);
            }
        });
    }

    /**
     * The user's info, VIP state and counts (get_user_info). Answers AppUserInfo.
     */
    public void requestUserInfo(RequestCallback callback) {
        post(ApiUrls.getInstance().getUserInfoUrl(), new HashMap<String, String>(),
                new TypeToken<ResultInfo<AppUserInfo>>() {
                }.getType(), new Answer<AppUserInfo>(callback) {
                    @Override
                    public boolean onOk(AppUserInfo info) {
                        applyUserInfo(info);
                        return true;
                    }
                });
    }

    /**
     * Refreshes the VIP state and the watched/required counts. Answers AppUserInfo.
     */
    public void queryVideoVip(RequestCallback callback) {
        requestUserInfo(callback);
    }

    /**
     * Reports a watched ad (ad/clickAd). Scene "1" counts toward VIP; with a media id it unlocks
     * that media. Answers AppUserInfo with the new state.
     */
    public void reportAd(String mediaId, String scene, String adSource, String adType, String adCode,
                         RequestCallback callback) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "id", mediaId);
        putIfSet(params, "scene", scene);
        putIfSet(params, "ad_source", adSource);
        putIfSet(params, "ad_type", adType);
        putIfSet(params, "ad_code", adCode);
        post(ApiUrls.getInstance().getClickAdUrl(), params, new TypeToken<ResultInfo<AppUserInfo>>() {
        }.getType(), new Answer<AppUserInfo>(callback) {
            @Override
            public boolean onOk(AppUserInfo info) {
                applyUserInfo(info);
                // Ad type "4" is a reward video: once the server has taken it, open video pages may replay.
                if ("4".equals(adType)) {
                    ObserverManager.getInstance().notifyObservers(AppConstants.CMD_REWARD_VIDEO_SUCCESS);
                }
                return true;
            }
        });
    }

    /**
     * A single media (video_one). Answers MediaBuyInfo; code 4000 (locked) calls onAdError with the
     * ad to unlock with.
     */
    public void requestMediaInfo(String mediaId, RequestCallback callback) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "id", mediaId);
        post(ApiUrls.getInstance().getVideoOneUrl(), params, new TypeToken<ResultInfo<MediaBuyInfo>>() {
        }.getType(), new Answer<MediaBuyInfo>(callback) {
            @Override
            public boolean onCode(int code, String msg, MediaBuyInfo data) {
                if (ApiUrls.CODE_4000 == code && callback != null) {
                    callback.onAdError(code, msg, data == null ? null : data.getCopyright_ad_config());
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Likes a media (video_up). Answers ApiCallResult.
     */
    public void like(MediaInfo mediaInfo, RequestCallback callback) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "id", mediaInfo == null ? null : mediaInfo.getId());
        post(ApiUrls.getInstance().getVideoUpUrl(), params, new TypeToken<ResultInfo<ApiCallResult>>() {
        }.getType(), new Answer<ApiCallResult>(callback));
    }

    /**
     * Compares the app's version code with the newest (version_compare). Answers VersionInfo.
     */
    public void compareVersion(int versionCode, RequestCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("version_code", String.valueOf(versionCode));
        post(ApiUrls.getInstance().getVersionCompareUrl(), params, new TypeToken<ResultInfo<VersionInfo>>() {
        }.getType(), new Answer<VersionInfo>(callback));
    }

    private static void putIfSet(Map<String, String> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    /**
     * POSTs with the user's params and hands the parsed answer to the handler on the main thread.
     */
    @SuppressWarnings("unchecked")
    private <T> void post(String url, Map<String, String> params, Type type, final Answer<T> answer) {
        Map<String, String> form = new HashMap<>(params);
        if (!TextUtils.isEmpty(userId)) {
            form.put("userid", userId);
        }
        if (!TextUtils.isEmpty(token)) {
            form.put("token", token);
        }
        if (!form.containsKey("imeil")) {
            form.put("imeil", GoagalInfo.get().uuid);
        }
        ApiClient.getInstance().request(url, type, form, getParams(),
                BasePresenter.debugMode, BasePresenter.logEnabled, BasePresenter.testMode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<T>>() {
                    @Override
                    public void onNext(ResultInfo<T> info) {
                        if (info == null) {
                            answer.fail(ApiUrls.ERROR_UNKNOWN, ApiUrls.ERROR_MSG_FORMAT);
                        } else if (ApiUrls.RESULT_SUCCESS == info.getCode()) {
                            if (answer.onOk(info.getData())) {
                                answer.succeed(info.getData());
                            }
                        } else if (!answer.onCode(info.getCode(), info.getMessage(), info.getData())) {
                            answer.fail(info.getCode(), ApiUrls.getInstance().getErrorMessage(info));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        answer.fail(ApiUrls.ERROR_NETWORK, ApiUrls.ERROR_MSG_REQUEST);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * Turns an answer into the caller's callback (which may be null).
     */
    private static class Answer<T> {
        final RequestCallback callback;

        Answer(RequestCallback callback) {
            this.callback = callback;
        }

        /**
         * Code 1: takes in the data; false when it already failed the callback.
         */
        public boolean onOk(T data) {
            return true;
        }

        /**
         * Another code: true when handled here.
         */
        public boolean onCode(int code, String msg, T data) {
            return false;
        }

        void succeed(T data) {
            if (callback != null) {
                callback.onSuccess(data);
            }
        }

        void fail(int code, String msg) {
            if (callback != null) {
                callback.onFailure(code, msg);
            }
        }
    }
}
