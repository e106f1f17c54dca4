/*
 * Reads channel metadata packed as JSON entries inside the app's own installed package, located
 * through ApplicationInfo.sourceDir and opened as a zip. getAgentId reads one entry on every call
 * and falls back to a fixed id. getAppParams reads another entry once, parses it with Gson into
 * AppParamsInfo, and caches the result in the singleton's field.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import app.common.base.util.LogUtils;
import lib.utils.StreamUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landatro.xxwadg.spread.entity.AppParamsInfo;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析包信息
 */

public class ChannelInfoLoader {

    public final static String TAG = "AppInitUtils";

    public static volatile ChannelInfoLoader INSTANCE;
    /**
     * Cache for getAppParams. It stays null if reading or parsing failed, so the next call retries
     * the read.
     */
    public AppParamsInfo appParams;

    /**
     * 获取单例
     */
    public static ChannelInfoLoader getInstance() {
        synchronized (ChannelInfoLoader.class) {
            synchronized (ChannelInfoLoader.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ChannelInfoLoader();
                }
            }
            return INSTANCE;
        }
    }


    /**
     * 获取渠道的agent id
     *
     * @param context Context
     * @return 渠道的agent id
     */
    public String getAgentId(Context context) {
        // Any failure is swallowed and leaves result null. This includes opening the zip, a
        // missing entry, or reading the stream.
        String result = null;
        String sourceDir = context.getApplicationInfo().sourceDir;
        ZipFile zipFile = null;
        InputStream inputStream;
        try {
            zipFile = new ZipFile(sourceDir);
            ZipEntry zipEntry = zipFile.getEntry("META-INF/gamechannel.json");
            inputStream = zipFile.getInputStream(zipEntry);
            result = StreamUtils.getInstance().readString(inputStream);
        } catch (Exception ignored) {
        } finally {
            // The zip is closed on every path. Closing a ZipFile also closes streams obtained from
            // it.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        String default_agent_id = "guoshen";
        // The JSON value is used only when agent_id is non-empty. Empty text, invalid JSON or a
        // blank field all yield the default.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (!TextUtils.isEmpty(jsonObject.optString("agent_id")))
                    return jsonObject.getString("agent_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return default_agent_id;

    }

    /**
     * 获取读取包里面的信息
     *
     * @param context Context
     * @return 当前包打包时的配置参数
     */
    public AppParamsInfo getAppParams(Context context) {
        if (appParams == null) {
            String resultJson = null;
            String sourceDir = context.getApplicationInfo().sourceDir;
            ZipFile zipFile = null;
            InputStream inputStream;
            try {
                zipFile = new ZipFile(sourceDir);
                ZipEntry zipEntry = zipFile.getEntry("META-INF/channelconfig.json");
                inputStream = zipFile.getInputStream(zipEntry);
                resultJson = StreamUtils.getInstance().readString(inputStream);
                LogUtils.log(TAG, "包渠道->" + resultJson);
            } catch (Exception ignored) {
            } finally {
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Null or malformed JSON gives null here, which leaves the cache empty.
            appParams = parseAppParams(resultJson);
        }
        return appParams;
    }


    /**
     * 使用gson解析渠道配置
     */
    private AppParamsInfo parseAppParams(String json) {
        AppParamsInfo info = null;
        try {
            Gson gson = new Gson();
            // AppParamsInfo has no type arguments, so this token resolves to that plain class. Any
            // parse error is swallowed and null is returned.
            Type type = new TypeToken<AppParamsInfo>() {
            }.getType();
            info = gson.fromJson(json, type);
        } catch (Exception ignored) {
        }
        return info;
    }
}
