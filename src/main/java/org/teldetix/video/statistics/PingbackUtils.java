/*
 * Helpers that add shared tracking values to a pingback map and fill OAID placeholders in a URL.
 */
package org.teldetix.video.statistics;

import com.iqiyi.acg.runtime.baseutils.Md5Utils;
import com.velreren.baselib.utils.BaseCollectionUtils;
import org.velreren.basecore.utils.StringUtils;

import java.util.HashMap;
import java.util.Random;

import org.teldetix.video.net.NetworkHelper2;
import org.velreren.context.QyContext;

public class PingbackUtils {

    public static void addCommonParams(HashMap<String, String> httpParamsMap) {
        if (BaseCollectionUtils.isEmpty(httpParamsMap)) {
            return;
        }
        // ce is an MD5 of the getQiyiId value, the current millis and a random int, so it differs
        // on each call. An empty or null map is left untouched.
        httpParamsMap.put("ce", Md5Utils.md5(QyContext.getQiyiId(QyContext.getAppContext()) + String.valueOf(System.currentTimeMillis()) + String.valueOf(new Random().nextInt())));
        httpParamsMap.put("isdcdu", NetworkHelper2.getDcduFlag(QyContext.getAppContext()));
    }

    public static String replaceOaidPlaceholders(String url) {
        if (StringUtils.isEmptyStr(url)) {
            return url;
        }
        String oaid = QyContext.getOAID(QyContext.getAppContext());
        // __OAID__ gets the raw OAID and __OAID1__ gets its MD5. The first replace cannot touch
        // __OAID1__, because that token does not contain __OAID__.
        return url.replace("__OAID__", oaid).replace("__OAID1__", Md5Utils.md5(oaid));
    }
}
