/*
 * Fetches the plugin list from the server and passes it, or null, to a callback, with one fallback
 * through HTTP DNS lookups. getPluginList builds the request URL from the installed plugins' ids
 * and versions and first sends it unchanged. If that request fails, sendRequest calls
 * getPluginList again with forceFixIp set; that run resolves an address through two chained
 * getTrustedIP lookups and resends the URL rebuilt with it. getTrustedIP accepts an answer only
 * when the response echoes a random Check-Number header and carries a Query-Result header equal to
 * the body.
 */
package org.velreren.android.plugin.core;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.Random;

import org.velreren.android.plugin.config.PluginConfig;
import org.velreren.android.plugin.config.PluginConfigNew;
import org.velreren.android.plugin.utils.PluginDeliverUtils;
import org.velreren.basecore.iface.Callback;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.HttpUrl;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.net.Request;
import org.velreren.net.callback.BaseHttpCallBack;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.pluginlibrary.debug.PluginDebugCacheProxy;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.plugincenter.exbean.CertainPlugin;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

public class PluginListFetcher {

    /**
     * Host name asked for in the first lookup; its answer becomes the server used for the second
     * lookup.
     */
    private static final String FIXED_DNS_HOST = "dns-host.example";
    //用于http dns解析的ip: the setting plugin_http_dns_ip of the default preferences, else this machine
    private static final String FIXED_IP = "127.0.0.1";
    /**
     * Preference key whose value, when set, replaces FIXED_IP as the address of the first lookup.
     */
    private static final String KEY_HTTP_DNS_IP = "plugin_http_dns_ip";
    private static final String TAG = "PluginListFetcher";
    private Context mContext;

    public PluginListFetcher(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
        }
    }

    public void getPluginList(Callback<List<CertainPlugin>> callback) {
        // The public entry point always starts with the plain URL, so the DNS fallback only runs
        // after a failure.
        getPluginList(callback,false);
    }

    public void getPluginList(Callback<List<CertainPlugin>> callback,boolean forceFixIp){
        PluginDebugLog.log(TAG,"getPluginList: " + forceFixIp);
        // A null callback makes the whole call a no-op: no URL is built and nothing is recorded.
        if (callback != null) {
            String url = PluginConfig.buildPlugListUrl(mContext, constructInstalledPkg());
            // The URL is stored in the debug cache on both the direct run and the fallback run.
            PluginDebugCacheProxy.getInstance().savePluginRequestUrl(mContext, url);
            // The fallback makes two chained lookups. The first asks the address stored under
            // KEY_HTTP_DNS_IP, or FIXED_IP, to resolve FIXED_DNS_HOST. The second asks the address
            // found that way to resolve the host of the plugin list URL.
            if (!forceFixIp) {
                //首次请求直接使用原始url
                sendRequest(callback, forceFixIp, url);
            } else {
                //请求失败获取不到数据，需要走IP
                getTrustedIP(new Callback<String>() {
                    @Override
                    public void onCallback(final String ip) {
                        //注：避免HttpUrl未成功解析，HttpUrl.host()方法返回空，所以做了下判空
                        HttpUrl httpUrl = HttpUrl.parse(url, null);
                        // Without a parsed host there is nothing to resolve, so the callback gets
                        // null and the error is reported.
                        if (httpUrl == null || TextUtils.isEmpty(httpUrl.host())) {
                            callback.onCallback(null);
                            PluginDeliverUtils.deliverGetPluginsError(PluginConfigNew.getConfigLastUpdateTimeTemp(mContext),
                                50);
                            return;
                        }
                        getTrustedIP(new Callback<String>() {
                            @Override
                            public void onCallback(String trustedIp) {
                                // success stays false unless a non-empty IP yields a non-empty
                                // rebuilt URL, so every failed branch ends in the same null
                                // callback and error report.
                                boolean success = false;
                                if (!TextUtils.isEmpty(trustedIp)) {
                                    String finalUrl;
                                    HttpUrl trustedUrl = HttpUrl.parse(url, trustedIp);
                                    if (trustedUrl != null) {
                                        finalUrl = trustedUrl.toString();
                                        if (!TextUtils.isEmpty(finalUrl)) {
                                            success = true;
                                            // Passing true marks this as the fallback request, so
                                            // if it fails sendRequest ends with null instead of
                                            // starting another lookup.
                                            sendRequest(callback, true, finalUrl);
                                        }
                                    }
                                }
                                if (!success) {
                                    callback.onCallback(null);
                                    PluginDeliverUtils.deliverGetPluginsError(PluginConfigNew.getConfigLastUpdateTimeTemp(mContext),
                                        50);
                                }
                            }
                        }, String.format("http://%s/d?dn=%s", ip, httpUrl.host()));
                    }
                }, String.format("http://%s/d?dn=%s",
                        SharedPreferencesFactory.get(mContext, KEY_HTTP_DNS_IP, FIXED_IP), FIXED_DNS_HOST));
            }
        }
    }

    /**
     * 获取同步HTTPDNS，可信的IP
     */
    private void getTrustedIP(final Callback<String> callback, String url){
        // A fresh random number for each lookup; it is sent as Check-Number and must come back
        // unchanged.
        final int checkNumber = new Random().nextInt();
        new Request.Builder<String>()
                .url(url)
                .addHeader("Check-Number", Integer.toString(checkNumber))
                .build(String.class)
                .sendRequest(new BaseHttpCallBack<String>() {
                    @Override
                    public void onResponse(String response, Map<String, String> headers) {
                        // Both the body and the headers are required; if either is null, the
                        // callback gets null through onErrorResponse.
                        if (headers != null && response!= null) {
                            //两个校验头都必须返回，缺少任一个同样认为响应错误
                            boolean checkNumberSeen = false;
                            boolean queryResultSeen = false;
                            // Header names are matched case-insensitively, and any mismatch stops
                            // processing through onErrorResponse, so the callback then receives
                            // null rather than an address.
                            for (Map.Entry<String,String> entry: headers.entrySet()) {
                                //服务器返回的随机数应该与发送的一致
                                if (entry.getKey() != null && entry.getKey().equalsIgnoreCase("Check-Number")) {
                                    //不一样认为响应错误
                                    if (!entry.getValue().trim().equals(Integer.toString(checkNumber))) {
                                        onErrorResponse(new HttpException("Check-Number not match."));
                                        return;
                                    }
                                    checkNumberSeen = true;
                                } else if (entry.getKey() != null && entry.getKey().equalsIgnoreCase("Query-Result")) {
                                    //服务器返回的IP部分应该和其放到Header中的IP一致，不一致则认为是被篡改
                                    if (!response.equals((String)entry.getValue())) {
                                        onErrorResponse(new HttpException("Query-Result not match"));
                                        return;
                                    }
                                    queryResultSeen = true;
                                }
                            }
                            // A response with no mismatch but missing either header is still
                            // rejected.
                            if (!checkNumberSeen || !queryResultSeen) {
                                onErrorResponse(new HttpException("Check headers missing"));
                                return;
                            }
                            //直接获取ip
                            callback.onCallback(response.split(";")[0]);
                            return;
                        }
                        onErrorResponse(new HttpException("response is null"));
                    }

                    @Override
                    public void onErrorResponse(HttpException httpException) {
                        PluginDebugLog.log(TAG,"getTrustedIP#onErrorResponse" + httpException);
                        // Every failure, including header mismatches routed here from onResponse,
                        // reports null to the caller.
                        callback.onCallback(null);
                    }
                });
    }

    private void sendRequest(final Callback<List<CertainPlugin>> callback, final boolean usedFixedIp, String url) {
        // The "network" type is passed on to CertainPlugin.from for each parsed entry.
        PluginListTaskParser parser = new PluginListTaskParser("network");
        Request.Builder<PluginListTaskParser.PlugListInfo> builder = new Request.Builder<>();
        builder.url(url);
        builder.parser(parser);
        builder.build(PluginListTaskParser.PlugListInfo.class)
                .sendRequest(new IHttpCallback<PluginListTaskParser.PlugListInfo>() {

                    @Override
                    public void onResponse(PluginListTaskParser.PlugListInfo plugListInfo) {
                        // Any parsed list, even an empty one, counts as success: the callback
                        // receives it, the raw plugins JSON goes to the debug cache, and success
                        // is reported.
                        if(plugListInfo != null && plugListInfo.pluginList != null){
                            callback.onCallback(plugListInfo.pluginList);
                            PluginDebugCacheProxy.getInstance().savePluginList(mContext, plugListInfo.pluginJson.toString());
                            PluginDeliverUtils.deliverGetPluginsSuccess(
                                    PluginConfigNew.getConfigLastUpdateTimeTemp(mContext)
                            );
                        } else {
                            // A response that parses to nothing gives null without a retry; only a
                            // network error triggers the fallback.
                            callback.onCallback(null);
                        }
                    }

                    @Override
                    public void onErrorResponse(HttpException e) {
                        // The error's stack trace is written to the debug cache where the plugin
                        // list would otherwise go.
                        PluginDebugCacheProxy.getInstance().savePluginList(mContext, ExceptionUtils.getStackTraceString(e));
                        // A failed direct request retries once through the DNS fallback; a failed
                        // fallback request ends with null and an error report.
                        if (!usedFixedIp) {
                            getPluginList(callback,true);
                        } else {
                            callback.onCallback(null);
                            PluginDeliverUtils.deliverGetPluginsError(
                                    PluginConfigNew.getConfigLastUpdateTimeTemp(mContext), 50
                            );
                        }
                    }
                });
    }

    /**
     * Joins id_version_grayVersion for each displayed instance with commas and drops the trailing
     * comma. For example, ids 7 and 9 with versions "1.0"/0 and empty/2 give "7_1.0_0,9__2"; with
     * no installed plugins the result is an empty string.
     */
    private String constructInstalledPkg() {
        List<CertainPlugin> datas = PluginController.getInstance().getInstalledPlugins();
        String strPkg = "";
        if (datas != null && !datas.isEmpty()) {
            StringBuilder sBuilder = new StringBuilder();
            for (CertainPlugin data : datas) {
                if (data != null) {
                    OnLineInstance kitInstance = data.getDisplayedInstance();
                    if (kitInstance != null) {
                        sBuilder.append(kitInstance.id );
                        sBuilder.append("_");
                        sBuilder.append(TextUtils.isEmpty(kitInstance.plugin_ver) ? "" :  kitInstance.plugin_ver);
                        sBuilder.append("_");
                        sBuilder.append(kitInstance.plugin_gray_ver);
                        sBuilder.append(",");
                    }
                }
            }
            strPkg = sBuilder.toString();
            if (!TextUtils.isEmpty(strPkg) && strPkg.endsWith(",")) {
                strPkg = strPkg.substring(0, strPkg.length() - 1);
            }
        }
        return strPkg;
    }
}
