/*
 * Takes preview frames posted to this handler's thread and runs box-border detection on each one.
 * Portrait frames are first rotated, then cropped through the camera manager into a grayscale
 * luminance source. The outcome goes back to the activity's capture handler as one of three
 * messages: aligned success with a cropped, upright bitmap attached, a partial result, or a
 * failure. A quit message stops the looper. When DumpHelper's flags are on, the frame is also
 * written out twice: as a plain JPEG, and as a PNG with each detected border line drawn green or
 * red.
 */
package com.velreren.financesdk.forpay.scan.detection;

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
import androidx.annotation.NonNull;

import com.iqiyi.pay.wallet.scan.detection.BoxAlignUtils;
import com.velreren.financesdk.forpay.R;
import com.iqiyi.basepay.log.DbLog;
import com.velreren.financesdk.forpay.scan.camera.CameraManager;
import com.velreren.financesdk.forpay.scan.luminance.PlanarYUVLuminanceSource;
import com.velreren.financesdk.forpay.scan.ui.CaptureActivity;
import com.velreren.financesdk.forpay.util.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Built with the activity whose capture handler receives results and the camera manager that
 * supplies orientation, crop rectangle and luminance sources; decode dereferences both, so neither
 * may be null.
 */
final class BoxDetectorHandler extends Handler {

    private final CaptureActivity mActivity;
    private final CameraManager mCameraManager;
    private static final String TAG = "BoxDetectorHandler";
    private final static String TAG_PERFORMANCE = TAG + ".PERF";

    BoxDetectorHandler(CaptureActivity activity, CameraManager cameraManager) {
        this.mActivity = activity;
        this.mCameraManager = cameraManager;
    }

    @Override
    public void handleMessage(Message message) {

        // For a preview message, obj must be the NV21 byte array, arg1 its width and arg2 its
        // height.
        if (message.what == R.id.detector_previewing) {
            decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == R.id.detector_quit) {
            // Quitting this thread's looper ends all further processing; messages still queued are
            // dropped.
            Looper looper = Looper.myLooper();
            if (looper != null) {
                looper.quit();
            }
        }
    }

    /**
     * Detect the box border within the preview frame, and time how long it took.
     *
     * @param data   The YUV preview frame.
     * @param width  The width of the preview frame.
     * @param height The height of the preview frame.
     */
    private void decode(byte[] data, int width, int height) {
        // The unrotated size is kept because the bitmap crop later works on the original NV21
        // data, not the rotated copy.
        int previewWidth = width;
        int previewHeight = height;

        byte[] rotatedData = data;      // Rotated frame data
        boolean isPortrait = false;
        if (mCameraManager.isPortrait()) {
            // Only the luminance plane is rotated, 90 degrees clockwise: pixel (x, y) moves to row
            // x, column height-1-y. For a 4x2 frame, pixel (0,0) lands at index 0*2+2-0-1 = 1.
            // Bytes past width*height stay zero.
            rotatedData = new byte[data.length];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotatedData[x * height + height - y - 1] = data[x + y * width];
                }
            }
            // Width and height swap so the luminance source reads the rotated frame.
            width = previewHeight;
            height = previewWidth;
            isPortrait = true;
        }

        // Without a capture handler there is nowhere to report, so the frame is dropped before any
        // detection work.
        if (mActivity.getCaptureHandler() == null) {
            return;
        }

        // A null source ends this frame without sending any message.
        PlanarYUVLuminanceSource source = mCameraManager.buildLuminanceSource(rotatedData, width, height);
        if (source == null) {
            return;
        }
        // Detection uses the source's own size, which is later passed to the bitmap crop as its
        // target size.
        int detectWidth = source.getWidth();
        int detectHeight = source.getHeight();

        DbLog.i(TAG_PERFORMANCE, "====== start: ImageSize: " + width + "x" + height + "========");
        DbLog.i(TAG_PERFORMANCE, "Image size for detection: " + detectWidth + "x" + detectHeight);

        // Run border detection
        byte[] source2 = source.renderGrayScaleBytes();
        long start = System.currentTimeMillis();

        BoxAlignUtils.BoxAlignResult result = null;
        // Any Throwable from detection is logged and leaves result null, which is then reported as
        // box_align_failed.
        try {
            result = BoxAlignUtils.detectBoxLine(source2, detectWidth, detectHeight, mCameraManager.getRelativeRectInPreview());
        } catch (Throwable t) {
            DbLog.e(t);
        }
        long end = System.currentTimeMillis();

        DbLog.i(TAG_PERFORMANCE, "Detecting border " + (end - start) + " ms");

        if (result != null) {
            // Found border
            if (mActivity.getCaptureHandler() == null) {
                return;
            }

            mCameraManager.getRelativeRectInPreview();

            // Report detection result
            Message message;
            // Only an aligned result gets a bitmap. It is cut from the original data at the
            // detection size, so it matches the detected region.
            if (result.aligned) {
                Bitmap bitmap = retrieveBitmapFromYUV(data, previewWidth, previewHeight, detectWidth, detectHeight, mCameraManager.getRelativeRectInPreview(), isPortrait);

                if (DumpHelper.isDumpFrame() || DumpHelper.isDumpResult()) {
                    DbLog.i(TAG, "Dumping Result frame.");
                    // Dumping happens before the bitmap is attached, and a null bitmap is skipped
                    // by the save routines.
                    write2file(bitmap, result);
                }

                result.resultBitmap = bitmap;

                // The result travels as obj to the capture handler, carrying the bitmap in
                // resultBitmap.
                message = Message.obtain(mActivity.getCaptureHandler(), R.id.box_align_success, result);
            } else {

                // A non-aligned frame is dumped only under the frame flag; the result flag alone
                // dumps aligned frames only.
                if (DumpHelper.isDumpFrame()) {
                    DbLog.i(TAG, "Dumping Frame.");
                    write2file(retrieveBitmapFromYUV(data, previewWidth, previewHeight, detectWidth, detectHeight,
                            mCameraManager.getRelativeRectInPreview(), isPortrait), result);
                }

                message = Message.obtain(mActivity.getCaptureHandler(), R.id.box_align_result, result);
            }

            // Last check before sending, since building the bitmap can take long enough for the
            // handler to go away.
            if (mActivity.getCaptureHandler() == null) {
                return;
            }

            message.sendToTarget();
        } else {
            if (mActivity.getCaptureHandler() == null) {
                return;
            }

            // Border not found
            Message message = Message.obtain(mActivity.getCaptureHandler(), R.id.box_align_failed);
            message.sendToTarget();
        }
    }

    /**
     * Retrieve the bitmap from preview frame data.
     *
     * @param data         Origin YUV frame data.
     * @param dataWidth    Width of the data.
     * @param dataHeight   Height of the data.
     * @param targetWidth  Width of the target bitmap.
     * @param targetHeight Height of the target bitmap.
     * @param cropRect     Crop rectangle.
     * @return Bitmap.
     */
    private static Bitmap retrieveBitmapFromYUV(byte[] data, int dataWidth, int dataHeight, int
            targetWidth, int targetHeight, Rect cropRect, boolean isPortrait) {
        // Crops the unrotated frame, JPEG-encodes it at quality 100 and decodes it back. In
        // portrait the bitmap is then rotated 90 degrees. Returns null on any error.
        Bitmap ret = null;

        ByteArrayOutputStream baos = null;
        try {
            int yuvWidth;
            int yuvHeight;
            int left;
            int top;
            int right;
            int bottom;
            if (isPortrait) {
                yuvWidth = dataWidth;
                yuvHeight = dataHeight;
                // The target size is in rotated terms, so its width and height swap to center the
                // region on the unrotated data. For example, 1920x1080 data with a 600x1000 target
                // gives left (1920-1000)/2 = 460 and top (1080-600)/2 = 240.
                left = (dataWidth - targetHeight) / 2;
                top = (dataHeight - targetWidth) / 2;

                if (cropRect == null) {
                    right = left + targetHeight;
                    bottom = top + targetWidth;
                } else {
                    // The crop rect is relative to the rotated frame
                    left += cropRect.top;
                    // The rect's top offsets the data's x axis and its left offsets the y axis,
                    // with height and width swapped in the same way.
                    top += cropRect.left;
                    right = left + cropRect.height();
                    bottom = top + cropRect.width();
                }
            } else {
                yuvWidth = dataWidth;
                yuvHeight = dataHeight;
                // In landscape the region is centered without swapping, then shifted by the crop
                // rect.
                left = (dataWidth - targetWidth) / 2;
                top = (dataHeight - targetHeight) / 2;

                if (cropRect == null) {
                    right = left + targetWidth;
                    bottom = top + targetHeight;
                } else {
                    left += cropRect.left;
                    top += cropRect.top;
                    right = left + cropRect.width();
                    bottom = top + cropRect.height();
                }
            }

            // Null strides make YuvImage assume tightly packed rows of yuvWidth bytes.
            YuvImage yuv = new YuvImage(data, ImageFormat.NV21, yuvWidth, yuvHeight, null);
            baos = new ByteArrayOutputStream();
            // compressToJpeg encodes only this Rect, so the decoded bitmap has the cropped
            // region's size.
            yuv.compressToJpeg(new Rect(left, top, right, bottom), 100, baos);
            byte[] rawData = baos.toByteArray();
            ret = BitmapFactory.decodeByteArray(rawData, 0, rawData.length);

            if (isPortrait) {
                Matrix m = new Matrix();
                m.postRotate(90);
                // The source is recycled only when createBitmap returned a different object than
                // it was given.
                Bitmap rotated = Bitmap.createBitmap(ret, 0, 0, ret.getWidth(), ret.getHeight(), m, false);
                if (ret != rotated) {
                    ret.recycle();
                }

                ret = rotated;
            }
        } catch (Throwable t) {
            // Any failure yields null, including a null decode, which throws at getWidth.
            DbLog.e(t);
            ret = null;
        } finally {
            IOUtils.closeQuietly(baos);
        }

        return ret;
    }

    /**
     * Save a bitmap to local file.
     *
     * @param bitmap   Bitmap.
     * @param destPath Destination.
     */
    private static void saveImage(Bitmap bitmap, String destPath) {
        // Null or recycled bitmaps are skipped, so a failed crop writes no file.
        if (bitmap == null || bitmap.isRecycled()) {
            DbLog.i(TAG, "Bitmap is recycled!");
            return;
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(destPath);
            // Only FileNotFoundException is caught; the finally block closes the stream in every
            // case.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (FileNotFoundException e) {
            DbLog.e(e);
        } finally {
            IOUtils.closeQuietly(fos);
        }
    }

    /**
     * Writes a PNG copy with the border drawn on it and recycles that copy afterwards, leaving the
     * caller's bitmap usable.
     */
    private static void saveBoxedImage(Bitmap bitmap, BoxAlignUtils.BoxAlignResult alignResult, String destPath) {
        if (bitmap == null || bitmap.isRecycled()) {
            DbLog.i(TAG, "Bitmap is recycled!");
            return;
        }

        FileOutputStream fos = null;
        Bitmap boxedBitmap = null;
        try {
            fos = new FileOutputStream(destPath);
            boxedBitmap = drawBox(bitmap, alignResult);
            boxedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (FileNotFoundException e) {
            DbLog.e(e);
        } finally {
            IOUtils.closeQuietly(fos);

            // The identity check ensures the caller's bitmap itself is never recycled here.
            if (boxedBitmap != null && boxedBitmap != bitmap) {
                boxedBitmap.recycle();
            }
        }
    }

    /**
     * Draw box edge on a copy of the bitmap.
     *
     * @param src         Origin bitmap that need to be copied.
     * @param alignResult Detection result.
     */
    private static Bitmap drawBox(@NonNull Bitmap src, BoxAlignUtils.BoxAlignResult alignResult) {
        // Drawing goes onto a fresh ARGB_8888 bitmap, so src is never modified.
        Bitmap copy = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(copy);
        Paint paint = new Paint();

        canvas.drawBitmap(src, 0, 0, paint);

        paint.setAntiAlias(true);
        paint.setStrokeWidth(1.0f);

        // borderAligned is read at indexes 0 to 3 in the order left, top, right, bottom; each side
        // is drawn green when aligned and red otherwise.
        Rect box = alignResult.borderRect;

        // draw left border
        paint.setColor(alignResult.borderAligned[0] ? Color.GREEN : Color.RED);
        canvas.drawLine(box.left, box.top, box.left, box.bottom, paint);

        // draw top border
        paint.setColor(alignResult.borderAligned[1] ? Color.GREEN : Color.RED);
        canvas.drawLine(box.left, box.top, box.right, box.top, paint);

        // draw right border
        paint.setColor(alignResult.borderAligned[2] ? Color.GREEN : Color.RED);
        canvas.drawLine(box.right, box.top, box.right, box.bottom, paint);

        // draw bottom border
        paint.setColor(alignResult.borderAligned[3] ? Color.GREEN : Color.RED);
        canvas.drawLine(box.right, box.bottom, box.left, box.bottom, paint);

        return copy;
    }

    private static void dumpBitmapWithResult(Bitmap bitmap, BoxAlignUtils.BoxAlignResult alignResult) {
        // Both files share one millisecond timestamp, so each original pairs with its boxed image
        // by name; two dumps in the same millisecond overwrite each other.
        long now = System.currentTimeMillis();
        String sessionDir = DumpHelper.getSessionCache();
        String destFile1 = sessionDir + File.separator + now + "_original.jpg";
        String destFile2 = sessionDir + File.separator + now + ".png";
        saveImage(bitmap, destFile1);
        saveBoxedImage(bitmap, alignResult, destFile2);
    }

    /**
     * Instance entry point used by decode; it only forwards to the static dump routine.
     */
    private void write2file(Bitmap bitmap, BoxAlignUtils.BoxAlignResult alignResult) {
        dumpBitmapWithResult(bitmap, alignResult);
    }
}
