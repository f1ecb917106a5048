/*
 * Builds request parameters and sends pingbacks for ad calls. The constructor creates the Retrofit
 * AdApi and a PingbackSender. getBaseParams assembles query parameters for ad requests, and
 * getCommonParams assembles the device and user fields that sendRequest attaches to its pingback.
 * reportPage is a separate path: it sends a statistics event through PingbackManager2 carrying
 * only the page fields it is given.
 */
package com.iqiyi.acg.adcomponent;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.animation.ClientInfo;
import com.iqiyi.acg.runtime.basemodules.DeviceIds;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AppInitializer;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;

import java.util.HashMap;
import java.util.Map;

public class AdRequester {
    public Context context;
    public PingbackSender requestSender;
    protected AdApi adApi;

    public AdRequester(Context context) {
        // Keeps the application context rather than the one passed in, so a long-lived requester
        // does not keep an Activity alive.
        this.context = context.getApplicationContext();
        requestSender = new PingbackSender();
        adApi = AcgApiFactory.createApi(AdApi.class, PlayerConfigHelper.getPlayerCoreId());
    }

    /**
     * Client version fields are added before the try. If reading the device channel or the login
     * state throws, the stack trace is printed and the map is returned with whatever was added
     * before the failure. userId and authCookie appear only for a logged-in user.
     */
    protected final HashMap<String, String> getBaseParams() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("agentVersion", ClientInfo.appVersion);
        paramsMap.put("srcPlatform", ClientInfo.platformId);
        paramsMap.put("appVer", ClientInfo.sdkVersion);
        paramsMap.put("targetX", "app");
        paramsMap.put("appChannel", AppInitializer.getExportKey());
        try {
            paramsMap.put("qiyiId", DeviceIds.getChannel(context));
            if (UserInfoModule.isLogin()) {
                paramsMap.put("userId", UserInfoModule.getUserId());
                paramsMap.put("authCookie", UserInfoModule.getAuthCookie());
            }
            paramsMap.put("targetX", "app");
        } catch(Exception e) {
            e.printStackTrace();
        }
        return paramsMap;
    }

    public void sendRequest(String t, String rpage, String block, String rseat) {
        // Nothing is sent when requestSender is null; the constructor sets it, but the field is
        // public and can be reassigned.
        if (requestSender != null) {
            requestSender.sendPingback(getCommonParams(context), t, rpage, block, rseat, null);
        }
    }

    protected final Map<String, String> getCommonParams(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("p1", "2_24_250");
        params.put("u", DeviceIds.getChannel(context));
        params.put("qyidv2", DeviceIds.getQiyiIdV2(context));
        if (UserInfoModule.isLogin()) {
            params.put("pu", UserInfoModule.getUserId());
        }
        params.put("cvip", UserInfoModule.getCVip());
        params.put("v", DeviceInfo.getAppVersion());
        // Random integer from 0 to 999; for example, Math.random() returning 0.4567 gives "456".
        params.put("rn", "" + (int) (Math.random() * 1000));
        params.put("net_work", NetUtils.getNetworkTypeName(context));
        params.put("net", NetUtils.getNetworkTypeName(context));
        params.put("ua_model", android.os.Build.MODEL);
        params.put("ua", android.os.Build.MODEL);
        params.put("mhv", DeviceInfo.getAppVersion());
        // Send time in epoch milliseconds.
        params.put("stime", Long.toString(System.currentTimeMillis()));
        params.put("ss", AppInitializer.getExportKey());
        params.put("mkey", AppInitializer.getExportKey());
        params.put("os", android.os.Build.VERSION.RELEASE);
        params.put("brand", android.os.Build.BRAND);
        params.put("iqid", DeviceInfo.getIqid(context));
        params.put("biqid", DeviceInfo.getBaseIqid(context));

        return params;
    }

    /**
     * block and rseat are left out of the event when null or empty, so page-level reports can pass
     * either one as empty.
     */
    public void reportPage(String t, String rpage, String block, String rseat) {
        Map<String, String> statParams = new HashMap<>();
        statParams.put("t", t);
        statParams.put("rpage", rpage);
        if(!TextUtils.isEmpty(block)) {
            statParams.put("block", block);
        }
        if(!TextUtils.isEmpty(rseat)) {
            statParams.put("rseat", rseat);
        }
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setParams(statParams);
        builder.send();
    }
}
