/*
 * Supplies device and app parameters to the passport SDK. Most are fixed strings, and a few are
 * read at call time: the network security params, the region from the mode context, the system
 * language and the cached fingerprint.
 */
package com.iqiyi.acg.biz.cartoon.passport;

import java.util.Map;

import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.context.utils.UrlAppendCommonParamTool;
import org.velreren.video.module.api.IFingerPrintApi;
import org.velreren.video.module.v2.ModuleManager;

import com.iqiyi.acg.runtime.animation.AppGlobals;

public class PassportDeviceParams implements com.iqiyi.passportsdk.a21Aux.c {

    /**
     * 网络安全公共参数
     */
    @Override
    public Map<String, String> b() {
        // Fetched again from the app context on every call rather than cached here.
        return UrlAppendCommonParamTool.getNetworkSecurityParams(AppGlobals.appContext);
    }

    @Override
    public String d() {
        ApkInfoUtil.isQiyiPackage(AppGlobals.appContext);
        return "13";
    }

    /**
     * 地区：台湾模式为tw，否则为cn
     */
    @Override
    public String e() {
        // Taiwan mode yields tw; every other mode yields cn.
        return ModeContext.isTaiwanMode() ? "tw" : "cn";
    }

    @Override
    public String getDfp() {
        // get the cached fingerprint from the fingerprint module
        IFingerPrintApi fingerPrintApi = ModuleManager.getModule("fingerprint", IFingerPrintApi.class);
        // Never returns null: a missing fingerprint module and a missing cached value both yield
        // an empty string.
        if (fingerPrintApi == null) return "";
        String cachedDfp = fingerPrintApi.getCachedDfp();
        return cachedDfp != null ? cachedDfp : "";
    }

    @Override
    public String getLang() {
        return ModeContext.getSysLangString();
    }

    @Override
    public String a() {
        return "PASSPORT_KEY_PLACEHOLDER";
    }

    @Override
    public String c() {
        return "2_24_250";
    }

    @Override
    public String f() {
        return "005";
    }

    @Override
    public String getAgentType() {
        return "204";
    }

    @Override
    public String getPtid() {
        return "PTID_PLACEHOLDER";
    }
}
