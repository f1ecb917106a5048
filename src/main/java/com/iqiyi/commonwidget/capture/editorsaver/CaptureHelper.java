/*
 * Renders a View into a bitmap on the calling thread, then on a cached thread pool optionally
 * crops it, saves it as a JPEG in a capture_temp folder under a shared base directory, inserts it
 * into the system gallery and hands a DraftClip to the caller's callback. The base directory is
 * static state set by setBaseDir, which ensureCaptureDir calls with the app's internal files
 * directory on a background thread. getCaptureDir builds every capture path from that value, so
 * the base directory has to be set before captures are saved.
 */
package com.iqiyi.commonwidget.capture.editorsaver;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.commonwidget.capture.editorsaver.draft.DraftClip;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class CaptureHelper {
    public static EpisodeItem currentEpisode;
    public static String currentName;
    public static String currentPath;
    public static int currentIndex;
    public static int currentCount;

    /**
     * Empty until setBaseDir runs, so until then getCaptureDir returns a path that begins with a
     * bare separator.
     */
    private static String baseDir = "";
    static String getBaseDir(){
        return baseDir;
    }
    private static AtomicBoolean dirReady = new AtomicBoolean(false);
    private static ExecutorService executor = Executors.newCachedThreadPool();

    static String getCaptureDir() {
        return buildCaptureDir();
    }

    @NonNull
    private static String buildCaptureDir() {
        return baseDir + File.separator + "capture_temp" + File.separator ;
    }

    /**
     * Returns at once if the flag is set; otherwise each call starts a new thread. The thread
     * checks the flag again because several threads may start before one of them sets it. The flag
     * becomes true only when mkdirs returns true, that is, when this call actually created the
     * directory.
     */
    public static void ensureCaptureDir() {
        if (dirReady.get()) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                if (dirReady.get()) {
                    return;
                }
                // mkdirs here creates the base directory only; this method does not create the
                // capture_temp child.
                File dir = new File(setBaseDir(AppGlobals.appContext.getFilesDir().getAbsolutePath()));
                boolean isMkdir = dir.mkdirs();
                if (isMkdir) {
                    dirReady.getAndSet(true);
                }
            }
        }.start();
    }

    static String setBaseDir(String baseDir){
        CaptureHelper.baseDir = baseDir;
        return baseDir;
    }

    public interface CaptureCallback {
        void onCaptured(DraftClip material, boolean success);
    }

    /**
     * Draws on the calling thread into an RGB_565 bitmap sized to the view's current width and
     * height, so the view must already be laid out. The three attempts reuse the same bitmap. Once
     * a draw succeeds the remaining iterations do nothing, and null is returned only if all three
     * throw.
     */
    private static Bitmap drawViewToBitmap(View view) {
        Bitmap cacheBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        boolean isCaptured = false;
        // 最多尝试绘制3次
        for (int i = 0; i < 3; i++) {
            if (!isCaptured) {
                try {
                    Canvas canvas = new Canvas(cacheBitmap);
                    view.draw(canvas);
                    isCaptured = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return isCaptured ? cacheBitmap : null;
    }

    /**
     * Called on the main thread, where view.draw runs; the rest of the work runs on the cached
     * pool, and the callback is invoked on that worker thread.
     */
    public static void captureViewAsync(final View view, final String captureName, final Rect neededTrampledRect, final CaptureCallback callback) {
        // The drawing happens before the hand-off so view.draw stays on the caller's thread, and
        // the pool only receives finished pixels.
        final Bitmap drawnBmp = drawViewToBitmap(view);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String fullBmpLocalPath;
                // 先画
                Bitmap fullBmp = cropBitmap(drawnBmp, neededTrampledRect);
                // A null drawing (every draw attempt failed) or an empty name ends here with a
                // failure callback, before anything is written to disk.
                if (TextUtils.isEmpty(captureName) || fullBmp == null || fullBmp.isRecycled()) {
                    AcgLog2.verbose("Capture", "add->" + captureName + " failed");
                    if (callback != null) {
                        callback.onCaptured(null, false);
                    }
                    return;
                }
                // For example, the name "shot1" gives <baseDir>/capture_temp/shot1.jpg.
                fullBmpLocalPath = getCaptureDir() + captureName + ".jpg";
                // 再存盘
                boolean isSaved = DraftFileUtils.saveBitmap(fullBmpLocalPath, fullBmp);
                if (!isSaved) {
                    if (callback != null) {
                        callback.onCaptured(null, false);
                    }
                } else {
                    if (callback != null) {
                        // 插入图库并生成图片素材
                        String captureFileUri = MediaGalleryUtils.insertImageToGallery(AppGlobals.appContext, fullBmpLocalPath, captureName, fullBmp);

                        // Rebuilds the same path as fullBmpLocalPath from the current baseDir.
                        DraftClip material = DraftClip.museCapturePic(captureName,
                                getCaptureDir() + captureName + ".jpg",
                                captureFileUri,
                                3000L);
                        callback.onCaptured(material, captureFileUri != null);
                    }
                }

            }
        });
    }

    /**
     * Returns the input unchanged when there is nothing to crop or the rect is empty. Otherwise
     * the rect must lie inside the bitmap, because Bitmap.createBitmap throws for out-of-bounds
     * areas. For example, rect (10,20)-(110,70) yields a 100x50 bitmap starting at pixel (10,20).
     */
    private static Bitmap cropBitmap(Bitmap fullBmp, Rect neededTrampledRect) {
        if (fullBmp == null || fullBmp.isRecycled() || neededTrampledRect == null ||
                neededTrampledRect.width() <= 0 || neededTrampledRect.height() <= 0) {
            return fullBmp;
        }
        return Bitmap.createBitmap(fullBmp, neededTrampledRect.left, neededTrampledRect.top,
                neededTrampledRect.width(), neededTrampledRect.height());
    }
}
