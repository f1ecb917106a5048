/*
 * Forwards orientation and gyroscope readings to a JSObjectFilter callback as JSObject values,
 * passing at most one reading per minIntervalMs. Orientation events become yaw, pitch and roll,
 * and gyroscope events become x, y and z. An event without values sends an empty object flagged
 * false. Both sensor types share one lastEventTime, so when one listener serves both, a gyroscope
 * reading also delays the next orientation reading. Other sensor types and accuracy changes are
 * ignored.
 */
package com.iqiyi.webview.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.JSObjectFilter;

public class SensorStreamListener implements SensorEventListener {

    /**
     * Epoch milliseconds of the last forwarded reading, seeded from updateTime. With updateTime
     * 1000 and minIntervalMs 200, the first reading passed on is the first one arriving at 1200 or
     * later.
     */
    double lastEventTime;
    double minIntervalMs;
    final JSObjectFilter callback;

    public SensorStreamListener(double updateTime, double minIntervalMs, JSObjectFilter cb) {
        this.lastEventTime = updateTime;
        this.minIntervalMs = minIntervalMs;
        this.callback = cb;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        JSObject data;
        int type = event.sensor.getType();
        switch (type) {
            case Sensor.TYPE_ORIENTATION:
                if (callback != null) {
                    if (event.values.length != 0) {
                        double currentTime = System.currentTimeMillis();
                        double lastEventTime = this.lastEventTime;
                        // Readings arriving sooner are dropped, not queued.
                        if (currentTime - lastEventTime >= this.minIntervalMs) {
                            this.lastEventTime = currentTime;
                            data = new JSObject();
                            data.put("yaw", event.values[0]);
                            data.put("pitch", event.values[1]);
                            data.put("roll", event.values[2]);
                            this.callback.accept(data, true);
                        }
                    } else {
                        // The false flag marks an event with no values; lastEventTime stays
                        // unchanged on this path.
                        callback.accept(new JSObject(), false);
                    }
                }
                break;
            case Sensor.TYPE_GYROSCOPE:
                if (callback != null) {
                    if (event.values.length != 0) {
                        double currentTime = System.currentTimeMillis();
                        double lastEventTime = this.lastEventTime;
                        if (currentTime - lastEventTime >= this.minIntervalMs) {
                            this.lastEventTime = currentTime;
                            data = new JSObject();
                            data.put("x", event.values[0]);
                            data.put("y", event.values[1]);
                            data.put("z", event.values[2]);
                            callback.accept(data, true);
                        }
                    } else {
                        callback.accept(new JSObject(), false);
                    }
                }
                break;
            default:
                return;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
