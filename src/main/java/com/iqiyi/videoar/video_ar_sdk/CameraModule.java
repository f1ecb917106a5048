/*
 * Drives a device camera through the android.hardware.Camera API for an ICaptureModule client: it
 * opens a camera by facing, streams preview frames into a SurfaceTexture and hands each frame's
 * bytes to the FrameCallback, together with a JSON string of size, orientation and accelerometer
 * data. initialize must run first, because it stores the Context that updateDisplayOrientation
 * reads and registers the accelerometer listener that keeps orientation, deviceRotation and the
 * motion check current. attachTexture then opens the camera and starts the preview through
 * startPreview and openCamera. String commands from handleCommand adjust focus, metering and zoom
 * on the open camera, prepareOutput takes a JPEG still, and status events go back through
 * FrameCallback.OnStats. Most camera setup and parameter changes run synchronized on this
 * instance, while the sensor and preview callbacks read and write the shared fields without that
 * lock.
 */
package com.iqiyi.videoar.video_ar_sdk;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class CameraModule implements ICaptureModule {
    /**
     * Set by initialize; updateDisplayOrientation dereferences it, so it must be set before any
     * camera is opened.
     */
    private Context context = null;
    /**
     * Null whenever no camera is open; isReady tests exactly this, and closeCamera resets it.
     */
    private Camera camera;                  // current camera
    private SurfaceTexture surfaceTexture = null;
    /**
     * Id of the camera opened in openCamera, reused by prepareOutput to re-read its CameraInfo.
     */
    private int cameraId;
    /**
     * A Camera.CameraInfo facing constant; switchCamera toggles it and startPreview reopens the
     * camera with it.
     */
    private int facing;
    /**
     * Info of the open camera, replaced in openCamera; its facing and orientation drive the sensor
     * listener's orientation code, the focus-rect mapping and the per-frame JSON.
     */
    private Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    /**
     * Display rotation in degrees (0, 90, 180 or 270), recorded by updateDisplayOrientation.
     */
    private int rotation = 0;
    /**
     * Value last passed to Camera.setDisplayOrientation, in degrees.
     */
    private int displayOrientation = 0;
    /**
     * Set after resetFocus succeeds, so later calls return result 0; openCamera clears it.
     */
    private boolean focusLocked = false;
    private SensorManager sensorManager;
    /**
     * Device rotation in quarter turns, seeded by initialize from the display and then rewritten
     * by each accelerometer event.
     */
    private int deviceRotation = 0;
    private FrameCallback frameListener;
    private ReleaseCallback motionListener;
    private Size2 previewSize;
    /**
     * Latest raw accelerometer axes, copied into each frame's JSON.
     */
    private float sensorX = 0;
    private float sensorY = 0;
    private float sensorZ = 0;
    /**
     * Quarter-turn orientation code sent with each frame; orientationChanged marks that a
     * camera_changed event is due on the next delivered frame.
     */
    private int orientation = 0;
    private boolean orientationChanged = false;

    /**
     * Accelerometer listener registered by registerSensor; it derives the orientation codes and
     * reports sudden movement through motionListener.
     */
    private SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];

                sensorX = x;
                sensorY = y;
                sensorZ = z;

                // Android reports acceleration in m/s², so gravity adds about 9.8 to the axis
                // pointing down; an axis above 6 picks the dominant side, and when the device lies
                // nearly flat neither x nor y passes 6 and the code stays 0. Example: x = 9.5, y =
                // 1 gives so = 0; x = 2, y = -8 gives so = 3.
                int so = 0;
                if (Math.abs(x) > 6 || Math.abs(y) > 6) {
                    so = Math.abs(x) > Math.abs(y) ? ((x > 0) ? 0 : 2) : ((y > 0) ? 1 : 3);
                }
                // Shifts the code back one quarter turn with wrap-around: so 0 gives 0 - 1 < 0,
                // then 0 ^ 3 = 3; so 1, 2 and 3 give 0, 1 and 2. The result becomes
                // deviceRotation, which prepareOutput uses for picture rotation.
                int nso = so - 1;
                if (nso < 0) {
                    nso = so ^ 3;
                }
                deviceRotation = nso;
                // For any camera not reported as front-facing, codes 0 and 2 swap; odd codes pass
                // through unchanged.
                if (cameraInfo.facing != Camera.CameraInfo.CAMERA_FACING_FRONT && so == 0) {
                    so = 2;
                } else {
                    if (cameraInfo.facing != Camera.CameraInfo.CAMERA_FACING_FRONT && so == 2) {
                        so = 0;
                    }
                }
                // A sensor mounted at 270 degrees turns odd codes by a half turn, and one mounted
                // at 90 degrees turns even codes. Example: back camera at 90 with x = 9.5: so
                // starts at 0, the swap above makes it 2, and 2 being even turns it back to 0.
                if ((cameraInfo.orientation == 270 && (so & 1) == 1) ||
                    (cameraInfo.orientation == 90 && (so & 1) == 0)) {
                    so ^= 2;
                }

                // orientationChanged stays set until a frame reaches a listener in onPreviewFrame.
                if (orientation != so) {
                    orientation = so;
                    orientationChanged = true;
                }

                // gravity holds the previous sample and starts as zeros, so the first event
                // measures the full reading against zero and, with gravity near 9.8, fires
                // motionListener.
                if (gravity == null) {
                    gravity = new float[3];
                }
                // Euclidean distance between this sample and the previous one; a jump of more than
                // 0.8 m/s² between two events counts as motion and calls onReleased, on every such
                // event while the device keeps moving.
                double llen = Math.sqrt((x - gravity[0]) * (x - gravity[0]) +
                                        (y - gravity[1]) * (y - gravity[1]) +
                                        (z - gravity[2]) * (z - gravity[2]));
                if (llen > 0.8) {
                    if (motionListener != null) {
                        motionListener.onReleased();
                    }
                }

                // Stored after the comparison so the next event compares against this one.
                gravity[0] = x;
                gravity[1] = y;
                gravity[2] = z;
            }
        }
    };

    /**
     * Multiplier on the size passed to attachTexture; width and height keep the scaled result for
     * switchCamera and start at 720 by 1280 before any texture is attached.
     */
    private float scale = 1.0f;
    private int width = 720;
    private int height = 1280;
    /**
     * When true, frames arrive in the preallocated buffer1 and buffer2 through
     * setPreviewCallbackWithBuffer; when false, openCamera installs setPreviewCallback and the
     * camera allocates each frame.
     */
    private boolean useCallbackBuffer = true;
    /**
     * Placeholder sizes; startPreview grows each buffer to a full preview frame before queuing it.
     */
    private byte[] buffer1 = new byte[4];
    private byte[] buffer2 = new byte[4];
    /**
     * 0 while buffer1 is the queued buffer, 1 while buffer2 is; startPreview resets it to 0 as it
     * queues buffer1.
     */
    private int bufferIndex = 0;

    /**
     * Receives every preview frame, re-queues a buffer, then forwards the bytes and a JSON
     * description to frameListener.
     */
    private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // alternate between the two callback buffers
            if (useCallbackBuffer && CameraModule.this.camera != null) {
                // Only one buffer is queued at a time: when buffer1's frame arrives buffer2 is
                // queued, and the delivered buffer goes back only when the next frame arrives in
                // its partner, so the listener can read data while the camera fills the other.
                // Frames are dropped while no buffer is queued.
                if (bufferIndex == 0) {
                    CameraModule.this.camera.addCallbackBuffer(buffer2);
                    bufferIndex = 1;
                } else if (bufferIndex == 1) {
                    CameraModule.this.camera.addCallbackBuffer(buffer1);
                    bufferIndex = 0;
                }
            }
            if (frameListener != null) {
                // previewSize is set by startPreview before the preview starts. displayOrientation
                // is reported in quarter turns after subtracting 90 degrees: 90 becomes
                // toQuarterTurn(0) = 1, and 0 becomes toQuarterTurn(-90) = toQuarterTurn(270) = 0.
                // The front field is 1 when facing equals CAMERA_FACING_BACK and 0 otherwise.
                frameListener.OnGotFrame(data, "{\"w\":" + previewSize.width + ", \"h\":" + previewSize.height +
                    ", \"orientation\":" + orientation + ", \"pixel_format\":" + 4 +
                    ", \"sensorX\":" + sensorX + ", \"sensorY\":" + sensorY + ", \"sensorZ\":" + sensorZ +
                    ", \"displayOrientation\":" + toQuarterTurn(displayOrientation - 90) +
                    ", \"camera_orientation\":" + cameraInfo.orientation +
                    ", \"camera_displayOrientation\":" + displayOrientation +
                    ", \"front\":" + (facing != Camera.CameraInfo.CAMERA_FACING_BACK ? 0 : 1) + "}");
                // The camera_changed event follows the frame, so the listener already has the new
                // orientation in this frame's JSON; without a frameListener the flag stays set
                // until one is attached.
                if (orientationChanged) {
                    notifyCameraChanged();
                    orientationChanged = false;
                }
            }
        }
    };

    /**
     * Turns degrees into a quarter-turn code shifted one step: 0 to 1, 90 to 2, 180 to 3, 270 to
     * 0. Adding 360 before the modulo brings inputs down to -360 into range; any value that is not
     * a multiple of 90 falls to the default 1.
     */
    private int toQuarterTurn(int rot) {
        rot += 360;
        rot %= 360;

        switch (rot) {
            case 0:
                return 1;
            case 90:
                return 2;
            case 180:
                return 3;
            case 270:
                return 0;
            default:
                return 1;
        }
    }

    /**
     * Limits v to the inclusive range minValue..maxValue.
     */
    private static int clamp(int v, int minValue, int maxValue) {
        if (v > maxValue) return maxValue;
        if (v < minValue) return minValue;
        return v;
    }

    // maps a view point to a camera area rectangle in the -1000..1000 space
    private static Rect toFocusRect(float px, float py, int w, int h, int rot, boolean invert) {
        // The point is first normalised to rx, ry in 0..1. With invert set (callers pass it for
        // the back camera), a 270-degree sensor swaps the axes and mirrors both, and any other
        // rotation mirrors x only; without invert, a 90-degree sensor swaps the axes and mirrors
        // the new y, and any other uses the point as is. Example: invert false, rot 0, point (w/2,
        // h/2) gives rx = ry = 0.5.
        float rx;
        float ry;
        if (invert) {
            if (rot == 270) {
                rx = 1.0f - py / h;
                ry = 1.0f - px / w;
            } else {
                rx = 1.0f - px / w;
                ry = py / h;
            }
        } else {
            if (rot == 90) {
                rx = py / h;
                ry = 1.0f - px / w;
            } else {
                rx = px / w;
                ry = py / h;
            }
        }
        // Maps 0..1 onto the -1000..1000 camera-area space and builds a 200-unit square around
        // that centre, clamping each edge separately, so squares near a border shrink instead of
        // shifting. Example: rx = ry = 0.5 gives (-100, -100, 100, 100); rx = 1 gives left 900 and
        // right 1000.
        RectF r = new RectF(
                clamp(Math.round((rx * 2000 - 1000) - 100), -1000, 1000),
                clamp(Math.round((ry * 2000 - 1000) - 100), -1000, 1000),
                clamp(Math.round((rx * 2000 - 1000) + 100), -1000, 1000),
                clamp(Math.round((ry * 2000 - 1000) + 100), -1000, 1000)
        );

        return new Rect(
                Math.round(r.left),
                Math.round(r.top),
                Math.round(r.right),
                Math.round(r.bottom)
        );
    }

    /**
     * Keeps only landscape sizes (width greater than height) and returns the one whose pixel area
     * is closest to desiredWidth * desiredHeight, so the requested orientation does not matter: a
     * 720 by 1280 request matches 1280 by 720 exactly (921,600 pixels each). Collections.sort is
     * stable, so ties keep the camera's listed order. With no landscape size, list.get(0) throws
     * IndexOutOfBoundsException, which the caller's catch absorbs.
     */
    private Camera.Size chooseBestPreviewSize(Camera.Parameters params, final int desiredWidth, final int desiredHeight) {
        List<Camera.Size> sizes = params.getSupportedPreviewSizes();

        List<Camera.Size> list = new ArrayList<Camera.Size>();

        for (Camera.Size s : sizes) {
            if (s.width > s.height) {
                list.add(s);
            }
            Logger.debug("CameraModule", "Preview sizes: " + s.width + "/" + s.height);
        }

        java.util.Collections.sort(list, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size s1, Camera.Size s2) {
                int ds1 = Math.abs(s1.width * s1.height - desiredWidth * desiredHeight);
                int ds2 = Math.abs(s2.width * s2.height - desiredWidth * desiredHeight);

                return ds1 - ds2;
            }
        });
        Logger.debug("CameraModule", "Desire size: " + desiredWidth + "/" + desiredHeight + " Choosed size: " + list.get(0).width + "/" + list.get(0).height);

        return list.get(0);
    }

    /**
     * Same selection as chooseBestPreviewSize, applied to the supported picture sizes for
     * prepareOutput.
     */
    private Camera.Size chooseBestPictureSize(Camera.Parameters params, final int desiredWidth, final int desiredHeight) {
        List<Camera.Size> sizes = params.getSupportedPictureSizes();

        List<Camera.Size> list = new ArrayList<Camera.Size>();

        for (Camera.Size s : sizes) {
            if (s.width > s.height) {
                list.add(s);
            }
            Logger.debug("CameraModule", "Picture sizes: " + s.width + "/" + s.height);
        }

        java.util.Collections.sort(list, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size s1, Camera.Size s2) {
                int ds1 = Math.abs(s1.width * s1.height - desiredWidth * desiredHeight);
                int ds2 = Math.abs(s2.width * s2.height - desiredWidth * desiredHeight);

                return ds1 - ds2;
            }
        });
        Logger.debug("CameraModule", "Desire picture size: " + desiredWidth + "/" + desiredHeight + " Choosed size: " + list.get(0).width + "/" + list.get(0).height);

        return list.get(0);
    }

    /**
     * Closes any open camera, then opens one for the given facing constant and records its id,
     * facing and info. Returns true only when a Camera instance was obtained; an exception from
     * Camera.open, for example when the camera is in use, is printed and leaves camera null,
     * giving false.
     */
    private boolean openCamera(Context context, int facing) {
        boolean cameraOpen = false;
        synchronized (this) {
            cameraOpen = camera != null;
        }
        if (cameraOpen) {
            try {
                closeCamera();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        synchronized (this) {
            focusLocked = false;

            Camera.CameraInfo info = new Camera.CameraInfo();
            try {
                int cameraId = 0;
                int cnt = Camera.getNumberOfCameras();
                int needCamera = 0;
                // Counts every camera whose reported facing differs from the requested constant
                // and keeps the id of the last one; if none matches, cameraId stays 0.
                for (int id = 0; id < cnt; ++id) {
                    Camera.getCameraInfo(id, info);
                    if ((facing == Camera.CameraInfo.CAMERA_FACING_BACK && info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) ||
                        (facing == Camera.CameraInfo.CAMERA_FACING_FRONT && info.facing == Camera.CameraInfo.CAMERA_FACING_BACK)) {
                        needCamera += 1;
                        cameraId = id;
                    }
                }
                // When the requested facing is front and more than one camera matched, the
                // no-argument Camera.open() is used, which opens the first back-facing camera;
                // otherwise the last matched id is opened.
                if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT && needCamera > 1) {
                    camera = Camera.open();
                } else {
                    camera = Camera.open(cameraId);
                }
                if (camera != null) {
                    this.cameraId = cameraId;
                    this.facing = facing;

                    // cameraInfo must be replaced before updateDisplayOrientation, which reads its
                    // facing and orientation.
                    Camera.getCameraInfo(cameraId, info);
                    cameraInfo = info;

                    updateDisplayOrientation();
                    // In buffer mode the callback is installed later by startPreview, once the
                    // buffers are sized.
                    if (!useCallbackBuffer) {
                        camera.setPreviewCallback(previewCallback);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (camera != null) {
                return true;
            }

            return false;
        }
    }

    /**
     * Derives the Camera.setDisplayOrientation value from the display rotation and the sensor
     * mounting angle, with mirror compensation for front cameras. Example: front camera at 270
     * with display rotation 0 gives 270, then (360 - 270) % 360 = 90; back camera at 90 with
     * display rotation 90 gives (90 - 90 + 360) % 360 = 0.
     */
    private void updateDisplayOrientation() {
        int degrees = 0;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: {
                degrees = 90;
                break;
            }
            case Surface.ROTATION_180: {
                degrees = 180;
                break;
            }
            case Surface.ROTATION_270: {
                degrees = 270;
                break;
            }
        }
        rotation = degrees;
        int result;
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (cameraInfo.orientation + degrees) % 360;
            result = (360 - result) % 360;  // compensate the mirror
        } else {  // back-facing
            result = (cameraInfo.orientation - degrees + 360) % 360;
        }
        if (camera != null) {
            camera.setDisplayOrientation(result);
        }
        displayOrientation = result;
    }

    /**
     * Detaches the preview callback before stopPreview so no frame is delivered during teardown,
     * and releases in finally so the camera is freed even when stopping throws; camera then
     * becomes null, which makes isReady false and the command methods answer result 0.
     */
    private void closeCamera() {
        synchronized (this) {
            if (camera != null) {
                try {
                    if (!useCallbackBuffer) {
                        camera.setPreviewCallback(null);
                    } else {
                        camera.setPreviewCallbackWithBuffer(null);
                    }
                    camera.stopPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        camera.release();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    camera = null;
                }
            }
        }
    }

    /**
     * Goes through openCamera with the stored facing, so any open camera is closed and reopened
     * before being configured. Returns false when the camera cannot be opened, when surface is
     * null (the camera stays open without a preview) or when configuration throws; a failing
     * camera.startPreview is only printed and still returns true.
     */
    private boolean startPreview(SurfaceTexture surface, int width, int height) {
        SurfaceTexture surface1 = surface;
        boolean cameraOpen = false;

        if (!openCamera(context, facing)) {
            return false;
        }
        synchronized (this) {
            cameraOpen = camera != null;

            if (!cameraOpen) return false;

            try {

                int wantsWidth = width;
                int wantsHeight = height;

                camera.reconnect();
                Camera.Parameters params = camera.getParameters();
                Camera.Size s = chooseBestPreviewSize(params, wantsWidth, wantsHeight);
                if (frameListener != null) {
                    frameListener.OnStats("{\"event\":\"camera_preview_size_changed\",\"width\":" + s.width + ",\"height\":" + s.height + "}");
                }
                params.setPreviewSize(s.width, s.height);
                if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }
                if (params.isAutoExposureLockSupported()) {
                    params.setAutoExposureLock(false);
                }
                camera.setParameters(params);
                if (useCallbackBuffer) {
                    camera.setPreviewCallbackWithBuffer(previewCallback);
                    // Each buffer needs 1.5 bytes per pixel, the size of a 12-bit YUV 4:2:0 frame
                    // such as the NV21 preview default; 1280 by 720 needs 1,382,400 bytes. Buffers
                    // only grow, so a later smaller size reuses the larger arrays.
                    if (buffer1.length < s.width * s.height * 1.5) {
                        buffer1 = new byte[(int) (s.width * s.height * 1.5)];
                    }
                    if (buffer2.length < s.width * s.height * 1.5) {
                        buffer2 = new byte[(int) (s.width * s.height * 1.5)];
                    }
                    // Only buffer1 is queued now; onPreviewFrame queues buffer2 when the first
                    // frame arrives, keeping bufferIndex in step.
                    bufferIndex = 0;
                    camera.addCallbackBuffer(buffer1);
                }

                // previewSize is only set on this path, so getSize keeps its earlier value, or
                // null before any start with a texture, when surface is null.
                if (surface1 != null) {
                    camera.setPreviewTexture(surface1);
                    surfaceTexture = surface1;
                    previewSize = new Size2();
                    previewSize.width = s.width;
                    previewSize.height = s.height;
                } else {
                    surfaceTexture = null;
                    return false;
                }

                try {
                    camera.startPreview();
                    // Forces one camera_changed event with the first delivered frame after each
                    // start.
                    orientationChanged = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Sends the camera_changed stats event; onPreviewFrame calls it once per set
     * orientationChanged flag.
     */
    private void notifyCameraChanged() {
        if (frameListener != null) {
            frameListener.OnStats("{\"module\":\"camera\", \"event\":\"camera_changed\"}");
        }
    }

    /**
     * Clears focus and metering areas so the driver picks its own, and returns to continuous video
     * focus. Once this succeeds focusLocked is set, so further calls answer result 0 until
     * openCamera clears the flag; result 1 also comes back when setting parameters throws.
     */
    private String resetFocus() {
        synchronized (this) {
            if (isReady() && !focusLocked) {
                try {
                    camera.reconnect();
                    Camera.Parameters params = camera.getParameters();
                    if (params.getMaxNumFocusAreas() > 0) {
                        params.setFocusAreas(null);
                    }
                    if (params.getMaxNumMeteringAreas() > 0) {
                        params.setMeteringAreas(null);
                    }
                    if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                        params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    }
                    camera.setParameters(params);
                    focusLocked = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "{\"result\":1}";
            }
            return "{\"result\":0}";
        }
    }

    /**
     * Parses JSON with integer x, y, width, height and mode, where mode is compared with
     * ARSession.FocusMode ordinals. Auto sets auto focus, clears the areas and runs one autoFocus
     * pass; Fixed sets fixed focus, aims focus and metering areas and locks auto exposure;
     * ContinuousAuto and Face use continuous video focus with the same areas; other modes only
     * clear the exposure lock. Result 1 with the parsed x and y comes back whenever a camera is
     * open, even on failure.
     */
    private String setFocusMode(String value) {
        synchronized (this) {
            if (isReady()) {
                int modeAuto = ARSession.FocusMode.Auto.ordinal(), modeLocked = ARSession.FocusMode.Fixed.ordinal(),
                        modeContinuous = ARSession.FocusMode.ContinuousAuto.ordinal(), modeFace = ARSession.FocusMode.Face.ordinal();
                int osx = 0;
                int osy = 0;
                try {
                    JSONObject obj = new JSONObject(value);
                    osx = obj.getInt("x");
                    osy = obj.getInt("y");
                    int width = obj.getInt("width");
                    int height = obj.getInt("height");
                    int mode = obj.getInt("mode");

                    String retjson = "{\"result\":1,\"x\":" + osx + ",\"y\":" + osy + "}";

                    int rotate = cameraInfo.orientation;
                    boolean flipped = facing == Camera.CameraInfo.CAMERA_FACING_BACK;

                    // mfc and mec are built from the same point; weights of 800 sit inside the
                    // 1..1000 range Camera.Area accepts.
                    Rect mfc = CameraModule.toFocusRect(osx, osy, width, height, rotate, flipped);
                    Rect mec = CameraModule.toFocusRect(osx, osy, width, height, rotate, flipped);
                    // mfc1 is the rectangle later used for focus areas; it starts as the view
                    // centre and is replaced by the point's rectangle when a point is given.
                    Rect mfc1 = CameraModule.toFocusRect(width / 2, height / 2, width, height, rotate, flipped);
                    // without a point, focus and meter on the center
                    if (osx == -1 || osy == -1) {
                        mec = mfc1;
                    } else {
                        mfc1 = mfc;
                    }

                    // Any running autofocus pass is cancelled before the new parameters are
                    // applied.
                    camera.cancelAutoFocus();
                    camera.reconnect();

                    Camera.Parameters params = camera.getParameters();
                    if (params.isAutoExposureLockSupported()) {
                        params.setAutoExposureLock(false);
                    }

                    List<String> fmodes = params.getSupportedFocusModes();
                    boolean focus = false;

                    if (mode == modeAuto) {
                        if (fmodes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                        }
                        params.setFocusAreas(null);
                        params.setMeteringAreas(null);
                        focus = true;
                    }
                    if (mode == modeLocked) {
                        if (fmodes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
                            params.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
                        }
                        if (params.getMaxNumFocusAreas() > 0) {
                            List<Camera.Area> fa = new ArrayList<Camera.Area>();
                            fa.add(new Camera.Area(mfc1, 800));
                            params.setFocusAreas(fa);
                        }
                        if (params.getMaxNumMeteringAreas() > 0) {
                            List<Camera.Area> fa = new ArrayList<Camera.Area>();
                            fa.add(new Camera.Area(mec, 800));
                            params.setMeteringAreas(fa);
                        }
                        if (params.isAutoExposureLockSupported()) {
                            params.setAutoExposureLock(true);
                        }
                    }
                    if (mode == modeContinuous || mode == modeFace) {
                        if (fmodes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                        }
                        if (params.getMaxNumFocusAreas() > 0) {
                            List<Camera.Area> fa = new ArrayList<Camera.Area>();
                            fa.add(new Camera.Area(mfc1, 800));
                            params.setFocusAreas(fa);
                        }
                        if (params.getMaxNumMeteringAreas() > 0) {
                            List<Camera.Area> fa = new ArrayList<Camera.Area>();
                            fa.add(new Camera.Area(mec, 800));
                            params.setMeteringAreas(fa);
                        }
                    }

                    camera.setParameters(params);
                    if (focus) {
                        camera.autoFocus(new Camera.AutoFocusCallback() {
                            @Override
                            public void onAutoFocus(boolean success, Camera camera) {
                            }
                        });
                    }
                    return retjson;
                } catch (Exception e) {
                    e.printStackTrace();
                    return "{\"result\":1,\"x\":" + osx + ",\"y\":" + osy + "}";
                }
            }
            return "{\"result\":0}";
        }
    }

    /**
     * Reads a JSON level as a double and scales it by 100 into the camera's integer zoom index,
     * clamped to 0..getMaxZoom; the reply divides the applied index by 100 again. Example: level
     * 1.5 gives 150, and with a maximum of 99 the camera is set to 99 and the reply says 0.99. If
     * parsing or setting fails, the current index is reported. Result 0 with level 0 means zoom is
     * unsupported or a camera call failed.
     */
    private String setZoomLevel(String value) {
        synchronized (this) {
            if (isReady()) {
                try {
                    camera.reconnect();

                    Camera.Parameters params = camera.getParameters();
                    if (params.isZoomSupported()) {
                        int level = params.getZoom();
                        try {
                            JSONObject obj = new JSONObject(value);
                            level = Math.round(((float)obj.getDouble("level")) * 100.0f);
                            int maxl = params.getMaxZoom();
                            level = clamp(level, 0, maxl);
                            params.setZoom(level);
                            camera.setParameters(params);
                        } catch (Exception e) {
                            e.printStackTrace();
                            level = camera.getParameters().getZoom();
                        }
                        return "{\"result\":1,\"level\":" + (((double)level) / 100) + "}";
                    } else {
                        Logger.info("CameraModule", "zoom not supported");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "{\"result\":0,\"level\":0}";
            }
        }
        return "{\"result\":0}";
    }

    /**
     * Parses integer x, y, width, height and a boolean exposure, switches to continuous video
     * focus, puts the focus area on the point and, only when exposure is true, the metering area
     * too, then runs one autoFocus pass. Replies result 1 with the parsed x and y whenever a
     * camera is open, including when parsing or a camera call fails, and result 0 otherwise.
     */
    private String setInterestPoint(String value) {
        synchronized (this) {
            if (isReady()) {
                int osx = 0;
                int osy = 0;
                try {
                    JSONObject obj = new JSONObject(value);
                    osx = obj.getInt("x");
                    osy = obj.getInt("y");
                    int width = obj.getInt("width");
                    int height = obj.getInt("height");
                    boolean exposure = obj.getBoolean("exposure");

                    String retjson = "{\"result\":1,\"x\":" + osx + ",\"y\":" + osy + "}";

                    int rotate = cameraInfo.orientation;
                    boolean flipped = facing == Camera.CameraInfo.CAMERA_FACING_BACK;

                    Rect mfc = CameraModule.toFocusRect(osx, osy, width, height, rotate, flipped);
                    Rect mec = CameraModule.toFocusRect(osx, osy, width, height, rotate, flipped);

                    camera.cancelAutoFocus();
                    camera.reconnect();
                    Camera.Parameters params = camera.getParameters();
                    List<String> fmodes = params.getSupportedFocusModes();
                    if (fmodes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                        params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    }
                    if (params.getMaxNumFocusAreas() > 0) {
                        List<Camera.Area> fa = new ArrayList<Camera.Area>();
                        fa.add(new Camera.Area(mfc, 800));
                        params.setFocusAreas(fa);
                    }
                    if (params.getMaxNumMeteringAreas() > 0 && exposure) {
                        List<Camera.Area> fa = new ArrayList<Camera.Area>();
                        fa.add(new Camera.Area(mec, 800));
                        params.setMeteringAreas(fa);
                    }
                    camera.setParameters(params);
                    camera.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {

                        }
                    });
                    return retjson;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "{\"result\":1,\"x\":" + osx + ",\"y\":" + osy + "}";
            }
            return "{\"result\":0}";
        }
    }

    /**
     * Fetches the SensorManager once and registers the accelerometer listener at
     * SENSOR_DELAY_NORMAL; a null context or other failure is printed and leaves the listener
     * unregistered.
     */
    private void registerSensor(Context context) {
        try {
            if (sensorManager == null) {
                sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            }
            sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Previous accelerometer sample for the motion check, allocated on the first event.
     */
    private float[] gravity;

    /**
     * Nulling sensorManager makes the next registerSensor fetch it again from its context.
     */
    private void unregisterSensor() {
        try {
            if (sensorManager != null) {
                sensorManager.unregisterListener(sensorListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        sensorManager = null;
    }

    /**
     * Treats the argument as a Camera.CameraInfo facing constant: stores it and opens that camera,
     * closing any open one, without starting a preview; a later attachTexture reopens and starts
     * it.
     */
    @Override
    public void setQuality(int quality) {
        this.facing = quality;
        openCamera(context, quality);
    }

    @Override
    public void setFrameCallback(FrameCallback callback) {
        frameListener = callback;
    }

    @Override
    public void setReleaseCallback(ReleaseCallback callback) {
        motionListener = callback;
    }

    /**
     * Chooses the picture size nearest in area to width by height and sets the JPEG rotation from
     * deviceRotation: a front camera uses (orientation - rot + 360) % 360, a back camera
     * (orientation + rot) % 360. Example: back camera at 90 with deviceRotation 1 gives rot 90 and
     * rotation 180. The picture callbacks run later, after the lock is released.
     */
    @Override
    public void prepareOutput(final File path, int width, int height) {
        synchronized (this) {
            if (isReady()) {
                try {
                    Camera.Parameters params = camera.getParameters();
                    Camera.Size s = chooseBestPictureSize(params, width, height);
                    params.setPictureSize(s.width, s.height);

                    Camera.CameraInfo info = new Camera.CameraInfo();
                    Camera.getCameraInfo(cameraId, info);

                    int rot = (deviceRotation & 3) * 90;
                    int result;
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        result = (info.orientation - rot + 360) % 360;
                    } else {  // back-facing
                        result = (info.orientation + rot) % 360;
                    }
                    params.setRotation(result);

                    camera.setParameters(params);

                    // The first callback only logs the raw data; the JPEG callback restarts the
                    // preview, which the camera stops after a picture, replaces any existing file
                    // at path with the bytes and reports take_picture_success or take_picture_fail
                    // through OnStats.
                    camera.takePicture(null,
                            new Camera.PictureCallback() {
                                @Override
                                public void onPictureTaken(byte[] data, Camera camera) {
                                    if (data != null) {
                                        Logger.debug("CameraModule", "got raw " + data.length + " bytes");
                                    }
                                }
                            },
                            new Camera.PictureCallback() {
                                @Override
                                public void onPictureTaken(byte[] data, Camera camera) {
                                    if (data != null) {
                                        Logger.debug("CameraModule", "got jpeg " + data.length + " bytes");
                                    }
                                    CameraModule.this.camera.startPreview();

                                    String _return_code = "";
                                    String filePath = path.getPath();
                                    // Paths shorter than three characters are rejected before any
                                    // file is touched.
                                    if (null == filePath || filePath.length() < 3) {
                                        Logger.info("CameraModule", "path is null");
                                        _return_code = "{\"take_picture_fail\":\"path is null!\"}";
                                    } else {
                                        if (path.exists()) {
                                            path.delete();
                                        }
                                        try {
                                            FileOutputStream fos = new FileOutputStream(path);
                                            try {
                                                fos.write(data);
                                                fos.flush();
                                            } finally {
                                                fos.close();
                                            }
                                            // Existence after the write decides between the
                                            // success and failure replies.
                                            if (path.exists()) {
                                                _return_code = "{\"take_picture_success\":\"" + path.toString() + "\"}";
                                            } else {
                                                _return_code = "{\"take_picture_fail\":\"no write permission or storage is full!\"}";
                                            }
                                        } catch (FileNotFoundException ex) {
                                            Logger.info("CameraModule", ex.toString());
                                            _return_code = "{\"take_picture_fail\":\"" + ex.toString() + "\"}";
                                        } catch (IOException ex) {
                                            Logger.info("CameraModule", ex.toString());
                                            _return_code = "{\"take_picture_fail\":\"" + ex.toString() + "\"}";
                                        }
                                    }
                                    if (frameListener != null) {
                                        frameListener.OnStats(_return_code);
                                    }
                                }
                            }
                    );
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Applies isMuted as the video stabilization flag, writing parameters only when stabilization
     * is supported and the value differs, so repeated calls with the same value leave the camera
     * alone.
     */
    @Override
    public void setMuted(boolean isMuted) {
        synchronized (this) {
            if (isReady()) {
                try {
                    camera.reconnect();
                    Camera.Parameters params = camera.getParameters();
                    if (params.isVideoStabilizationSupported()) {
                        if (params.getVideoStabilization() != isMuted) {
                            params.setVideoStabilization(isMuted);
                            Logger.info("CameraModule", " setVideoStabilization: " + isMuted);
                            camera.setParameters(params);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the display rotation in degrees recorded by updateDisplayOrientation.
     */
    @Override
    public int getWidth() {
        return rotation;
    }

    /**
     * Returns the stored Camera.CameraInfo facing constant.
     */
    @Override
    public int getHeight() {
        return facing;
    }

    /**
     * Returns the display orientation in degrees last passed to Camera.setDisplayOrientation.
     */
    @Override
    public int getFrameCount() {
        return displayOrientation;
    }

    /**
     * Null until startPreview has run with a non-null texture.
     */
    @Override
    public Size2 getSize() {
        return previewSize;
    }

    /**
     * Returns the open camera's sensor mounting angle in degrees, or 0 from the empty CameraInfo
     * before any camera opened.
     */
    @Override
    public int getStatus() {
        return cameraInfo.orientation;
    }

    /**
     * Converts deviceRotation to degrees: sensor-set values 0..3 give 0, 90, 180 or 270.
     */
    @Override
    public int getRotation2() {
        return deviceRotation * 90;
    }

    /**
     * Reads camera without the lock; the methods that act on the camera repeat this check inside
     * their synchronized blocks.
     */
    @Override
    public boolean isReady() {
        boolean cameraOpen = false;
        cameraOpen = camera != null;
        return cameraOpen;
    }

    /**
     * True only when a camera is open and its flash mode is torch; any failure reads as false.
     */
    @Override
    public boolean isRunning() {
        boolean flipped = false;
        if (!isReady()) {
            return flipped;
        }

        try {
            Camera.Parameters params = camera.getParameters();
            String type = params.getFlashMode();
            if (null != type) {
                if (type.equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                    flipped = true;
                    Logger.info("CameraModule", "getCameraFlash with ret value : " + flipped);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flipped;
    }

    /**
     * Reports the current video stabilization flag, false when unsupported, when no camera is open
     * or when a call throws.
     */
    @Override
    public boolean isEnabled() {
        if (!isReady()) return false;
        boolean result = false;
        try {
            camera.reconnect();
            Camera.Parameters params = camera.getParameters();
            if (params.isVideoStabilizationSupported()) {
                result = params.getVideoStabilization();
                Logger.info("CameraModule", "getVideoStabilization with ret value : " + result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Dispatches on the command name ignoring case; unknown commands return an empty string, and
     * cm_switch_camera always answers result 1 whatever switchCamera returns.
     */
    @Override
    public String handleCommand(String cmd, String value) {
        String res = "";
        if (cmd.equalsIgnoreCase("cm_switch_camera")) {
            switchCamera();
            res = "{\"result\":1}";
        } else {
            if (cmd.equalsIgnoreCase("cm_set_interest_point")) {
                res = setInterestPoint(value);
            } else {
                if (cmd.equalsIgnoreCase("cm_set_focus_mode")) {
                    res = setFocusMode(value);
                } else {
                    if (cmd.equalsIgnoreCase("cm_active_continuous_auto")) {
                        res = resetFocus();
                    } else {
                        if (cmd.equalsIgnoreCase("cm_set_zoom_level")) {
                            res = setZoomLevel(value);
                        }
                    }
                }
            }
        }
        return res;
    }

    /**
     * Registers the accelerometer, seeds deviceRotation from the display rotation and stores
     * context for updateDisplayOrientation; returns whether context is non-null.
     */
    @Override
    public boolean initialize(Context context) {
        registerSensor(context);
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int ort = wm.getDefaultDisplay().getRotation();

            // Maps Surface rotation to quarter turns: ROTATION_90 (1) gives -1, then (1 - 1) ^ 3 =
            // 3; ROTATION_180 gives 0 and ROTATION_270 gives 1. ROTATION_0 gives (0 - 1) ^ 3 = -4,
            // which prepareOutput's & 3 reduces to 0.
            int no = ort - 2;
            if (no < 0) {
                no = (ort - 1) ^ 3;
            }
            deviceRotation = no;

            Log.d("CM", "2 ort " + ort + "s ort " + deviceRotation);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        this.context = context;
        return (context != null ? true : false);
    }

    /**
     * Scales the requested size, keeps it for switchCamera, then opens the camera and starts the
     * preview into surface; returns startPreview's result.
     */
    @Override
    public boolean attachTexture(SurfaceTexture surface, int width, int height) {
        this.width = (int)(width * scale);
        this.height = (int)(height * scale);
        return startPreview(surface, this.width, this.height);
    }

    /**
     * Does nothing; the preview is started by attachTexture.
     */
    @Override
    public void start() {

    }

    /**
     * Closes the camera and detaches any frame-available listener from the texture; the sensor
     * listener and callbacks stay in place, so a later attachTexture can start again.
     */
    @Override
    public void stop() {
        try {
            closeCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (surfaceTexture != null) {
            surfaceTexture.setOnFrameAvailableListener(null);
        }
        surfaceTexture = null;
    }

    /**
     * Unregisters the accelerometer and closes the camera, then drops both callbacks and the
     * texture; initialize must run again before the sensor listener is active.
     */
    @Override
    public void release() {
        try {
            unregisterSensor();

            closeCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }
        frameListener = null;
        motionListener = null;
        surfaceTexture = null;
    }

    /**
     * Turns the torch on when isFlipped is true and off otherwise. With no flash modes at all, or
     * when torch is requested but unsupported, it returns before touching the camera and skips the
     * log line.
     */
    @Override
    public void setFlipped(boolean isFlipped) {
        synchronized (this) {
            if (isReady()) {
                try {
                    camera.reconnect();
                    Camera.Parameters params = camera.getParameters();
                    List<String> fmodes = params.getSupportedFlashModes();
                    if (null == fmodes || (!fmodes.contains(Camera.Parameters.FLASH_MODE_TORCH) && isFlipped)) {
                        return;
                    }
                    params.setFlashMode(isFlipped ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Logger.info("CameraModule", " setCameraFlash: " + isFlipped);
            }
        }
    }

    /**
     * Toggles facing between back and front, opens that camera and restarts the preview with the
     * texture and size kept from attachTexture. startPreview opens the camera once more with the
     * facing openCamera just stored, and ret stays true whatever startPreview returns; false comes
     * only from a failed first open or an escaping exception.
     */
    public boolean switchCamera() {
        boolean ret = true;

        int nfacing = facing == Camera.CameraInfo.CAMERA_FACING_BACK ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        try {
            closeCamera();
            if (openCamera(context, nfacing)) {
                startPreview(surfaceTexture, width, height);
            } else {
                ret = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }
}
