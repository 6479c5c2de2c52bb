/*
 * Routes permission results to the activity's callbacks by request code: 99 reaches the
 * file-picker handlers and 100 the camera handlers, and any other code does nothing.
 */
package com.brarerio.system.activity;

import com.zhy.m.permission.PermissionProxy;

public class ApprovideInfoActivity$$PermissionProxy
		implements PermissionProxy<ApprovideInfoActivity> {
	@Override
	public void grant(ApprovideInfoActivity source, int requestCode) {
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
	public void denied(ApprovideInfoActivity source, int requestCode) {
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
	public void rationale(ApprovideInfoActivity source, int requestCode) {

	}

	/**
	 * Always false, so no rationale step is asked for, whatever the code.
	 */
	@Override
	public boolean needShowRationale(int requestCode) {
		return false;
	}
}
