/*
 * Loads bundled JSON configuration from the app's assets and parses it with Gson. The app config
 * is read and unwrapped from a ResultInfo envelope on every call. The SDK config is parsed once
 * and then kept in sdkConfig. Both go through readAssetFile, which returns null when reading
 * throws.
 */
package app.core;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kkk.http.domain.ResultInfo;
import com.libs.dependence.manager.LibApplication;
import com.landatro.xxwadg.spread.entity.SDKConfig;
import com.landatro.xxwadg.user.entity.AppConfigBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ConfigLoader {



    public static volatile ConfigLoader instance;


    /**
     * 获取实例
     */
    public static ConfigLoader getInstance(){
        synchronized (ConfigLoader.class){
            synchronized (ConfigLoader.class) {
                if (null == instance) {
                    instance = new ConfigLoader();
                }
            }
            return instance;
        }
    }

    /**
     * Stays null until getSdkConfig first parses json/app_sdk.json; a missing or empty asset
     * leaves it null and the read is tried again on the next call.
     */
    public SDKConfig sdkConfig;

    public ConfigLoader() {

    }

    /**
     * 解析配置
     */
    public AppConfigBean loadAppConfig()
    {
        String json=readAssetFile("json/default_config.json");
        if (!TextUtils.isEmpty(json))
        {
            Gson gson=new Gson();
            // The anonymous TypeToken subclass keeps the generic argument, so Gson builds an
            // AppConfigBean for the data field instead of a generic map.
            ResultInfo<AppConfigBean> resultInfo=gson.fromJson(json,new TypeToken<ResultInfo<AppConfigBean>>(){}.getType());
            return resultInfo.getData();
        }
        return null;
    }

    public SDKConfig getSdkConfig()
    {
        if (sdkConfig == null)
        {
            String json = readAssetFile("json/app_sdk.json");
            if (!TextUtils.isEmpty(json))
            {
                Gson gson = new Gson();
                sdkConfig = gson.fromJson(json, new TypeToken<SDKConfig>(){}.getType());
            }
        }
        return sdkConfig;
    }

    /**
     * Lines are joined with no separator, which JSON parsing does not depend on; an empty asset
     * gives "" and a failed open or read gives null.
     */
    public String readAssetFile(String filePath)
    {
        String json = "";

        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        try {
            InputStream is = LibApplication.getInstance().getContext().getAssets().open(filePath);
            inputReader = new InputStreamReader(is);

            bufReader = new BufferedReader(inputReader);

            String line = "";
            while ((line = bufReader.readLine()) != null) {
                json += line;
            }
            bufReader.close();
            inputReader.close();
        } catch (Exception e) {
            e.printStackTrace();

            // Readers are closed here only on failure; the success path closes them inside the try
            // block.
            if (null != bufReader)
            {
                try {
                    bufReader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

            if (null != inputReader)
            {
                try {
                    inputReader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

            json = null;
        }
        return json;
    }
}
