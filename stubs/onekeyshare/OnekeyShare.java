// Stand-in for ShareSDK's OnekeyShare, a sharing service that is not rebuilt here: show() logs what would be shared and reports completion to the callback.
package onekeyshare;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {

    private final Map<String, String> content = new LinkedHashMap<>();
    private String platform;
    private PlatformActionListener callback;

    /** Sign-in is not rebuilt, so there is nothing to turn off. */
    public void disableSSOWhenAuthorize() {
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void addHiddenPlatform(String platform) {
        content.put("hidden", platform);
    }

    public void setTitle(String title) {
        content.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        content.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        content.put("text", text);
    }

    public void setImageUrl(String imageUrl) {
        content.put("imageUrl", imageUrl);
    }

    public void setUrl(String url) {
        content.put("url", url);
    }

    public void setComment(String comment) {
        content.put("comment", comment);
    }

    public void setSite(String site) {
        content.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        content.put("siteUrl", siteUrl);
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /**
     * Nothing is shared or shown. ShareSDK opens the share panel and reports the real outcome
     * through onComplete, onError or onCancel, but this only logs the content and reports success
     * at once on the calling thread.
     */
    public void show(Context context) {
        Log.i("OnekeyShare", "share to " + platform + ": " + content);
        if (callback != null) {
            callback.onComplete(new Platform(platform), Platform.ACTION_SHARE, new HashMap<String, Object>());
        }
    }
}
