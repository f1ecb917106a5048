/*
 * Flattens a map of integer-keyed VV fields into a string-keyed parameter map for upload.
 * buildVvParams copies most fields straight across under short output names and hands the
 * composite fields to private helpers. Key 53 is split into page, tab and position, and key 8 into
 * two resolution values. Keys 61 and 83 are parsed as JSON objects whose fields are copied one by
 * one. The input map is only read, each call returns a new map, and in debug builds the raw input
 * is also logged.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.vv;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;

/**
 * 使用各种数据拼接VVBody
 */
public class VvParamsUtils {

    /**
     * Builds the result in a fresh map with initial capacity 100. ConcurrentHashMap rejects null
     * values, so every key read here with a direct put (17, 14, 63, 57, 43 and the rest) must be
     * present in vvDataMap, or put throws NullPointerException. putPlayInfo, putResolutionInfo and
     * the two JSON helpers test their own keys for emptiness first.
     */
    public static ConcurrentHashMap<String, String> buildVvParams(String vvType, ConcurrentHashMap<Integer, String> vvDataMap) {
        ConcurrentHashMap<String, String> data = new ConcurrentHashMap<>(100);
        data.put("c1", vvDataMap.get(17));

        data.put("r", vvDataMap.get(14));
        data.put("de", vvDataMap.get(63));
        String t = vvDataMap.get(25);
        // Key 25 must be empty or a decimal long. "1500" gives "1500", and an empty or missing
        // value gives "0". Any other text makes parseLong throw NumberFormatException.
        data.put("pt", String.valueOf(!TextUtils.isEmpty(t) ? Long.parseLong(t) : 0));
        String vipType = PlayerPassportUtils.getAllVipTypes();
        // When the passport side reports no VIP type, "-1" is sent rather than an empty string.
        if (TextUtils.isEmpty(vipType)) {
            data.put("hu", "-1");
        } else {
            data.put("hu", vipType);
        }

        data.put("isdm", vvDataMap.get(57));

        // No output key is written both by a helper and by a direct put, so reordering these calls
        // does not change the resulting map.
        putCltInfo(data, vvDataMap);

        putPlayInfo(data, vvDataMap);

        putShortVideoInfo(data, vvDataMap);
        data.put("tm", vvDataMap.get(43));
        // 广告投放状态
        data.put("ispre", vvDataMap.get(58));
        // 取 财富系的用户类型
        data.put("utype", vvDataMap.get(41));
        //粉丝值
        data.put("fan", vvDataMap.get(70));
        //是否是灰色版
        data.put("grayv", vvDataMap.get(62));
        //播放初始时间
        data.put("play_t", vvDataMap.get(3));
        //动态大片信息，是否有杜比全景声等
        data.put("dolbyh", vvDataMap.get(59));
        //分辨率
        putResolutionInfo(data, vvDataMap);
        //微综艺父节点
        data.put("fatherid", vvDataMap.get(33));
        //静音（自动静音=1，没有静音=0）
        data.put("stauto", vvDataMap.get(82));
        //动态大片画面秀场
        putZoomAiInfo(data, vvDataMap);
        data.put("adplt", vvDataMap.get(84));
        //贴片类型
        data.put("adplt", vvDataMap.get(84));
        //是否是海外地区
        data.put("isot", vvDataMap.get(78));
        //up主id
        data.put("upid", vvDataMap.get(71));
        data.put("isdcdu", vvDataMap.get(81));
        //投放的广告类型
        data.put("adcrid", vvDataMap.get(85));
        //体验会员相关埋点
        data.put("eptm", vvDataMap.get(73));
        //虚拟大厅会员相关埋点
        data.put("vrtm", vvDataMap.get(76));
        //起播码率值
        data.put("speed", vvDataMap.get(77));
        // qyidv2 is always sent as an empty string; no entry of vvDataMap feeds it.
        data.put("qyidv2", "");
        data.put("ntwk", vvDataMap.get(10));
        // The debug log prints the raw integer-keyed input, not the built map.
        if (PlayerLog.isDebug()) {
            logVvParams(vvType, vvDataMap);
        }
        return data;
    }

    /**
     * Reads key 53 as "page,tab:position". For "home,tab1:3" it puts s2="home" and s3="tab1", and
     * "3" under both spos and pspos. The split uses the last colon, so "a:b:5" gives s3="a:b" and
     * spos="5". A second segment without a colon adds nothing, and segments after the second are
     * ignored. Empty parts are skipped rather than written as empty strings.
     */
    private static void putPlayInfo(ConcurrentHashMap<String, String> data, ConcurrentHashMap<Integer, String> vvDataMap) {
        String playInfo = vvDataMap.get(53);
        if (!TextUtils.isEmpty(playInfo)) {
            String[] splitpsp = playInfo.split(",");
            // String.split drops trailing empty strings, so an input of "," yields a zero-length
            // array; the length check covers that case.
            if (splitpsp.length > 0 && !TextUtils.isEmpty(splitpsp[0])) { // 页面id
                data.put("s2", splitpsp[0]);
            }
            if (splitpsp.length >= 2 && !TextUtils.isEmpty(splitpsp[1]) && splitpsp[1].lastIndexOf(":") >= 0) {
                //分割成s3和差卡片id
                int endIndex = splitpsp[1].lastIndexOf(":");
                String s3 = splitpsp[1].substring(0, endIndex);
                if (!TextUtils.isEmpty(s3)) { //tab id
                    data.put("s3", s3);
                }
                String s4 = splitpsp[1].substring(endIndex + 1);
                if (!TextUtils.isEmpty(s4)) { //卡片内位置
                    data.put("spos", s4);
                    data.put("pspos", s4);
                }
            }
        }
    }

    /**
     * 来源类型为27时填入clt，否则为空
     */
    private static void putCltInfo(ConcurrentHashMap<String, String> data, ConcurrentHashMap<Integer, String> vvDataMap) {
        // Key 15 is compared with "27" directly, so it must be present in the map.
        if (vvDataMap.get(15).equals("27")) {
            data.put("clt", vvDataMap.get(16));
        } else {
            data.put("clt", "");
        }
    }


    /**
     * 分辨率信息，8,re是当前分辨率值，8，vre是当前播放视频分辨率值。
     */
    private static void putResolutionInfo(ConcurrentHashMap<String, String> data, ConcurrentHashMap<Integer, String> vvDataMap) {
        // An empty or missing key 8 writes both re and vre as empty strings. Otherwise "720,1080"
        // gives re="720" and vre="1080". A part equal to the literal "null", or a missing second
        // part, leaves that key out entirely instead of writing an empty string.
        String reStr = vvDataMap.get(8);
        if (TextUtils.isEmpty(reStr)) {
            data.put("vre", "");
            data.put("re", "");
            return;
        }
        String[] splitre = reStr.split(",");
        if (splitre.length > 0 && !splitre[0].equals("null")) {
            data.put("re", splitre[0]);
        }

        if (splitre.length > 1 && !splitre[1].equals("null")) {
            data.put("vre", splitre[1]);
        }
    }


    //////////////////////////////////////////用于日志打印///////////////////////////////////////


    private static void logVvParams(String logType, ConcurrentHashMap<Integer, String> vvDataMap) {

        // Entries appear in the map's iteration order, which ConcurrentHashMap does not tie to key
        // order.
        StringBuilder sb = new StringBuilder();
        sb.append("print VV param, source= ").append(logType).append(". ");

        for (Map.Entry<Integer, String> entry : vvDataMap.entrySet()) {
            sb.append(entry.getKey()).append(": ").append(entry.getValue()).append("; ");
        }

        PlayerLog.logInfoFormatted("PLAY_SDK_VV", "LazyCatVideoVvUtils", sb.toString());
    }


    /**
     * 动态大片的埋点信息。
     */

    private static void putZoomAiInfo(ConcurrentHashMap<String, String> data, ConcurrentHashMap<Integer, String> vvDataMap) {
        // optString yields an empty string for absent fields, except svit, which defaults to "0".
        // Two fields are renamed on output: iszoomai becomes zoomai and isswin becomes wint.
        String zoomAiStr = vvDataMap.get(83);
        if (!TextUtils.isEmpty(zoomAiStr)) {
            // Parsing happens before any put, so malformed JSON adds none of these keys; the
            // exception is only printed.
            try {
                JSONObject json = new JSONObject(zoomAiStr);
                String isZoomAi = json.optString("iszoomai");
                String isSwin = json.optString("isswin");
                String thmid = json.optString("thmid");
                String abtest = json.optString("abtest");
                String grpid = json.optString("grpid");
                String prType = json.optString("prtype");
                String citime = json.optString("citime");
                String svit = json.optString("svit","0");

                data.put("zoomai", isZoomAi);
                data.put("wint", isSwin);
                data.put("thmid", thmid);
                data.put("abtest", abtest);
                data.put("grpid", grpid);
                data.put("prtype", prType);
                data.put("citime", citime);
                data.put("svit", svit);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 短视频相关的埋点信息，从JSON中解析后放入VV参数。
     */
    private static void putShortVideoInfo(ConcurrentHashMap<String, String> data, ConcurrentHashMap<Integer, String> vvDataMap) {
        // Copies fourteen fields from the JSON object in key 61. Absent fields become empty
        // strings through optString, and the rtype field is written under the output key stype.
        String shortVideoInfo = vvDataMap.get(61);
        if (!TextUtils.isEmpty(shortVideoInfo)) {
            // A parse failure is caught and printed, and none of these keys are added to the
            // result.
            try {
                JSONObject json = new JSONObject(shortVideoInfo);
                final String isshortv = json.optString("isshortv");
                final String preview = json.optString("preview");
                final String iscache = json.optString("iscache");
                final String ps2 = json.optString("ps2");
                final String ps3 = json.optString("ps3");
                final String rtype = json.optString("rtype");
                final String u2 = json.optString("u2");
                final String pu2 = json.optString("pu2");
                final String smu = json.optString("smu");
                final String iqid2 = json.optString("iqid2");

                final String biqid2 = json.optString("biqid2");
                final String unionId2 = json.optString("unionid2");
                final String replay = json.optString("replay");
                final String endtp = json.optString("endtp");


                data.put("isshortv", isshortv);
                data.put("preview", preview);
                data.put("iscahe", iscache);
                data.put("ps2", ps2);
                data.put("ps3", ps3);
                data.put("stype", rtype);
                data.put("u2", u2);
                data.put("pu2", pu2);
                data.put("smu", smu);
                data.put("iqid2", iqid2);

                data.put("biqid2", biqid2);
                data.put("unionid2", unionId2);
                data.put("replay", replay);
                data.put("endtp", endtp);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
