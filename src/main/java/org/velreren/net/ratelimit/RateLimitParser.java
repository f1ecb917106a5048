/*
 * Turns an encrypted command payload into a sorted list of RateLimitCmd objects. parseRateLimitCmd
 * decrypts the data, requires and strips the magic prefix, and reads a JSON object whose version
 * must be "3" or "4". Each outer "ul" group supplies shared timing, cold-time and list fields.
 * Each entry of a group's inner "ul" array then contributes one command per element of its "gd"
 * array, and only commands passing isLegalCmd are kept.
 */
package org.velreren.net.ratelimit;

import android.text.TextUtils;
import android.util.Base64;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.net.HttpLog;

public class RateLimitParser {

    private static final String MAGIC_NUMBER = "QYRLMT";

    /**
     * Jitters an end time by whole seconds. rand in 0..29 is kept when it is 15 or less; above 15
     * it becomes 15 - rand, so the offset spans -14 to +15 seconds. For rand 20 the result is
     * endTime - 5000 ms. The offset is added even when endTime is 0.
     */
    private static long parseRandomEndTime(long endTime) {
        long randomSecond;
        try {
            Random random = new Random();
            int rand = random.nextInt(30);
            if (rand > 15) {
                rand = 15 - rand;
            }
            randomSecond = rand * 1000;
        } catch (NumberFormatException e) {
            return 0;
        }
        return endTime + randomSecond;
    }

    /**
     * Decodes with default Base64 flags and the platform default charset.
     */
    private static String decodeByBase64(String encoded) {
        byte[] decodeArray = Base64.decode(encoded, Base64.DEFAULT);
        return new String(decodeArray);
    }
    /**
     * Returns null when no decrypt module is given, when decryption yields null, or when the
     * plaintext lacks the magic prefix.
     */
    private static String decryptRlmtData(IDecryptModule decrypt, String data) {
        if (decrypt == null) {
            return null;
        }
        String cmd = decrypt.decrypt(data);
        if (cmd == null || !cmd.startsWith(MAGIC_NUMBER)) {
            return null;
        }
        return cmd;
    }

    /**
     * Empty or non-numeric text gives 0. afterSecond scales seconds to milliseconds, so "90" gives
     * 90000.
     */
    private static long parseTime(String timeString, boolean afterSecond) {

        if (TextUtils.isEmpty(timeString)) {
            return 0;
        }

        long frontTime;
        long backTime;

        try {
            frontTime = Long.parseLong(timeString);
        } catch (NumberFormatException e) {
            return 0;
        }

        backTime = frontTime * (afterSecond ? 1000 : 1);

        return backTime;
    }

    /**
     * Accepts exactly "start-end" in seconds and returns both values in milliseconds, so "60-120"
     * gives [60000, 120000]. Anything else gives null, including a negative start, which splits
     * into three parts.
     */
    private static long[] parseRunTime(String timeString) {
        if (TextUtils.isEmpty(timeString)) {
            return null;
        }
        if (!timeString.contains("-")) {
            return null;
        }

        String[] times = timeString.split("-");
        if (times.length != 2) {
            return null;
        }

        long[] result = new long[2];
        try {
            result[0] = Long.parseLong(times[0].trim()) * 1000;
            result[1] = Long.parseLong(times[1].trim()) * 1000;
        } catch (NumberFormatException e) {
            return null;
        }
        return result;
    }

    /**
     * Returns null for empty input, no decrypt module, failed decryption, an unsupported version
     * or malformed JSON. It also returns null when there are no outer groups, and it may return an
     * empty list when no command is legal.
     */
    public static List<RateLimitCmd> parseRateLimitCmd(IDecryptModule decrypt, String rlmtCmdData) {
        if (TextUtils.isEmpty(rlmtCmdData) || decrypt == null) {
            return null;
        }

        String result = null;
        if (!TextUtils.isEmpty(rlmtCmdData)) {
            result = decryptRlmtData(decrypt, rlmtCmdData);
            if (result == null) {
                HttpLog.d("failed to decrypt rlmt data.");
                return null;
            }
        }

        // The prefix is known to be present because decryptRlmtData checked it.
        result = result.substring(MAGIC_NUMBER.length());

        String version;
        try {
            JSONObject jsonObject = new JSONObject(result);
            version = jsonObject.optString("v");
            if (!("3".equals(version) || "4".equals(version))) { //不处理其他版本的rlmt的数据
                return null;
            }

            JSONArray jsonArray = jsonObject.optJSONArray("ul");
            int arrayLen = jsonArray == null ? 0 : jsonArray.length();
            JSONObject cmdObject;
            JSONArray cmdArr1;
            JSONArray cmdArr2;
            List<RateLimitCmd> cmdList = null;
            if (arrayLen > 0) {
                cmdList = new ArrayList<RateLimitCmd>();
                for (int i = 0; i < arrayLen; i++) {
                    cmdObject = jsonArray.getJSONObject(i);
                    cmdArr1 = cmdObject.optJSONArray("ul");
                    if (cmdArr1 == null || cmdArr1.length() <= 0) {
                        //rlmt规则必须带"ul"字段才是合法的
                        continue;
                    }
                    // Group-level fields are read before cmdObject is reused for inner entries
                    // below, so this order must stay. The end-time jitter is drawn once per group
                    // and shared by all of its commands.
                    long startTime = parseTime(cmdObject.optString("st"), true);
                    long endTime = parseTime(cmdObject.optString("et"), true);
                    long randomTime = parseRandomEndTime(endTime);
                    JSONArray platformList = cmdObject.optJSONArray("pt");
                    JSONArray ispList = cmdObject.optJSONArray("pd");
                    JSONArray areaList = cmdObject.optJSONArray("ar");
                    long[] runTime = parseRunTime(cmdObject.optString("rt"));
                    long coldTime = parseTime(cmdObject.optString("ct"), false);

                    for (int j = 0; j < cmdArr1.length(); j++) {
                        cmdObject = cmdArr1.getJSONObject(j);
                        // Entries without a "t" type are skipped. "rh" and "ri" apply to every
                        // command built from the entry.
                        String type = cmdObject.optString("t");
                        if (TextUtils.isEmpty(type)) {
                            continue;
                        }
                        cmdArr2 = cmdObject.optJSONArray("gd");
                        String replaceHost = cmdObject.optString("rh");
                        JSONArray replaceServerIPs = cmdObject.optJSONArray("ri");

                        // One command is built per "gd" element, so an entry without "gd" yields
                        // none.
                        int arrSize = cmdArr2 == null ? 0 : cmdArr2.length();
                        for (int k = 0; k < arrSize; k++) {
                            RateLimitCmd cmd = new RateLimitCmd();
                            cmd.setVersion(version);
                            cmd.setType(type);
                            String level = cmdArr2.optString(k);
                            cmd.setGrade(level);
                            cmd.setStartTime(startTime);
                            cmd.setEndTime(endTime);
                            cmd.setRandomEndTime(randomTime);
                            cmd.setPlatformList(platformList);
                            cmd.setIspList(ispList);
                            cmd.setAreaList(areaList);
                            cmd.setReplaceHost(replaceHost);
                            cmd.setReplaceServerIP(replaceServerIPs);
                            // Without a valid run-time range, the run-time fields keep the
                            // command's defaults.
                            if (runTime != null) {
                                cmd.setRunTimeStart(runTime[0]);
                                cmd.setRunTimeEnd(runTime[1]);
                            }
                            cmd.setColdTime(coldTime);
                            // The per-request send map is set up only for type "2" with a positive
                            // cold time.
                            if (coldTime > 0 && "2".equals(type)) {
                                cmd.initRequestLastSendMap();
                            }
                            if (cmd.isLegalCmd()) {
                                cmdList.add(cmd);
                            }
                        }
                    }
                }
                // Sorting uses RateLimitCmd's natural ordering. That order is kept in the
                // manager's list and decides which command findMatchCmd meets first.
                Collections.sort(cmdList);
            }
            return cmdList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
