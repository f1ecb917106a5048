/*
 * Converts a map of numbered VV parameters into the two forms a report needs: a tab-joined string
 * of the values from index 3 upward, and a map of named fields. generateVV2Map copies many indices
 * directly under names. It hands the structured ones (a client-type pair, a comma-separated card
 * string, a resolution pair and two JSON blobs) to helpers that split or parse them into more
 * named fields. Both public methods dump every parameter to the debug log when debug logging is
 * on.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.vv;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;

public class LazyCatVideoVvUtils {

    public static String generateParam(String source, ConcurrentHashMap<Integer, String> vvParams) {
        StringBuilder cupidVVStatistics = new StringBuilder();
        // Keys are read from 3 up to size() minus one, so a map with 10 entries yields indices 3
        // to 9; missing keys are skipped and add no tab.
        for (int i = 3; i < vvParams.size(); ++i) {
            if (null != vvParams.get(i)) {
                cupidVVStatistics.append(vvParams.get(i)).append('\t');
            }
        }

        if (cupidVVStatistics.length() > 0) {
            // Drops the tab after the last value, so values a and b join as a, a tab, then b, with
            // nothing after.
            cupidVVStatistics = cupidVVStatistics.deleteCharAt(cupidVVStatistics.length() - 1);
        }

        if (DebugLog.isDebug()) {
            printVVParam(source, vvParams);
        }

        return cupidVVStatistics.toString();
    }

    public static ConcurrentHashMap<String, String> generateVV2Map(String source, ConcurrentHashMap<Integer, String> vvParams) {
        // ConcurrentHashMap rejects null values, so each index copied with put below must be
        // present in vvParams, or the call throws NullPointerException.
        ConcurrentHashMap<String, String> vvMap = new ConcurrentHashMap<>(100);
        vvMap.put("stime", vvParams.get(4));
        vvMap.put("c1", vvParams.get(17));
        vvMap.put("gps", vvParams.get(31));
        vvMap.put("r", vvParams.get(14));
        vvMap.put("ve", vvParams.get(63));
        vvMap.put("ht", vvParams.get(42));
        String playTime = vvParams.get(25);
        // An empty or absent value counts as 0; otherwise the text must parse as a long. Integer
        // division truncates, so "125900" becomes 125.
        long timeL = (TextUtils.isEmpty(playTime) ? 0 : Long.parseLong(playTime)) / 1000;
        vvMap.put("pt", String.valueOf(timeL));

        vvMap.put("hu", vvParams.get(40));
        vvMap.put("isdm", vvParams.get(57));
        vvMap.put("duby", vvParams.get(59));
        vvMap.put("ra", vvParams.get(26));
        parseClt(vvMap, vvParams);
        parseCardInfo(vvMap, vvParams);
        parseAlbumExtInfo(vvMap, vvParams);
        vvMap.put("tm", vvParams.get(43));
        vvMap.put("ispre", vvParams.get(58));
        vvMap.put("utype", vvParams.get(41));
        vvMap.put("fan", vvParams.get(70));
        vvMap.put("grayv", vvParams.get(62));
        vvMap.put("play_t", vvParams.get(3));
        vvMap.put("dolbyh", vvParams.get(59));
        updateResolution(vvMap, vvParams);
        vvMap.put("fatherid", vvParams.get(33));
        vvMap.put("stauto", vvParams.get(82));
        parseStatExt(vvMap, vvParams);
        vvMap.put("adplt", vvParams.get(84));
        vvMap.put("adplt", vvParams.get(84));
        vvMap.put("isot", vvParams.get(78));
        vvMap.put("upid", vvParams.get(71));
        vvMap.put("isdcdu", vvParams.get(81));
        vvMap.put("adcrid", vvParams.get(85));
        vvMap.put("eptm", vvParams.get(73));
        vvMap.put("vrtm", vvParams.get(76));
        vvMap.put("speed", vvParams.get(77));
        vvMap.put("qyidv2", vvParams.get(67));
        vvMap.put("ntwk", vvParams.get(10));


        if (DebugLog.isDebug()) {
            printVVParam(source, vvParams);
        }
        return vvMap;
    }

    private static void parseClt(ConcurrentHashMap<String, String> vvMap, ConcurrentHashMap<Integer, String> vvParams) {
        // Index 15 must be present. Only when it is exactly "27" is clt taken from index 16; any
        // other value gives an empty clt.
        if (vvParams.get(15).equals("27")) {
            vvMap.put("clt", vvParams.get(16));
        } else {
            vvMap.put("clt", "");
        }
    }


    /**
     * vvParams.get(53),约定的格式：cardId,cardShowType:rseat
     */
    private static void parseCardInfo(ConcurrentHashMap<String, String> vvMap, ConcurrentHashMap<Integer, String> vvParams) {
        String strCardInfo = vvParams.get(53);
        if (TextUtils.isEmpty(strCardInfo)) {
            return;
        }
        String[] arrCardInfo = strCardInfo.split(",");
        // Example: "c1,st:rs" gives s2=c1, s3=st and spos=pspos=rs; parts after the second comma
        // are ignored.
        if (arrCardInfo.length > 0 && !TextUtils.isEmpty(arrCardInfo[0])) {
            vvMap.put("s2", arrCardInfo[0]);
        }
        if (arrCardInfo.length >= 2 && !TextUtils.isEmpty(arrCardInfo[1]) && arrCardInfo[1].contains(":")) {
            // lastIndexOf splits at the final colon, so "a:b:c" gives s3 "a:b" and spos "c"; an
            // empty side is simply not written.
            int commaIndex = arrCardInfo[1].lastIndexOf(":");
            String newS3 = arrCardInfo[1].substring(0, commaIndex);
            if (!TextUtils.isEmpty(newS3)) {
                vvMap.put("s3", newS3);
            }
            String newSpos = arrCardInfo[1].substring(commaIndex + 1);
            if (!TextUtils.isEmpty(newSpos)) {
                vvMap.put("spos", newSpos);
                vvMap.put("pspos", newSpos);
            }
        }
    }

    private static void parseAlbumExtInfo(ConcurrentHashMap<String, String> vvMap, ConcurrentHashMap<Integer, String> vvParams) {
        String albumExtInfo = vvParams.get(61);
        if (!TextUtils.isEmpty(albumExtInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(albumExtInfo);
                // optString returns an empty string for a missing key, so all fourteen fields are
                // written even when the JSON lacks them.
                String isshortv = jsonObject.optString("isshortv");
                String preview = jsonObject.optString("preview");
                String iscache = jsonObject.optString("iscache");
                String ps2 = jsonObject.optString("ps2");
                String ps3 = jsonObject.optString("ps3");
                // Below, the JSON key rtype is stored under stype, and iscache under iscahe.
                String stype = jsonObject.optString("rtype");
                String u2 = jsonObject.optString("u2");
                String pu2 = jsonObject.optString("pu2");
                String smu = jsonObject.optString("smu");
                String iqid2 = jsonObject.optString("iqid2");
                String bigid2 = jsonObject.optString("bigid2");
                String unionid2 = jsonObject.optString("unionid2");
                String replay = jsonObject.optString("replay");
                String endtp = jsonObject.optString("endtp");

                vvMap.put("isshortv", isshortv);
                vvMap.put("preview", preview);
                vvMap.put("iscahe", iscache);
                vvMap.put("ps2", ps2);
                vvMap.put("ps3", ps3);
                vvMap.put("stype", stype);
                vvMap.put("u2", u2);
                vvMap.put("pu2", pu2);
                vvMap.put("smu", smu);
                vvMap.put("iqid2", iqid2);
                vvMap.put("bigid2", bigid2);
                vvMap.put("unionid2", unionid2);
                vvMap.put("replay", replay);
                vvMap.put("endtp", endtp);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static void updateResolution(ConcurrentHashMap<String, String> vvMap, ConcurrentHashMap<Integer, String> vvParams) {
        String resolution = vvParams.get(8);
        if (TextUtils.isEmpty(resolution)) {
            vvMap.put("vre", "");
            vvMap.put("re", "");
            return;
        }
        // Example: "720,1080" sets re=720 and vre=1080. A part that is the literal text "null" is
        // left out, and with no comma only re is set.
        String[] re = resolution.split(",");
        if (!re[0].equals("null")) {
            vvMap.put("re", re[0]);
        }
        if (re.length > 1 && !re[1].equals("null")) {
            vvMap.put("vre", re[1]);
        }
    }

    private static void parseStatExt(ConcurrentHashMap<String, String> vvMap, ConcurrentHashMap<Integer, String> vvParams) {
        String statExt = vvParams.get(83);
        if (!TextUtils.isEmpty(statExt)) {
            try {
                JSONObject jsonObject = new JSONObject(statExt);
                // As with the album info, absent keys become empty strings; iszoomai and isswin
                // are stored as zoomai and wint.
                String zoomai = jsonObject.optString("iszoomai");
                String wint = jsonObject.optString("isswin");
                String wifimac = jsonObject.optString("wifimac");
                vvMap.put("zoomai", zoomai);
                vvMap.put("wint", wint);
                vvMap.put("wifimac", wifimac);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static void printVVParam(String source, ConcurrentHashMap<Integer, String> vvParams) {
        StringBuilder sb = new StringBuilder();
        sb.append("print VV param, source= ").append(source).append(". ");
        // Entries appear in the map's iteration order, which need not follow the numeric keys.
        for (Map.Entry<Integer, String> entry : vvParams.entrySet()) {
            sb.append(entry.getKey()).append(": ").append(entry.getValue()).append("; ");
        }
        DebugLog.i("PLAY_SDK_VV", "LazyCatVideoVvUtils", sb.toString());
    }
}
