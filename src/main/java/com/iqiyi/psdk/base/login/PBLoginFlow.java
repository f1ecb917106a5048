/*
 * Holds the state of the sign-in in progress in one process-wide instance: the success listener,
 * the page tag, report fields and the secondary environment-check result. Callers set these plain
 * fields and read them back later through the getters. The S2–S4 getters substitute defaults while
 * their values are unset.
 */
package com.iqiyi.psdk.base.login;

import android.text.TextUtils;

import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.login.OnLoginSuccessListener;

public class PBLoginFlow {
    private String pageTag;
    private OnLoginSuccessListener onLoginSuccessListener;
    private String channel;
    private String rseat;
    private String block;

    private CheckEnvResult secondaryCheckEnvResult;

    /**
     * The holder class delays creating the instance until get() first runs, and JVM class
     * initialization makes that creation happen once.
     */
    private static class SingletonHolder {
        private static PBLoginFlow instance = new PBLoginFlow();
    }

    public static PBLoginFlow get() {
        return SingletonHolder.instance;
    }

    private PBLoginFlow() {
    }

    public OnLoginSuccessListener getOnLoginSuccessListener() {
        return onLoginSuccessListener;
    }

    public void setOnLoginSuccessListener(OnLoginSuccessListener onLoginSuccessListener) {
        this.onLoginSuccessListener = onLoginSuccessListener;
    }

    /** The sign-in's report fields: the third-party type (rftype), the entry (ce), and the elder mode. */
    private String rFtype;
    private String ce;
    private boolean elderLogin;

    public String getRFtype() {
        return rFtype;
    }

    public void setRFtype(String rFtype) {
        this.rFtype = rFtype;
    }

    public String getCe() {
        return ce;
    }

    public void setCe(String ce) {
        this.ce = ce;
    }

    public boolean isElderLogin() {
        return elderLogin;
    }

    public void setElderLogin(boolean elderLogin) {
        this.elderLogin = elderLogin;
    }

    public String getS2() {
        // An unset or empty channel reports as "other"; getS3 and getS4 fall back to "unknow" in
        // the same way.
        return TextUtils.isEmpty(channel) ? "other" : channel;
    }

    public void setS2(String s2) {
        // Storing null or "" here makes getS2 return "other" again.
        this.channel = s2;
    }

    public String getS3() {
        return TextUtils.isEmpty(rseat) ? "unknow" : rseat;
    }

    public void setS3(String s3) {
        this.rseat = s3;
    }

    public String getS4() {
        return TextUtils.isEmpty(block) ? "unknow" : block;
    }

    public void setS4(String s4) {
        this.block = s4;
    }

    public String getPageTag() {
        return pageTag;
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    public CheckEnvResult getSecondaryCheckEnvResult() {
        return secondaryCheckEnvResult;
    }

    public void setSecondaryCheckEnvResult(CheckEnvResult secondaryCheckEnvResult) {
        this.secondaryCheckEnvResult = secondaryCheckEnvResult;
    }
}
