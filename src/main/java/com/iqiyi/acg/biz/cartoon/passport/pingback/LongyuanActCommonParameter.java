/*
 * Adds the shared device, user and client fields to each outgoing pingback, reading them from the
 * global pingback context; PingbackInitHelper registers one instance of it as the default appender
 * and for two act paths.
 */
package com.iqiyi.acg.biz.cartoon.passport.pingback;

import org.velreren.basecore.utils.NetWorkTypeUtils;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManager;
import org.velreren.android.pingback.context.PingbackContext;
import org.velreren.android.pingback.context.PingbackContextHolder;
import org.velreren.android.pingback.params.BaseCommonParameterAppender;
import org.velreren.video.DeviceId;

/**
 * 龙源活动pingback的公共参数
 */
public class LongyuanActCommonParameter extends BaseCommonParameterAppender {

    /**
     * Each field goes through addParamIfNotContains, so a value the caller already put on the
     * pingback is kept and only missing keys are filled.
     */
    @Override
    public boolean appendParameter(Pingback pingback) {
        PingbackContext pingbackContext = PingbackManager.getPingbackContext();

        // rn is the wall-clock time of this call in milliseconds, while stime below is the
        // pingback's own creation time, so the two can differ.
        String rn = String.valueOf(System.currentTimeMillis());
        // With no context yet, nothing is added and the pingback keeps only its own parameters.
        if (pingbackContext != null) {
            pingback.addParamIfNotContains("p1", pingbackContext.getP1())
                    .addParamIfNotContains("u", pingbackContext.getQiyiId())//qyid
                    .addParamIfNotContains("pu", pingbackContext.getUid())//passport_uid
                    .addParamIfNotContains("v", pingbackContext.getClientVersion())//版本号
                    .addParamIfNotContains("rn", rn)
                    .addParamIfNotContains("de", pingbackContext.getSid())
                    .addParamIfNotContains("hu", pingbackContext.getHu())
                    .addParamIfNotContains("mkey", pingbackContext.getParamKeyPhone())
                    .addParamIfNotContains("stime", String.valueOf(pingback.getCreateAt()))
                    .addParamIfNotContains("mod", pingbackContext.getMode())
                    .addParamIfNotContains("ua_model", PingbackParameters.getUaModel())
                    .addParamIfNotContains("net_work", NetWorkTypeUtils.getNetWorkType(pingbackContext.getContext()))
                    .addParamIfNotContains("qyidv2", pingbackContext.getQyIdV2())
                    .addParamIfNotContains("dfp", pingbackContext.getDfp())
                    .addParamIfNotContains("iqid", DeviceId.getIQID(PingbackContextHolder.getContext()))
                    .addParamIfNotContains("biqid", DeviceId.getBaseIQID(PingbackContextHolder.getContext()));
        }
        // True is returned on both paths, including when nothing was appended.
        return true;
    }
}
