/* Stand-in for the AI camera SDK's sensor reader (a native device library, not rebuilt): no
 * sensor is listened to, so every axis reads 0 (the device lying flat). */
package com.iqiyi.iig.shai.camera;

public class SensorManager {
    private static final SensorManager INSTANCE = new SensorManager();

    public static SensorManager getInstance() {
        return INSTANCE;
    }

    public float getSensorX() {
        return 0f;
    }

    public float getSensorY() {
        return 0f;
    }

    public float getSensorZ() {
        return 0f;
    }
}
