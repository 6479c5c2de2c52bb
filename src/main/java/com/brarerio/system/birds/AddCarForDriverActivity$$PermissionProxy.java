/*
 * Routes permission results for AddCarForDriverActivity by request code. Code 99 (storage) and
 * code 100 (camera) go to the activity's matching success or failure method, and other codes are
 * ignored. needShowRationale always returns false, and rationale does nothing.
 */
package com.brarerio.system.birds;

import com.zhy.m.permission.PermissionProxy;

public class AddCarForDriverActivity$$PermissionProxy implements PermissionProxy<AddCarForDriverActivity> {

    @Override
    public void grant(AddCarForDriverActivity source, int requestCode) {
        // The case values match the activity's REQUEST_CODE_FILE (99) and REQUEST_CODE_CAMERA
        // (100) constants, so each result reaches the right handler.
        switch(requestCode) {
        case 99:
            source.requestFileSuccess();
            break;
        case 100:
            source.requestCameraSuccess();
            break;
        default:
            break;
        }
    }

    @Override
    public void denied(AddCarForDriverActivity source, int requestCode) {
        switch(requestCode) {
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
    public void rationale(AddCarForDriverActivity source, int requestCode) {
    }

    @Override
    public boolean needShowRationale(int requestCode) {
        return false;
    }

}
