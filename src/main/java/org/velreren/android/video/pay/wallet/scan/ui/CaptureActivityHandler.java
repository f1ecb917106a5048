/*
 * Runs the capture loop for box alignment. It starts a BoxDetectorThread and asks the camera
 * manager to deliver preview frames to that thread's handler. It then reacts to the result,
 * success and failed messages that arrive on this handler. The state is PREVIEW while frames are
 * being requested, SUCCESS after a full alignment stops the preview, and DONE after
 * quitSynchronously; a restart message resumes capture only from SUCCESS.
 */
package org.velreren.android.video.pay.wallet.scan.ui;

import android.os.Handler;
import android.os.Message;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.wallet.scan.camera.CameraManager;
import org.velreren.android.video.pay.wallet.scan.detection.BoxAlignUtils;
import org.velreren.android.video.pay.wallet.scan.detection.BoxDetectorThread;

/**
 * This class handles all the messaging which comprises the state machine for capture.
 */
final class CaptureActivityHandler extends Handler {

	private static final String TAG = CaptureActivityHandler.class.getSimpleName();

	private final CaptureActivity activity;
	private final BoxDetectorThread decodeThread;
	private State state;
	private CameraManager cameraManager;

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	CaptureActivityHandler(CaptureActivity activity, CameraManager cameraManager) {
		this.activity = activity;
		decodeThread = new BoxDetectorThread(activity, cameraManager);
		decodeThread.start();
		// Starting in SUCCESS lets the guard in restartPreviewAndDecode pass, so the constructor
		// sends out the first frame request.
		state = State.SUCCESS;

		// Start ourselves capturing previews and decoding.
		this.cameraManager = cameraManager;
		cameraManager.startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.box_align_restart) {
			restartPreviewAndDecode();
		}
		// A partial alignment is shown and the next frame is requested at once, which keeps the
		// loop running.
		if (message.what == R.id.box_align_result) {
			DebugLog.i(TAG, "Got align result, not full aligned");
			state = State.PREVIEW;
			BoxAlignUtils.BoxAlignResult result = (BoxAlignUtils.BoxAlignResult) message.obj;
			if (result != null) {
				activity.handleBoxResult(result);
			}
			doRequestPreviewFrame();
		} else if (message.what == R.id.box_align_success) {
			DebugLog.i(TAG, "Got align result, aligned");
			// No new frame is requested here, so capture stays stopped until a box_align_restart
			// message arrives.
			state = State.SUCCESS;
			BoxAlignUtils.BoxAlignResult result = (BoxAlignUtils.BoxAlignResult) message.obj;
			if (result != null) {
				activity.handleBoxResult(result);
			}
			// Stop the preview
			cameraManager.stopPreview();
		} else if (message.what == R.id.box_align_failed) {
			DebugLog.i(TAG, "box_align_failed # requestPreviewFrame");
			state = State.PREVIEW;
			doRequestPreviewFrame();
		}
	}

	private void doRequestPreviewFrame() {
		// While the camera is focusing, a box_align_failed message is posted to this handler after
		// 80 ms. That message lands in the failed branch, which calls back here, so the request is
		// retried every 80 ms until focusing ends.
		if (!cameraManager.isFocusing()) {
			cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.detector_previewing);
		} else {
			// Camera is still focusing, retry shortly
			sendEmptyMessageDelayed(R.id.box_align_failed, 80);
		}
	}

	void quitSynchronously() {
		state = State.DONE;
		cameraManager.stopPreview();
		Message quit = Message.obtain(decodeThread.getHandler(), R.id.detector_quit);
		quit.sendToTarget();
		// The join waits at most 500 ms; on a timeout or an interrupt the method still goes on to
		// clear the queued messages.
		try {
			// Wait at most half a second
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// Be absolutely sure we don't send any queued up messages
		removeMessages(R.id.box_align_result);
		// Removing box_align_failed also drops a pending 80 ms focus retry, so no frame is
		// requested after quitting.
		removeMessages(R.id.box_align_success);
		removeMessages(R.id.box_align_failed);
	}

	private void restartPreviewAndDecode() {
		if (state == State.SUCCESS) {
			DebugLog.i(TAG, "restartPreviewAndDecode");
			state = State.PREVIEW;
			cameraManager.startPreview();
			doRequestPreviewFrame();
		}
	}

}
