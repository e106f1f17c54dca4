package ad.listener;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/**
 * Result of a feed or express ad request; callers override the calls they need.
 */
public abstract class FeedAdListener {
    public void onFeedAdLoad(List<TTFeedAd> ads) {
    }

    public void onExpressAdLoad(List<TTNativeExpressAd> ads) {
    }

    public void onError(int code, String message) {
    }
}
