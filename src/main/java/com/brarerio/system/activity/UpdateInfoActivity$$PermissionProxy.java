/*
 * Routes runtime-permission results for UpdateInfoActivity to its callbacks. Request code 99
 * reaches the storage methods and 100 reaches the camera methods, matching the activity's
 * REQUEST_CODE_FILE and REQUEST_CODE_CAMERA.
 */
package com.brarerio.system.activity;

import com.zhy.m.permission.PermissionProxy;

public class UpdateInfoActivity$$PermissionProxy implements PermissionProxy<UpdateInfoActivity> {

    @Override
    public void grant(UpdateInfoActivity source, int requestCode) {
        switch (requestCode) {
            case 99:
                source.requestFileSuccess();
                break;
            case 100:
                source.requestCameraSuccess();
                break;
            // Unknown request codes are dropped silently, both here and in denied.
            default:
                break;
        }
    }

    @Override
    public void denied(UpdateInfoActivity source, int requestCode) {
        switch (requestCode) {
            case 99:
                source.requestFileFail();
                break;
            case 100:
                source.requestCameraFailed();
                break;
            default:
                break;
        }
    }

    @Override
    public void rationale(UpdateInfoActivity source, int requestCode) {

    }

    @Override
    public boolean needShowRationale(int requestCode) {
        // This is false for every code and rationale does nothing, so no explanation step comes
        // before a request.
        return false;
    }

}
