// Stand-in for the zhy MPermission library: checks and requests runtime permissions and hands the outcome to the activity's X$$PermissionProxy class.
package com.zhy.m.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

public class MPermissions {

    private static final String TAG = "MPermissions";

    /** Grants at once when every permission is already held, else asks the user. */
    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return;
            }
        }
        PermissionProxy<Object> proxy = findProxy(activity);
        if (proxy != null) {
            proxy.grant(activity, requestCode);
        }
    }

    /** To be called from the activity's onRequestPermissionsResult. */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        PermissionProxy<Object> proxy = findProxy(activity);
        if (proxy == null) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            proxy.grant(activity, requestCode);
        } else {
            proxy.denied(activity, requestCode);
        }
    }

    /** True, after calling the proxy's rationale, when a rationale is due for this request. */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission, int requestCode) {
        PermissionProxy<Object> proxy = findProxy(activity);
        if (proxy != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
                && proxy.needShowRationale(requestCode)) {
            proxy.rationale(activity, requestCode);
            return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static PermissionProxy<Object> findProxy(Object source) {
        try {
            return (PermissionProxy<Object>) Class.forName(source.getClass().getName() + "$$PermissionProxy")
                    .newInstance();
        } catch (Exception e) {
            Log.w(TAG, "no permission proxy for " + source.getClass().getName(), e);
            return null;
        }
    }
}
