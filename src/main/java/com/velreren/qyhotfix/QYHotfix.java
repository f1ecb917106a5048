/*
 * Holds the immutable settings for fetching and reporting patches and builds the two request URLs
 * from them. Builder fills in defaults, takes the app version from the application when none is
 * given, creates a default load reporter, and passes everything positionally to the constructor.
 * getPatchInfoUrl and getPatchReportUrl read Build properties at call time. The report URL also
 * takes the network type from the stored application context. The other getters return the stored
 * objects as given.
 */
package com.velreren.qyhotfix;

import android.content.Context;
import android.os.Build;

import com.velreren.qyhotfix.tinker.PatchLoadReporterEx;
import com.velreren.qyhotfix.utils.Utility;
import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.reporter.LoadReporter;
import com.tencent.tinker.lib.service.AbstractResultService;

import java.io.InputStream;
import java.util.Map;

public class QYHotfix {

    /**
     * 平台下载包 url
     */
    final String patchUrl;

    /**
     * 平台信息
     */
    final String platformId;

    /**
     * 平台申请的 app key
     */
    final String appK;

    /**
     * app 版本：用于匹配服务端的patch版本
     * 一般和apk的versionName对应
     */
    final String appV;

    /**
     * Sent as app_t in the patch info query; Builder always sets it to "0".
     */
    final String appT;

    final String p1Code;

    final String secureV;

    final String secureP;

    /**
     * 安全信息
     */

    final Map<String, String> securityInfo;


    /**
     * Device identifiers included in both request URLs; Builder defaults them to empty strings.
     */
    final String qyid;
    final String aqyid;
    final String qyidv2;

    final boolean isDebug;


    final LoadReporter loadReporter;
    final Class<? extends AbstractResultService> serviceClass;
    final String type;

    /**
     * 用来获取网络类型的context
     */
    final Context context;

    /**
     * 证书信息
     */
    final InputStream[] certificates;

    /**
     * isDebug is unboxed on assignment, so a null value throws NullPointerException.
     */
    public QYHotfix(String p1Code , String platformId, String appK, String appV, String appT, String secureV, String secureP, Map<String, String> securityInfo, String qyid, String qyidv2, String aqyid, Boolean isDebug, String patchUrl, Context context,
                    LoadReporter loadReporter, String type,
                    Class<? extends AbstractResultService> serviceClass, InputStream[] certificates) {
        this.p1Code = p1Code;
        this.platformId = platformId;
        this.appK = appK;
        this.appV = appV;
        this.appT = appT;
        this.secureP = secureP;
        this.secureV = secureV;
        this.securityInfo = securityInfo;
        this.qyid = qyid;
        this.aqyid = aqyid;
        this.qyidv2 = qyidv2;
        this.isDebug = isDebug;

        this.patchUrl = patchUrl;


        this.context = context;

        this.loadReporter = loadReporter;

        this.type = type;

        this.serviceClass = serviceClass;

        this.certificates = certificates;
    }


    /**
     * 获得上报结果的url
     *
     * @param httpsFlag 是否https
     */
    public String getPatchReportUrl(boolean httpsFlag) {
        // Every parameter is present even when empty, for example "plgv=&". Only model and brand
        // pass through Utility.encoding; other values are appended raw, and a null field such as
        // appK appears as "mkey=null".
        StringBuffer urlBuffer = new StringBuffer();
        if (httpsFlag) {
            urlBuffer.append("https://msg.hotfix.example/v5/mbd/qos_hotfix?");
        } else {
            urlBuffer.append("http://msg.hotfix.example/v5/mbd/qos_hotfix?");
        }

        urlBuffer.append("p1=").append(p1Code).append("&");
        urlBuffer.append("crpo=").append("0").append("&");
        urlBuffer.append("plgv=").append("").append("&");
        urlBuffer.append("plg=").append("").append("&");
        urlBuffer.append("v=").append(appV).append("&");
        urlBuffer.append("u=").append("").append("&");
        urlBuffer.append("qyid=").append(qyid).append("&");
        urlBuffer.append("pu=").append("").append("&");
        urlBuffer.append("mkey=").append(appK).append("&");
        urlBuffer.append("os=").append(android.os.Build.VERSION.RELEASE).append("&");
        urlBuffer.append("ua_model=").append(Utility.encoding(android.os.Build.MODEL)).append("&");
        // The network type is read from the stored context on each call, so two calls can report
        // different values.
        urlBuffer.append("net_work=").append(Utility.getNetWorkType(context)).append("&");
        urlBuffer.append("aqyid=").append(aqyid).append("&");
        urlBuffer.append("qyidv2=").append(qyidv2).append("&");
        urlBuffer.append("pchv=").append("").append("&");
        urlBuffer.append("brand=").append(Utility.encoding(Build.BRAND));

        return urlBuffer.toString();
    }


    public InputStream[] getCertificates() {
        return certificates;
    }

    public LoadReporter getLoadReporter() {
        return loadReporter;
    }

    public Class<? extends AbstractResultService> getResultService() {
        return serviceClass;
    }

    public String getPatchInfoUrl() {
        StringBuffer buffer = new StringBuffer();
        // patchUrl must not be null. A trailing question mark is reused instead of adding a second
        // one.
        if (patchUrl.endsWith("?")) {
            buffer.append(patchUrl);
        } else {
            buffer.append(patchUrl + "?");
        }

        buffer.append("app_k=").append(appK).append("&");
        buffer.append("app_v=").append(appV).append("&");
        buffer.append("app_t=").append(appT).append("&");
        buffer.append("platform_id=").append(platformId).append("&");

        buffer.append("dev_os=").append(Build.VERSION.RELEASE).append("&");
        buffer.append("dev_ua=").append(Utility.encoding(Build.MODEL)).append("&");
        buffer.append("qyid=").append(qyid).append("&");
        buffer.append("secure_v=").append(secureV).append("&");
        buffer.append("secure_p=").append(secureP).append("&");
        buffer.append("aqyid=").append(aqyid).append("&");
        buffer.append("qyidv2=").append(qyidv2).append("&");

        buffer.append("dev_hw=").append(Utility.encoding(Build.HARDWARE)).append("&");
        // Screen state, resolution and density are fixed values, not measured from the device.
        buffer.append("scrn_sts=").append("0").append("&");
        buffer.append("scrn_res=").append("100*100").append("&");
        buffer.append("scrn_dpi=").append("400").append("&");
        buffer.append("type=").append(type).append("&");
        // The last parameter has no trailing ampersand.
        buffer.append("apilevel=").append(Build.VERSION.SDK_INT);


        return buffer.toString();
    }

    public Map<String, String> getSecurityInfo() {
        return securityInfo;
    }

    public boolean isDebug() {
        return isDebug;
    }

    /**
     * Only platformId, appK, appV, qyid, isDebug, patchUrl, loadReporter and type have setters.
     * Every other constructor argument takes the default written below, and securityInfo,
     * serviceClass and certificates stay null.
     */
    public static class Builder {
        private ApplicationLike app;


        private String platformId = "10";
        private String appK;
        private String appV;


        private String p1Code = "2_22_222";
        private String appT = "0";

        private String secureV = "1";
        private String secureP = "GPhone";

        private Map<String, String> securityInfo;

        private String qyid = "";
        private String qyidv2 = "";
        private String aqyid = "";

        private boolean isDebug = false;

        private String patchUrl = "https://iface.hotfix.example/fusion/3.0/hotfix/js";

        private LoadReporter loadReporter;
        private Class<? extends AbstractResultService> serviceClass;
        private InputStream[] certificates;
        /**
         * Sent as the type parameter of the patch info URL.
         */
        private String type = "GPHONEPATCH";
        
        /**
         * app must be non-null by the time build runs, since build always reads its application.
         */
        public Builder(ApplicationLike app) {
            this.app = app;
        }


        public Builder platformId(String platformId) {
            this.platformId = platformId;
            return this;
        }

        public Builder appK(String appK) {
            this.appK = appK;
            return this;
        }

        public Builder appV(String appV) {
            this.appV = appV;
            return this;
        }

        public Builder qyid(String qyid) {
            this.qyid = qyid;
            return this;
        }

        /**
         * The value is unboxed into the primitive field, so passing null throws
         * NullPointerException.
         */
        public Builder isDebug(Boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        public Builder patchUrl(String patchUrl) {
            this.patchUrl = patchUrl;
            return this;
        }

        public Builder loadReporter(LoadReporter loadReporter) {
            this.loadReporter = loadReporter;
            return this;
        }

        public Builder type(String type) {
            this.type = type;
            return this;
        }

        public QYHotfix build() {

            // Only null triggers the lookup; an empty string set through appV is kept as it is.
            if (null == appV) {
                appV = Utility.getVersionName(app.getApplication());
            }

            if (null == loadReporter) {
                loadReporter = new PatchLoadReporterEx(app.getApplication());
            }

            // Arguments are matched by position and most are Strings, so a reordering here or in
            // the constructor compiles but swaps values. The order qyid, qyidv2, aqyid follows the
            // constructor's.
            return new QYHotfix(p1Code, platformId, appK, appV, appT, secureV, secureP, securityInfo, qyid, qyidv2, aqyid, isDebug, patchUrl,
                    app.getApplication(), loadReporter, type, serviceClass, certificates);
        }

    }

}
