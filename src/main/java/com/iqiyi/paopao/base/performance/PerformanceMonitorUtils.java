package com.iqiyi.paopao.base.performance;

import android.view.Choreographer;

import com.iqiyi.paopao.tool.debug.PPLog;

/**
 * The frame-rate probe of the shown paopao page: while registered it counts the frames drawn and
 * logs their rate each second.
 */
public class PerformanceMonitorUtils {

    private static FpsProbe probe;

    private PerformanceMonitorUtils() {
    }

    public static void registerApmFpsStub() {
        if (probe == null) {
            probe = new FpsProbe();
            Choreographer.getInstance().postFrameCallback(probe);
        }
    }

    public static void unregisterApmFpsStub() {
        if (probe != null) {
            Choreographer.getInstance().removeFrameCallback(probe);
            probe = null;
        }
    }

    private static class FpsProbe implements Choreographer.FrameCallback {
        private long startNanos;
        private int frames;

        @Override
        public void doFrame(long frameTimeNanos) {
            if (startNanos == 0) {
                startNanos = frameTimeNanos;
            } else {
                frames++;
                long elapsed = frameTimeNanos - startNanos;
                if (elapsed >= 1_000_000_000L) {
                    PPLog.d("[PP][APM] fps ", frames * 1_000_000_000L / elapsed);
                    startNanos = frameTimeNanos;
                    frames = 0;
                }
            }
            if (probe == this) {
                Choreographer.getInstance().postFrameCallback(this);
            }
        }
    }
}
