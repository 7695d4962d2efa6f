/*
 * Keeps the latest angle reported by the platform's orientation listener and then fires an
 * optional no-argument callback. The callback carries no value, so the receiver reads the angle
 * through getOrientation.
 */
package com.belbetro.xiaozhenai.aliyun;

import android.content.Context;
import android.view.OrientationEventListener;

public class DeviceOrientationListener extends OrientationEventListener {

    int orientation;
    private OrientationCallback callback;
    public DeviceOrientationListener(Context context) {
        super(context);
    }

    public int getOrientation(){
        return orientation;
    }

    public void setCallback(OrientationCallback callback
    ){
        this.callback = callback;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // Stored before the callback runs, so getOrientation inside onOrientationChanged2 already
        // returns the new angle, which may be ORIENTATION_UNKNOWN.
        this.orientation = orientation;
        if(callback != null){
            callback.onOrientationChanged2();
        }
    }

    public interface OrientationCallback{
        void onOrientationChanged2();
    }
}
