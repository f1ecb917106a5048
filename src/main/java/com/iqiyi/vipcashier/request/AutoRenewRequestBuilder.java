/*
 * Builds the HTTP requests for auto-renewal management: cancelling one or all renewals, loading
 * the management data, the research and retain panels, registering for a marketing activity and
 * binding a renewal. Each static method chains params onto a new HttpRequest.Builder, attaches a
 * parser and genericType for the reply, and returns the built request without sending it. Most
 * methods read the session cookie and client identifiers from static helpers while building. No
 * method depends on another, so they can be called in any order.
 */
package com.iqiyi.vipcashier.request;

import com.iqiyi.basepay.api.PayManager;
import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.api.infoAux.DeviceIdProvider;
import com.iqiyi.basepay.account.AccountState;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.vipcashier.autorenew.model.AutoRenewData;
import com.iqiyi.vipcashier.autorenew.model.AutoRenewResearchData;
import com.iqiyi.vipcashier.autorenew.parser.AutoRenewDataParser;
import com.iqiyi.vipcashier.autorenew.parser.AutoRenewResearchDataParser;
import com.iqiyi.vipcashier.retain.model.AutoRenewRetainData;
import com.iqiyi.vipcashier.retain.parser.AutoRenewRetainDataParser;
import com.velreren.net.adapter.HttpRequest;

import java.net.URLEncoder;

import org.velreren.android.video.basepay.request.PayServerHost;
import org.velreren.android.video.pay.monthly.models.MonthlyBindResult;
import org.velreren.android.video.pay.monthly.models.MonthlyCancelResult;
import org.velreren.android.video.pay.monthly.models.PrivilegeInfo;
import org.velreren.android.video.pay.monthly.parsers.MonthlyBindResultParser;
import org.velreren.android.video.pay.monthly.parsers.MonthlyCancelResultParser;
import org.velreren.android.video.pay.monthly.parsers.PrivilegeInfoParser;

/**
 * Holds only static factory methods and no fields, so every call starts from a new
 * HttpRequest.Builder and nothing carries over between requests.
 */
public class AutoRenewRequestBuilder {

    /**
     * Cancels every auto-renewal of the given vipType in one POST. The reply goes through the same
     * MonthlyCancelResultParser as cancelAutoRenew, but this call also sends app_version, qyid,
     * mod, version and platform, which cancelAutoRenew leaves out.
     */
    public static HttpRequest<MonthlyCancelResult> cancelAllAutoRenew(String vipType, String cancelScene) {
        // Each getter in the chain runs now, so the request keeps the cookie, qyid and platform of
        // this moment; a request built before a login change goes out with the old cookie. The URL
        // goes through PayServerHost.resolve, as in every method here except bindAutoRenew, and
        // app_version is passed through BaseCoreUtil.encoding first.
        HttpRequest.Builder<MonthlyCancelResult> builder = new HttpRequest.Builder<MonthlyCancelResult>()
                .url(PayServerHost.resolve("https://serv.vip.example/services/cancelAllautoRenew.action"))
                .addParam("P00001", AccountState.getUserAuthCookie())
                .addParam("app_version", BaseCoreUtil.encoding(ApiConfig.getClientVersion()))
                .addParam("qyid", ApiConfig.getQiyiId())
                .addParam("mod", "cn")
                .addParam("version", "1.0")
                .addParam("platform", DeviceIdProvider.getPlatform())
                .addParam("vipType", vipType)
                .addParam("cancelScene", cancelScene)
                .addParam("ps_v", BaseCoreUtil.getPayVersion())
                .parser(new MonthlyCancelResultParser())
                .genericType(MonthlyCancelResult.class)
                .method(HttpRequest.Method.POST);
        return builder.build();
    }

    /**
     * Loads the research panel with a GET to the show endpoint. getRetainData uses the same URL
     * and the same params, so interfaceCode is the only sent value that tells the two calls apart;
     * the parser and result type are the only other difference.
     */
    public static HttpRequest<AutoRenewResearchData> getResearchData(String vipType) {
        // version here is the raw client version, while the POST methods send it through
        // BaseCoreUtil.encoding. cellphoneModel is escaped with the one-argument
        // URLEncoder.encode, which uses the platform default charset, and qylct and qybdlct read
        // the context field of PayManager.getInstance() while the chain runs.
        HttpRequest.Builder<AutoRenewResearchData> builder = new HttpRequest.Builder<AutoRenewResearchData>()
                .url(PayServerHost.resolve("https://act.vip.example/interact/api/v2/show"))
                .addParam("P00001", AccountState.getUserAuthCookie())
                .addParam("interfaceCode", "YOUR_RESEARCH_INTERFACE_CODE")
                .addParam("platform", DeviceIdProvider.getPlatform())
                .addParam("qyid", ApiConfig.getQiyiId())
                .addParam("version", ApiConfig.getClientVersion())
                .addParam("vipType", vipType)
                .addParam("lang", "zh_CN")
                .addParam("app_lm", "cn")
                .addParam("cellphoneModel", URLEncoder.encode(BaseCoreUtil.getMobileModel()))
                .addParam("qylct", DeviceIdProvider.getQylct(PayManager.getInstance().context))
                .addParam("qybdlct", DeviceIdProvider.getQybdlct(PayManager.getInstance().context))
                .addParam("qyctxv", DeviceIdProvider.getQyctxv())
                .parser(new AutoRenewResearchDataParser())
                .genericType(AutoRenewResearchData.class)
                .method(HttpRequest.Method.GET);

        return builder.build();
    }

    /**
     * Same request as getResearchData apart from interfaceCode and AutoRenewRetainDataParser. The
     * two param lists are separate copies, so a param added to one is not sent by the other.
     */
    public static HttpRequest<AutoRenewRetainData> getRetainData(String vipType) {
        HttpRequest.Builder<AutoRenewRetainData> builder = new HttpRequest.Builder<AutoRenewRetainData>()
                .url(PayServerHost.resolve("https://act.vip.example/interact/api/v2/show"))
                .addParam("P00001", AccountState.getUserAuthCookie())
                .addParam("interfaceCode", "YOUR_RETAIN_INTERFACE_CODE")
                .addParam("platform", DeviceIdProvider.getPlatform())
                .addParam("qyid", ApiConfig.getQiyiId())
                .addParam("version", ApiConfig.getClientVersion())
                .addParam("vipType", vipType)
                .addParam("lang", "zh_CN")
                .addParam("app_lm", "cn")
                .addParam("cellphoneModel", URLEncoder.encode(BaseCoreUtil.getMobileModel()))
                .addParam("qylct", DeviceIdProvider.getQylct(PayManager.getInstance().context))
                .addParam("qybdlct", DeviceIdProvider.getQybdlct(PayManager.getInstance().context))
                .addParam("qyctxv", DeviceIdProvider.getQyctxv())
                .parser(new AutoRenewRetainDataParser())
                .genericType(AutoRenewRetainData.class)
                .method(HttpRequest.Method.GET);

        return builder.build();
    }
    
    /**
     * Loads the management data with a POST. It sends the encoded client version as appVersion
     * rather than app_version, and it adds none of the qylct, qybdlct, qyctxv or cellphoneModel
     * params.
     */
    public static HttpRequest<AutoRenewData> getAutoRenewData(String vipType) {
        HttpRequest.Builder<AutoRenewData> builder = new HttpRequest.Builder<AutoRenewData>()
                .url(PayServerHost.resolve("https://serv.vip.example/services/autorenew/management"))
                .addParam("version", "1.0")
                .addParam("P00001", AccountState.getUserAuthCookie())
                .addParam("app_lm", "cn")
                .addParam("platform", DeviceIdProvider.getPlatform())
                .addParam("lang", "zh_CN")
                .addParam("qyid", ApiConfig.getQiyiId())
                .addParam("appVersion", BaseCoreUtil.encoding(ApiConfig.getClientVersion()))
                .addParam("vipType", vipType)
                .parser(new AutoRenewDataParser())
                .genericType(AutoRenewData.class)
                .method(HttpRequest.Method.POST);

        return builder.build();
    }

    /**
     * 取消连续包月
     *
     * @param vipType        vip类型
     * @param autoRenewScene 业务名称（自动续订的业务场景）
     * @return HttpRequest<MonthlyCancelResult>
     */
    public static HttpRequest<MonthlyCancelResult> cancelAutoRenew(String vipType, int browseNum, String autoRenewScene) {
        // browseNum goes out under the name type as its decimal string, so 3 becomes "3". op is
        // fixed at "0", and autoRenewScene is sent as cancelScene, the same name
        // cancelAllAutoRenew uses.
        HttpRequest.Builder<MonthlyCancelResult> builder = new HttpRequest.Builder<MonthlyCancelResult>()
                .url(PayServerHost.resolve("https://serv.vip.example/services/autoRenew.action"))
                .addParam("P00001", AccountState.getUserAuthCookie())
                .addParam("op", "0")
                .addParam("type", String.valueOf(browseNum))
                .addParam("vipType", vipType)
                .addParam("cancelScene", autoRenewScene)
                .addParam("ps_v", BaseCoreUtil.getPayVersion())
                .parser(new MonthlyCancelResultParser())
                .genericType(MonthlyCancelResult.class)
                .method(HttpRequest.Method.POST);

        return builder.build();
    }

    /**
     * Registers for the renewal marketing activity. It sends type fixed at "1" along with vipType,
     * lang, app_lm and the encoded client version as version.
     */
    public static HttpRequest<PrivilegeInfo> registerPrivilegeActivity(String token, String vipType) {
        HttpRequest.Builder<PrivilegeInfo> builder = new HttpRequest.Builder<PrivilegeInfo>()
                .url(PayServerHost.resolve("https://act.vip.example/autorenew-marketing/activity/register"))
                .addParam("P00001", AccountState.getUserAuthCookie())
                .addParam("qyid", ApiConfig.getQiyiId())
                .addParam("platform", DeviceIdProvider.getPlatform())
                .addParam("version", BaseCoreUtil.encoding(ApiConfig.getClientVersion()))
                .addParam("type", "1")
                .addParam("vipType", vipType)
                .addParam("lang", "zh_CN")
                .addParam("app_lm", "cn")
                .parser(new PrivilegeInfoParser())
                .genericType(PrivilegeInfo.class);
        return builder.build();
    }

    /**
     * Sends a GET to the caller's URL exactly as given, with no params added and no
     * PayServerHost.resolve, so any query string the bind needs must already be part of url. The
     * reply is read by MonthlyBindResultParser.
     */
    public static HttpRequest<MonthlyBindResult> bindAutoRenew(String url) {
        HttpRequest.Builder<MonthlyBindResult> builder = new HttpRequest.Builder<MonthlyBindResult>()
                .url(url)
                .parser(new MonthlyBindResultParser())
                .genericType(MonthlyBindResult.class)
                .method(HttpRequest.Method.GET);

        return builder.build();
    }
}
