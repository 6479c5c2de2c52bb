/*
 * Dispatches MPermissions results for WebActivity. Request code 80 calls requestReadSmsSuccess
 * when granted and requestReadSmsFail when denied, and any other code does nothing. No rationale
 * is ever shown, since needShowRationale returns false and rationale is empty.
 */
package com.brarerio.system.activity;

import com.zhy.m.permission.PermissionProxy;

public class WebActivity$$PermissionProxy implements PermissionProxy<WebActivity>{

    @Override
    public void grant(WebActivity source, int requestCode) {
        switch (requestCode) {
            case 80:
                source.requestReadSmsSuccess();
                break;
        }
    }

    @Override
    public void denied(WebActivity source, int requestCode) {
        switch (requestCode) {
            case 80:
                source.requestReadSmsFail();
                break;
        }
    }

    @Override
    public void rationale(WebActivity source, int requestCode) {

    }

    @Override
    public boolean needShowRationale(int requestCode) {
        return false;
    }
}
