/*
 * Processes camera preview frames on its looper's thread, detects box borders natively and reports
 * each outcome to the capture activity's handler. For each preview frame, handleMessage calls
 * decode. decode rotates the luminance plane in portrait, builds a luminance source through
 * CameraManager, renders its gray bytes and calls BoxAlignUtils.detectBoxLine with the preview's
 * relative rect. An aligned result gets a color bitmap cropped from the original NV21 frame and is
 * sent as box_align_success. Otherwise it is sent as box_align_result, or box_align_failed is sent
 * when detection threw. DumpHelper's static flags decide whether frames are also written to the
 * session directory.
 */
package org.velreren.android.video.pay.wallet.scan.detection;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.wallet.scan.camera.CameraManager;
import org.velreren.android.video.pay.wallet.scan.luminance.PlanarYUVLuminanceSource;
import org.velreren.android.video.pay.wallet.scan.ui.CaptureActivity;
import org.velreren.android.video.pay.wallet.scan.utils.IOUtils;

/**
 * This class handles BankCard detect/preview frame messages.
 */
final class BoxDetectorHandler extends Handler {
    private static final String TAG = BoxDetectorHandler.class.getSimpleName();

    private static final String TAG_PERFORMANCE = TAG + ".PERF";

    /**
     * When true, decode logs frame sizes and the time spent in native detection under the PERF
     * tag.
     */
    private static final boolean DETECTION_LOG = true;

    private final CaptureActivity mActivity;
    private final CameraManager mCameraManager;

    BoxDetectorHandler(CaptureActivity activity, CameraManager cameraManager) {
        mActivity = activity;
        mCameraManager = cameraManager;
    }

    @Override
    public void handleMessage(Message message) {
        // Preview messages carry the frame bytes in obj, with the frame width in arg1 and its
        // height in arg2.
        if (message.what == R.id.detector_previewing) {
            decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == R.id.detector_quit) {
            // Quitting the current thread's looper ends this handler's message loop, so no later
            // frames are processed.
            Looper looper = Looper.myLooper();
            if (looper != null) {
                looper.quit();
            }
        }
    }

    /**
     * decode rotates only the luminance bytes for detection; the untouched original data is what
     * retrieveBitmapFromYUV later crops as NV21.
     */
    private void decode(byte[] data, int width, int height) {
        byte[] rotatedData;
        boolean dataFlipped = false;

        int actualWidth, actualHeight;
        if (mCameraManager.isPortrait()) {
            // In portrait the Y plane is rotated 90 degrees clockwise: pixel (x, y) goes to row x,
            // column height - y - 1 of an image that is height wide. With width 4 and height 3,
            // pixel (0, 0) lands at index 2. Only the first width*height bytes are written, and
            // the rest of the copy stays zero.
            rotatedData = new byte[data.length];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotatedData[x * height + height - y - 1] = data[x + y * width];
                }
            }
            // After rotation the width and height swap. dataFlipped tells retrieveBitmapFromYUV to
            // map the crop back into the unrotated frame and to rotate the bitmap.
            actualWidth = height;
            actualHeight = width;
            dataFlipped = true;
        } else {
            rotatedData = data;
            actualWidth = width;
            actualHeight = height;
        }

        // Nothing is built without a capture handler to receive the result, and the handler is
        // checked again before each message is obtained and sent.
        if (mActivity.getCaptureHandler() != null) {
            PlanarYUVLuminanceSource source = mCameraManager.buildLuminanceSource(rotatedData, actualWidth, actualHeight);
            if (source != null) {
                Bitmap bitmap = null;
                BoxAlignUtils.BoxAlignResult result = null;

                // Detection uses the source's own size rather than actualWidth and actualHeight,
                // and the same size is later used to locate the crop.
                int width1 = source.getWidth();
                int height1 = source.getHeight();

                if (DETECTION_LOG) {
                    DebugLog.d(TAG_PERFORMANCE, "====== start: ImageSize: " + actualWidth + "x" + actualHeight + "========");
                    DebugLog.d(TAG_PERFORMANCE, "Image size for detection: " + width1 + "x" + height1);
                }

                byte[] grayScaleBytes = source.renderGrayScaleBytes();

                long detectStart = System.currentTimeMillis();
                // Any Throwable from the native call, including a failure to load the library,
                // leaves result null and leads to box_align_failed.
                try {
                    result = BoxAlignUtils.detectBoxLine(grayScaleBytes, width1, height1,
                            mCameraManager.getRelativeRectInPreview());
                } catch (Throwable t) {
                    t.printStackTrace();
                }

                if (DETECTION_LOG) {
                    long detectCost = System.currentTimeMillis() - detectStart;
                    DebugLog.w(TAG_PERFORMANCE, "Detecting border " + detectCost + " ms");
                }

                if (result != null) {
                    if (mActivity.getCaptureHandler() != null) {
                        mCameraManager.getRelativeRectInPreview();

                        Message message;
                        if (result.aligned) {
                            // Only an aligned result is converted to a color bitmap. The crop uses
                            // the original frame, the unrotated width and height, and the source
                            // size.
                            bitmap = retrieveBitmapFromYUV(data, width, height, width1, height1,
                                    mCameraManager.getRelativeRectInPreview(), dataFlipped);
                            // sDumpResult dumps only aligned frames, while sDumpFrame also dumps
                            // the unaligned ones in the branch below.
                            if (DumpHelper.sDumpFrame || DumpHelper.sDumpResult) {
                                DebugLog.d(TAG, "Dumping Result frame.");
                                write2file(bitmap, result);
                            }

                            result.resultBitmap = bitmap;
                            // The bitmap travels to the capture handler inside the result, and it
                            // is null if cropping failed.
                            message = Message.obtain(mActivity.getCaptureHandler(), R.id.box_align_success, result);
                        } else {
                            if (DumpHelper.sDumpFrame) {
                                DebugLog.d(TAG, "Dumping Frame.");
                                bitmap = retrieveBitmapFromYUV(data, width, height, width1, height1,
                                        mCameraManager.getRelativeRectInPreview(), dataFlipped);
                                write2file(bitmap, result);
                            }
                            message = Message.obtain(mActivity.getCaptureHandler(), R.id.box_align_result, result);
                        }

                        if (mActivity.getCaptureHandler() != null) {
                            message.sendToTarget();
                        }
                    }
                } else if (mActivity.getCaptureHandler() != null) {
                    Message.obtain(mActivity.getCaptureHandler(), R.id.box_align_failed).sendToTarget();
                }
            }
        }
    }

    /**
     * Crops the detection area out of the full NV21 frame as a color bitmap. The area is treated
     * as centered in the frame and is shifted further by rect when one is given. In the flipped
     * case, the rotated sizes and rect axes are swapped back into the sensor frame, and the bitmap
     * is then rotated 90 degrees to match. Example: a 1280x720 frame with a 600x1000 source and no
     * rect gives left 140, top 60, right 1140 and bottom 660. Any failure, such as a crop outside
     * the frame, returns null.
     */
    private static Bitmap retrieveBitmapFromYUV(byte[] data, int width, int height,
                                                int actualWidth, int actualHeight,
                                                Rect rect, boolean dataFlipped) {
        Bitmap bitmap = null;
        Bitmap tmpBitmap;

        ByteArrayOutputStream baos = null;

        try {
            int left, top, right, bottom;

            if (dataFlipped) {
                left = (width - actualHeight) / 2;
                top = (height - actualWidth) / 2;
                if (rect != null) {
                    // In the rotated image rect.top runs along the sensor frame's x axis and
                    // rect.left along its y axis, so the two offsets are swapped.
                    left += rect.top;
                    top += rect.left;
                    right = left + rect.height();
                    bottom = top + rect.width();
                } else {
                    right = left + actualHeight;
                    bottom = top + actualWidth;
                }
            } else {
                left = (width - actualWidth) / 2;
                top = (height - actualHeight) / 2;
                if (rect != null) {
                    left += rect.left;
                    top += rect.top;
                    right = left + rect.width();
                    bottom = top + rect.height();
                } else {
                    right = left + actualWidth;
                    bottom = top + actualHeight;
                }
            }

            YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, width,
                    height, null);
            baos = new ByteArrayOutputStream();
            // The Rect limits JPEG encoding to the computed area, and quality 100 keeps the crop
            // close to the preview pixels.
            yuvImage.compressToJpeg(new Rect(left, top, right, bottom), 100, baos);

            bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size());

            if (dataFlipped) {
                Matrix matrix = new Matrix();
                matrix.postRotate(90);

                tmpBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, false);
                // createBitmap may return the same object, so the source is recycled only when a
                // new bitmap was made.
                if (bitmap != tmpBitmap) {
                    bitmap.recycle();
                }
                bitmap = tmpBitmap;
            }
        } catch (Throwable t) {
            t.printStackTrace();
            bitmap = null;
        } finally {
            // The stream is closed on both the success path and the failure path.
            IOUtils.closeQuietly(baos);
        }
        return bitmap;
    }

    /**
     * Writes two files that share one millisecond timestamp: the plain crop as a JPEG and a PNG
     * copy with the detected border drawn on it.
     */
    private static void dumpBitmapWithResult(Bitmap bitmap, BoxAlignUtils.BoxAlignResult result) {
        long timestamp = System.currentTimeMillis();
        String dir = DumpHelper.getSessionCache();
        String fileNameOrigin = dir + File.separator + timestamp + "_original.jpg";
        String fileNameBoxed = dir + File.separator + timestamp + ".png";
        saveImage(bitmap, fileNameOrigin);
        saveBoxedImage(bitmap, result, fileNameBoxed);
    }

    /**
     * Null or recycled bitmaps are skipped. Only a path that cannot be opened is caught, and the
     * stream is closed in every case.
     */
    private static void saveImage(Bitmap bitmap, String fileName) {
        if (bitmap != null && !bitmap.isRecycled()) {
            FileOutputStream fOut = null;

            try {
                fOut = new FileOutputStream(fileName);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                IOUtils.closeQuietly(fOut);
            }
        } else {
            DebugLog.d(TAG, "Bitmap is recycled!");
        }
    }

    /**
     * drawBox always returns a new bitmap, so the finally block recycles it after encoding while
     * the caller's bitmap stays usable.
     */
    private static void saveBoxedImage(Bitmap bitmap, BoxAlignUtils.BoxAlignResult result, String fileName) {
        Bitmap boxedBitmap = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            FileOutputStream fOut = null;

            try {
                fOut = new FileOutputStream(fileName);
                boxedBitmap = drawBox(bitmap, result);
                boxedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                IOUtils.closeQuietly(fOut);
                if (boxedBitmap != null && boxedBitmap != bitmap) {
                    boxedBitmap.recycle();
                }
            }
        } else {
            DebugLog.d(TAG, "Bitmap is recycled!");
        }
    }

    /**
     * Copies the frame into a new ARGB_8888 bitmap and draws each side of borderRect one pixel
     * wide, green when that side is aligned and red when it is not.
     */
    private static Bitmap drawBox(Bitmap bitmap, BoxAlignUtils.BoxAlignResult result) {
        Bitmap boxedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(boxedBitmap);

        Paint paint = new Paint();

        canvas.drawBitmap(bitmap, 0, 0, paint);

        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);

        Rect rect = result.borderRect;

        // Left
        paint.setColor(result.borderAligned[0] ? Color.GREEN : Color.RED);
        canvas.drawLine(rect.left, rect.top, rect.left, rect.bottom, paint);

        // Top
        paint.setColor(result.borderAligned[1] ? Color.GREEN : Color.RED);
        canvas.drawLine(rect.left, rect.top, rect.right, rect.top, paint);

        // Right
        paint.setColor(result.borderAligned[2] ? Color.GREEN : Color.RED);
        canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, paint);

        // Bottom
        paint.setColor(result.borderAligned[3] ? Color.GREEN : Color.RED);
        canvas.drawLine(rect.right, rect.bottom, rect.left, rect.bottom, paint);

        return boxedBitmap;
    }

    private void write2file(Bitmap bitmap, BoxAlignUtils.BoxAlignResult result) {
        dumpBitmapWithResult(bitmap, result);
    }
}
