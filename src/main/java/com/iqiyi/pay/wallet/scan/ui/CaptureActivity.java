/*
 * Runs a portrait camera screen that looks for a card in preview frames and turns a found frame
 * into a result. The lifecycle drives it: onResume checks the camera permission and calls
 * startCamera, which builds a CameraManager and either opens the camera at once or waits for
 * surfaceCreated. initCamera2 opens the driver, creates a CaptureActivityHandler to run the frame
 * loop, and sizes the preview surface. The handler calls back into onBoxAlignResult, which draws
 * the boxes and hands any result bitmap to a background task. onPause undoes this: handler,
 * helper, camera, surface callback, then the task.
 */
package com.iqiyi.pay.wallet.scan.ui;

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
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basefinance.pingback.Pingback2;
import com.iqiyi.basefinance.pingback.PingbackBuilder;
import com.iqiyi.basefinance.toast.ToastHelper;
import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.wallet.scan.camera.CameraHelper;
import com.iqiyi.pay.wallet.scan.camera.CameraManager;
import org.velreren.android.video.pay.wallet.scan.detection.BoxAlignUtils;
import com.iqiyi.pay.wallet.scan.detection.GestureDelegate;
import com.iqiyi.pay.wallet.scan.ui.widget.BoxDetectorView;
import com.iqiyi.pay.wallet.scan.ui.widget.FixedSizeLayout;

import java.io.IOException;

public final class CaptureActivity extends Activity implements SurfaceHolder.Callback {

    private final static String TAG = CaptureActivity.class.getSimpleName();

    private CameraManager cameraManager;
    private CaptureActivityHandler captureHandler;
    private CameraHelper cameraHelper;

    /**
     * True once the preview surface exists, set in surfaceCreated and cleared in surfaceDestroyed;
     * startCamera uses it to decide whether to open the camera now or wait for the callback.
     */
    private boolean hasSurface;

    private TextView realNameView;
    private TextView hintView;
    private BoxDetectorView boxDetectorView;
    private FixedSizeLayout surfaceContainer;
    private String realName;
    /**
     * Taken from the extra.access_token intent extra and read back through getAccessToken; it is
     * null when the extra is absent.
     */
    private String mAccessToken;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 10000 is the request code that onResume uses. Only a granted first result clears
        // requestingPermission; anything else, including an empty result from a cancelled request,
        // shows the denied toast and finishes the screen.
        if (requestCode == 10000) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestingPermission = false;
            } else {
                showPermissionDenied();
            }
        }
    }

    public Handler getCaptureHandler() {
        return captureHandler;
    }

    /**
     * Asks the handler to restart preview and detection after 100 ms. The handler acts on this
     * only after a full alignment, and nothing is sent when no handler exists yet or after onPause
     * has cleared it.
     */
    void restartBoxAlign() {
        if (captureHandler != null) {
            captureHandler.sendEmptyMessageDelayed(R.id.box_align_restart, 100L);
        }
    }

    /**
     * Made visible by showResultBitmap while a result task is running.
     */
    View progressView;

    String getAccessToken() {
        return mAccessToken;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * The title views come from the layout; any failure in finding or casting them is logged, and
     * the screen still loads without the back handler.
     */
    private void initTitleBar() {
        try {
            TextView titleView = (TextView) findViewById(R.id.phoneTitle);
            titleView.setText(R.string.qy_w_bankcardscan_capture_title);
            View backView = findViewById(R.id.phoneTopBack);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } catch (Exception e) {
            DbLog.e(e);
        }
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LOW_PROFILE
        );
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.p_w_bankcardscan_capture_activity);
        initTitleBar();
        progressView = findViewById(R.id.qy_w_bankcardscan_progress_view);
        boxDetectorView = (BoxDetectorView) findViewById(R.id.qy_w_bankcardscan_box_view);
        realNameView = (TextView) findViewById(R.id.qy_w_bankcardscan_real_name);
        hintView = (TextView) findViewById(R.id.qy_w_bankcardscan_hint);
        surfaceContainer = (FixedSizeLayout) findViewById(R.id.qy_w_bankcardscan_surface_container);

        // Each time the box view is laid out, this repositions the owner-name and hint labels
        // around the camera framing rectangle. An all-zero layout, a missing CameraManager, or a
        // null framing rect or screen resolution leaves the labels untouched.
        boxDetectorView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (cameraManager != null && (left != 0 || top != 0 || right != 0 || bottom != 0)) {
                    Point point = cameraManager.getScreenResolution();
                    Rect rect = cameraManager.getFramingRect();
                    if (rect == null) {
                        return;
                    }
                    if (point != null) {
                        int margin = getResources().getDimensionPixelSize(R.dimen.p_dimen_15);
                        if (!TextUtils.isEmpty(realName)) {
                            RelativeLayout.LayoutParams realNameLp = (RelativeLayout.LayoutParams) realNameView.getLayoutParams();
                            realNameLp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.qy_w_bankcardscan_surface_container);
                            // The label's bottom is aligned to the surface container, so this
                            // margin lifts it to one margin above the framing rect's top. For
                            // example, bottom 1920, rect.top 600 and a 45 px margin give 1365 px.
                            realNameLp.bottomMargin = bottom - rect.top + margin;
                            realNameView.setLayoutParams(realNameLp);
                            realNameView.setText(getString(R.string.qy_w_bankcardscan_owner_hint_fmt, realName));
                            realNameView.setVisibility(View.VISIBLE);
                        }

                        RelativeLayout.LayoutParams hintLp = (RelativeLayout.LayoutParams) hintView.getLayoutParams();
                        // The hint is aligned to the container's top, so it sits one margin below
                        // the framing rect, shifted by the view's own top. For example,
                        // rect.bottom 1000, top 0 and margin 45 give 1045 px.
                        hintLp.topMargin = rect.bottom + top + margin;
                        hintLp.addRule(RelativeLayout.ALIGN_TOP, R.id.qy_w_bankcardscan_surface_container);
                        hintView.setLayoutParams(hintLp);
                        hintView.setVisibility(View.VISIBLE);

                        // Request another layout pass for the hint after its params changed
                        v.post(layoutRunnable);
                    }
                }
            }
        });

        Intent callingIntent = getIntent();
        // The debug flags, the optional owner name and the token come from the launching intent; a
        // missing real_name leaves the owner label hidden by the layout listener.
        GestureDelegate.setDumpFrame(callingIntent.getBooleanExtra("extra.flag.dump_frame", false));
        GestureDelegate.setDumpResult(callingIntent.getBooleanExtra("extra.flag.dump_result", false));
        realName = callingIntent.getStringExtra("extra.real_name");
        mAccessToken = callingIntent.getStringExtra("extra.access_token");

        // Starts without a surface, so startCamera installs the callback and waits for
        // surfaceCreated unless onResume has set this flag.
        hasSurface = false;
        cameraHelper = new CameraHelper(this);
        ((Pingback2) PingbackBuilder.create("t", "22").add("rpage", "bankcard_scan")).send();
    }

    /**
     * Posted from the layout listener, so the hint's new params are applied in a later layout pass
     * rather than inside the callback that changed them.
     */
    private final Runnable layoutRunnable = new Runnable() {
        @Override
        public void run() {
            hintView.requestLayout();
        }
    };
    /**
     * Set while the camera permission request is in flight, and cleared only when the grant
     * arrives.
     */
    private boolean requestingPermission = false;

    /**
     * True between onResume and onPause; exposed through isShowing.
     */
    private boolean showing;

    @Override
    protected void onResume() {
        super.onResume();

        // Without camera permission, the screen gives up if the system says a rationale should be
        // shown. Otherwise it installs the surface callback and requests permission. startCamera
        // is not called on this path; it runs on a later onResume once the permission is held.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                showPermissionDenied();
            } else {
                requestingPermission = true;
                hasSurface = true;
                ((SurfaceView) findViewById(R.id.qy_w_bankcardscan_preview_view)).getHolder().addCallback(this);
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 10000);
            }
        } else {
            startCamera();
        }
        showing = true;
    }

    private void startCamera() {
        // A fresh CameraManager is built on each resume and shared with the box view and the
        // helper. The handler is cleared so that initCamera2 creates a new one bound to this
        // manager.
        cameraManager = new CameraManager(getApplication());
        boxDetectorView.setCameraManager(cameraManager);
        boxDetectorView.setVisibility(View.VISIBLE);

        captureHandler = null;

        cameraHelper.attach(cameraManager);

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.qy_w_bankcardscan_preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();

        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera2(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        // The frame loop and its decode thread are stopped first, so no frame is requested while
        // the helper and the camera are being shut down.
        if (captureHandler != null) {
            captureHandler.quitSync();
            captureHandler = null;
        }
        cameraHelper.stop();

        if (cameraManager != null) {
            cameraManager.close();
        }

        // When no surface exists, the callback is removed here; startCamera installs it again on
        // the next resume.
        if (!hasSurface) {
            SurfaceView surfaceView = (SurfaceView) findViewById(R.id.qy_w_bankcardscan_preview_view);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }
        super.onPause();
        // Cancels any running result task, so it does not keep working while the screen is paused.
        if (resultTask != null) {
            resultTask.cancel(true);
        }
        showing = false;
    }

    @Override
    public void finish() {
        super.finish();
        // Releases GestureDelegate after every finish, which covers both the back-press exit and
        // the permission-denied exit.
        GestureDelegate.release();
    }

    @Override
    public void onBackPressed() {
        // Marks the result as cancelled before the default back handling finishes the activity.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // The volume keys zoom the camera in or out, and the camera and focus keys are consumed;
        // every other key goes to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                cameraManager.adjustZoom(true);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                cameraManager.adjustZoom(false);
                break;
            case KeyEvent.KEYCODE_CAMERA:
                break;
            case KeyEvent.KEYCODE_FOCUS:
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (holder == null) {
            DbLog.i(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // Opens the camera only when the surface is new; if hasSurface is already true, the
        // callback does nothing.
        if (!hasSurface) {
            hasSurface = true;
            initCamera2(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    private void initCamera2(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // A second call while the camera is already open returns early, which covers a surface
        // callback arriving after startCamera has opened it.
        if (cameraManager.isOpen()) {
            DbLog.i(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        // An IOException or RuntimeException from opening the driver, creating the handler (which
        // starts the preview) or sizing the surface is reported with the same permission-denied
        // toast, and the screen closes.
        try {
            cameraManager.openDriver(surfaceHolder);
            // Creating the handler starts the preview, which can also throw a
            // RuntimeException.
            if (captureHandler == null) {
                captureHandler = new CaptureActivityHandler(this, cameraManager);
            }

            setFixedPreviewSize(surfaceHolder);

        } catch (IOException ioe) {
            DbLog.i(TAG, "Failed to openDriver", ioe);
            showPermissionDenied();
        } catch (RuntimeException e) {
            DbLog.i(TAG, "Unexpected error initializing camera", e);
            showPermissionDenied();
        }
    }

    private void showPermissionDenied() {
        ToastHelper.defaultToast(this, R.string.qy_w_bankcardscan_permission_denied);
        finish();
    }

    /**
     * Sizes the preview surface to the screen width while keeping the preview's aspect ratio. The
     * preview's sides are first ordered to match the screen's orientation; then height =
     * previewHeight * screenWidth / previewWidth. For a 1080x2340 portrait screen and a 1280x720
     * preview, width 720 and height 1280 give a 1080x1920 surface. The two ratios are only logged.
     * Nothing happens if either resolution is null.
     */
    private void setFixedPreviewSize(SurfaceHolder surfaceHolder) {
        Point previewPoint = cameraManager.getCameraResolution();
        Point screenPoint = cameraManager.getScreenResolution();

        if (previewPoint != null && screenPoint != null) {
            int surfaceWidth, surfaceHeight;
            int previewWidth, previewHeight;
            int screenWidth, screenHeight;
            screenWidth = screenPoint.x;
            screenHeight = screenPoint.y;
            if (screenWidth > screenHeight) {
                previewWidth = Math.max(previewPoint.x, previewPoint.y);
                previewHeight = Math.min(previewPoint.x, previewPoint.y);
            } else {
                previewWidth = Math.min(previewPoint.x, previewPoint.y);
                previewHeight = Math.max(previewPoint.x, previewPoint.y);
            }
            float previewRatio = previewWidth * 100.0f / previewHeight;
            float screenRatio = screenWidth * 100.0f / screenHeight;
            surfaceWidth = screenWidth;
            // Integer division truncates, so a fractional height rounds down.
            surfaceHeight = previewHeight * screenWidth / previewWidth;
            DbLog.i(TAG, "Resize display, Screen ratio = " + screenRatio
                    + ", preview ratio = " + previewRatio);
            // The same size goes to the camera manager, the container and the surface holder, so
            // all three agree.
            cameraManager.setDisplaySize(surfaceWidth, surfaceHeight);
            surfaceContainer.setFixedSize(surfaceWidth, surfaceHeight);
            surfaceHolder.setFixedSize(surfaceWidth, surfaceHeight);
            DbLog.i(TAG, "Set fixed size: " + surfaceWidth + "x" + surfaceHeight);
        }
    }

    private DefaultZoomableController resultTask;

    /**
     * Only one result task runs at a time: a live task is cancelled before a new one is started
     * for this bitmap, and the progress view is shown while it works.
     */
    public void showResultBitmap(Bitmap bitmap) {
        if (resultTask != null && !resultTask.isCancelled()) {
            resultTask.cancel(true);
            resultTask = null;
        }
        progressView.setVisibility(View.VISIBLE);
        resultTask = new DefaultZoomableController(this, bitmap);
        resultTask.execute();
    }

    /**
     * Called by the handler for both partial and full alignments. The boxes are drawn every time,
     * but only a present, unrecycled result bitmap starts a result task.
     */
    public void onBoxAlignResult(BoxAlignUtils.BoxAlignResult result) {
        boxDetectorView.setBoxes(result);
        if (result.resultBitmap != null && !result.resultBitmap.isRecycled()) {
            DbLog.i(TAG, "Result bitmap found.");
            showResultBitmap(result.resultBitmap);
        }
    }
}
