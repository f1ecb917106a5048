/*
 * Reads an authorization/play response as JSON in two independent ways. parseAuthResult turns it
 * into a PlayerErrorInfo describing a refusal, and getM3u8Url pulls the URL of the selected video
 * entry. Both treat code "A00000" as the success branch and inspect data.st and
 * data.boss_ts.data.prv. parseAuthResult reports an error only for st 101 with prv 1, while
 * getM3u8Url gives no URL for any non-zero prv. The private getBossErrorCode serves
 * parseAuthResult's failure branch. Nothing is cached: every call parses the text again.
 */
package com.iqiyi.video.qyplayersdk.request.dash;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.player.playdata.PlayerRateUtils;
import org.velreren.basecore.utils.StringUtils;
import org.teldetix.video.data.PlayerErrorInfo;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;

public class DashResponseUtils
{
    /**
     * Returns null only for null input. A success response without the st 101 / prv 1 combination,
     * or text that fails to parse, returns the PlayerErrorInfo built below with none of its fields
     * set here, so callers must read its contents rather than test for null.
     */
    public static PlayerErrorInfo parseAuthResult (Object result)
    {
        if (null == result) {
            return null;
        }

        PlayerErrorInfo playerErrorInfo = new PlayerErrorInfo();
        try {
            // The input may be any object whose toString yields JSON text. A JSONException is
            // caught at the end and leaves the unset info as the result.
            JSONObject resultNode = new JSONObject(result.toString());
            String code = resultNode.optString("code");
            if (StringUtils.equals(code, "A00000")) {
                JSONObject dataNode = resultNode.optJSONObject("data");
                if (null != dataNode) {
                    // An absent st reads as 0, so it can never match 101 below.
                    int st = dataNode.optInt("st", 0);
                    boolean hasBossTsData = dataNode.has("boss_ts");

                    // All three conditions (st 101, a boss_ts object, and data.prv of 1) are
                    // needed before any field is set. Any other success response falls through
                    // unchanged.
                    if (st == 101 && hasBossTsData) {
                        JSONObject bossTsNode = dataNode.optJSONObject("boss_ts");
                        if (bossTsNode != null) {
                            JSONObject bossDataNode = bossTsNode.optJSONObject("data");
                            if (bossDataNode != null && bossDataNode.optInt("prv") == 1) {
                                playerErrorInfo.setBusiness(3);
                                playerErrorInfo.setType(3);
                                // The detail code depends on the login state at call time:
                                // "Q00503" when logged in, "Q00505" otherwise.
                                if (PlayerPassportUtils.isLogin()) {
                                    playerErrorInfo.setDetails("Q00503");
                                } else {
                                    playerErrorInfo.setDetails("Q00505");
                                }
                                return playerErrorInfo;
                            }
                        }
                    }

                }

            } else {
                // On a non-success code, a recognised boss_ts code takes priority. Otherwise the
                // result is an unknown error with type forced to 10.
                if (!TextUtils.isEmpty(getBossErrorCode(resultNode))){
                    playerErrorInfo.setBusiness(3);
                    playerErrorInfo.setType(3);
                    playerErrorInfo.setDetails(getBossErrorCode(resultNode));
                    return playerErrorInfo;
                } else {
                    // Replaces the object created above, then overrides its type. Example: code
                    // "X1" with data {st: 5} gives details "X1-5", and with no data object it
                    // gives just "X1".
                    playerErrorInfo = PlayerErrorInfo.createUnknownError();
                    playerErrorInfo.setType(10);

                    JSONObject dataNode = resultNode.optJSONObject("data");
                    if (dataNode != null) {
                        int st = dataNode.optInt("st",0);
                        playerErrorInfo.setDetails(code + "-" + st);
                    } else {
                        playerErrorInfo.setDetails(code);
                    }
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return playerErrorInfo;
    }

    /**
     * Returns data.boss_ts.code only when it is one of the five listed codes, and null for any
     * other value or a missing node. optString gives "" for an absent code, so the equals calls
     * never see null.
     */
    private static String getBossErrorCode(JSONObject resultNode) {
        if (resultNode == null) {
            return null;
        }
        JSONObject dataNode = resultNode.optJSONObject("data");
        if (dataNode != null && dataNode.has("boss_ts")) {
            JSONObject bossTsNode = dataNode.optJSONObject("boss_ts");
            if (bossTsNode != null) {
                String bossCode = bossTsNode.optString("code");

                if (bossCode.equals("Q00501") || bossCode.equals("Q00503")
                        || bossCode.equals("Q00504") || bossCode.equals("Q00505")|| bossCode.equals("Q00506")) {
                    return bossCode;
                }
            }
        }

        return null;
    }

    /**
     * Returns null for null input, a non-success code, st other than 101, a non-zero prv, a
     * missing program, or a selected entry whose bid fails the special-level check. Returns ""
     * when data or the video array is missing, when no entry is selected, or on a parse failure.
     */
    public static String getM3u8Url(Object result) {
        if (null == result) {
            return null;
        }

        // Starts as "" so that a response with no selected entry, or a caught JSONException,
        // yields an empty string rather than null.
        String url = "";
        try {
            JSONObject resultNode = new JSONObject(result.toString());
            String code = resultNode.optString("code");
            if (!StringUtils.equals(code, "A00000")) {
                PlayerLog.logErrorFormatted("{SysCoreDashResponseUtils}", "getM3u8Url null because code == ", code);
                return null;
            }

            JSONObject dataNode = resultNode.optJSONObject("data");
            if (null != dataNode) {
                int st = dataNode.optInt("st", 0);
                if (st != 101) {
                    PlayerLog.logDebugFormatted("{SysCoreDashResponseUtils}", "getM3u8Url null because st == ", st);
                    return null;
                }

                if(dataNode.has("boss_ts")) {
                    JSONObject bossTsNode = dataNode.optJSONObject("boss_ts");
                    if (bossTsNode != null) {
                        JSONObject bossDataNode = bossTsNode.optJSONObject("data");
                        if(bossDataNode != null) {
                            // prv is only checked when boss_ts.data exists; an absent prv reads as
                            // 0 and passes.
                            if (bossDataNode.optInt("prv") != 0) {
                                PlayerLog.logDebugFormatted("{SysCoreDashResponseUtils}", "getM3u8Url null because  boss_ts == ", dataNode.optJSONObject("boss_ts").toString());
                                return null;
                            }
                        }
                    }
                }

                JSONObject programNode = dataNode.optJSONObject("program");
                if (null == programNode) {
                    PlayerLog.logError("{SysCoreDashResponseUtils}", "getM3u8Url program is null");
                    return null;
                }

                JSONArray videoArray = programNode.optJSONArray("video");
                if (null == videoArray) {
                    return "";
                }
                if(videoArray.length() > 0) {
                    for (int j = 0; j < videoArray.length(); j++) {
                        // Entries that are not JSON objects are skipped instead of failing the
                        // whole parse.
                        if (null == videoArray.get(j) || !(videoArray.get(j) instanceof JSONObject)) {
                            continue;
                        }
                        JSONObject jtemp = (JSONObject) videoArray.getJSONObject(j);
                        // optString turns a JSON boolean true into "true", so both boolean and
                        // string forms match. An absent flag defaults to "false".
                        if ("true".equals(jtemp.optString("_selected", "false"))) {
                            int bid = jtemp.optInt("bid", 0);
                            // The loop does not stop at the first match. If several entries are
                            // selected, the last one's url is kept, but any selected entry with a
                            // failing bid returns null immediately.
                            if (!PlayerRateUtils.isSpecialBitRateLevel(bid)) {
                                PlayerLog.logErrorFormatted("{SysCoreDashResponseUtils}", "getM3u8Url null because selected bid == ", bid, "");
                                return null;
                            }
                            url = jtemp.optString("url");
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return url;
    }

}
