/*
 * Sends one vplay request for the system core. requestVPlay builds a VPlaySysUrlBuilder from the
 * optional host override and tag, and sets retries and a 10000 timeout in one call. It enqueues
 * the request through RequestFacade with a callback wrapper flagged false and a
 * SysCoreVPlayResponse adapter. cancel reaches only the request held in the field, which each call
 * replaces.
 */
package com.iqiyi.video.qyplayersdk.vplay.syscore;

import android.content.Context;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.playerapi.UriSource;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;
import com.iqiyi.video.qyplayersdk.vplay.VPlayCallbackWrapper;
import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;
import org.teldetix.video.net.NetworkHelper2;
import org.teldetix.video.request.RequestFacade;

/**
 * 请求vplay接口的Request持有类
 * <p></p>
 */
public final class SysCoreVPlayHolder implements IVPlay {

    /**
     * Null until the first requestVPlay; cancel does nothing while it stays null.
     */
    private VPlaySysUrlBuilder request;

    @Override
    public void requestVPlay(@NonNull Context context, @NonNull VPlayParam vPlayParam,
                             @NonNull IVPlayCallback iVPlayCallback) {
        requestVPlay(context, vPlayParam, iVPlayCallback, null, null);
    }

    @Override
    public void requestVPlay(@NonNull Context context, @NonNull VPlayParam vPlayParam,
                             @NonNull IVPlayCallback iVPlayCallback, UriSource hostInfo, String tag) {
        boolean isNetworkAvailable = NetworkHelper2.isNetworkAvailable(context);
        PlayerLog.logDebugFormatted("PLAY_SDK_V_PLAY", "SysCoreVPlayHolder", "; step: requestVPlay, Thread=", Thread.currentThread().getName());
        request = new VPlaySysUrlBuilder(context, hostInfo, tag);
        // One retry with the network available, three without, the same split as the big-core
        // holder.
        if (isNetworkAvailable) {
            request.setMaxRetriesAndTimeout(1, 10000);
        } else {
            request.setMaxRetriesAndTimeout(3, 10000);
        }
        RequestFacade.enqueueRequestWithAdapter(context,
                request,
                new VPlayCallbackWrapper(iVPlayCallback, false, vPlayParam.getContentType()),
                new SysCoreVPlayResponse(),
                vPlayParam);
    }

    @Override
    public void cancel() {
        if (request != null) {
            RequestFacade.cancelRequest(request);
        }
    }
}
