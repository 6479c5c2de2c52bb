/*
 * Routes the outcome of a runtime permission request back to the feedback activity by request
 * code. Code 100 calls the camera callbacks and code 99 calls the file callbacks, for both grant
 * and denial. Any other code is ignored, and no rationale is ever shown.
 */
package com.brarerio.system.activity;

import com.zhy.m.permission.PermissionProxy;

public class SendQuestionActivityTevins$$PermissionProxy implements PermissionProxy<SendQuestionActivityTevins> {
    @Override
    public void grant(SendQuestionActivityTevins source, int requestCode) {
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
    public void denied(SendQuestionActivityTevins source, int requestCode) {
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
    public boolean needShowRationale(int requestCode) {
        return false;
    }

    @Override
    public void rationale(SendQuestionActivityTevins source, int requestCode) {
    }
}
