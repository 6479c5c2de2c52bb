/*
 * Routes permission results for VertifyDriverActivity by request code: a grant of 99 or 100 calls
 * the gallery or camera success method, a denial calls the matching failure method, and any other
 * code is ignored.
 */
package com.brarerio.system.birds;

import com.zhy.m.permission.PermissionProxy;

public class VertifyDriverActivity$$PermissionProxy implements PermissionProxy<VertifyDriverActivity> {


    @Override
    public void grant(VertifyDriverActivity source, int requestCode) {
        switch (requestCode) {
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
    public void denied(VertifyDriverActivity source, int requestCode) {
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

    /**
     * Returns false for every request code, so no rationale step is signalled; rationale itself
     * has an empty body.
     */
    @Override
    public boolean needShowRationale(int requestCode) {
        return false;
    }

    @Override
    public void rationale(VertifyDriverActivity source, int requestCode) {
    }
}
