/*
 * Adapts a network callback that carries a pair of raw response text and parsed VPlayResponse to
 * an IVPlayCallback. Failures are logged and forwarded unchanged. Success first hands the parsed
 * response to the callback. It then parses the raw text as JSON to refresh kernel info through
 * DLController, sending an intercept pingback in one narrow case. Last, it pushes any
 * error-message info to PlayErrorMessageMgr. A null callback only skips forwarding.
 */
package com.iqiyi.video.qyplayersdk.vplay;

import android.text.TextUtils;
import android.util.Pair;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;

import org.teldetix.video.data.PlayErrorMessageMgr;
import org.teldetix.video.mode.PlayerGlobals;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.strategy.PlayerStrategy;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.bigcore.event.download.BigCoreInterceptDownloadEvent;
import org.velreren.android.coreplayer.bigcore.update.Tools;
import org.velreren.context.QyContext;

/**
 * Forwards the vPlay request result to an {@link IVPlay.IVPlayCallback} and updates kernel info from the response.
 */
public class VPlayCallbackWrapper implements IPlayerRequestCallBack<Pair<String, VPlayResponse>> {
    private static final String TAG = "VPlayCallbackWrapper";
    private final IVPlay.IVPlayCallback mCallback;
    private final boolean mBigCore;
    private final String mContentType;

    /**
     * isBigCore and contentType only decide whether the pingback fires and what is logged.
     */
    public VPlayCallbackWrapper(IVPlay.IVPlayCallback callback, boolean isBigCore, String contentType) {
        mCallback = callback;
        mBigCore = isBigCore;
        mContentType = contentType;
    }

    @Override
    public void onFail(int code, Object error) {
        PlayerLog.logInfoFormatted("PLAY_SDK_V_PLAY", TAG, " big core vplay request failture.");
        if (mCallback != null) {
            mCallback.onFail(code, error);
        }
    }

    @Override
    public void onSuccess(int code, Pair<String, VPlayResponse> result) {
        PlayerLog.logInfoFormatted("PLAY_SDK_V_PLAY", TAG, " Bigcore:", mBigCore, " vplay request successful.");

        // result is dereferenced without a check, so it must not be null.
        String response = result.first;
        VPlayResponse respObj = result.second;
        if (mCallback != null) {
            // The caller sees the response before kernel info is refreshed. An exception thrown
            // here skips the kernel and error-message updates.
            mCallback.onSuccess(respObj);
        }

        // update kernel info
        JSONObject kernelObj = null;
        try {
            // Malformed text leaves kernelObj null. That skips the kernel update but not the
            // error-message update below.
            kernelObj = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
            PlayerLog.printError("PLAY_SDK_V_PLAY", TAG, e.getMessage());
        }
        boolean isMainProcess = QyContext.isMainProcess(PlayerGlobals.appContext);
        if (kernelObj != null) {
            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, "updateKernelInfoFromServer");
            // 记录日志，bigcore进程内不存在BigCoreInterceptDownloadEvent invalid case
            if (VPlayHelper.CONTENT_TYPE_PLAY_INFO.equals(mContentType) && mBigCore &&
                    isMainProcess && TextUtils.isEmpty(kernelObj.optString("kernel_so", ""))) {
                // Fires only for content type "1,2,3" on the big core in the main process when
                // "kernel_so" is absent or empty. A "1,2" request never fires it.
                new BigCoreInterceptDownloadEvent("FROM_SOURCE_V_PLAY").sendPingback();
            }

            DLController.getInstance().updateKernelInfoFromServer(kernelObj, true,
                    Tools.isOnlyWifiAllow(PlayerGlobals.appContext),
                    PlayerStrategy.getInstance().getAbiFilter(PlayerGlobals.appContext));
        }
        // Runs whether or not the JSON parsed and whether or not a callback exists.
        if (respObj != null && respObj.getErrorMsgInfo() != null) {
            PlayErrorMessageMgr.getInstance().updateFromResponse(respObj.getErrorMsgInfo());
        }
    }
}
