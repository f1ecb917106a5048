/*
 * Wraps a native reader engine in a singleton that is created on first use. The constructor gets a
 * native handle, `init` measures the screen and sets up the engine once, and `load` or `preload`
 * open a file and lay it out. The engine reports back through an internal handler, which passes
 * layout and error events on to whichever client handler is current. The loading and loaded file
 * names and the text-size and density keys are shared state under the instance lock, so stale
 * layout results are dropped and a repeated request does not reopen a file.
 */
package com.iqiyi.lightning.kernel;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.iqiyi.acg.R;
import com.iqiyi.passportsdk.model.AppContextHolder;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.acg.runtime.cloud.CloudResourceManager;
import com.iqiyi.lightning.DisplayUtils;

import java.io.File;

public class BmReaderCore {
    private static final String TAG = BmReaderCore.class.getSimpleName();

    static {
        // This runs once when the class is initialized, before the constructor calls
        // createInstance. Native methods need their library loaded first, and BookHelper.init
        // loads it before the first getInstance.
        nativePrepare();
    }

    public interface ILoadListener {
        void onLoadFinished();
        void onLoadError(Throwable e);
    }

    public interface INativeHandler {
        void onLayout(String filePath);
        void onError(int errorCode, String errorMessage);
    }

    /**
     * Placement and size of one laid-out bitmap, filled in on the native side by
     * nativeGetBitmapInfo.
     */
    public static class BitmapInfo {
        public int width;
        public int height;
        public int positionX;
        public int positionY;
    }

    private volatile static BmReaderCore sInstance;
    /**
     * The instance is created on the first call, under the class lock. The volatile field makes
     * the stored instance visible to other threads.
     */
    public static BmReaderCore getInstance() {
        synchronized (BmReaderCore.class) {
            if (sInstance == null) {
                synchronized (BmReaderCore.class) {
                    if (sInstance == null) {
                        sInstance = new BmReaderCore();
                    }
                }
            }
        }
        return sInstance;
    }

    /**
     * Makes init(Activity) do its work at most once.
     */
    private volatile boolean mInited = false;
    /**
     * Opaque handle from createInstance, passed as the first argument to every native call.
     */
    private int mNativeCoreHandler;
    /**
     * These start at -10, so no real request matches them until load or preload stores the keys of
     * the file being opened.
     */
    private int mCurrentDensity = -10;
    private int mCurrentTextSize = -10;
    private int mBitmapWidth;
    private int mBitmapHeight;
    private String mFontPath;
    /**
     * Client that receives forwarded events. load replaces it and onDetach clears it.
     */
    private INativeHandler mCurrentClientHandler;
    /**
     * Internal handler given to the engine, so the callback object stays the same while clients
     * change.
     */
    private INativeHandler mHandler;
    /**
     * Set only when the engine reports layout for mCurrentLoadingFile, and reset to null each time
     * a new file is opened.
     */
    private String mCurrentLoadedFile;
    private String mCurrentLoadingFile;
    private BmReaderCore() {
        mNativeCoreHandler = createInstance();
    }

    /**
     * For example, a 1080x1920 screen with a 30px margin dimension gives a layout 1080-60=1020
     * wide and 1920/2=960 tall.
     */
    public synchronized void init(Activity activity) {
        if (mInited) {
            return;
        }
        // The font is looked up before the engine is set up; setLayout looks again if nothing was
        // found here.
        initFont();
        Resources resources = activity.getResources();
        int margin = resources.getDimensionPixelSize(R.dimen.v9);
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The cache capacity is 5000. The layout width is the screen width minus the margin on
        // both sides, and the layout height is half the screen height.
        init(5000, (int)metrics.widthPixels, (int)metrics.heightPixels
             , (int)metrics.widthPixels - margin * 2, (int)metrics.heightPixels / 2
             , (int)metrics.xdpi, (int)metrics.ydpi);

        // Set only after nativeInit returns, so if an exception escapes, a later call can try
        // again.
        mInited = true;
    }

    private void initFont(){
        // The font path is the cloud resource folder plus the separator plus the font name. Its
        // presence is reported to CloudResourceManager as state 1 or 0, and when the file is
        // missing the path is left empty.
        String font = CloudResourceManager.getResourceDir(AppContextHolder.appContext) + File.separator + BookHelper.getFontName();
        if (CloudResourceManager.isFileExists(font)) {
            mFontPath = font;
            CloudResourceManager.setResourceState(BookHelper.getFontName(), 1);
        } else {
            LogUtils.warn(TAG, "could not find the ttf font: " + font);
            mFontPath = "";
            CloudResourceManager.setResourceState(BookHelper.getFontName(), 0);
        }
    }

    private void init(int cacheCapacity, int screenWidth, int screenHeight
                      , int layoutWidth, int layoutHeight, int xDpi, int yDpi) {
        LogUtils.info(TAG, "init");

        mHandler = new INativeHandler() {
            @Override
            public void onLayout(String filePath) {
                BmReaderCore.this.onLayout(filePath);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                BmReaderCore.this.onError(errorCode, errorMessage);
            }
        };

        nativeInit(mNativeCoreHandler,
                   cacheCapacity, screenWidth, screenHeight, layoutWidth, layoutHeight, xDpi, yDpi
                   ,mHandler);
        // getBitmapWidth and getBitmapHeight return this init-time layout size, not the size
        // passed to later loads.
        mBitmapWidth = layoutWidth;
        mBitmapHeight = layoutHeight;
    }

    /**
     * Errors are forwarded only while a client is attached; after onDetach they are dropped.
     */
    private synchronized void onError(int errorCode, String errorMessage) {
        INativeHandler handler = mCurrentClientHandler;
        if (handler != null) {
            handler.onError(errorCode, errorMessage);
        }
    }

    /**
     * The engine can finish a file that has since been replaced. For example, after load A then
     * load B, A's layout result arrives, does not match mCurrentLoadingFile (B) and is ignored.
     */
    private synchronized void onLayout(String filePath) {
        //忽略之前加载的结果
        if (filePath.equals(mCurrentLoadingFile)) {
            mCurrentLoadedFile = filePath;
            INativeHandler handler = mCurrentClientHandler;
            if (handler != null) {
                handler.onLayout(filePath);
            }
        }
    }

    /**
     * A match needs the same file and both keys equal, so a file laid out at another size counts
     * as not loaded.
     */
    private synchronized boolean isLoaded(String chapter, int textSize, int density) {
        return chapter.equals(mCurrentLoadedFile)
               && textSize == mCurrentTextSize
                && density == mCurrentDensity;
    }

    private synchronized boolean isLoading(String chapter, int textSize, int density) {
        return chapter.equals(mCurrentLoadingFile)
               && textSize == mCurrentTextSize
               && density == mCurrentDensity;
    }

    /**
     * layoutHeight and layoutLeftMargin serve as the text-size and density keys. Unlike load, the
     * client handler is left as it is, so a finished layout goes to whatever handler was already
     * set.
     */
    public synchronized void preload(String file, int layoutWidth, int layoutHeight
                                        , int layoutLeftMargin, int layoutTopMargin) {

        // While the kernel is locked, nothing is opened or laid out.
        if(DisplayUtils.isKernelLocked()){
            LogUtils.error(TAG, "[preload] kernel is locked !");
            return;
        }

        if (isLoaded(file, layoutHeight, layoutLeftMargin)) {
            LogUtils.info(TAG, "[preload] file already loaded: " + file);
            return;
        }

        if (isLoading(file, layoutHeight, layoutLeftMargin)) {
            LogUtils.info(TAG, "[preload] file is loading: " + file);
            return;
        }

        // Clearing this before opening keeps isLoaded false until the engine reports layout for
        // the new file.
        mCurrentLoadedFile = null;
        mCurrentLoadingFile = file;
        mCurrentDensity = layoutLeftMargin;
        mCurrentTextSize = layoutHeight;
        // The file is opened first and then laid out with the new size and margins.
        open(file);
        setLayout(layoutWidth, layoutHeight, layoutLeftMargin, layoutTopMargin);
    }

    public synchronized void load(String file, INativeHandler handler, int layoutWidth, int layoutHeight
                                     , int layoutLeftMargin, int layoutTopMargin) {
        if (isLoaded(file, layoutHeight, layoutLeftMargin)) {
            LogUtils.info(TAG, "[load] file already loaded: " + file);
            // Already laid out: the callback runs at once on the caller's thread, with no native
            // work.
            handler.onLayout(file);
            return;
        }

        if (isLoading(file, layoutHeight, layoutLeftMargin)) {
            LogUtils.info(TAG, "[load] file is loading: " + file);
            // The same file is still being laid out, so only the callback target changes and the
            // pending result reaches the newest handler.
            mCurrentClientHandler = handler; //替换最后的回调
            return;
        }

        mCurrentClientHandler = handler;
        mCurrentLoadedFile = null;
        mCurrentLoadingFile = file;
        mCurrentDensity = layoutLeftMargin;
        mCurrentTextSize = layoutHeight;
        open(file);
        setLayout(layoutWidth, layoutHeight, layoutLeftMargin, layoutTopMargin);
    }

    private void setLayout(int layoutWidth, int layoutHeight, int layoutLeftMargin, int layoutTopMargin) {
        LogUtils.info(TAG, "setLayout");

        // Looks up the font again, so a font file that appears after init is used on the next
        // layout.
        if(TextUtils.isEmpty(mFontPath)){
            initFont();
        }
        nativeSetLayout(mNativeCoreHandler, layoutWidth, layoutHeight, mFontPath, layoutLeftMargin, layoutTopMargin);
    }

    private void open(String file) {
        LogUtils.info(TAG, "open " + file);
        nativeOpen(mNativeCoreHandler, file);
    }

    /**
     * Returns null when the engine gives no bitmap, so callers must handle null.
     */
    public synchronized Bitmap getBitmap(int pageIndex) {
        Bitmap bitmap = nativeGetBitmap(mNativeCoreHandler, pageIndex);

        if (bitmap == null) {
            LogUtils.error(TAG, "native git bitmap failed [index]" + pageIndex);
            return null;
        }
        return bitmap;
    }

    public synchronized BitmapInfo[] getBitmapInfo() {
        return nativeGetBitmapInfo(mNativeCoreHandler);
    }


    /**
     * This and the layout getters below call native code without taking the instance lock.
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

    public int getBitmapWidth() {
        return mBitmapWidth;
    }

    public int getBitmapHeight() {
        return mBitmapHeight;
    }

    /**
     * Clears the handler only if the given one is still current, so a late detach from an old
     * client does not drop a newer client's callbacks.
     */
    public synchronized void onDetach(INativeHandler handler) {
        if (mCurrentClientHandler == handler) {
            mCurrentClientHandler = null;
        }
    }

    private native int createInstance();

    private native void nativeFinalize(int nativeCoreHandler);

    private native void nativeInit(int nativeCoreHandler,
                                   int cacheCapacity, int screenWidth, int screenHeight
                                   , int layoutWidth, int layoutHeight, int xDpi, int yDpi
                                   , INativeHandler handler);

    private native void nativeOpen(int nativeCoreHandler, String file);

    private static native void nativePrepare();

    private native void nativeSetLayout(int nativeCoreHandler
                                        ,int layoutWidth, int layoutHeight
                                        ,String fontFileName, int leftMarginDp, int topMarginDp);

    private native Bitmap nativeGetBitmap(int nativeCoreHandler, int pageIndex);

    private native int nativeGetBitmapCount(int nativeCoreHandler);

    private native int nativeGetLayoutWidth(int nativeCoreHandler);

    private native int nativeGetLayoutHeight(int nativeCoreHandler);

    private native BitmapInfo[] nativeGetBitmapInfo(int nativeCoreHandler);
}
