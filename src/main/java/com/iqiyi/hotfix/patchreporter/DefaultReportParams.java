/*
 * Holds the common parameters sent with a patch result report, fixed at construction except the
 * network value, which is filled in later through net_work; @Keep keeps code shrinking from
 * removing or renaming the class.
 */
package com.iqiyi.hotfix.patchreporter;

import androidx.annotation.Keep;

/**
 * 修复结果上报的公共请求参数，字段可能为空
 */
@Keep
public final class DefaultReportParams implements ReportParams {

    /**
     * Not a constructor argument, so it stays null until net_work is called.
     */
    private String net_work;

    private String p1;

    private String crpo;

    private String plgv;

    private final String plg;

    private final String v;

    private final String u;

    private final String qyid;

    private final String appId;

    private final String pu;

    private final String mkey;

    private final String os;

    private final String ua_model;

    private final String aqyid;

    private final String qyidv2;

    private final String pchv;

    private final String brand;

    /**
     * All sixteen arguments are Strings taken by position, so two swapped arguments still compile;
     * each is stored as given, null included.
     */
    public DefaultReportParams(final String p1, final String crpo,
            final String plgv, final String plg, final String v,
            final String u, final String qyid, final String appId,
            final String pu, final String mkey, final String os,
            final String ua_model, final String aqyid, final String qyidv2,
            final String pchv, final String brand) {
        this.p1 = p1;
        this.crpo = crpo;
        this.plgv = plgv;
        this.plg = plg;
        this.v = v;
        this.u = u;
        this.qyid = qyid;
        this.appId = appId;
        this.pu = pu;
        this.mkey = mkey;
        this.os = os;
        this.ua_model = ua_model;
        this.aqyid = aqyid;
        this.qyidv2 = qyidv2;
        this.pchv = pchv;
        this.brand = brand;
    }

    /**
     * Overwrites any earlier value; the last call wins.
     */
    @Override
    public void net_work(final String net_work) {
        this.net_work = net_work;
    }
}
