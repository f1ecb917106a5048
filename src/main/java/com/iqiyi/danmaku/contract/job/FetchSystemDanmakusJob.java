/*
 * Background job that downloads the fixed system danmaku file, fills a SystemDanmakuParser from it
 * and hands the parser to the callback on PlayerNetworkExecutor. It follows the same load,
 * listener and delivery steps as FetchDanmakusJob but needs no player or video id. A cancel before
 * delivery suppresses the callback.
 */
package com.iqiyi.danmaku.contract.job;

import androidx.annotation.Nullable;

import com.iqiyi.danmaku.contract.DanmakuCallback;
import com.iqiyi.danmaku.danmaku.loader.android.DanmakuLoader;
import com.iqiyi.danmaku.danmaku.parser.android.SystemDanmakuParser;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.velreren.danmaku.danmaku.loader.IllegalDataException;

import org.teldetix.video.jobmanager.PlayerJob;
import org.teldetix.video.playernetwork.PlayerNetworkExecutor;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.debug.LogConfig;

public class FetchSystemDanmakusJob extends PlayerJob {

    private DanmakuCallback mCallback;
    private boolean mCanceled;

    public FetchSystemDanmakusJob(@Nullable DanmakuCallback callback) {
        super(1000);
        mCallback = callback;
    }

    @Override
    public Object onRun(Object[] jobParams) throws Throwable {
        if (mCanceled) {
            if (LogConfig.showLog) {
                DebugLog.i("[danmaku][system]", "the fetch system danmakus data job had been canceled.");
            }
        } else {
            final String url = "https://danmaku.example/bullet/sysbullets.z";
            if (LogConfig.showLog) {
                DebugLog.i("[danmaku][system]", " fetch system danmaku url = ", url);
            }
            final SystemDanmakuParser parser = new SystemDanmakuParser();
            // Built with the default constructor, unlike the per-video job, which passes a
            // downloaded-video flag.
            DanmakuLoader loader = new DanmakuLoader();
            DanmakuLoader.LoadListener listener = new DanmakuLoader.LoadListener() {
                @Override
                public void onLoadFinished(int code) {
                    deliverSystemParser(parser);
                    // The pingback carries empty ids and the system tag, since no video is
                    // involved.
                    DanmakuPingbackHelper.sendErrorPingback("", "", "", "danmu_systembag", code);
                }
            };
            try {
                loader.setLoadListener(listener);
                loader.load(url);
            } catch (IllegalDataException e) {
                e.printStackTrace();
            }
            // Runs once load returns, or once its IllegalDataException has been printed.
            parser.load(loader.getDataSource());
        }
        return null;
    }

    @Override
    public void onPostExecutor(Object o) {

    }

    private void deliverSystemParser(final SystemDanmakuParser parser) {
        PlayerNetworkExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Checked when the posted task runs, so a cancel after the download still drops
                // the parser. With a null callback the job loads without delivering.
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
