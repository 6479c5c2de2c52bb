// Stand-in for ShareSDK, a sharing service that is not rebuilt here: there is nothing to set up.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

public class ShareSDK {

    public static void initSDK(Context context) {
        Log.i("ShareSDK", "sharing is not rebuilt; shares only report completion");
    }
}
