/*
 * Sends one vplay request for the big core. requestVPlay builds a BigCoreVPlayRequest from the
 * optional host override and tag, sets its retry count from current network availability, and sets
 * a connection timeout of 10000. It then enqueues the request through RequestFacade with the
 * callback wrapper, the response adapter and the VPlayParam. cancel works on the request kept in
 * the field, so it only reaches the one started most recently.
 */
package com.iqiyi.video.qyplayersdk.vplay.bigcore;

import android.content.Context;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.playerapi.UriSource;
import com.iqiyi.video.qyplayersdk.vplay.syscore.SysCoreVPlayResponse;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;
import com.iqiyi.video.qyplayersdk.vplay.VPlayCallbackWrapper;
import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;
import org.teldetix.video.net.NetworkHelper2;
import org.teldetix.video.request.RequestFacade;

/**
 * 请求vplay接口的Request持有类
 * <p></p>
 */
public final class BigCoreVPlayHolder implements IVPlay {
    /**
     * Replaced on every requestVPlay call and null until the first one.
     */
    private BigCoreVPlayRequest request;

    /**
     * 发起request
     */
    @Override
    public void requestVPlay(@NonNull Context context, @NonNull VPlayParam vPlayParam,
                             @NonNull IVPlayCallback iVPlayCallback,
                             UriSource hostInfo, String tag) {
        PlayerLog.logDebugFormatted("PLAY_SDK_V_PLAY", "BigCoreVPlayHolder", "; step: requestVPlay, Thread=", Thread.currentThread().getName());
        boolean isNetworkAvailable = NetworkHelper2.isNetworkAvailable(context);
        request = new BigCoreVPlayRequest(context, hostInfo, tag);
        // One retry when the network is reported available, three when it is not.
        if (isNetworkAvailable) {
            request.setMaxRetries(1);
        } else {
            request.setMaxRetries(3);
        }
        request.setConnectionTimeout(10000);
        String contentType = vPlayParam.getContentType();
        // The wrapper gets true here and the content type; the answer is the same vplay JSON as
        // the system core's and is parsed by its adapter.
        RequestFacade.enqueueRequestWithAdapter(context,
                request,
                new VPlayCallbackWrapper(iVPlayCallback, true, contentType),
                new SysCoreVPlayResponse(),
                vPlayParam);
    }

    @Override
    public void requestVPlay(@NonNull Context context, @NonNull VPlayParam vPlayParam,
                             @NonNull IVPlayCallback iVPlayCallback) {
        // Null host info leaves the built URL on its default scheme, host and path.
        requestVPlay(context, vPlayParam, iVPlayCallback, null, null);
    }

    @Override
    public void cancel() {
        // Before any request has been started, cancel does nothing.
        if (request != null) {
            RequestFacade.cancelRequest(request);
        }
    }
}
