/*
 * Background job that loads one segment, mPart, of a video's danmaku file and hands the filled
 * parser to the callback. It reads from a downloaded copy when the player reports a downloaded
 * video, and from a network URL otherwise. The loader's finish listener posts delivery onto
 * PlayerNetworkExecutor and sends an error pingback with the load code. If no URL is found,
 * nothing is loaded and the callback is never called. A cancel before delivery also suppresses it.
 */
package com.iqiyi.danmaku.contract.job;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.danmaku.config.DanmakuConfig;
import com.iqiyi.danmaku.contract.DanmakuCallback;
import com.iqiyi.danmaku.contract.download.DanmakuFileIndex;
import com.iqiyi.danmaku.danmaku.loader.android.DanmakuLoader;
import com.iqiyi.danmaku.danmaku.parser.android.AndroidParser;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.velreren.danmaku.danmaku.loader.IllegalDataException;
import com.velreren.danmaku.danmaku.parser.DanmakuParser;

import java.util.Iterator;
import java.util.List;

import org.teldetix.video.jobmanager.PlayerJob;
import org.teldetix.video.playernetwork.PlayerNetworkExecutor;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.debug.LogConfig;
import org.velreren.video.module.danmaku.external.IDanmakuInvoker;

public class FetchDanmakusJob extends PlayerJob {

    private IDanmakuInvoker mInvokePlayer;
    private DanmakuCallback mCallback;
    private final String mTvId;
    private final int mPart;
    private boolean mCanceled;

    public FetchDanmakusJob(@NonNull String tvid, int id, IDanmakuInvoker invokePlayer, @Nullable DanmakuCallback callback) {
        super(1000);
        DebugLog.i("[danmaku][normal]", "fetch danmaku job in: " + tvid + ", part: " + id);
        mTvId = tvid;
        mPart = id;
        mInvokePlayer = invokePlayer;
        mCallback = callback;
    }

    @Override
    public Object onRun(Object... objects) throws Throwable {
        if (mCanceled) {
            if (LogConfig.showLog) {
                DebugLog.i("[danmaku][normal]", "the fetch danmakus data job had been canceled.");
            }
        } else {
            String url;
            // isDownLoadVideo decides both where the URL comes from and the mode passed to
            // DanmakuLoader.
            if (mInvokePlayer.isDownLoadVideo()) {
                url = findDownloadedUrl();
            } else {
                url = buildNormalUrl();
            }
            if (url != null) {
                DebugLog.i("[danmaku][normal]", " fetch danmaku url = ", url);
                final DanmakuParser parser = new AndroidParser();
                DanmakuLoader loader = new DanmakuLoader(mInvokePlayer.isDownLoadVideo());//mInvokePlayer是否是下载视频
                DanmakuLoader.LoadListener listener = new DanmakuLoader.LoadListener() {
                    @Override
                    public void onLoadFinished(int code) {
                        deliverParser(parser);
                        DanmakuPingbackHelper.sendErrorPingback("" + mInvokePlayer.getCid(), mInvokePlayer.getAlbumId(), mInvokePlayer.getTvId(), "danmu_normalbag", code);
                    }
                };
                // The listener is set before load so the finish callback is registered when
                // loading completes.
                try {
                    loader.setLoadListener(listener);
                    loader.load(url);
                } catch (IllegalDataException e) {
                    e.printStackTrace();
                }
                // Runs after load returns or throws IllegalDataException, feeding whatever data
                // source the loader holds into the parser.
                parser.load(loader.getDataSource());
            }
        }
        return null;
    }

    private String buildNormalUrl() {
        String temp;
        // Ids shorter than four characters are left-padded with "0000" so the two substrings below
        // stay in range. The unpadded id is still used in the file name.
        if (mTvId.length() >= 4) {
            temp = mTvId;
        } else {
            temp = "0000" + mTvId;
        }
        String direct = temp.substring(temp.length() - 4, temp.length() - 2);// 取tvid的后4、3位
        // For example, tvId 123456789 gives direct 67 and fixed 89, while tvId 12 becomes 000012
        // and gives 00 and 12.
        String fixed = temp.substring(temp.length() - 2, temp.length());
        String language = DanmakuConfig.getInstance().getLanguage(mInvokePlayer);
        String languageParam;
        // With no language the suffix is .z, and a language value en would give _en.z.
        if (language == null || language.length() == 0) {
            languageParam = ".z";
        } else {
            languageParam = "_" + language + ".z";
        }
        return "https://danmaku.example/bullet/" + direct + "/" + fixed + "/" + mTvId + "_300_" + mPart + languageParam;
    }

    private String findDownloadedUrl(){
        // Downloaded files are matched by the name ending tvId_300_part.z, with no language part,
        // and the first matching path wins. The index is looked up with the player's album and tv
        // ids, and null means no local file.
        String url = mTvId + "_300_" + mPart + ".z";
        List<String> pathList = DanmakuFileIndex.getDanmakuFilePaths(mInvokePlayer.getAlbumId(),mInvokePlayer.getTvId());
        if (pathList != null && !pathList.isEmpty()) {
            Iterator<String> iterator = pathList.iterator();
            while (iterator.hasNext()) {
                String path = iterator.next();
                if (path.endsWith(url)) {
                    return path;
                }
            }
        }
        return null;
    }

    @Override
    public void onPostExecutor(Object o) {

    }

    private void deliverParser(final DanmakuParser parser) {
        PlayerNetworkExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // mCanceled is checked again when the posted task runs, so a cancel after loading
                // still stops delivery.
                if (!mCanceled && mCallback != null) {
                    mCallback.onParserReady(parser);
                }
            }
        });
    }

    @Override
    public void cancel() {
        mCanceled = true;
    }
}
