/*
 * Base for ad presenters: it holds the application context, a pingback sender and a client for
 * IADServer. It also builds the shared query parameters for ad requests and the shared fields for
 * behaviour pingbacks. Subclasses call getCommonRequestParam when building server calls.
 * onPingback assembles fresh common fields on each call before sending.
 */
package com.iqiyi.acg.adcomponent;

import android.content.Context;
import android.os.Build;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.acg.runtime.baseconstants.HttpConstants;
import com.iqiyi.acg.runtime.basemodules.ComicUtilsModule;
import com.iqiyi.acg.runtime.basemodules.PingbackModule;
import com.iqiyi.acg.runtime.basemodules.QYContextModule;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AppInitializer;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.OperatorUtils;

import java.util.HashMap;
import java.util.Map;

public class BaseAdPresenter {
    public Context mContext;
    public PingbackModule mPingbackModule;
    protected IADServer mServer;

    public BaseAdPresenter(Context mContext) {
        // The application context is kept instead of the passed one, so the presenter does not
        // hold on to an activity.
        this.mContext = mContext.getApplicationContext();
        mPingbackModule = new PingbackModule();
        mServer = AcgApiFactory.getServerApi(IADServer.class, URLConstants.BASE_URL_HOME());

    }

    protected final HashMap<String, String> getCommonRequestParam() {
        HashMap<String, String> map = new HashMap();
        map.put("agentVersion", HttpConstants.AGENT_VERSION);
        map.put("srcPlatform", HttpConstants.SRC_PLATFORM_VALUE);
        map.put("appVer", HttpConstants.APP_VERSION);
        map.put("targetX", "app");
        map.put("appChannel", AppInitializer.getExportKey());
        // If a lookup below throws, the map is still returned with the fixed keys and whatever was
        // added before the failure; userId and authCookie are added only for a logged-in user.
        try {
            map.put("qiyiId", QYContextModule.getQiyiId(mContext));
            if (UserInfoModule.isLogin()) {
                map.put("userId", UserInfoModule.getUserId());
                map.put("authCookie", UserInfoModule.getAuthCookie());
            }
            map.put("targetX", "app");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    protected final Map<String, String> getCommonPingbackParam(Context context) {
        Map pingbackParam = new HashMap();

        pingbackParam.put("p1", "2_24_250");
        pingbackParam.put("u", QYContextModule.getQiyiId(context));
        pingbackParam.put("qyidv2", new QYContextModule().getQiyiIdV2(context));
        if (UserInfoModule.isLogin()) {
            pingbackParam.put("pu", UserInfoModule.getUserId());
        }
        pingbackParam.put("cvip", UserInfoModule.getCVip());
        pingbackParam.put("v", ComicUtilsModule.getAppVersion());
        // A random integer from 0 to 999; for example, a Math.random() value of 0.4567 gives
        // 456.7, which is truncated to 456.
        pingbackParam.put("rn", "" + (int) (Math.random() * 1000));
        pingbackParam.put("net_work", NetUtils.getNetworkTypeName(context));
        // Several values are sent under two keys, such as network type as net_work and net, and
        // model as ua_model and ua.
        pingbackParam.put("net", NetUtils.getNetworkTypeName(context));
        pingbackParam.put("ua_model", Build.MODEL);
        pingbackParam.put("ua", Build.MODEL);
        pingbackParam.put("mhv", ComicUtilsModule.getAppVersion());
        // Time in milliseconds when the map is built, so each pingback carries its own send time.
        pingbackParam.put("stime", Long.toString(System.currentTimeMillis()));
        pingbackParam.put("ss", AppInitializer.getExportKey());
        pingbackParam.put("mkey", AppInitializer.getExportKey());
        pingbackParam.put("os", Build.VERSION.RELEASE);
        pingbackParam.put("brand", Build.BRAND);
        pingbackParam.put("operator", OperatorUtils.getOperatorType(context));
        pingbackParam.put("ip_address", NetUtils.getIpAddress(context));
        pingbackParam.put("iqid", ComicUtilsModule.getIQID(context));
        pingbackParam.put("biqid", ComicUtilsModule.getBaseIQID(context));
        return pingbackParam;
    }

    /**
     * The common fields are rebuilt on each call from the stored application context, so rn and
     * stime differ between pingbacks.
     */
    public void onPingback(String page, String block, String seat, String clickBlock) {
        if (mPingbackModule != null)
            mPingbackModule.sendBehaviorPingback(getCommonPingbackParam(mContext), page, block, seat, clickBlock, null);
    }
}
