package org.velreren.android.video.pay.wallet.scan.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

import org.velreren.android.video.pay.wallet.scan.luminance.PlanarYUVLuminanceSource;

/**
 * The back camera for the card scanner: opens it on the preview surface, hands single preview
 * frames to the detector and keeps the card's frame on screen and its place in the preview.
 */
@SuppressWarnings("deprecation")
public final class CameraManager {

    /** A bank card's width to height, 85.6 mm by 54 mm. */
    private static final float CARD_RATIO = 85.6f / 54f;

    private final Context context;
    private Camera camera;
    private Point screenResolution;
    private Point cameraResolution;
    private Rect framingRect;
    private boolean previewing;
    private boolean focusing;

    public CameraManager(Context context) {
        this.context = context;
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenResolution = size;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        Camera theCamera = camera;
        if (theCamera == null) {
            theCamera = Camera.open();
            if (theCamera == null) {
                throw new IOException("No back camera");
            }
            camera = theCamera;
        }
        theCamera.setPreviewDisplay(holder);
        Camera.Parameters parameters = theCamera.getParameters();
        Camera.Size best = bestPreviewSize(parameters.getSupportedPreviewSizes());
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
            cameraResolution = new Point(best.width, best.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        theCamera.setParameters(parameters);
        theCamera.setDisplayOrientation(isPortrait() ? 90 : 0);
    }

    /** The preview size whose long to short side is nearest the screen's, the largest of those. */
    private Camera.Size bestPreviewSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        float screenRatio = (float) Math.max(screenResolution.x, screenResolution.y)
                / Math.min(screenResolution.x, screenResolution.y);
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            float diff = Math.abs((float) size.width / size.height - screenRatio);
            if (best == null || diff < bestDiff - 0.01f
                    || (Math.abs(diff - bestDiff) <= 0.01f && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = Math.min(diff, bestDiff);
            }
        }
        return best;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
            focusing = false;
            framingRect = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
            if (Camera.Parameters.FOCUS_MODE_AUTO.equals(camera.getParameters().getFocusMode())) {
                focusing = true;
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera theCamera) {
                        focusing = false;
                    }
                });
            }
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.cancelAutoFocus();
            camera.stopPreview();
            previewing = false;
            focusing = false;
        }
    }

    public synchronized boolean isFocusing() {
        return focusing;
    }

    /** The next preview frame goes to handler as message what, with the frame's width and height. */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera theCamera) {
                    Point resolution = cameraResolution;
                    if (handler != null && resolution != null) {
                        handler.obtainMessage(what, resolution.x, resolution.y, data).sendToTarget();
                    }
                }
            });
        }
    }

    public synchronized void setTorch(boolean newSetting) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> flashModes = parameters.getSupportedFlashModes();
        String mode = newSetting ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        if (flashModes != null && flashModes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    public Point getScreenResolution() {
        return screenResolution;
    }

    /** The preview's size on screen; the card's frame is placed in it again. */
    public synchronized void setScreenResolution(int width, int height) {
        screenResolution = new Point(width, height);
        framingRect = null;
    }

    public Point getCameraResolution() {
        return cameraResolution;
    }

    public boolean isPortrait() {
        return screenResolution.x < screenResolution.y;
    }

    /** The card's frame on screen: nine tenths of the narrow side wide, card-shaped, centred. */
    public synchronized Rect getFramingRect() {
        if (framingRect == null && screenResolution != null) {
            int width = Math.min(screenResolution.x, screenResolution.y) * 9 / 10;
            int height = (int) (width / CARD_RATIO);
            int left = (screenResolution.x - width) / 2;
            int top = (screenResolution.y - height) / 2;
            framingRect = new Rect(left, top, left + width, top + height);
        }
        return framingRect;
    }

    /**
     * The card's frame in the preview frame as the detector sees it (turned upright in portrait),
     * scaled from the screen to the camera's resolution.
     */
    public synchronized Rect getRelativeRectInPreview() {
        Rect frame = getFramingRect();
        if (frame == null || cameraResolution == null) {
            return null;
        }
        int previewWidth = isPortrait() ? cameraResolution.y : cameraResolution.x;
        int previewHeight = isPortrait() ? cameraResolution.x : cameraResolution.y;
        return new Rect(frame.left * previewWidth / screenResolution.x,
                frame.top * previewHeight / screenResolution.y,
                frame.right * previewWidth / screenResolution.x,
                frame.bottom * previewHeight / screenResolution.y);
    }

    /** The whole frame's luminance; the card's place in it is getRelativeRectInPreview. */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height);
    }
}
