/*
 * Appends device and client query parameters to web page URLs according to a per-host mode, and
 * computes a screen position for placing one view beside another. The mode comes from the first
 * entry of an insertion-ordered map whose key occurs in the lower-cased URL. That map is built
 * from a cloud JSON array or, when the cloud value is empty, from two built-in hosts. Mode 1
 * leaves the URL unchanged, mode 0 adds device id and location, and the default mode 2 adds only
 * the basic set. Any fragment is cut off before appending and put back at the end.
 */
package com.iqiyi.webcontainer.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.webview.log.Logger;
import com.iqiyi.webview.baseline.switcher.SwitchHelper;
import com.velreren.baselib.net.NetworkTypeUtils;
import com.velreren.baselib.security.IdEncoder;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;

/**
 * CommonWebView 相关工具类
 *
 */
public class CommonWebViewUtils {

    /**
     * 为URL追加公共参数
     *
     * @param url     可以已经是经过编码的url(里面的param已经替换可能的&,=,+,%等集中关键字符)
     */
    public static String appendCommonParams(Context context, String url) {
        int cfg = getUrlParamMode(url, context); //0: 全量增加设备参数,1:不增加任何参数,2:做基本的网络类型和操作系统的版本类型

        if (cfg == 1) {
            return url;
        }

        // qyid, network and ov form the basic set that both mode 0 and mode 2 add.
        String qyid = QyContext.getQiyiId(context);
        boolean isCompleteMode = cfg == 0;
        String network = NetworkTypeUtils.getNetworkTypeCode(context);
        String ov = DeviceUtil.getOsVersion();
        StringBuffer sb = new StringBuffer();
        sb.append("qyid=").append(qyid);
        sb.append("&network=" + network);
        sb.append("&ov=" + ov);
        if (isCompleteMode) {
            // In mode 0 the IMEI value is encoded with IdEncoder only when it is non-empty.
            String clientVersion = QyContext.getIMEI(context);

            if (!TextUtils.isEmpty(clientVersion)) {
                clientVersion = IdEncoder.encode(clientVersion);
            }
            String location = "0.000000,0.000000";
            // The stored GPS text is URL-encoded, so its comma becomes %2C. OEM builds send the
            // fixed zero location instead, unencoded.
            String gpsInfo = SharedPreferencesFactory.get(context, "PHONE_TICKETS_GPS_INFO", "0.000000,0.000000");
            try{
                gpsInfo = URLEncoder.encode(gpsInfo,"UTF-8");
            }catch(UnsupportedEncodingException ex){
                //to ignore
            }
            if(AppConstants.isOEM()){
                location = "0.000000,0.000000";
            }else{//普通版这里改为gps信息
                location = gpsInfo;
            }
            sb.append("&deviceId=" + clientVersion);//deviceID
            sb.append("&location=" + location);
        }

        // src and platform are added only when the URL does not already carry them, so values set
        // by the page take precedence.
        if (Uri.parse(url).getQueryParameter("src") == null) {
            sb.append("&src=" + "android");
        }
        if (Uri.parse(url).getQueryParameter("platform") == null) {
            sb.append("&platform=" + "GPhone");
        }
        String mConstantParam = sb.toString();
        String mHashParam = "";
        // For "h/p?a=1#top" the URL becomes "h/p?a=1" and the parameter string ends with "#top",
        // so the result is "h/p?a=1&qyid=...#top".
        int hashIndex = url.indexOf("#");
        //-1表示url中没有#
        if (hashIndex > -1) {
            mHashParam = url.substring(hashIndex);
            url = url.substring(0, hashIndex);
            mConstantParam += mHashParam;
        } else {
            mConstantParam += mHashParam;
        }
        // & is inserted only when the query already has content. A URL ending in ? or & gets the
        // parameters directly, and a URL without ? gets a new query.
        if (url.contains("?")) {
            if (!url.endsWith("?") && !url.endsWith("&")) {
                url += "&" + mConstantParam;
            } else {
                url += mConstantParam;
            }
        } else {
            url += "?" + mConstantParam;
        }
        return url;
    }

    /**
     * Get  ParamMode by url
     */
    private static int getUrlParamMode(String url, Context context) {
        // Keys are matched as plain substrings of the lower-cased URL, in map order, so earlier
        // entries win. Keys are compared exactly as stored.
        Map<String, Integer> map = loadUrlParamModeMap(context);
        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            if (url.toLowerCase().contains(entry.getKey())) {
                return entry.getValue();
            }
        }
        return 2;
    }

    /**
     * 类似与格式
     * [["10086.cn", 1 ],
     * ["3g.cn", 0 ]]
     */
    private static Map<String, Integer> loadUrlParamModeMap(Context context) {
        // Cloud entries are [key, mode] pairs read in order. A duplicate key keeps its first
        // position but takes the later mode. A parse error stops reading and keeps the entries
        // read so far; if none were read, every URL gets mode 2.
        String cloudValue = SwitchHelper.getExtraUrlParamsModeMap(); //云控获取
        Map<String, Integer> ret = new LinkedHashMap<String, Integer>();
        if (StringUtils.isEmpty(cloudValue)) {
            ret.put(".10086.cn/", 1);
            ret.put(".apple.com.cn/", 1);
        } else {
            JSONArray tmp;
            try {
                tmp = new JSONArray(cloudValue);
                for (int i = 0; i < tmp.length(); i++) {
                    JSONArray item = tmp.getJSONArray(i);
                    ret.put(item.getString(0), item.getInt(1));
                }
            } catch (JSONException e) {
                Logger.error("CommonWebViewUtils",
                        "getAutoUrlParamsModeMap parse error", e);
            }
        }
        return ret;
    }

    /**
     * Returns screen coordinates one target-width to the left of and one view-height above the
     * target's top-left corner. For example, a target at (300, 800) that is 100 wide and a view 60
     * high give (200, 740). The view is measured unconstrained, so its natural height is used even
     * before layout.
     */
    public static int[] calculateLocation(View target, View view) {
        int[] location = new int[2];
        int[] loc = new int[2];
        target.getLocationOnScreen(loc);
        int width = target.getWidth();
        // 获取测量高宽
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int height = view.getMeasuredHeight();
        location[0] = loc[0] - width;
        location[1] = loc[1] - height;
        return location;
    }

}
