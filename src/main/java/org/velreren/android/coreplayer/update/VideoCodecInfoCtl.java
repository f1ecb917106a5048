/*
 * Fetches the device codec configuration from the server, applies it to CodecConfigManager and
 * caches the raw response so that a later start can apply it before any request completes. The
 * constructor reloads that cache first. getVideoCodecInfo then enqueues the request, and on a
 * response whose code is 0 it loads the configuration, updates big-core stream support and
 * refreshes the session before saving the response. A debug preference can make the cached copy
 * replace the server response. A separate posted job collects device playback capability on API 24
 * and later while preferences show it has not been sent or is requested again.
 */
package org.velreren.android.coreplayer.update;

import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.iqiyi.video.qyplayersdk.adapter.PlayerEnvironmentHelper;
import com.iqiyi.video.qyplayersdk.log.LogStub;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;

import org.teldetix.video.mode.CodecConfigManager;
import org.teldetix.video.mode.PlayerGlobals;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.request.RequestFacade;
import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.coreplayer.bigcore.BigCoreModuleManager;
import org.velreren.android.coreplayer.device.VideoPlayCapability;
import org.velreren.basecore.io.sp.SPBigStringFileFactory;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class VideoCodecInfoCtl {
    private static final String TAG = "VideoCodecInfoCtl";
    /**
     * Key for the raw response in the big-string store; it is written only after a code 0 response
     * and is read at construction and in forced debug mode.
     */
    public static final String CODEC_INFO_SP_KEY = "codec_info_sp_key";

    public VideoCodecInfoCtl() {
        // Applying the cache here makes earlier codec settings available even if the request below
        // fails.
        initLastCodecInfo();
    }

    public void getVideoCodecInfo() {
        doGetRequest(new IPlayerRequestCallBack() {
            @Override
            public void onSuccess(int id, Object svrData) {
                PlayerLog.logDebugFormatted("qiyippsplay", "VideoCodecInfoCtl",
                    "codec info str = ", svrData);
                // The cast assumes the request delivers the body as a String.
                String resultCodecInfo = (String) svrData;

                int forceEnableCodec = SharedPreferencesFactory.get(PlayerGlobals.appContext,
                        "qiyi_pps_codec_debug_key", 0);
                // When the debug key is 1 the server body is dropped and the cached one is
                // replayed, with a toast in debug builds; an empty cache then fails to parse and
                // nothing is loaded.
                if (forceEnableCodec == 1) {
                    resultCodecInfo = SPBigStringFileFactory.getInstance(PlayerGlobals.appContext)
                            .getKeySync(CODEC_INFO_SP_KEY, "");
                    if (DebugLog.isDebug()) {
                        Toast.makeText(PlayerGlobals.appContext, "forceOpenCodec", Toast.LENGTH_LONG)
                                .show();
                    }
                }

                try {
                    int code = new JSONObject(resultCodecInfo).optInt("code", -1);
                    // Only code 0 is applied; a missing code defaults to -1 and unparsable JSON
                    // lands in the catch, so in both cases the previous configuration stays in
                    // effect.
                    if (code == 0) {
                        // Loading comes first so that the refresh calls that follow run after the
                        // new configuration is in place.
                        CodecConfigManager.loadCodecInfo(resultCodecInfo);
                        BigCoreModuleManager.getInstance().setSupportStreamTypeState();
                        PlayerEnvironmentHelper.refreshSession();

                        // In forced mode the cache is already the source, so writing it back is
                        // skipped and the stored copy stays untouched.
                        if (forceEnableCodec != 1) {
                            SPBigStringFileFactory.getInstance(PlayerGlobals.appContext)
                                    .addKeyAsync(CODEC_INFO_SP_KEY, resultCodecInfo);
                        }

                    }
                } catch (JSONException e) {
                    if (PlayerLog.isDebug()) {
                        e.printStackTrace();
                    }
                }
                if (PlayerLog.isDebug()) {
                    LogStub.logErrorStub(resultCodecInfo);
                }
            }

            @Override
            public void onFail(int id, Object errData) {
                // Failures are only logged; nothing is retried, and the configuration loaded by
                // initLastCodecInfo stays in effect.
                PlayerLog.logDebugFormatted("qiyippsplay", "VideoCodecInfoCtl",
                    "codec info onFail:", id);
                if (PlayerLog.isDebug()) {
                    LogStub.logErrorStub("fail. code:" + id);
                }
            }
        });
    }

    private void doGetRequest(IPlayerRequestCallBack callBack){
        // Builds the URL, enqueues the task with the callback, then stores the same URL under
        // v_ctrl_codec asynchronously.
        VideoCodecInfoTask task = new VideoCodecInfoTask();
        String requestUrl = task.buildRequestUrl(PlayerGlobals.appContext);
        task.setRequestUrl(requestUrl);
        RequestFacade.enqueueRequest(PlayerGlobals.appContext, task, callBack);

        //存储codec请求链接
        SPBigStringFileFactory.getInstance(PlayerGlobals.appContext).addKeyAsync("v_ctrl_codec",
                requestUrl);
        if (PlayerLog.isDebug()) {
            LogStub.logDebugStub(requestUrl);
        }
    }

    /**
     * 加载上次请求缓存的结果
     */
    public static void initLastCodecInfo() {
        String lastCodecInfo = SPBigStringFileFactory.getInstance(PlayerGlobals.appContext)
                .getKeySync(CODEC_INFO_SP_KEY, "");
        // Loading is skipped when nothing is cached, as before the first successful request.
        if (!TextUtils.isEmpty(lastCodecInfo)) {
            CodecConfigManager.loadCodecInfo(lastCodecInfo);
        }
    }

    public void collectVideoPlayCapability() {
        // Posted as a job named collectVideoPlayCapability rather than run inline.
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                boolean hasSend = SharedPreferencesFactory.get(PlayerGlobals.appContext,
                        "send_video_play_capability", 0) == 5;
                boolean collectVideoPlayCapability = SharedPreferencesFactory.get(PlayerGlobals.appContext,
                        "need_collect_video_play_capability", 0) == 1;
                // Runs when the send marker is not 5 or the recollect flag is 1; marker 5 with
                // flag 0 skips the work.
                if (!hasSend || collectVideoPlayCapability) {
                    // Requires API 24 (N) or later; VerifyError is caught on its own because it is
                    // an Error, not an Exception, so the second catch would not see it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        VideoPlayCapability videoPlayCapability = new VideoPlayCapability(PlayerGlobals.appContext);
                        try {
                            videoPlayCapability.processVideoPlayCapability();
                        } catch (VerifyError e){
                            ExceptionUtils.printStackTrace(e);
                        } catch (Exception e){
                            ExceptionUtils.printStackTrace(e);
                        }
                    }
                }
            }
        }, "collectVideoPlayCapability");
    }
}
