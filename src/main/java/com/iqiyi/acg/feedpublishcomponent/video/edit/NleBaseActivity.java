/*
 * Base screen for video editing. In onCreate it reads the file path from the launching intent. It
 * forwards each start, resume, pause, stop and destroy event to the NleController that a subclass
 * assigns. The player callbacks do nothing except onPlayerEvent, which shows the error message in
 * a toast, and subclasses override the callbacks they need. Each lifecycle hook calls super first
 * and skips the controller while it is still null, so events that happen before a subclass creates
 * the controller are not forwarded.
 */
package com.iqiyi.acg.feedpublishcomponent.video.edit;

import android.os.Bundle;

import com.iqiyi.acg.feedpublishcomponent.a21aux.PlayerEventCallback;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.feedpublishcomponent.video.edit.FrameImageModel;
import com.velreren.baselib.utils.app.IntentExtras;

public class NleBaseActivity extends AcgBaseCompatActivity implements PlayerEventCallback {
	
	protected String filePath;
	/**
	 * Stays null until a subclass assigns it. Every lifecycle hook below checks for null before
	 * forwarding.
	 */
	protected NleController nleController;

	/**
	 * 视频时长
	 * */
	@Override
	public void videoDurationUpdate(int duration) {

	}

	@Override
	public void onVideoStateChanged(boolean isPlaying) {

	}

	@Override
	public void onPlayerEvent(int errorCode, String errMsg) {
		ToastHelper.showToast(this, errMsg);
	}

	@Override
	public void onPlayerStop() {

	}

	/**
	 * 获取图片截图的回调
	 * @param frameImageModel
	 */
	@Override
	public void getFrameImageResult(FrameImageModel frameImageModel) {

	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must call super.onCreate before reading filePath, because filePath is set
        // here.
        filePath = IntentExtras.getStringExtra(getIntent(), "edit_file_path");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (nleController != null) {
            nleController.onActivityDestroyed(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (nleController != null) {
            nleController.onActivityPaused(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nleController != null) {
            nleController.onActivityResumed(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (nleController != null) {
            nleController.onActivityStarted(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (nleController != null) {
            nleController.onActivityStopped(this);
        }
    }

}
