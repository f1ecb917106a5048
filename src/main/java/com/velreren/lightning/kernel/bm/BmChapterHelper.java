/*
 * Plugs the bitmap renderer into the reader. It names the native libraries to load, installs the
 * font into app storage, and supplies a BmChapterView as the content view. setData builds an
 * EpubInfo for the chapter. loadChapter takes a cached copy or parses it through Decryptor, then
 * has the view load the decrypted file. preLoad parses another chapter ahead of time using the
 * same Decryptor cache.
 */
package com.velreren.lightning.kernel.bm;

import android.content.Context;
import android.view.View;

import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.lightning.model.Chapter;
import com.iqiyi.dataloader.utils.lightning.EpubInfo;
import com.iqiyi.dataloader.utils.lightning.LightningUtils;
import com.iqiyi.acg.biz.cartoon.utils.UserUtils;
import com.velreren.lightning.kernel.Decryptor;
import com.velreren.lightning.kernel.ReaderPlugin;
import com.velreren.lightning.kernel.ContentView;

import java.util.ArrayList;
import java.util.List;

public class BmChapterHelper implements ReaderPlugin {

    private static final String TAG = BmChapterHelper.class.getSimpleName();

    private static final String FONT_NAME = "fonts/qihei50.ttf";

    private BmChapterView mReaderView;

    private EpubInfo mEpub;

    //是否可用，只有loadChapter完成的时候会变成true
    private boolean mEnabled;

    /**
     * The font goes to the app's files directory, and initResources installs it there under
     * FONT_NAME.
     */
    public static String getFontPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    public static String getFontName() {
        return FONT_NAME;
    }


    @Override
    public List<String> getLibraries() {
        List<String> libraries = new ArrayList<>(3);
        libraries.add("png");
        libraries.add("freetype");
        libraries.add("rcore");
        return libraries;
    }

    @Override
    public Exception initResources(Context context) {
        LogUtils.d(TAG, "init resource", new Object[0]);
        return LightningUtils.initFont(context, getFontPath(context), getFontName());
    }

    @Override
    public ContentView getContentView(Context context) {
        return new BmChapterView(context);
    }

    @Override
    public void setData(View view, String type, long id, String apiKey, String license) {
        mReaderView = (BmChapterView) view;

        // BmChapterView.setDataAndRender passes the chapter file path in the apiKey slot. It
        // becomes the constructor's third argument, matching chapter.filePath in preLoad.
        mEpub = new EpubInfo(type, license, apiKey);
    }

    @Override
    public void setStyle(boolean reload) {
        // With reload false nothing happens. A reload re-renders the decrypted file with no
        // listener, so the view keeps any listener already waiting.
        if (reload) {
            mReaderView.loadFile(mEpub.getDecryptedPath(), null);
        }
    }

    @Override
    public void loadChapter(RenderCallback listener) {
        String errorMsg = null;
        // 先获取epub信息（如果有缓存则直接读取缓存）
        EpubInfo cachedEpubInfo = Decryptor.getCachedInfo(mEpub);

        // On a miss, parseEpub fills mEpub itself and caches it. On a hit, mEpub is replaced so
        // that the cached instance's decrypted path is used.
        if (cachedEpubInfo == null) {
            errorMsg = Decryptor.parseEpub(mEpub);

        } else {
            mEpub = cachedEpubInfo;
        }

        if (errorMsg == null) {
            if (mReaderView != null) {
                mReaderView.loadFile(mEpub.getDecryptedPath(), listener);
                // Set as soon as rendering is requested, not when it completes, and it is never
                // cleared.
                mEnabled = true;

            } else {
                // The listener is not called in this case.
                LogUtils.e(TAG, "reader view is empty", new Object[0]);
            }

        } else {
            LogUtils.e(TAG, "load chapter failed with error msg: " + errorMsg, new Object[0]);

            if (listener != null) {
                listener.onResult(false, new Exception(errorMsg));
            }
        }
    }

    @Override
    public void preLoad(Chapter chapter) {
        // Parsing runs synchronously on the calling thread.
        EpubInfo epub = new EpubInfo(UserUtils.getUserId(), chapter.license, chapter.filePath);

        Decryptor.preload(epub);
    }

    @Override
    public void recycle() {

    }

    @Override
    public void destroyView() {
        if (null != mReaderView) {
            mReaderView.onDestroy();
            mReaderView = null;
        }
    }

    public boolean isEnable() {
        return mEnabled;
    }
}
