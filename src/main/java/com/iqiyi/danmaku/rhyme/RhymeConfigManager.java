/*
 * Sets up rhyme-analysis resources for danmaku and turns a rhyme text and its origin text into a
 * RhymeBean. initRhymeData resolves cache paths through prepareStoragePaths. It then either passes
 * an existing pinyin dictionary and hot-fix file to the shared ResourceConfig, or downloads them
 * and registers each path only once the file is on disk. analyzeRhyme builds a RhythmAnalyzer
 * lazily from that config and maps its score into bean fields and type codes. The singleton holds
 * every path and both engine objects, so setHotFixUrl should precede the first initRhymeData, and
 * release drops only the analyzer.
 */
package com.iqiyi.danmaku.rhyme;

import android.os.Environment;
import android.text.TextUtils;

import com.iqiyi.danmaku.config.bean.RhymeBean;
import com.iqiyi.danmaku.contract.network.HttpRequestWrapper;
import com.iqiyi.danmaku.contract.network.IRequestCallback;
import com.iqiyi.danmaku.contract.network.NetworkRequestManager;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.DanmakuLogReporter;
import com.iqiyi.smilear.textaicore.RhythmAnalyzer;
import com.iqiyi.smilear.textaicore.ResourceConfig;
import com.iqiyi.smilear.textaicore.model.HitRange;
import com.iqiyi.smilear.textaicore.model.RhythmInfo;
import com.iqiyi.smilear.textaicore.model.ScriptScore;
import com.velreren.lens.core.util.IoUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.context.QyContext;

public class RhymeConfigManager {

    private static final String RHYME_TAG = "[danmaku][rhyme]";
    // the file name starts at index 40 of this URL
    private static final String THESAURUS_URL = "http://assets-cdn.example/file/20210526/unicode_to_hanyu_pinyin.txt";

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private  static volatile RhymeConfigManager instance;
    /**
     * Empty strings mean the paths are not resolved yet; prepareStoragePaths fills them in and
     * skips its work once cacheDir and thesaurusPath are both non-empty.
     */
    private String cacheDir = "";
    private String thesaurusPath = "";
    private String hotFixPath = "";
    private static final String configDir = "danmaku" + File.separator + "rhyme_config";
    private String hotFixUrl = "";

    private RhymeConfigManager() {

    }

    /**
     * Shared by initRhymeData, which sets the dictionary and hot-fix paths (possibly later, from
     * download callbacks), and analyzeRhyme, which builds the analyzer from it.
     */
    private ResourceConfig textAiCore;
    private RhythmAnalyzer rhythmAnalyzer;

    /**
     * Resolves the cache directory once and derives the file paths from it; when external storage
     * is not mounted or the directory comes back null, no path is set and the next call tries
     * again.
     */
    private void prepareStoragePaths() {
        if (!TextUtils.isEmpty(cacheDir) && !TextUtils.isEmpty(thesaurusPath)) {
            return;
        }
        String state = Environment.getExternalStorageState();
        if (!"mounted".equals(state)) {
            return;
        }
        try {
            File cacheDirFile = StorageCheckor.getInternalStorageCacheDir(QyContext.getAppContext(), configDir);
            if (cacheDirFile != null) {
                cacheDir = cacheDirFile.getPath();
                // thesaurus file path
                thesaurusPath = cacheDir + File.separator + THESAURUS_URL.substring(40);
                // prepare hotFix
                if (!TextUtils.isEmpty(hotFixUrl)) {
                    // hotFixPath is the last URL segment cut just before ".zip", e.g.
                    // ".../fix_v2.zip" gives cacheDir/fix_v2, so the unzipped content is stored
                    // without an extension; a URL without ".zip" makes substring throw, which the
                    // catch below only logs, leaving hotFixPath empty.
                    int start = hotFixUrl.lastIndexOf('/');
                    String fileName = hotFixUrl.substring(start + 1, hotFixUrl.indexOf(".zip"));
                    hotFixPath = cacheDir + File.separator + fileName;
                }
                DanmakuLog.info(RHYME_TAG, "mHotFixPath=%s, mThesaurusPath=%s", hotFixPath, thesaurusPath);
            }
        } catch (Exception e) {
            // Any exception here is only logged; paths assigned before it stay set.
            DanmakuLogReporter.keepLogToFeedBackFile(RHYME_TAG, "IOException：%s", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The unsynchronized first check avoids taking the class lock once the instance exists; the
     * second check inside the lock stops two threads from both creating one.
     */
    public static RhymeConfigManager getInstance() {
        if (instance == null) {
            synchronized (RhymeConfigManager.class) {
                if (instance == null) {
                    instance = new RhymeConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only the analyzer is dropped; textAiCore and its configured paths survive, so the next
     * analyzeRhyme builds a fresh analyzer from the same config without downloading again.
     */
    public void release() {
        if (rhythmAnalyzer != null) {
            rhythmAnalyzer.clearDictionaries();
            rhythmAnalyzer = null;
        }
    }

    /**
     * analyzeRhyme reports type -1 as long as the dictionary path on textAiCore is empty, so
     * either an existing thesaurus file or a completed download through the callback below must
     * set it before analysis works.
     */
    public void initRhymeData() {
        prepareStoragePaths();
        if (textAiCore == null) {
            textAiCore = new ResourceConfig();
        }
        File thesaurus = new File(thesaurusPath);
        if (!thesaurus.exists()) {
            // 下载词库
            downloadToFile(THESAURUS_URL, thesaurusPath, new DownloadCallback() {
                @Override
                public void onResult(int result) {
                    // Result 0 alone is not trusted: the path is registered only if the file is
                    // really present, and on -1 nothing is set, so a later initRhymeData starts
                    // the download again.
                    if (result == 0) {
                        if (fileExists(thesaurusPath)) {
                            textAiCore.setPinyinDictPath(thesaurusPath);
                            DanmakuLog.info(RHYME_TAG, "thesaurus download end");
                        }
                    }
                }});
        } else {
            // 词库已存在 TextAI直接使用
            textAiCore.setPinyinDictPath(thesaurusPath);
        }
        File hotFix = new File(hotFixPath);
        // Hot-fix handling is skipped while no hot-fix URL is configured; an unzipped file already
        // at hotFixPath is reused without a new download.
        if (!TextUtils.isEmpty(hotFixUrl)) {
            if (!hotFix.exists()) {
                // 下载热修复包
                downloadAndUnzip(hotFixUrl, hotFixPath, new DownloadCallback() {
                    @Override
                    public void onResult(int result) {
                        if (result == 0) {
                            if (fileExists(hotFixPath)) {
                                textAiCore.setHotFixPath(hotFixPath);
                                DanmakuLog.info(RHYME_TAG, "hotFix download end");
                            }
                        }
                    }});
            } else {
                // 热修复包已存在 TextAI直接使用
                textAiCore.setHotFixPath(hotFixPath);
            }
        }
        DanmakuLog.info(RHYME_TAG, "initRhymeData end");
    }

    private boolean fileExists(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * The type is -1 when no dictionary is configured or parsing yields nothing, and 0, 1 or 2 for
     * the None, Success and Duplicate script types; any other script type leaves the bean's type
     * untouched.
     */
    public RhymeBean analyzeRhyme(String rhymeText, String originText) {
        RhymeBean rhymeBean = new RhymeBean();
        if (textAiCore == null || TextUtils.isEmpty(textAiCore.getPinyinDictPath())) {
            DanmakuLogReporter.keepLogToFeedBackFile(RHYME_TAG,"mTextAIConfig:init fail");
            DanmakuLog.error("DanmakuRhymeSyncTask", "mTextAIConfig:init fail");
            // 未配置词库，或者词库配置失败
            rhymeBean.setType(-1);
            return rhymeBean;
        }
        // Created lazily and cached until release, so one analyzer serves every call in between.
        if (rhythmAnalyzer == null) {
            rhythmAnalyzer = new RhythmAnalyzer(textAiCore);
        }
        if (rhythmAnalyzer != null) {
            RhythmInfo rhythmInfo = rhythmAnalyzer.parse(rhymeText, originText);
            if (rhythmInfo == null) {
                DanmakuLogReporter.keepLogToFeedBackFile(RHYME_TAG,"rhythmInfo is null");
                rhymeBean.setType(-1);
                return rhymeBean;
            }
            // The texts are copied into the bean only after parsing produced a result.
            rhymeBean.setOriginContent(originText);
            rhymeBean.setRhymeContent(rhymeText);
            if (rhythmInfo.computeScriptScore() != null) {
                rhymeBean.setHasJump(rhythmInfo.computeScriptScore().isSkipRhythm());
                rhymeBean.setmRhymeTimes(rhythmInfo.computeScriptScore().getMultiple());
                rhymeBean.setmRhymeType(rhythmInfo.computeScriptScore().getRhythmCount());
                // Hit ranges are flattened into location/length pairs, e.g. hits (0,3) and (5,2)
                // become [0, 3, 5, 2].
                if (rhythmInfo.computeScriptScore().getHitRanges() != null) {
                    List<HitRange> ranges = rhythmInfo.computeScriptScore().getHitRanges();
                    List<Long> rhymeRanges = new ArrayList<>();
                    for (HitRange range : ranges) {
                        rhymeRanges.add(range.getLocation());
                        rhymeRanges.add(range.getLength());
                    }
                    rhymeBean.setHitRange(rhymeRanges);
                }
                ScriptScore.RhythmScriptType type = rhythmInfo.computeScriptScore().getType();
                if (type == ScriptScore.RhythmScriptType.RhythmScriptType_None) {
                    rhymeBean.setType(0);
                } else if (type == ScriptScore.RhythmScriptType.RhythmScriptType_Success) {
                    rhymeBean.setType(1);
                } else if (type == ScriptScore.RhythmScriptType.RhythmScriptType_Duplicate) {
                    // 重复内容
                    rhymeBean.setType(2);
                }
            }
            // The origin text's hit is a single range, stored as a two-element [location, length]
            // list, and it is filled whether or not a script score exists.
            if (rhythmInfo.getTarget() != null && rhythmInfo.getTarget().getHitRange() != null) {
                HitRange range = rhythmInfo.getTarget().getHitRange();
                List<Long> originRanges = new ArrayList<>();
                originRanges.add(range.getLocation());
                originRanges.add(range.getLength());
                rhymeBean.setOriginRange(originRanges);
            }
        } else {
            rhymeBean.setType(-1);
        }
        return rhymeBean;
    }

    /**
     * initRhymeData checks this URL on every call, but hotFixPath is derived from it only when
     * prepareStoragePaths resolves the paths, so a URL set after that has no path to download
     * into.
     */
    public void setHotFixUrl(String hotFixUrl) {
        this.hotFixUrl = hotFixUrl;
    }

    /**
     * Requests url as a raw InputStream with up to 3 retries and unzips the response to filePath;
     * the callback gets 0 when unzipping succeeded and -1 when unzipping or the request failed,
     * and is not called at all if the success payload is not an InputStream.
     */
    private void downloadAndUnzip(String url, final String filePath, final DownloadCallback callback) {
        IRequestCallback requestCallBack = new IRequestCallback() {
            @Override
            public void onSuccess(int code, Object ext) {
                if (ext instanceof InputStream) {
                    InputStream inputStream = (InputStream) ext;
                    boolean res = unzipToFile(inputStream, filePath);
                    DanmakuLogReporter.keepLogToFeedBackFile(RHYME_TAG, "unZipInputStream state:%s", res);
                    if (callback != null) {
                        if (res) {
                            callback.onResult(0);
                        } else {
                            callback.onResult(-1);
                        }
                    }
                }
            }

            @Override
            public void onFail(int code, Object ext) {
                DanmakuLogReporter.keepLogToFeedBackFile(RHYME_TAG, "IRequestCallback onFail:%d", code);
                if (callback != null) {
                    callback.onResult(-1);
                }
            }
        };
        HttpRequestWrapper<InputStream> httpRequest = new HttpRequestWrapper<>();
        httpRequest.setGenericType(InputStream.class);
        httpRequest.setRequestUrl(url);
        httpRequest.setMaxRetries(3);
        httpRequest.setConnectionTimeout(30000);
        NetworkRequestManager.getInstance().enqueue(httpRequest);
        NetworkRequestManager.getInstance().sendRequest(QyContext.getAppContext(), httpRequest, requestCallBack);
    }

    // every non-directory entry is written to filePath; an archive without entries also counts as success
    private boolean unzipToFile(InputStream inputStream, String filePath) {
        boolean res = false;
        BufferedOutputStream outputStream = null;
        ZipInputStream zipInputStream = null;
        if (inputStream != null) {
            try {
                // Closing zipInputStream in finally also closes the response stream it wraps.
                zipInputStream = new ZipInputStream(inputStream);
                boolean hasEntry = true;
                while (hasEntry) {
                    ZipEntry entry = zipInputStream.getNextEntry();
                    if (entry != null) {
                        if (entry.isDirectory()) {
                            continue;
                        }
                    } else {
                        break;
                    }
                    DanmakuLog.info(RHYME_TAG, "filePath = %s", filePath);
                    // Each entry opens a fresh stream on the same filePath, so with several file
                    // entries the later ones overwrite the earlier content and the file ends up
                    // holding the last one.
                    outputStream = new BufferedOutputStream(new FileOutputStream(filePath));
                    byte[] data = new byte[1024];
                    int len;
                    while ((len = zipInputStream.read(data)) != -1) {
                        outputStream.write(data, 0, len);
                    }
                    outputStream.flush();
                    IoUtils.closeQuietly(outputStream);
                    DanmakuLog.info(RHYME_TAG, "download end");
                }
                res = true;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // On a read or write error the partial file is deleted, so initRhymeData does not
                // later reuse it as a finished hot-fix file; res stays false.
                IoUtils.closeQuietly(outputStream);
                new File(filePath).delete();
            } finally {
                IoUtils.closeQuietly(zipInputStream);
                IoUtils.closeQuietly(outputStream);
            }
        }
        return res;
    }

    /**
     * Same request setup as downloadAndUnzip, but the body is written unchanged to filePath by
     * saveStreamToFile.
     */
    private void downloadToFile(String url, final String filePath, final DownloadCallback callback) {
        IRequestCallback requestCallBack = new IRequestCallback() {
            @Override
            public void onSuccess(int code, Object ext) {
                if (ext instanceof InputStream) {
                    InputStream inputStream = (InputStream) ext;
                    boolean res = saveStreamToFile(inputStream, filePath);
                    DanmakuLogReporter.keepLogToFeedBackFile(RHYME_TAG, "saveToLocalFile state:%s", res);
                    if (callback != null) {
                        if (res) {
                            callback.onResult(0);
                        } else {
                            callback.onResult(-1);
                        }
                    }
                }
            }

            @Override
            public void onFail(int code, Object ext) {
                DanmakuLogReporter.keepLogToFeedBackFile(RHYME_TAG, "IRequestCallback onFail:%d", code);
                if (callback != null) {
                    callback.onResult(-1);
                }
            }
        };
        HttpRequestWrapper<InputStream> httpRequest = new HttpRequestWrapper<>();
        httpRequest.setGenericType(InputStream.class);
        httpRequest.setRequestUrl(url);
        httpRequest.setMaxRetries(3);
        httpRequest.setConnectionTimeout(30000);
        NetworkRequestManager.getInstance().enqueue(httpRequest);
        NetworkRequestManager.getInstance().sendRequest(QyContext.getAppContext(), httpRequest, requestCallBack);
    }

    /**
     * Copies the stream in 1024-byte chunks; returns false without creating a file when
     * inputStream is null, and true only after the final flush.
     */
    private boolean saveStreamToFile(InputStream inputStream, String filePath) {
        boolean res = false;
        DanmakuLog.info(RHYME_TAG, "saveToLocalFile start");
        BufferedOutputStream outputStream = null;
        if (inputStream != null) {
            try {
                DanmakuLog.info(RHYME_TAG, "filePath = %s", filePath);
                outputStream = new BufferedOutputStream(new FileOutputStream(filePath));
                byte[] data = new byte[1024];
                int len;
                while ((len = inputStream.read(data)) != -1) {
                    outputStream.write(data, 0, len);
                }
                outputStream.flush();
                res = true;
                DanmakuLog.info(RHYME_TAG, "download end");
            } catch (IOException e) {
                DanmakuLogReporter.keepLogToFeedBackFile(RHYME_TAG, "IOException：%s", e.getMessage());
                // Deleting the partial file matters because initRhymeData treats any existing
                // thesaurus file as complete and would not download it again.
                IoUtils.closeQuietly(outputStream);
                new File(filePath).delete();
            } finally {
                // The input stream is closed whatever the outcome, so callers must not reuse it.
                IoUtils.closeQuietly(inputStream);
                IoUtils.closeQuietly(outputStream);
            }
        }
        return res;
    }

    /**
     * 0 reports that the file was written; -1 stands for any request, save or unzip failure.
     */
    interface DownloadCallback {
        void onResult(int result);
    }
}
