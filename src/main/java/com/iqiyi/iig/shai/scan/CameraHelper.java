/*
 * Wraps an optional Android CameraInfo and turns the gravity reading from the SensorManager
 * singleton into a rotation code from 0 to 3, adjusted for the camera's facing and sensor mount
 * angle. Until camera info is supplied, each getter returns 0.
 */
package com.iqiyi.iig.shai.scan;

import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;

import com.iqiyi.iig.shai.camera.SensorManager;

public class CameraHelper {
    private CameraInfo cameraInfo = null;

    public CameraHelper() {
    }

    public CameraHelper(CameraInfo info) {
        cameraInfo = info;
    }

    //获取 摄像机方向
    public int getCameraOrientation() {
        if (cameraInfo == null)
            return 0;

        float x = SensorManager.getInstance().getSensorX();
        float y = SensorManager.getInstance().getSensorY();
        SensorManager.getInstance().getSensorZ();

        int phoneOrientation = 0; //0,横 1，竖，垂直 2，横，180度  3，颠倒，垂直
        // If both |x| and |y| are 6 or less, no axis clearly points up, so the code falls back to
        // 0.
        if (!(Math.abs(x) > 6 || Math.abs(y) > 6)) {
            phoneOrientation = 0;
        } else {
            if (Math.abs(x) > Math.abs(y)) {
                if (x > 0) {
                    phoneOrientation = 0;    //设备左侧在上，即x坐标正方向向上
                } else {
                    phoneOrientation = 2;    //设备右侧在上，即x坐标正方向向下
                }
            } else {
                if (y > 0) {
                    phoneOrientation = 1;    //设备正常竖直方向，即y坐标正方向向上
                } else {
                    phoneOrientation = 3;    //设备上下颠倒，即y坐标正方向向下
                }
            }
        }
        int type = phoneOrientation;

        // For cameras that are not front-facing, the two landscape codes swap. For example, x = 8
        // and y = 2 give a phone orientation of 0, which becomes type 2.
        if (cameraInfo.facing != Camera.CameraInfo.CAMERA_FACING_FRONT) {
            if (phoneOrientation == 0) {
                type = 2;
            } else if (phoneOrientation == 2) {
                type = 0;
            }
        }

        // compensate for the mounting orientation of the camera sensor
        if (cameraInfo.orientation == 270
                && (type & 0x1) == 1) {
            // XOR with 2 swaps 1 with 3, or 0 with 2. For example, a mount angle of 270 turns type
            // 1 into 3.
            type ^= 0x2;
        } else if (cameraInfo.orientation == 90
                && (type & 0x1) == 0) {
            type ^= 0x2;
        }

        return type;
    }

    public int getOrientation() {
        if (cameraInfo == null)
            return 0;
        return cameraInfo.orientation;
    }

    public int getisFront() {
        if (cameraInfo == null)
            return 0;
        // Only a front-facing camera gives 1.
        if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT)
            return 1;

        return 0;
    }

    public void setCameraInfo(CameraInfo info) {
        cameraInfo = info;
    }
}
