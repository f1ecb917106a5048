/*
 * Bridges the danmaku SDK's request job to a caller-supplied IRequstBarrage: setParams stores the
 * video id and segment, and request forwards them with the SDK callback, so setParams must come
 * first or null and 0 go out; with no delegate, request does nothing.
 */
package com.iqiyi.acg.videocomponent.barrage;

import com.renberia.sdk.job.IDanmakuRequest;
import com.renberia.sdk.job.IRequestCallBack;

public class BarrageRequest implements IDanmakuRequest {
    String tvid;
    int part;

    IRequstBarrage requestBarrage;

    public BarrageRequest(IRequstBarrage requestBarrage) {
        this.requestBarrage = requestBarrage;
    }

    @Override
    public void request(IRequestCallBack callback) {
        if (requestBarrage != null) {
            requestBarrage.requestBarrageData(tvid, part, callback);
        }
    }

    @Override
    public void setParams(String tvid, int part) {
        this.tvid = tvid;
        this.part = part;
    }

    public interface IRequstBarrage {
        void requestBarrageData(String tvid, int part, IRequestCallBack callback);
    }
}
