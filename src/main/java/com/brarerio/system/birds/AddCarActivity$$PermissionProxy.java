/*
 * Routes MPermissions results for AddCarActivity to its callbacks by request code: 99 goes to the
 * storage callbacks and 100 to the camera callbacks.
 */
package com.brarerio.system.birds;

import com.zhy.m.permission.PermissionProxy;

public class AddCarActivity$$PermissionProxy implements PermissionProxy<AddCarActivity> {

  @Override
  public void grant(AddCarActivity source, int requestCode) {
    // Any code other than 99 or 100 is ignored here, so a new request code needs its own case.
    switch (requestCode) {
      case 99:
          source.requestFileSuccess();
          break;
    
      case 100:
          source.requestCameraSuccess();
          break;
    }
  }

  @Override
  public void rationale(AddCarActivity source, int requestCode) {
    switch (requestCode) {
    
    }
  }

  @Override
  public void denied(AddCarActivity source, int requestCode) {
    switch (requestCode) {
      case 99:
          source.requestFileFail();
          break;
    
      case 100:
          source.requestCameraFailed();
          break;
    }
  }

  @Override
  public boolean needShowRationale(int requestCode) {
    // Every request code answers false, so a rationale is never asked for through this proxy.
    switch (requestCode) {
      default:
        return false;
    }
  }
}
