/*
 * Drives the scan loop on the UI thread: it starts a decode thread, requests preview frames for
 * it, and reacts to the alignment messages it receives. A result that is not yet aligned, or a
 * failure, leads to a request for another frame. A full alignment stops the preview, and the loop
 * waits until CaptureActivity.restartBoxAlign posts a restart. The state field records whether a
 * restart is allowed, and quitSync shuts the loop down before the camera is closed.
 */
package com.iqiyi.pay.wallet.scan.ui;

import android.os.Handler;
import android.os.Message;

import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.wallet.scan.camera.CameraManager;
import org.velreren.android.video.pay.wallet.scan.detection.BoxAlignUtils;
import com.iqiyi.pay.wallet.scan.detection.DecodeThread;

/**
 * This class handles all the messaging which comprises the state machine for
 * capture.
 */
final class CaptureActivityHandler extends Handler {

    private static final String TAG = CaptureActivityHandler.class.getSimpleName();

    private final CaptureActivity activity;
    private final DecodeThread decodeThread;
    private CameraManager cameraManager;
    private State state;

    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    CaptureActivityHandler(CaptureActivity activity, CameraManager cameraManager) {
        this.activity = activity;

        decodeThread = new DecodeThread(activity, cameraManager);
        decodeThread.start();
        // Starting in SUCCESS lets the restartPreviewAndDecode call below pass its guard, which
        // moves to PREVIEW and asks for the first frame.
        state = State.SUCCESS;

        // Start ourselves capturing previews and decoding.
        this.cameraManager = cameraManager;
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        // A restart is checked apart from the chain below, and restartPreviewAndDecode acts on it
        // only while the state is SUCCESS.
        if (message.what == R.id.box_align_restart) {
            restartPreviewAndDecode();
        }
        if (message.what == R.id.box_align_result) {
            DbLog.i(TAG, "Got align result, not full aligned");
            state = State.PREVIEW;
            BoxAlignUtils.BoxAlignResult result = (BoxAlignUtils.BoxAlignResult) message.obj;
            if (result != null) {
                activity.onBoxAlignResult(result);
            }
            requestPreviewFrame();
        } else if (message.what == R.id.box_align_success) {
            DbLog.i(TAG, "Got align result, aligned");
            state = State.SUCCESS;
            BoxAlignUtils.BoxAlignResult result = (BoxAlignUtils.BoxAlignResult) message.obj;
            if (result != null) {
                activity.onBoxAlignResult(result);
            }
            cameraManager.stopPreview();
        } else if (message.what == R.id.box_align_failed) {
            DbLog.i(TAG, "box_align_failed # requestPreviewFrame");
            state = State.PREVIEW;
            requestPreviewFrame();
        }
    }

    private void requestPreviewFrame() {

        // Only one frame request may be outstanding. If one is pending, a failure message is
        // posted 80 ms later, which comes back here to try again.
        if (!cameraManager.isPreviewRequested()) {
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.detector_previewing);
        } else {
            sendEmptyMessageDelayed(R.id.box_align_failed, 80L);
        }
    }

    /**
     * Called from onPause before the camera closes. DONE blocks later restarts, and the join waits
     * up to 500 ms for the decode thread to exit. Pending alignment messages are then dropped so
     * none reach the activity after teardown.
     */
    void quitSync() {
        state = State.DONE;
        cameraManager.stopPreview();
        Message quit = Message.obtain(decodeThread.getHandler(), R.id.detector_quit);
        quit.sendToTarget();
        try {
            // Wait at most half a second
            decodeThread.join(500L);
        } catch (Exception e) {
            DbLog.e(e);
        }

        // Be absolutely sure we don't send any queued up messages
        removeMessages(R.id.box_align_result);
        removeMessages(R.id.box_align_success);
        removeMessages(R.id.box_align_failed);
    }

    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            DbLog.i(TAG, "restartPreviewAndDecode");
            state = State.PREVIEW;
            cameraManager.startPreview();
            requestPreviewFrame();
        }
    }

}
