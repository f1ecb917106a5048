/*
 * Adds the shared identity, device, version, time and network parameters to an act pingback. Each
 * is added only when the pingback lacks that key, so values already set by the caller win.
 */
package org.velreren.android.pingback.baseline.params;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.velreren.baselib.net.NetworkTypeUtils;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManager;
import org.velreren.android.pingback.context.PingbackContext;
import org.velreren.android.pingback.context.PingbackContextHolder;
import org.velreren.android.pingback.context.PingbackParameters;
import org.velreren.android.pingback.params.BaseCommonParameterAppender;
import org.velreren.android.pingback.utils.BuiltinParameters;
import org.velreren.context.QyContext;

/**
 * 为全埋点用户行为pingback添加公共参数
 */
public class LongyuanActCommonParameter extends BaseCommonParameterAppender {
    @Override
    public boolean appendParameter(@NonNull Pingback pingback) {
        PingbackContext c = PingbackManager.getPingbackContext();
        String de = c.getSid();
        // rn is the time of appending, while stime below is the pingback's creation time, so the
        // two differ when appending happens after creation.
        String rn = String.valueOf(System.currentTimeMillis());
        String uid = c.getUid();
        // An empty or null uid is sent as pu "0", and sid is derived from the same value sent as
        // de. The network type reads the PingbackContext's Context, while iqid, biqid and oaid
        // read PingbackContextHolder's.
        pingback.addParamIfNotContains("p1", c.getP1())
                .addParamIfNotContains("u", c.getQiyiId())
                .addParamIfNotContains("pu", TextUtils.isEmpty(uid) ? "0" : uid)
                .addParamIfNotContains("v", c.getClientVersion())
                .addParamIfNotContains("rn", rn)
                .addParamIfNotContains("de", de)
                .addParamIfNotContains("sid", BuiltinParameters.sid(de))
                .addParamIfNotContains("hu", c.getHu())
                .addParamIfNotContains("mkey", c.getParamKeyPhone())
                .addParamIfNotContains("stime", String.valueOf(pingback.getCreateAt()))
                .addParamIfNotContains("mod", c.getMode())
                .addParamIfNotContains("ua_model", PingbackParameters.getUaModel())
                .addParamIfNotContains("net_work", NetworkTypeUtils.getNetworkTypeCode(c.getContext()))
                .addParamIfNotContains("qyidv2", c.getQyIdV2())
                .addParamIfNotContains("dfp", c.getDfp())
                .addParamIfNotContains("iqid", QyContext.getIQID(PingbackContextHolder.getContext()))
                .addParamIfNotContains("biqid", QyContext.getBaseIQID(PingbackContextHolder.getContext()))
                .addParamIfNotContains("oaid", QyContext.getOAID(PingbackContextHolder.getContext()));
        // Always returns true, so no pingback is rejected here.
        return true;
    }
}
