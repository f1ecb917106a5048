package com.iqiyi.paopao.middlecommon.components.photoselector.helper;

import android.hardware.Camera;

import com.iqiyi.paopao.middlecommon.components.photoselector.camera.CameraSession;

public class CameraManager {

    private CameraManager() {
    }

    /**
     * Opens the back camera (the device's first one when it has no back camera).
     */
    public static CameraSession getCamera() {
        int id = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                id = i;
                break;
            }
        }
        return new CameraSession(Camera.open(id));
    }
}
