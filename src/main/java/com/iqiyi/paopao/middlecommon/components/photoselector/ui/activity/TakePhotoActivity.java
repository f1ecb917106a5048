/*
 * Runs an in-app camera screen. A camera session is opened in onCreate, and preview starts once
 * the TextureView surface is ready. Capture is wired up only in that surface callback, so the
 * button has no listener before preview starts. A tap writes the picture bytes to the path of the
 * Uri passed as MediaStore.EXTRA_OUTPUT on a background job. Back on the main thread, the activity
 * returns that Uri with RESULT_OK when the file exists. Preview stops and the session is released
 * when the surface is destroyed.
 */
package com.iqiyi.paopao.middlecommon.components.photoselector.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;

import com.iqiyi.acg.R;
import com.iqiyi.paopao.autopingback.utils.ViewPingbackMonitor;
import com.iqiyi.paopao.middlecommon.components.photoselector.camera.CameraSession;
import com.iqiyi.paopao.middlecommon.components.photoselector.helper.CameraManager;
import com.iqiyi.paopao.tool.debug.PPLog;
import com.iqiyi.paopao.tool.javautils.FileUtils;
import com.iqiyi.paopao.widget.toast.ToastHelper;

import java.io.File;
import java.io.IOException;

import org.velreren.basecore.jobquequ.JobManagerUtils;

public class TakePhotoActivity extends Activity implements TextureView.SurfaceTextureListener {

    private CameraSession cameraManager;
    private Button takePhotoButton;
    private Uri outputUri;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wc);
        TextureView mTextureView = (TextureView) findViewById(R.id.pp_texture_view);
        takePhotoButton = (Button) findViewById(R.id.btn_take_photo);
        Intent intent = getIntent();
        // outputUri supplies both the file path written after capture and the Uri returned to the
        // caller.
        if (intent != null)
            outputUri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // With this listener registered, onSurfaceTextureAvailable starts the preview once the
        // TextureView's surface exists.
        mTextureView.setSurfaceTextureListener(this);
        cameraManager = CameraManager.getCamera();
        // Preview display and saved picture are each set to a 90-degree rotation, and the
        // requested picture size is 1280 by 720.
        cameraManager.setDisplayOrientation(90);

        Camera.Parameters parameters = cameraManager.getParameters();
        parameters.setRotation(90);
        parameters.setPictureSize(1280, 720);

        cameraManager.setParameters(parameters);
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

        try {
            // startPreview returns the frame handle used later for takePicture; an IOException
            // here skips all the wiring below and leaves the button without a listener.
            final CameraSession.PreviewFrame previewFrame = cameraManager.startPreview(surface);

            // Autofocus is requested once, and its outcome is not used.
            cameraManager.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                }
            });

            final CameraSession.PictureCallback pictureCallback = new CameraSession.PictureCallback() {
                @Override
                public void onPictureTaken(final byte[] paramArrayOfByte, CameraSession.PreviewFrame paramPreviewFrame) {
                    PPLog.d("@@@@@: "+ outputUri.getPath() + " $$$$$: "+ outputUri.toString());
                    // The file write moves off the camera callback onto a background job; the
                    // string argument labels the job.
                    JobManagerUtils.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            final File file = new File(outputUri.getPath());
                            // A failed write is only logged, and the existence check below then
                            // decides the result.
                            try {
                                FileUtils.saveFileToSdcard(paramArrayOfByte, outputUri.getPath());
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                            // Setting the result and finishing are posted to the main Looper so
                            // they run on the UI thread.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The existence of the file at the output path is the only
                                    // success test.
                                    if (file.exists()) {
                                        final Intent intent = new Intent();
                                        intent.setData(outputUri);
                                        setResult(RESULT_OK, intent);
                                    } else {
                                        ToastHelper.show(TakePhotoActivity.this, "");
                                    }
                                    // The activity finishes in both branches; on the failure path
                                    // no result is set, so the caller gets the default
                                    // RESULT_CANCELED.
                                    finish();
                                }
                            });
                        }
                    }, "TakePhotoActivity::EasyPhoto callback");
                }
            };

            takePhotoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewPingbackMonitor.onViewClick(v);
                    // The button is disabled before capture so a second tap cannot start another
                    // takePicture while one is in flight; it is not re-enabled, because the
                    // activity finishes afterwards.
                    TakePhotoActivity.this.takePhotoButton.setClickable(false);
                    previewFrame.takePicture(CameraSession.CaptureRequestBuilder.create().setPictureCallback(pictureCallback));
                }
            });


        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Preview is stopped and the camera released before returning true, which tells the
        // TextureView it may release the SurfaceTexture itself.
        cameraManager.stopPreview();
        cameraManager.release();

        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}
