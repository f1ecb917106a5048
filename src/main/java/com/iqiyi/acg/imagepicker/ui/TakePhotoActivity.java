/*
 * Runs a full-screen camera screen that previews through an AR session on a GL surface, captures a
 * high-resolution still, shows it for review and returns it to the caller. onCreate sets things up
 * in order: intent extras, views, native library load and session configuration, presenter, then a
 * permission request; only a granted permission leads startCamera to open the session and start
 * preview. The session reports capture results later, as JSON through the stats callback, which
 * stores the file path and swaps the shutter controls for the review toolbar. Using the photo
 * hands the path to the presenter, whose success callback sets the result and finishes; retaking
 * deletes the file and restarts preview.
 */
package com.iqiyi.acg.imagepicker.ui;

import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.imagepicker.R;
import com.iqiyi.acg.imagepicker.mood.MoodImageGridPickActivity;
import com.iqiyi.acg.imagepicker.presenter.TakePhotoPresenter;
import com.iqiyi.acg.permission.AcgPermission;
import com.iqiyi.acg.permission.PermissionRequest2;
import com.iqiyi.acg.permission.callback.PermissionCallback;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.media.MediaFileUtils;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;
import com.iqiyi.iig.shai.detect.bean.DetectionConfig;
import com.iqiyi.videoar.video_ar_sdk.ARSession;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TakePhotoActivity extends AcgBaseCompatActivity implements View.OnClickListener, TakePhotoPresenter.PhotoCallback {

    /**
     * Absolute path of the last picture the session reported; set from the stats callback, deleted
     * on retake, and must be non-empty before the use-photo button does anything.
     */
    private String capturedPath;
    /**
     * Block name from the intent; while it is empty, click pingbacks fall back to fixed block ids
     * instead.
     */
    private String blockName;
    /**
     * Caller id from the FROM_PAGE extra; compared with the mood grid picker's simple class name
     * to decide whether the extra babel pingbacks are sent.
     */
    private String fromPage;

    private ARSession arSession;
    private TakePhotoPresenter presenter;
    /**
     * Becomes true only when the native library load succeeds; startCamera refuses to open the
     * camera while it is false.
     */
    private boolean cameraReady = false;

    // Main UI
    private GLSurfaceView previewView;
    private ImageView closeButton;
    private TextView flashButton;
    private TextView switchCameraButton;
    private View takePhotoLayout;
    private ImageView takePhotoButton;

    // Preview UI
    private SimpleDraweeView previewImage;
    private View previewToolbar;
    private TextView retakeButton;
    private TextView usePhotoButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtils.StatusBarBuilder statusBarBuilder = new ScreenUtils.StatusBarBuilder(this);
        statusBarBuilder.setFullScreen(true);
        statusBarBuilder.hideBars(true);
        statusBarBuilder.setLightMode(0);
        statusBarBuilder.apply();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_take_photo);
        // initView must run before initArSession because the session takes previewView as its
        // render view, and initPresenter must come before the pingback below, since
        // sendBabelPingback does nothing while presenter is null.
        initData();
        initView();
        initArSession();
        initPresenter();
        requestCameraPermission();
        if (TextUtils.equals(fromPage, MoodImageGridPickActivity.class.getSimpleName())) {
            sendBabelPingback(new HashMap<String, String>() {
                {
                    put("rpage", "bada-mood-camera");
                    put("block", "bada-mood-camera-all");
                    put("rseat", "");
                    put("t", "36");
                }
            });
        }
    }

    /**
     * Empty rpage or block extras leave the current values untouched, while FROM_PAGE is stored as
     * is, even when null.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            String rpage = intent.getStringExtra("rpage");
            if (!TextUtils.isEmpty(rpage)) {
                setRPage(rpage);
            }

            String block = intent.getStringExtra("block");
            if (!TextUtils.isEmpty(block)){
                blockName = block;
            }

            fromPage = intent.getStringExtra("FROM_PAGE");
        }
    }

    private void initView() {
        previewView = findViewById(R.id.gsv_preview);
        closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        flashButton = findViewById(R.id.tv_switch_flash);
        flashButton.setOnClickListener(this);
        switchCameraButton = findViewById(R.id.tv_switch_camera);
        switchCameraButton.setOnClickListener(this);
        takePhotoLayout = findViewById(R.id.iv_take_photo_layout);
        takePhotoButton = findViewById(R.id.iv_take_photo);
        takePhotoButton.setOnClickListener(this);

        previewImage = findViewById(R.id.preview_img);
        previewToolbar = findViewById(R.id.preview_toolbar_container);
        retakeButton = findViewById(R.id.tv_camera_retake);
        retakeButton.setOnClickListener(this);
        usePhotoButton = findViewById(R.id.tv_camera_use_photo);
        usePhotoButton.setOnClickListener(this);
    }

    /**
     * Sets the session torch and swaps the button icon to match; both steps are null-guarded so
     * the call is harmless before the session or views exist.
     */
    private void setFlashOn(boolean flashOn) {
        if (arSession != null) {
            arSession.setCameraTorch(flashOn);
        }
        int resId = flashOn ? R.drawable.home_ic_light : R.drawable.home_ic_lightoff;
        if (flashButton != null) {
            flashButton.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
        }
    }

    /**
     * Returns true at once when the session is already open, so repeated startCamera calls such as
     * a retake do not reopen it; otherwise opens with a default DetectionConfig and returns open's
     * result.
     */
    private boolean ensureCameraOpen() {
        if (arSession.isOpen()) return true;
        DetectionConfig config = new DetectionConfig();
        return arSession.open(getApplicationContext(), config);
    }

    /**
     * The null guard makes this run once. The library load comes first because it decides
     * cameraReady. The clip ratio 0.5625 is 9/16, the same shape as the 1080x1920 still taken in
     * takePicture.
     */
    private void initArSession() {
        if (arSession != null) return ;
        initArLibrary();
        arSession = new ARSession();
        arSession.setRootDirectoryPath(getExternalFilesDir(null).getAbsolutePath() + File.separator + "qyar");
        arSession.setVideoStabilization(true);
        arSession.setClipAspectRatio(0.5625);
        arSession.setCameraRenderRatio(arSession.getSuitableRenderRate());
        arSession.setRenderView(previewView);
    }

    private void initPresenter() {
        this.presenter = new TakePhotoPresenter(this, this);
    }

    /**
     * Builds a request such as
     * {"files":[{"name":"videoar_render","path":".../app/download/nle/so/libvideoar_render.so"},
     * ...]} with three entries, all in one directory. Any exception, or a false result from
     * initLibrary, leaves cameraReady false.
     */
    private void initArLibrary() {
        JSONObject reqObject = new JSONObject();
        try {
            JSONArray filesArray = new JSONArray();

            String soLibDir = getFilesDir().getAbsolutePath() + "/app/download/nle/" + "so" + File.separator;

            JSONObject arRenderJSON = new JSONObject();
            arRenderJSON.put("name", "videoar_render");
            arRenderJSON.put("path", soLibDir + "libvideoar_render.so");
            filesArray.put(arRenderJSON);

            JSONObject videoArJSON = new JSONObject();
            videoArJSON.put("name", "video_ar_sdk");
            videoArJSON.put("path", soLibDir + "libvideo_ar_sdk.so");
            filesArray.put(videoArJSON);

            JSONObject qyarJSON = new JSONObject();
            qyarJSON.put("name", "qyar_human_analysis");
            qyarJSON.put("path", soLibDir + "libqyar_human_analysis.so");
            filesArray.put(qyarJSON);

            reqObject.put("files", filesArray);

            if (ARSession.initLibrary(reqObject.toString())) {
                cameraReady = true;
            }
        } catch (Exception e) {
            AcgLog2.warn("TakePhoto", "ARSession initLibrary Exception=" + e);
        }
    }

    /**
     * Installed on the session in startCamera. OnGotFrame returns false for every frame. OnStats
     * carries JSON; its toasts and view changes are posted with runOnUiThread so they work
     * whatever thread delivers the stats.
     */
    private final ARSession.IARCallback arCallback = new ARSession.IARCallback() {
        @Override
        public boolean OnGotFrame(byte[] bytes, String s) {
            return false;
        }

        @Override
        public void OnStats(String s) {
            if (TextUtils.isEmpty(s)) return;
            // An empty stats string is ignored silently, but a non-empty one that fails to parse
            // shows a camera failure toast.
            JSONObject jsonObject = JsonUtils.parseJsonObject(s);
            if (jsonObject == null) {
                runOnUiThread(() -> ToastHelper.showToast(TakePhotoActivity.this, "相机调用失败，请稍后重试"));
                return;
            }

            // optString returns an empty string when the key is missing, so capturedPath is only
            // replaced by messages that carry a non-empty "take_picture_success".
            String path = jsonObject.optString("take_picture_success");

            if (!TextUtils.isEmpty(path)) {
                capturedPath = path;
                showCapturedPreview();
            } else if (jsonObject.has("take_picture_fail")) {
                runOnUiThread(() -> ToastHelper.showToast(TakePhotoActivity.this, jsonObject.optString("take_picture_fail")));
            }
        }
    };

    private void showCapturedPreview() {
        if (TextUtils.isEmpty(capturedPath)) return;
        runOnUiThread(() -> {
            if (previewImage != null) {
                previewImage.setVisibility(View.VISIBLE);
                previewImage.setImageURI(Uri.parse("file:///" + capturedPath));
            }

            if (takePhotoLayout != null) {
                takePhotoLayout.setVisibility(View.GONE);
            }

            if (previewToolbar != null) {
                previewToolbar.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Camera and storage are requested together; a grant starts the camera at attempt 0, and a
     * denial shows a toast and finishes, which also releases the camera.
     */
    private void requestCameraPermission() {
        PermissionRequest2 permissionRequest = AcgPermission.with(this);
        permissionRequest.cameraAndStorage();
        permissionRequest.request(new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        startCamera(0);
                    }

                    @Override
                    public void onDenied(@NonNull List<String> list) {
                        ToastHelper.showToast(TakePhotoActivity.this, "请到设置-应用-权限中开启相机、存储权限");
                        finish();
                    }
                });
    }

    /**
     * Stops preview before closing; it runs from both finish and onDestroy, so it can run twice
     * for one activity.
     */
    private void releaseCamera() {
        if (arSession != null) {
            arSession.stopPreview();
            arSession.close();
        }
    }

    /**
     * Any Throwable from switching is caught and printed, so a failed switch leaves the activity
     * running.
     */
    private void switchCamera() {
        if (arSession != null) {
            try {
                arSession.switchCamera();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Checks run in order: library ready, then attempt below 3 (3 or more shows a toast and
     * finishes). Opening is posted to previewView so it runs later on the UI thread, skipped if
     * the activity is finishing; then the callback is set, camera position 1 is chosen and preview
     * starts at 1920x1080.
     */
    private void startCamera(int attempt) {
        if (!this.cameraReady) {
            ToastHelper.showToast(this, "摄像头初始化失败，请重试!");
            return;
        }

        if (attempt >= 3) {
            ToastHelper.showToast(this, "相机启动失败，请关闭其它可能正在使用相机的应用后重启示例应用");
            finish();
            return;
        }

        previewView.post(() -> {
            if (!isFinishing() && ensureCameraOpen()) {
                arSession.SetCallback(arCallback);
                arSession.setCameraPosition(1);
                arSession.startPreview(ARSession.PreviewPresets.PreviewPreset_1920x1080);
            } else {
                ToastHelper.showToast(this,"相机打开失败");
            }
        });
    }

    /**
     * Turns the torch off, restarts preview, deletes the previous capture and restores the shutter
     * controls. onSuccess also calls it when no image comes back.
     */
    private void retakePicture(){
        setFlashOn(false);
        startCamera(0);
        MediaFileUtils.deleteFile(capturedPath);
        if (flashButton != null) flashButton.setVisibility(View.VISIBLE);
        if (switchCameraButton != null) switchCameraButton.setVisibility(View.VISIBLE);
        if (previewToolbar != null) previewToolbar.setVisibility(View.GONE);
        if (previewImage != null) previewImage.setVisibility(View.GONE);
        if (takePhotoLayout != null) takePhotoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Writes into a captures folder under the external cache dir, created when absent, with a name
     * from generateFileName using the IMG_ prefix and .jpg suffix. The result arrives later
     * through OnStats, not from this call.
     */
    private void takePicture() {
        if (arSession != null) {
            if (arSession.isOpen()) {
                String fileName = MediaFileUtils.generateFileName("IMG_", ".jpg");
                File outDir = new File(getExternalCacheDir(), "captures");
                if (!outDir.exists()) outDir.mkdirs();
                arSession.takeHighResolutionPicture(new File(outDir, fileName), 1080, 1920);
            } else {
                ToastHelper.showToast(TakePhotoActivity.this, "相机未启动完毕，请待预览画面出现后再进行拍照操作");
            }
        }
    }

    /**
     * Called when the presenter fails to save the picture; only a toast, so the review screen
     * stays and the user can try again.
     */
    @Override
    public void onError(Throwable e) {
        ToastHelper.showToast(this,"图片保存失败，请重试");
    }

    /**
     * Overridden so every finish, including the permission-denied and too-many-attempts paths,
     * releases the camera first.
     */
    @Override
    public void finish() {
        releaseCamera();
        super.finish();
    }

    /**
     * Each branch sends a click pingback first. With an empty blockName the close button reports
     * block hdmk0113 with seat pic_back; with a blockName it reports that name with seat
     * takepic_back.
     */
    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            if (presenter != null) presenter.sendClickPingback(getRPage(), TextUtils.isEmpty(blockName) ?"hdmk0113" : blockName, TextUtils.isEmpty(blockName) ? "pic_back" : "takepic_back");
            TakePhotoActivity.this.finish();
        } else if (v == flashButton) {
            if (presenter != null) presenter.sendClickPingback(getRPage(), TextUtils.isEmpty(blockName) ?"hdmk0112" : blockName, "pic_flash");
            // The new torch state is the inverse of what the session reports, so the icon follows
            // the session rather than a local flag.
            setFlashOn(!arSession.getCameraTorch());
        } else if (v == switchCameraButton) {
            if (presenter != null) presenter.sendClickPingback(getRPage(), TextUtils.isEmpty(blockName) ?"hdmk0112" : blockName, "pic_lens");
            switchCamera();
            // Switching lenses resets the flash to off.
            setFlashOn(false);
        } else if (v == takePhotoButton) {
            if (presenter != null) presenter.sendClickPingback(getRPage(), TextUtils.isEmpty(blockName) ?"hdmk0112" : blockName, "pic_shoot");
            if (TextUtils.equals(fromPage, MoodImageGridPickActivity.class.getSimpleName())) {
                sendBabelPingback(new HashMap<String, String>() {
                    {
                        put("rpage", "bada-mood-camera");
                        put("block", "bada-mood-camera-all");
                        put("rseat", "bada-mood-camera-shoot-icon");
                        put("t", "20");
                    }
                });
            }
            takePicture();
        } else if (v == retakeButton) {
            if (presenter != null) presenter.sendClickPingback(getRPage(), TextUtils.isEmpty(blockName) ?"hdmk0113" : blockName, "pic_retake");
            retakePicture();
        } else if (v == usePhotoButton) {
            // Ignored until a capture path exists; the pingback is sent only after this check.
            if (presenter == null || TextUtils.isEmpty(capturedPath)) return;
            presenter.sendClickPingback(getRPage(), TextUtils.isEmpty(blockName) ?"hdmk0113" : blockName, "pic_use");
            // The activity was passed to the presenter as its callback, so the save result returns
            // through onSuccess or onError.
            presenter.saveImageToGallery(this, capturedPath);
        }
    }

    /**
     * The presenter is cleared before the camera is released.
     */
    @Override
    protected void onDestroy() {
        if (presenter != null) presenter.clear();
        releaseCamera();
        super.onDestroy();
    }

    /**
     * Preview is paused before super.onPause and resumed after super.onResume.
     */
    @Override
    protected void onPause() {
        if (arSession != null) arSession.pausePreview();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (arSession != null) arSession.resumePreview();
    }

    /**
     * A non-null image goes back to the caller under extra_result_item with RESULT_OK, and the
     * activity then finishes.
     */
    @Override
    public void onSuccess(ImageItem image) {
        if (image == null) {
            retakePicture();   // 没有得到图片，回退到拍照页面重拍
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("extra_result_item", image);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Drops the pingback when the presenter has not been created yet.
     */
    private void sendBabelPingback(Map<String, String> parameters) {
        if (presenter != null) presenter.sendBabelPingBack(parameters);
    }
}
