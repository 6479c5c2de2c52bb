/*
 * Routes the outcome of a runtime permission request to SplashActivity. For
 * REQUEST_READ_EXTRAL_STORDGE, a grant calls requestReadExtralStordgeSuccess and a denial calls
 * requestReadExtralStordgeFail. Every other code is ignored, and no rationale is ever reported as
 * needed.
 */
package com.brarerio.system.activity;

import com.zhy.m.permission.PermissionProxy;

public class SplashActivity$$PermissionProxy implements PermissionProxy<SplashActivity>{

  @Override
  public void grant(SplashActivity source, int requestCode) {
    switch(requestCode) {
      case SplashActivity.REQUEST_READ_EXTRAL_STORDGE: source.requestReadExtralStordgeSuccess();break;
      default:break;
    }
  }

  @Override
  public void denied(SplashActivity source, int requestCode) {
    switch(requestCode) {
      case SplashActivity.REQUEST_READ_EXTRAL_STORDGE: source.requestReadExtralStordgeFail();break;
      default:break;
    }
  }

  @Override
  public boolean needShowRationale(int requestCode) {
    switch(requestCode) {
      default:return false;
    }
  }

  @Override
  public void rationale(SplashActivity source, int requestCode) {
    switch(requestCode) {
      default:break;
    }
  }
}
