package org.velreren.android.video.pay.wallet.scan.detection;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

import org.velreren.android.video.pay.wallet.scan.camera.CameraManager;
import org.velreren.android.video.pay.wallet.scan.ui.CaptureActivity;

/**
 * The thread that detects the card's border in the preview frames, off the main thread; its
 * handler takes the frames until it is told to quit.
 */
public final class BoxDetectorThread extends Thread {

    private final CaptureActivity activity;
    private final CameraManager cameraManager;
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    private Handler handler;

    public BoxDetectorThread(CaptureActivity activity, CameraManager cameraManager) {
        this.activity = activity;
        this.cameraManager = cameraManager;
    }

    /** The detection handler, once the thread has started its looper. */
    public Handler getHandler() {
        try {
            handlerInitLatch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new BoxDetectorHandler(activity, cameraManager);
        handlerInitLatch.countDown();
        Looper.loop();
    }
}
