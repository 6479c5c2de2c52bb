/*
 * Routes permission results for VertifyWLActivity by request code. grant and denied call the
 * activity's matching success or failure method for code 99 (file) and 100 (camera). rationale
 * acts on no code, and needShowRationale returns false for every code.
 */
package com.brarerio.system.birds;

import com.zhy.m.permission.PermissionProxy;

public class VertifyWLActivity$$PermissionProxy  implements PermissionProxy<VertifyWLActivity>
{
  
    @Override
    public void grant(VertifyWLActivity source, int requestCode) 
    {
        // The codes equal the activity's REQUEST_CODE_FILE (99) and REQUEST_CODE_CAMERA (100); any
        // other code does nothing.
        switch (requestCode)
        {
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
    public void denied(VertifyWLActivity source, int requestCode) 
    {
        switch (requestCode)
        {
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
    public void rationale(VertifyWLActivity source, int requestCode) {
        switch (requestCode)
        {
        
            default:
               break;
        }
    }
   
    @Override
    public boolean needShowRationale(int requestCode)
    {
        switch (requestCode)
        {
            case 99:
               return false;
            case 100:
               return false;
                     
            default:
               return false;
        }
    }
}
