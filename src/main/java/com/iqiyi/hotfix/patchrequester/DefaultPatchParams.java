/*
 * Carries the common parameters for a patch list request as nineteen immutable String fields, each
 * returned unchanged by an accessor named after it. The constructor is private, so instances can
 * only be created inside this class; @Keep keeps code shrinking from removing or renaming the
 * class.
 */
package com.iqiyi.hotfix.patchrequester;

import androidx.annotation.Keep;

/**
 * 请求修复补丁列表需要的公共参数，字段可能为空
 */
@Keep
public final class DefaultPatchParams implements PatchParams {

    /**
     * Every field is final and set once in the constructor; none is checked, so any may be null or
     * empty.
     */
    private final String app_k;

    private final String app_v;

    private final String app_t;

    private final String platform_id;

    private final String dev_os;

    private final String dev_ua;

    private final String qyid;

    private final String appId;

    private final String secure_v;

    private final String secure_p;

    private final String aqyid;

    private final String qyidv2;

    private final String dev_hw;

    private final String scrn_sts;

    private final String scrn_res;

    private final String scrn_dpi;

    private final String type;

    private final String apilevel;

    private final String pkg_t;

    /**
     * Nineteen positional String parameters stored in declared order; a caller must keep that
     * order, since a swap between two of them compiles and silently mislabels values.
     */
    private DefaultPatchParams(final String app_k, final String app_v, final String app_t,
            final String platform_id, final String dev_os, final String dev_ua,
            final String qyid, final String appId, final String secure_v,
            final String secure_p, final String aqyid, final String qyidv2,
            final String dev_hw, final String scrn_sts, final String scrn_res,
            final String scrn_dpi, final String type, final String apilevel,
            final String pkg_t) {
        this.app_k = app_k;
        this.app_v = app_v;
        this.app_t = app_t;
        this.platform_id = platform_id;
        this.dev_os = dev_os;
        this.dev_ua = dev_ua;
        this.qyid = qyid;
        this.appId = appId;
        this.secure_v = secure_v;
        this.secure_p = secure_p;
        this.aqyid = aqyid;
        this.qyidv2 = qyidv2;
        this.dev_hw = dev_hw;
        this.scrn_sts = scrn_sts;
        this.scrn_res = scrn_res;
        this.scrn_dpi = scrn_dpi;
        this.type = type;
        this.apilevel = apilevel;
        this.pkg_t = pkg_t;
    }

    /**
     * Like every accessor below, returns the stored value as given, so callers must handle null
     * themselves.
     */
    @Override
    public String apilevel() {
        return apilevel;
    }

    @Override
    public String appId() {
        return appId;
    }

    @Override
    public String app_k() {
        return app_k;
    }

    @Override
    public String app_t() {
        return app_t;
    }

    @Override
    public String app_v() {
        return app_v;
    }

    @Override
    public String aqyid() {
        return aqyid;
    }

    @Override
    public String dev_hw() {
        return dev_hw;
    }

    @Override
    public String dev_os() {
        return dev_os;
    }

    @Override
    public String dev_ua() {
        return dev_ua;
    }

    @Override
    public String pkg_t() {
        return pkg_t;
    }

    @Override
    public String platform_id() {
        return platform_id;
    }

    /**
     * qyid and qyidv2 are separate fields with separate accessors; neither falls back to the other
     * when null.
     */
    @Override
    public String qyid() {
        return qyid;
    }

    @Override
    public String qyidv2() {
        return qyidv2;
    }

    @Override
    public String scrn_dpi() {
        return scrn_dpi;
    }

    @Override
    public String scrn_res() {
        return scrn_res;
    }

    @Override
    public String scrn_sts() {
        return scrn_sts;
    }

    @Override
    public String secure_p() {
        return secure_p;
    }

    @Override
    public String secure_v() {
        return secure_v;
    }

    /**
     * type is returned as given, with no check against any set of allowed values.
     */
    @Override
    public String type() {
        return type;
    }
}
