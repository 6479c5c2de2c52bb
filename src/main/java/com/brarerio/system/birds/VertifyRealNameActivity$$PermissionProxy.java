/*
 * Routes permission-request results for VertifyRealNameActivity. MPermissions hands each outcome
 * to this proxy with its request code, and grant or denied calls the matching activity method.
 * Code 100 maps to the camera handlers and 99 to the gallery handlers, matching
 * REQUEST_CODE_CAMERA and REQUEST_CODE_FILE in the activity; any other code does nothing.
 */
package com.brarerio.system.birds;

import com.zhy.m.permission.PermissionProxy;

public class VertifyRealNameActivity$$PermissionProxy implements PermissionProxy<VertifyRealNameActivity> {

    @Override
    public void grant(VertifyRealNameActivity source, int requestCode) {
        switch (requestCode) {
            case 100:
                source.requestCameraSuccess();
                break;
            case 99:
                source.requestFileSuccess();
                break;
            default:
                break;
        }
    }

    @Override
    public void denied(VertifyRealNameActivity source, int requestCode) {
        switch (requestCode) {
            case 100:
                source.requestCameraFailed();
                break;
            case 99:
                source.requestFileFail();
                break;
            default:
                break;
        }
    }

    @Override
    public void rationale(VertifyRealNameActivity source, int requestCode) {
    }

    /**
     * Every branch returns false, so no request code is reported as needing a rationale step, and
     * the empty rationale method has nothing to handle.
     */
    @Override
    public boolean needShowRationale(int requestCode) {
        switch (requestCode) {
            case 100:
                return false;
            case 99:
                return false;
            default:
                return false;
        }
    }

}
