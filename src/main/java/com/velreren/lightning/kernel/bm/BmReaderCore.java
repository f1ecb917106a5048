/*
 * Gives a single shared entry point to a native text-to-bitmap layout engine: one native instance
 * is created when the singleton is built, configured once by init with the screen size, then given
 * a file to open and lay out by load or preload. Layout runs in native code and reports back
 * through an INativeHandler, which forwards to whichever client listener was last handed to load.
 * Three fields (the file being laid out, the file last laid out, and the text size and density
 * used) decide whether a new request can reuse work already done or must start again. After layout
 * finishes, callers read the count, positions and pixels of the cut bitmaps through the getters.
 */
package com.velreren.lightning.kernel.bm;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.velreren.acg.reader.R;

import java.io.File;

public class BmReaderCore {

    private static final String TAG = BmReaderCore.class.getSimpleName();

    /**
     * Built lazily by getInstance; every caller shares this one object and so the one native
     * instance behind it.
     */
    private static BmReaderCore sInstance;
    /**
     * Kept in a field so the callback object given to nativeInit stays strongly reachable from
     * this instance for as long as native code may call it.
     */
    private INativeHandler mHandler;

    public static BmReaderCore getInstance() {
        synchronized (BmReaderCore.class) {
            if (sInstance == null) {
                synchronized (BmReaderCore.class) {
                    if (sInstance == null)
                        sInstance = new BmReaderCore();
                }
            }

            return sInstance;
        }
    }

    private BmReaderCore() {

    }

    private String mFontPath;

    // 当前已缓存的密度和字号
    private int mCurrentDensity = -10, mCurrentTextSize = -10;

    private volatile boolean mInited = false;

    /**
     * Runs the native setup once per process; later calls, even with another activity, return at
     * once because mInited is already true.
     */
    public synchronized void init(Activity activity) {
        if (!mInited) {
            // The font file's absolute path is resolved once here and then passed to native code
            // on every setLayout.
            mFontPath = new File(BmChapterHelper.getFontPath(activity), BmChapterHelper.getFontName()).getAbsolutePath();

            // The reader margin is applied on both sides, so the bitmap width is the screen width
            // minus twice the margin.
            int padding = activity.getResources().getDimensionPixelSize(R.dimen.reader_margin) * 2;
            DisplayMetrics metric = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metric);

            // Each bitmap is as wide as the text area and half the screen tall, with room for 5000
            // cached items; for example, a 1080x1920 screen with a 30 px margin gives 1020x960
            // bitmaps.
            init(
                    5000,
                    metric.widthPixels,
                    metric.heightPixels,
                    metric.widthPixels - padding,
                    metric.heightPixels / 2,
                    (int) metric.xdpi,
                    (int) metric.ydpi);

            mInited = true;
        }
    }

    private void init(int maxCacheCount,
                      int screenWidth,
                      int screenHeight,
                      int bitmapWidth,
                      int bitmapHeight,
                      int dpiX,
                      int dpiY) {
        LogUtils.d(TAG, "init");
        mHandler = new INativeHandler() {

            @Override
            public void onError(int code, String msg) {
                BmReaderCore.this.onError(code, msg);
            }

            @Override
            public void onLayout(String filePath) {
                BmReaderCore.this.onLayout(filePath);
            }
        };
        nativeInit(mNativeCoreHandler,
                maxCacheCount,
                screenWidth,
                screenHeight,
                bitmapWidth,
                bitmapHeight,
                dpiX,
                dpiY,
                mHandler);

        // These are the only assignments, so getBitmapWidth and getBitmapHeight return 0 until
        // init has run.
        mBitmapWidth = bitmapWidth;
        mBitmapHeight = bitmapHeight;
    }

    /**
     * Set by load and cleared by release; preload leaves it alone, so a listener from an earlier
     * load stays set while a preload runs.
     */
    private INativeHandler mCurrentClientHandler;

    /**
     * Errors are passed on whatever file they concern, unlike onLayout, which checks the file
     * path.
     */
    private synchronized void onError(int errCode, String msg) {
        if (mCurrentClientHandler != null) {
            mCurrentClientHandler.onError(errCode, msg);
        }
    }

    /**
     * The loaded file is recorded even with no listener, so a later load of it can answer at once.
     * Only the file most recently requested is recorded and reported, so a layout finishing for an
     * older request is neither kept nor passed on. filePath must be non-null.
     */
    private synchronized void onLayout(String filePath) {
        if (filePath.equals(mCurrentLoadingFile)) {
            mCurrentLoadedFile = filePath;
            if (mCurrentClientHandler != null) {
                mCurrentClientHandler.onLayout(filePath);
            }
        }
    }

    /** 判断当前文件是否已经加载过了，并且在相同字号和密度下已经加载过了，可以直接使用 */
    private synchronized boolean isLoaded(String file, int textSize, int density) {
        return file.equals(mCurrentLoadedFile) && textSize == mCurrentTextSize && density == mCurrentDensity;
    }

    /** 判断当前文件是否正在加载，并且在相同字号和密度下正在加载，可以直接使用 */
    private synchronized boolean isLoading(String file, int textSize, int density) {
        return file.equals(mCurrentLoadingFile) && textSize == mCurrentTextSize && density == mCurrentDensity;
    }

    /** 预加载文件，不设置回调 */
    public synchronized void preload(String loadingFile, int layoutWidth, int textSize, int density, int layoutHeight) {
        if (isLoaded(loadingFile, textSize, density)) {

            LogUtils.d(TAG, "[preload] file already loaded: " + loadingFile);

        } else if (isLoading(loadingFile, textSize, density)) {

            LogUtils.d(TAG, "[preload] file is loading: " + loadingFile);

        } else {

            // Cleared before open so that a layout reported for the previous file cannot still
            // count as loaded for the new text size or density.
            this.mCurrentLoadedFile = null;
            this.mCurrentLoadingFile = loadingFile;
            this.mCurrentDensity = density;
            this.mCurrentTextSize = textSize;
            open(loadingFile);
            setLayout(layoutWidth, textSize, density, layoutHeight);

        }
    }

    /**
     * Outcomes: if the file is already laid out, the listener is told at once on the caller's
     * thread, with this lock held, and is not kept for later callbacks. If it is in progress, the
     * listener takes the place of any earlier one, which then hears nothing more. Otherwise a
     * fresh open and layout begins and this listener waits for onLayout.
     */
    public synchronized void load(String loadingFile,
                                  INativeHandler listener,
                                  int layoutWidth,
                                  int textSize,
                                  int density,
                                  int layoutHeight) {
        if (isLoaded(loadingFile, textSize, density)) {

            LogUtils.d(TAG, "[load] file already loaded: " + loadingFile);
            listener.onLayout(loadingFile);

        } else if (isLoading(loadingFile, textSize, density)) {

            LogUtils.d(TAG, "[load] file is loading: " + loadingFile);
            this.mCurrentClientHandler = listener;

        } else {

            this.mCurrentClientHandler = listener;
            this.mCurrentLoadedFile = null;
            this.mCurrentLoadingFile = loadingFile;
            this.mCurrentDensity = density;
            this.mCurrentTextSize = textSize;
            open(loadingFile);
            // layoutWidth goes in as the screenWidth argument and layoutHeight as the padding
            // argument.
            setLayout(layoutWidth, textSize, density, layoutHeight);

        }
    }

    private String mCurrentLoadingFile;
    private String mCurrentLoadedFile;

    /**
     * Set in the field initializer, so it runs when the singleton is constructed, after the static
     * block below has called nativePrepare during class initialization.
     */
    private int mNativeCoreHandler = createInstance();

    // 在setLayout接口之前必须调用open接口
    private void setLayout(int screenWidth, int textSize, int density, int padding) {
        LogUtils.d(TAG, "setLayout");
        nativeSetLayout(
                mNativeCoreHandler,
                screenWidth,
                textSize,
                mFontPath,
                density,
                padding);

    }

    private void open(String file) {
        LogUtils.d(TAG, "open " + file);
        nativeOpen(mNativeCoreHandler, file);
    }

    static {
        nativePrepare();
    }

    /**
     * Returns null when native code yields no bitmap for the index, and only logs the failure, so
     * callers must check for null.
     */
    synchronized public Bitmap getBitmap(int index) {
        Bitmap result = nativeGetBitmap(mNativeCoreHandler, index);

        if (result == null)
            LogUtils.e(TAG, "native git bitmap failed [index]" + index);

        return result;
    }

    synchronized public BitmapInfo[] getBitmapInfo() {
        return nativeGetBitmapInfo(mNativeCoreHandler);
    }

    /**
     * Unlike getBitmap and getBitmapInfo, this getter and the two below do not take the lock.
     */
    public int getBitmapCount() {
        return nativeGetBitmapCount(mNativeCoreHandler);
    }

    public int getLayoutWidth() {
        return nativeGetLayoutWidth(mNativeCoreHandler);
    }

    public int getLayoutHeight() {
        return nativeGetLayoutHeight(mNativeCoreHandler);
    }

    private int mBitmapWidth, mBitmapHeight;
    public int getBitmapWidth() {
        return mBitmapWidth;
    }
    public int getBitmapHeight() {
        return mBitmapHeight;
    }

    /**
     * Only detaches the client listener; the native instance and any layout under way are left as
     * they are, so a later load can still reuse the recorded file.
     */
    public synchronized void release() {
        mCurrentClientHandler = null;
    }

    interface INativeHandler {
        // called from native code
        void onLayout(String filePath);
        void onError(int errCode, String msg);
    }

    /**
     * This class is used to be constructed from native code.
     */
    public static class BitmapInfo {
        /**
         * The four fields stay package-private without setters and are filled in by native code.
         */
        int width;
        int height;
        int positionX;
        int positionY;
    }

    private native int createInstance();
    /**
     * The int nativeObj in each of these methods is the handle createInstance returned, held in
     * mNativeCoreHandler.
     */
    private native void nativeInit(int nativeObj, int maxCacheCount, int screenWidth, int screenHeight, int bitmapWidth, int bitmapHeight, int dpix, int dpiY, INativeHandler listener);
    private native void nativeFinalize(int nativeObj);
    private native void nativeOpen(int nativeObj, String file);
    private native void nativeSetLayout(int nativeObj, int screenWidth, int textSize, String fontPath, int density, int padding);
    // 获取各切图的位置和尺寸信息
    private native BitmapInfo[] nativeGetBitmapInfo(int nativeObj);
    private native int nativeGetBitmapCount(int nativeObj);
    private native Bitmap nativeGetBitmap(int nativeObj, int index);
    private native int nativeGetLayoutWidth(int nativeObj);
    private native int nativeGetLayoutHeight(int nativeObj);
    private native static void nativePrepare();
}
