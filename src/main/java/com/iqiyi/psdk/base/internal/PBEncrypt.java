/*
 * Signs passport request parameters. Each entry point adds qd_sg (device id, version name, current
 * millis, user id), joins the parameters in ascending key order as key=value pairs separated by &,
 * and passes that string to PB.getter() to get qd_sc. The URL form rebuilds the query, while the
 * two map forms add their entries to the caller's TreeMap.
 */
package com.iqiyi.psdk.base.internal;

import android.text.TextUtils;

import com.iqiyi.psdk.base.PB;
import com.iqiyi.psdk.base.utils.PBSpUtil;
import com.iqiyi.psdk.base.utils.PBUtils;

import java.util.Map;
import java.util.TreeMap;

public class PBEncrypt {

    /**
     * 取sgin的方法
     **/
    public static String appendEncrypParams(String url) {
        String qd_sg = getQd_sg();

        // With no '?', indexOf gives -1, so split is 0, the prefix is empty and the whole url is
        // read as the query. For "h?b=2&a=1", split is 2, the prefix is "h?" and segUrl is
        // "b=2&a=1".
        int split = url.indexOf('?') + 1;
        String urlPrefix = url.substring(0, split);
        String segUrl = url.substring(split, url.length());//截取url问号后面的串，以&分割

        TreeMap<String, String> map = new TreeMap<>();
        String[] keyValueArry = segUrl.split("&");//建一个数组
        for (int i = 0; i < keyValueArry.length; i++) {
            int index = keyValueArry[i].indexOf("=");
            int length = keyValueArry[i].length();
            // Pairs without '=' or with an empty value, such as "c=", are dropped. A repeated key
            // keeps its last value.
            if (index != -1 && index + 1 < length) {
                String key = keyValueArry[i].substring(0, index);
                String value = keyValueArry[i].substring(index + 1, length);
                map.put(key, value);
            }
        }
        map.put("qd_sg", qd_sg);//添加签名qd_sg;

        StringBuilder builder = new StringBuilder();
        // TreeMap iterates keys in ascending order, so "b=2&a=1" is rebuilt as "a=1&b=2&qd_sg=…"
        // before signing.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            builder.append(key).append("=").append(value).append("&");//生成字符串
        }
        String params = builder.deleteCharAt(builder.length() - 1).toString();//去掉最后的&号

        // The signature is computed over PBUtils.decoding(params), yet the returned URL carries
        // params as built, followed by &qd_sc=.
        String sgin = PB.getter().getQdsc(PBUtils.decoding(params));
        builder.setLength(0);//清空builder
        return builder.append(urlPrefix).append(params).append("&").append("qd_sc").append("=").append(sgin).toString();
    }

    public static void appendEncrypParams(TreeMap<String, String> params) {
        String qd_sg = getQd_sg();
        params.put("qd_sg", qd_sg);

        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Values that PBUtils.isEmpty reports as empty are written as "key=" rather than
            // dropped, unlike in the URL form.
            value = PBUtils.isEmpty(value) ? "" : value;
            builder.append(key).append("=").append(value).append("&");//生成字符串
        }
        String query = builder.deleteCharAt(builder.length() - 1).toString();//去掉最后的&号

        String qd_sc = PB.getter().getQdsc(query);
        params.put("qd_sc", qd_sc);

    }

    public static String getQd_sg() {
        // The value has the form deviceId-versionName-millis-userId. With no login response, the
        // user-id part is empty and the string ends in '-'.
        return String.format("%s-%s-%s-%s", PB.getter().getDeviceId(), PBUtils.getVersionName(PB.app()),
                System.currentTimeMillis() + "", PB.user().getLoginResponse() != null ? PB.user().getLoginResponse().getUserId() : "");
    }

    public static void appendParamsForMobileLogin(TreeMap<String, String> params) {
        String qd_sg = getQd_sg();
        params.put("qd_sg", qd_sg);

        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            value = PBUtils.isEmpty(value) ? "" : value;
            builder.append(key).append("=").append(value).append("&");//生成字符串
        }
        String query = builder.deleteCharAt(builder.length() - 1).toString();//去掉最后的&号

        String qd_sc = "";
        String qd_ec = "";
        // When the switch is on, a single call returns "qd_sc,qd_ec". A reply that does not split
        // into exactly two parts leaves both values empty.
        if (isPassportMobileLoginObtainQdec()) {
            String combind = PB.getter().getQdscAndQdec(query);

            if (!TextUtils.isEmpty(combind)) {
                String[] temp = combind.split(",");
                if (temp.length == 2) {
                    qd_sc = temp[0];
                    qd_ec = temp[1];
                }
            }
        }
        // Falls back to plain getQdsc whenever no qd_sc was obtained, so qd_sc is always set,
        // while qd_ec is added only when it is non-empty.
        params.put("qd_sc", TextUtils.isEmpty(qd_sc) ? PB.getter().getQdsc(query) : qd_sc);

        if (!TextUtils.isEmpty(qd_ec)) {
            params.put("qd_ec", qd_ec);
        }
    }

    public static boolean isPassportMobileLoginObtainQdec() {
        return PBSpUtil.isPassportMobileLoginObtaiinQdsc();
    }
}
