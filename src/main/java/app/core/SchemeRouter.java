/*
 * Turns custom-scheme uris into Activity launches. handleUri accepts only uris whose scheme
 * matches SCHEME and flattens them into a parameter map with parseParams. For the jump or
 * navigation host with a non-empty type, it builds an Intent whose target class is looked up in
 * ROUTE_MAP by type, falling back to a fixed main Activity. Every parsed parameter is copied as a
 * string extra, and startIntent launches from the application context. ROUTE_MAP is a static map
 * filled by addRoutes, and unregistered types fall back to the main Activity.
 */
package app.core;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.libs.dependence.manager.LibApplication;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

/**
 * Scheme 路由处理
 *
 */
public class SchemeRouter {
    public static final String TAG = "AppController";
    public static String SCHEME = "huayan";
    public static final String HOST_JUMP = "jump";
    public static final String HOST_NAVIGATION = "navigation";
    public static final String KEY_TYPE = "type";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_URI = "uri_cl";
    /**
     * Computed once at class initialisation, so later assignments to SCHEME do not change this
     * prefix.
     */
    public static String SCHEME_PREFIX = SCHEME + "://";


    /**
     * Maps a type value to a fully qualified Activity class name. Later addRoutes calls overwrite
     * entries with the same key.
     */
    public static HashMap<String, String> ROUTE_MAP = new HashMap<>();

    public static String getScheme() {
        return SCHEME;
    }

    public static void addRoutes(HashMap<String, String> map) {
        ROUTE_MAP.putAll(map);
    }

    /**
     * 打开 uri scheme
     */
    public static void openScheme(String scheme) {
        openUri(scheme);
    }

    /**
     * 打开 scheme
     */
    public static void openUri(String uri) {
        // Always passes false and an empty tag.
        handleUri(uri, false, "");
    }

    /**
     * 打开 Activity
     */
    public static void startActivityByClass(String className) {
        startIntent(createIntent(className));
    }

    /**
     * 打开 Activity 并传递参数(键值对为一组)
     */
    public static void launchActivityWithExtras(String className, String... extras) {
        // Extras come as key, value pairs. An odd count drops all of them.
        startIntent(createIntentWithExtras(className, extras));
    }

    /**
     * 获取文件的 MIME 类型
     */
    public String getMimeType(File file) {
        String name = file.getName();
        // Takes the text after the last dot, lowercased. With no dot, lastIndexOf gives -1, so the
        // whole name is used. Example: "Photo.JPG" gives "jpg".
        String extension = name.substring(name.lastIndexOf(".") + 1, name.length()).toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    /**
     * 获取 Uri 参数
     */
    public static String getUriParam(String uri, String key) {
        if (TextUtils.isEmpty(uri))
            return null;

        try {
            HashMap params = parseParams(uri);
            // An absent key gives null. The cast holds because parseParams only stores String
            // values or null.
            return params != null && params.size() > 0 ? (String) params.get(key) : null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取uri中的type参数
     */
    public static String getTypeParam(String uri) {
        if (TextUtils.isEmpty(uri))
            return "";
        try {
            Uri u = Uri.parse(uri);
            // Returns null, not "", when the uri has no type parameter. "" comes only from empty
            // input or a parse failure, such as an opaque uri.
            return u.getQueryParameter(KEY_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String lookupRoute(String type) {
        return ROUTE_MAP.get(type);
    }

    /**
     * 决策路由的地址
     */
    public static String resolveRoute(String urlWithParam) {
        if (TextUtils.isEmpty(urlWithParam))
            return "";

        // parseParams never returns null. The result is null when type is absent or has no
        // registered route.
        String type = (String) parseParams(urlWithParam).get(KEY_TYPE);
        return lookupRoute(type);
    }

    /**
     * 解析参数
     * "uri_cl" 为完整的 url，"type" 为业务 path，
     * "content" 之后为 URL 编码的 json，其中的 key-value 逐个放入结果
     */
    public static HashMap parseParams(String urlWithParam) {
        HashMap hashMap = new HashMap<String, String>();
        // The raw input is always stored under uri_cl, so the map is never empty.
        hashMap.put(KEY_URI, urlWithParam);
        Uri uri = Uri.parse(urlWithParam);
        //解析content
        String paramsJson = null;
        try {
            // An opaque uri (no "//" after the scheme) has no query: getQueryParameter throws, and
            // only the url entry is returned.
            hashMap.put(KEY_TYPE, uri.getQueryParameter(KEY_TYPE));
            // The payload is the value of the "content" query parameter, decoded once. Example:
            // "...&content=%7B%22id%22%3A%221%22%7D" gives {"id":"1"}, so the map gains id=1.
            paramsJson = uri.getQueryParameter(KEY_CONTENT);
            //动态添加json的key-value
            if (!TextUtils.isEmpty(paramsJson)) {
                JSONObject jsonObject = new JSONObject(paramsJson);
                Iterator keys = jsonObject.keys();
                while (keys.hasNext()) {
                    Object keyobj = keys.next();
                    String key = keyobj.toString();
                    // optString turns nested objects, numbers and booleans into strings. A JSON
                    // key named type or uri_cl overwrites the earlier entry.
                    String value = jsonObject.optString(key);
                    hashMap.put(key, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            //解析异常则将该paramsJson 放入content
            if (!TextUtils.isEmpty(paramsJson)) {
                // Entries added before the failure are kept. If the failure happened before
                // content was read, nothing more is added.
                hashMap.put(KEY_CONTENT, paramsJson);
            }
        }
        return hashMap;
    }


    /**
     * 解析uri
     */
    public static void handleUri(String urlWithParam, boolean isFromFlutter, String fromTag) {
        if (TextUtils.isEmpty(urlWithParam)) return;
        Uri uri = Uri.parse(urlWithParam);
        // For an opaque uri the host is null, so it matches neither host below.
        String scheme = uri.getScheme();
        String host = uri.getHost();
        //协议开头为scheme时才处理
        if (SCHEME.equalsIgnoreCase(scheme)) {
            HashMap params = parseParams(urlWithParam);
            Intent intent = null;
            if (HOST_JUMP.equalsIgnoreCase(host)) {
                //type存在，则解析参数继续跳转，否则没有处理
                if (!TextUtils.isEmpty((String) params.get(KEY_TYPE))) {
                    // createIntentFromUri parses the uri again rather than reusing params.
                    intent = createIntentFromUri(urlWithParam, isFromFlutter, fromTag);
                }
            } else if (HOST_NAVIGATION.equalsIgnoreCase(host)) {
                // This marker exists only in this map, so only navigation launches carry it as an
                // extra.
                params.put("intent", HOST_NAVIGATION);
                //type存在，则解析参数继续跳转，否则没有处理
                if (!TextUtils.isEmpty((String) params.get(KEY_TYPE))) {
                    intent = createIntentFromMap(params);
                }
            }
            //进行了处理
            if (intent != null) {
                startIntent(intent);
            }
        }
    }

    /**
     * 严格跳转到指定页面
     */
    public static void startIntent(Intent intent) {
        try {
            // NEW_TASK is needed because the launch uses the application context. A
            // RuntimeException such as ActivityNotFoundException is logged and swallowed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            LibApplication.getInstance().getContext().startActivity(intent);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开uri跳转到指定页面
     */

    public static Intent createIntent(String className) {
        final Intent addIntent = new Intent();
        addIntent.setClassName(LibApplication.getInstance().getContext(), className);
        return addIntent;
    }

    public static Intent createIntentWithExtras(String className, String... extras) {
        Intent intent = createIntent(className);
        // Example: ("a","1","b","2") adds a=1 and b=2, while an odd count such as ("a") adds
        // nothing.
        if (extras != null && extras.length % 2 == 0) {
            for (int i = 0; i < extras.length; i += 2) {
                String key = extras[i];
                String value = extras[i + 1];
                intent.putExtra(key, value);
            }
        }
        return intent;
    }


    public static Intent createIntentFromMap(HashMap<String, String> params) {
        final Intent addIntent = new Intent();
        String className = lookupRoute(params.get(KEY_TYPE));
        // An unknown or missing type falls back to the main Activity without CLEAR_TOP, unlike
        // createIntentFromUri.
        if (!TextUtils.isEmpty(className)) {
            addIntent.setClassName(LibApplication.getInstance().getContext(), className);
        } else {
            String defaultClassName = "com.landatro.xxwadg.index.ui.activity.MainActivity";
            addIntent.setClassName(LibApplication.getInstance().getContext(), defaultClassName);
        }

        //传递解析后的所有参数
        Set<String> set = params.keySet();
        for (String key : set) {
            // Null values, such as an absent type, are put as null String extras.
            addIntent.putExtra(key, params.get(key));
        }
        return addIntent;
    }

    /**
     * 跳转到指定的页面，并传递参数
     */

    public static Intent createIntentFromUri(String uri, boolean isFromFlutter, String fromTag) {
        final Intent addIntent = new Intent();
        HashMap<String, String> params = parseParams(uri);
        String className = lookupRoute(params.get(KEY_TYPE));
        if (!TextUtils.isEmpty(className)) {
            addIntent.setClassName(LibApplication.getInstance().getContext(), className);
        } else {
            String defaultClassName = "com.landatro.xxwadg.index.ui.activity.MainActivity";
            addIntent.setClassName(LibApplication.getInstance().getContext(), defaultClassName);
            //回到主页时清除其上的页面
            addIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        //传递解析后的所有参数
        Set<String> set = params.keySet();
        // The extras include uri_cl, so the target receives the full original uri alongside the
        // parsed keys.
        for (String key : set) {
            addIntent.putExtra(key, params.get(key));
        }

        return addIntent;
    }

}
