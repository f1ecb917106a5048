/*
 * Runs a portrait camera preview that looks for a bank card and sends the captured card image off
 * for number recognition. onResume requests camera permission if needed, then initialCameraManager
 * creates a CameraManager and opens it through initCamera, either at once or from surfaceCreated.
 * Which of the two happens depends on hasSurface, a flag shared by the lifecycle methods and the
 * SurfaceHolder callbacks. Once the camera is open, a CaptureActivityHandler is created for this
 * activity, and detection results come back through handleBoxResult, which updates the overlay and
 * starts a BankCardRecognizeTask when a card bitmap is present. onPause stops the handler, the
 * light manager, the camera driver and any task, so the next onResume starts over with a new
 * CameraManager.
 */
package org.velreren.android.video.pay.wallet.scan.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import java.io.IOException;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.video.basepay.pingback.PayPingbackHelper;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.wallet.scan.camera.AmbientLightManager;
import org.velreren.android.video.pay.wallet.scan.camera.CameraManager;
import org.velreren.android.video.pay.wallet.scan.detection.BoxAlignUtils;
import org.velreren.android.video.pay.wallet.scan.detection.DumpHelper;
import org.velreren.android.video.pay.wallet.scan.ui.widget.BoxDetectorView;
import org.velreren.android.video.pay.wallet.scan.ui.widget.FixedSizeLayout;

/**
 * Camera screen that detects a bank card in the preview and passes the captured image on for card number recognition.
 */
public final class CaptureActivity extends Activity implements SurfaceHolder.Callback {

    private static final String TAG = CaptureActivity.class.getSimpleName();

    /**
     * Null until initCamera opens the camera, and null again after onPause, so getCaptureHandler
     * can return null.
     */
    private CaptureActivityHandler mCaptureHandler;

    /**
     * Tracks whether the preview surface exists. It decides whether initialCameraManager opens the
     * camera directly and whether onPause removes the surface callback.
     */
    private boolean hasSurface;

    /**
     * True between onResume and onPause.
     */
    private boolean isShowing;

    private AmbientLightManager ambientLightManager;

    private CameraManager cameraManager;

    private BoxDetectorView mBoxDetectorView;

    private TextView mTextRealName;

    private TextView mTextHint;

    private FixedSizeLayout mSurfaceContainer;

    /**
     * Read from the extra.real_name extra. When it is non-empty, the layout listener shows it
     * above the framing rect.
     */
    private String mRealName;

    /** 识别卡号的任务 */
    private BankCardRecognizeTask mBankCardRequestTask;

    /**
     * Made visible by doRecognize while a recognition task runs.
     */
    View mProgressView;

    /**
     * Read from the extra.access_token extra and exposed to the package through getAccessToken.
     */
    private String mAccessToken;

    public Handler getCaptureHandler() {
        return mCaptureHandler;
    }

    /**
     * Asks the handler to restart box alignment after 100 ms. Nothing happens while no handler
     * exists, for example after onPause.
     */
    void restartPreview() {
        if (mCaptureHandler != null) {
            mCaptureHandler.sendEmptyMessageDelayed(R.id.box_align_restart, 100L);
        }
    }

    String getAccessToken() {
        return mAccessToken;
    }

    public boolean isShowing() {
        return isShowing;
    }

    private void initTitleViews() {
        // Any failure while wiring the title bar is printed and ignored, so the rest of onCreate
        // still runs.
        try {
            ((TextView) findViewById(R.id.phoneTitle)).setText(R.string.qy_w_bankcardscan_capture_title);
            findViewById(R.id.phoneTopBack).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private static final int REQ_PERMISSION_CAMARA = 10000;

    /**
     * Set when the permission request is made and cleared once the permission is granted.
     */
    private boolean isRequestingPermission = false;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Window window = getWindow();
        // Keeps the screen on during scanning, dims the system bars and fixes the orientation to
        // portrait.
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        final int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(uiOptions);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.qy_w_bankcardscan_capture_activity);
        initTitleViews();
        mProgressView = findViewById(R.id.qy_w_bankcardscan_progress_view);
        mBoxDetectorView = (BoxDetectorView) findViewById(R.id.qy_w_bankcardscan_box_view);
        mTextRealName = (TextView) findViewById(R.id.qy_w_bankcardscan_real_name);
        mTextHint = (TextView) findViewById(R.id.qy_w_bankcardscan_hint);
        mSurfaceContainer = (FixedSizeLayout) findViewById(R.id.qy_w_bankcardscan_surface_container);
        mBoxDetectorView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Skips layouts that happen before the camera manager exists or while the view has
                // no bounds. The framing rect or resolution may also be null, and then nothing is
                // moved.
                if (cameraManager == null || (left == 0 && top == 0 && right == 0 && bottom == 0)) {
                    return;
                }
                Point screenResolution = cameraManager.getScreenResolution();
                Rect frame = cameraManager.getFramingRect();
                if (frame == null || screenResolution == null) {
                    return;
                }
                final int thresh = getResources().getDimensionPixelSize(R.dimen.p_dimen_15);
                if (!TextUtils.isEmpty(mRealName)) {
                    RelativeLayout.LayoutParams paramsRealName = (RelativeLayout.LayoutParams) mTextRealName.getLayoutParams();
                    paramsRealName.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.qy_w_bankcardscan_surface_container);
                    // Places the name label so its bottom sits thresh pixels above the frame top,
                    // measured from the container's bottom. Example: bottom 1500, frame.top 400
                    // and thresh 30 give bottomMargin 1130.
                    paramsRealName.bottomMargin = bottom - frame.top + thresh;
                    mTextRealName.setLayoutParams(paramsRealName);
                    mTextRealName.setText(getString(R.string.qy_w_bankcardscan_owner_hint_fmt, mRealName));
                    mTextRealName.setVisibility(View.VISIBLE);
                }
                RelativeLayout.LayoutParams paramsHint = (RelativeLayout.LayoutParams) mTextHint.getLayoutParams();
                // Places the hint thresh pixels below the frame bottom, offset by the view's top.
                // Example: frame.bottom 800, top 100 and thresh 30 give topMargin 930.
                paramsHint.topMargin = frame.bottom + top + thresh;
                paramsHint.addRule(RelativeLayout.ALIGN_TOP, R.id.qy_w_bankcardscan_surface_container);
                mTextHint.setLayoutParams(paramsHint);
                mTextHint.setVisibility(View.VISIBLE);
                // requestLayout is posted rather than called inside this callback, so it runs
                // after the current layout pass.
                v.post(mRequestLayoutRunnable);
            }

        });
        Intent intent = getIntent();
        // The dump flags are static fields, so they hold for the whole process until the next
        // launch sets them again.
        DumpHelper.sDumpFrame = intent.getBooleanExtra("extra.flag.dump_frame", false);
        DumpHelper.sDumpResult = intent.getBooleanExtra("extra.flag.dump_result", false);
        mRealName = intent.getStringExtra("extra.real_name");
        mAccessToken = intent.getStringExtra("extra.access_token");
        hasSurface = false;
        ambientLightManager = new AmbientLightManager(this);
        PayPingbackHelper.add("t", "22").add("rpage", "bankcard_scan").send();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQ_PERMISSION_CAMARA) {
            // A grant only clears the pending flag; the camera is opened by the following
            // onResume, which then finds the permission granted. An empty result array counts as a
            // denial and closes the screen.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                isRequestingPermission = false;
            } else {
                onCameraFailure();
            }
        }
    }

    private final Runnable mRequestLayoutRunnable = new Runnable() {
        @Override
        public void run() {
            mTextHint.requestLayout();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                // Permission was denied before: show a toast and close this activity.
                onCameraFailure();
            } else {
                // Request camera permission.
                isRequestingPermission = true;
                // Marks the surface as present, so the next initialCameraManager calls initCamera
                // directly instead of waiting for surfaceCreated. The callback keeps the flag in
                // step with the surface from here on.
                hasSurface = true;
                ((SurfaceView) findViewById(R.id.qy_w_bankcardscan_preview_view)).getHolder().addCallback(this);
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQ_PERMISSION_CAMARA);
            }
        } else {
            initialCameraManager();
        }
        // isShowing becomes true even on the branches that request permission or close the screen.
        isShowing = true;
    }

    private void initialCameraManager() {
        // A new CameraManager is made on every resume. Resetting the handler makes initCamera
        // build one bound to this new manager.
        cameraManager = new CameraManager(getApplication());
        mBoxDetectorView.setCameraManager(cameraManager);
        mBoxDetectorView.setVisibility(View.VISIBLE);
        mCaptureHandler = null;
        ambientLightManager.start(cameraManager);
        SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.qy_w_bankcardscan_preview_view)).getHolder();
        if (hasSurface) {
            // The surface already exists, so surfaceCreated() won't be called; init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        // The handler is stopped synchronously and cleared before the camera driver closes.
        if (mCaptureHandler != null) {
            mCaptureHandler.quitSynchronously();
            mCaptureHandler = null;
        }
        ambientLightManager.stop();
        if (cameraManager != null) {
            cameraManager.closeDriver();
        }
        // The callback is removed only while no surface exists; while one exists it stays, and
        // surfaceDestroyed clears the flag.
        if (!hasSurface) {
            SurfaceView surfaceView = (SurfaceView) findViewById(R.id.qy_w_bankcardscan_preview_view);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }
        super.onPause();
        if (mBankCardRequestTask != null) {
            // Any recognition task is cancelled with interruption allowed.
            mBankCardRequestTask.cancel(true);
        }
        isShowing = false;
    }

    @Override
    public void finish() {
        super.finish();
        // Ends the dump session on every finish path, including onCameraFailure.
        DumpHelper.endSession();
    }

    @Override
    public void onBackPressed() {
        // The caller receives RESULT_CANCELED for both the hardware back key and the title-bar
        // back button, which calls this method.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_FOCUS:
            case KeyEvent.KEYCODE_CAMERA:
                // Handle these events so they don't launch the Camera app
                return true;
            // Use volume up/down to turn the light on/off
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // The volume keys are consumed to switch the torch off or on instead of changing
                // the volume.
                cameraManager.setTorch(false);
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                cameraManager.setTorch(true);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A null holder is only logged here; initCamera below then throws IllegalStateException
        // for it.
        if (holder == null) {
            DebugLog.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // The guard stops a second initialization when hasSurface is already true. For example,
        // after the permission path in onResume set it, the next initialCameraManager opens the
        // camera directly instead.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next onPause remove the callback and the next resume wait
        // for surfaceCreated.
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // do nothing
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // A late surface callback after the camera is already open leaves the camera as it is.
        if (cameraManager.isOpen()) {
            DebugLog.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            if (mCaptureHandler == null) {
                mCaptureHandler = new CaptureActivityHandler(this, cameraManager);
            }
            resizeSurfaceView(surfaceHolder);
        } catch (IOException ioe) {
            DebugLog.w(TAG, new Object[]{"Failed to openDriver", ioe});
            onCameraFailure();
        } catch (RuntimeException e) {
            DebugLog.w(TAG, new Object[]{"Unexpected error initializing camera", e});
            onCameraFailure();
        }
    }

    private void onCameraFailure() {
        // The same permission-denied message is shown for a denied permission and for camera open
        // failures, and then the activity finishes.
        Toast.makeText(this, R.string.qy_w_bankcardscan_permission_denied, Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * Fits the preview to the full screen width and picks a height that keeps the camera's aspect
     * ratio in the current orientation. The manager, the container and the holder all get the same
     * size.
     */
    private void resizeSurfaceView(SurfaceHolder holder) {
        // 摄像头分辨率
        Point cameraRes = cameraManager.getCameraResolution();
        // 屏幕分辨率
        Point screenRes = cameraManager.getScreenResolution();
        if (cameraRes == null || screenRes == null) {
            return;
        }
        int width = screenRes.x;
        int height = screenRes.y;

        int cx;
        int cy;
        // The camera's longer side is matched to the screen's longer axis; in portrait, cx takes
        // the shorter side.
        if (width > height) {
            cx = Math.max(cameraRes.x, cameraRes.y);
            cy = Math.min(cameraRes.x, cameraRes.y);
        } else {
            cx = Math.min(cameraRes.x, cameraRes.y);
            cy = Math.max(cameraRes.x, cameraRes.y);
        }
        // Both ratios are scaled by 100 and used only in the log line.
        float cr = cx * 100.0f / cy;
        float sr = width * 100.0f / height;
        DebugLog.i(TAG, "Resize display, Screen ratio = " + sr + ", preview ratio = " + cr);

        int destWidth = width;
        // Multiplying before dividing keeps the integer result exact enough. Example: a 1080x1920
        // screen with a 1600x1200 camera gives cx 1200, cy 1600 and destHeight 1600*1080/1200 =
        // 1440.
        int destHeight = cy * destWidth / cx;
        cameraManager.setScreenResolution(destWidth, destHeight);
        mSurfaceContainer.setFixedSize(destWidth, destHeight);
        holder.setFixedSize(destWidth, destHeight);
        DebugLog.i(TAG, "Set fixed size: " + destWidth + "x" + destHeight);
    }

    public void doRecognize(Bitmap bitmap) {
        // An earlier task that is not yet cancelled is cancelled and dropped before the new one
        // starts.
        if (mBankCardRequestTask != null && !mBankCardRequestTask.isCancelled()) {
            mBankCardRequestTask.cancel(true);
            mBankCardRequestTask = null;
        }
        mProgressView.setVisibility(View.VISIBLE);
        mBankCardRequestTask = new BankCardRecognizeTask(this, bitmap);
        mBankCardRequestTask.execute();
    }

    public void handleBoxResult(BoxAlignUtils.BoxAlignResult results) {
        mBoxDetectorView.setBoxes(results);
        // The overlay is updated for every result, but recognition starts only when a result
        // bitmap exists and has not been recycled.
        if (results.resultBitmap != null && !results.resultBitmap.isRecycled()) {
            DebugLog.i(TAG, "Result bitmap found.");
            doRecognize(results.resultBitmap);
        }
    }

}
