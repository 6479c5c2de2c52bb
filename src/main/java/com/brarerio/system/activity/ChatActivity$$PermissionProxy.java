/*
 * Routes permission results for ChatActivity to its handler methods by request code. Code 95 goes
 * to the audio callbacks and code 100 to the camera callbacks, one method for granted and one for
 * denied. Any other code does nothing, a rationale is never asked for, and the rationale callback
 * is empty.
 */
package com.brarerio.system.activity;

import com.zhy.m.permission.PermissionProxy;

public class ChatActivity$$PermissionProxy implements PermissionProxy<ChatActivity> {
    @Override
    public void grant(ChatActivity source, int requestCode) {
        switch (requestCode) {
            case 95: {
                source.requestAudioSuccess();
                break;
            }
            case 100: {
                source.requestCameraSuccess();
                break;
            }
        }
    }

    @Override
    public void denied(ChatActivity source, int requestCode) {
        switch (requestCode) {
            case 95: {
                source.requestAudioFailed();
                break;
            }
            case 100: {
                source.requestCameraFailed();
                break;
            }
        }
    }

    @Override
    public void rationale(ChatActivity source, int requestCode) {

    }

    @Override
    public boolean needShowRationale(int requestCode) {
        return false;
    }
}
