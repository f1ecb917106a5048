/*
 * Reads single fields out of message JSON strings and history-service responses. Every method
 * parses its input anew and catches the errors, returning a default rather than throwing: "" or
 * null for text, 1 for showType, and an empty or partly filled list or map for collections.
 * Methods using getString fall back to their default when the key is missing, while optString ones
 * return "" for a missing key.
 */
package com.iqiyi.x_imsdk.core.http.parser;

import android.text.TextUtils;

import com.iqiyi.x_imsdk.core.entity.model.RichTxtMsgJump;
import com.iqiyi.x_imsdk.core.utils.IMLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMJsonParser {
    /**
     * Uses getString, so a missing key returns the "" default after the error is printed.
     */
    public static String parseMessageItype(String jsonMsg){
        String itype = "";
        try {
            JSONObject key = new JSONObject(jsonMsg);
            itype = key.getString("itype");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itype;
    }

    /**
     * For itype "webcam" the msg object is returned re-serialized; if msg is not an object,
     * optJSONObject gives null, toString throws, and the catch falls back to msg as a string.
     * Invalid JSON returns the input unchanged, e.g. "hello" returns "hello".
     */
    public static String parseMessageContent(String jsonMsg) {
        String msg = "";
        String itype;
        try {
            JSONObject key = new JSONObject(jsonMsg);
            itype = key.optString("itype");
            if (itype.equals("webcam")) {
                try {
                    msg = key.optJSONObject("msg").toString();
                } catch (Exception exception1) {
                    msg = key.optString("msg");
                }
            } else {
                msg = key.optString("msg");
            }
        } catch (Exception e) {
            msg = jsonMsg;
            e.printStackTrace();
        }
        return msg;
    }

    public static String parseMessageSenderNickname(String jsonMsg) {
        String msg = "";
        try {
            JSONObject key = new JSONObject(jsonMsg);
            msg = key.optString("nickname");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * Returns null with no log when the key is absent or the JSON is invalid;
     * parseMessageMaxVersion and parseMessageExtraMsg behave the same way.
     */
    public static String parseMessageMinVersion(String jsonMsg) {
        String version = null;
        try {
            JSONObject key = new JSONObject(jsonMsg);
            version = key.getString("minVersion");
        } catch (Exception e) {
        }
        return version;
    }

    public static String parseMessageMaxVersion(String jsonMsg) {
        String version = null;
        try {
            JSONObject key = new JSONObject(jsonMsg);
            version = key.getString("maxVersion");
        } catch (Exception e) {
        }
        return version;
    }

    public static String parseMessageExtraMsg(String jsonMsg) {
        String extraMsg = null;
        try {
            JSONObject key = new JSONObject(jsonMsg);
            extraMsg = key.getString("extraMsg");
        } catch (Exception e) {
        }
        return extraMsg;
    }

    /**
     * The default 1 covers bad JSON, a missing key and a value optInt cannot convert.
     */
    public static int parseMessageShowType(String jsonMsg) {
        int showType = 1;
        try {
            JSONObject key = new JSONObject(jsonMsg);
            showType = key.optInt("showType", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return showType;
    }

    public static String parseMessageParam(String jsonMsg) {
        String param = null;
        try {
            JSONObject key = new JSONObject(jsonMsg);
            param = key.getString("param");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Each paramArray element becomes one RichTxtMsgJump. Location, length and biz_id default to 0
     * when missing, and the jump object is kept as its JSON text. An element that is not an object
     * throws, ending the loop but keeping the earlier entries.
     */
    public static List<RichTxtMsgJump> parseJumpArrayJson(String jsondata) {
        List<RichTxtMsgJump> jumpArray = new ArrayList<>();
        IMLog.i("IMJsonParser", "parseJumpArrayJson json: ", jsondata);
        try {
            final JSONObject jsonobj = new JSONObject(jsondata);
            JSONArray jarray = jsonobj.optJSONArray("paramArray");

            if (jarray != null && jarray.length() > 0) {
                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject job = jarray.getJSONObject(i);
                    RichTxtMsgJump jump = new RichTxtMsgJump();
                    jump.setLocation(job.optInt("location"));
                    jump.setLength(job.optInt("length"));
                    jump.setBiz_id(job.optInt("biz_id"));
                    JSONObject jumpjon = job.optJSONObject("jump");
                    if (jumpjon != null) {
                        jump.setJump_params(jumpjon.toString());
                    }
                    jumpArray.add(jump);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jumpArray;
    }

    /**
     * A chatType above 0 reads groupCurrent and anything else reads privateCurrent; every
     * requested id is looked up under its decimal string key. E.g. {"privateCurrent":{"7":55}}
     * with ids {7, 8} and chatType 0 gives {7=55, 8=-1}. A missing outer key or invalid JSON
     * throws before the loop and yields an empty map.
     */
    public static Map<Long, Long> parseMaxMsgIdMap(String jsonMsg, Set<Long> pPushIds, int chatType) {
        Map<Long, Long> maxIdMap = new HashMap<>();
        try{
            String maxIdKey;
            // now only compare case: [GROUP/PRIVATE]
            if (chatType > 0) {
                maxIdKey = "groupCurrent";
            } else {
                maxIdKey = "privateCurrent";
            }
            JSONObject maxIdObject = new JSONObject(jsonMsg);
            JSONObject maxIdMapObject = maxIdObject.getJSONObject(maxIdKey);
            Iterator<Long> pPushIdIt = pPushIds.iterator();
            while (pPushIdIt.hasNext()) {
                long curId = pPushIdIt.next();
                // -1 marks an id the server object lacks or holds as a non-number.
                long maxId = maxIdMapObject.optLong(curId + "", -1);
                maxIdMap.put(curId, maxId);
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return maxIdMap;
    }

    /**
     * Reads uidArray from the JSON string stored in extraMsg, keeping only positive uids. Each
     * entry is read as a string and then parsed as a long. A JSON or number format error stops
     * parsing but keeps the uids already added.
     */
    public static List<Long> parseReceiverUidList(String jsonMsg) {
        List<Long> receiverUidList = new ArrayList<>();
        try {
            JSONObject key = new JSONObject(jsonMsg);
            // optString returns "" when extraMsg is absent, which skips parsing and returns an
            // empty list.
            String extraMsg = key.optString("extraMsg");
            IMLog.e("IMJsonParser","parseReceiverUidList 1 : ", extraMsg);
            if (!TextUtils.isEmpty(extraMsg)) {
                IMLog.e("IMJsonParser","parseReceiverUidList 2");
                JSONObject extraMsgJson = new JSONObject(extraMsg);
                // getJSONArray throws when uidArray is missing, and the JSONException catch turns
                // that into an empty list. E.g. uidArray ["5","0","9"] gives [5, 9].
                JSONArray uidArray = extraMsgJson.getJSONArray("uidArray");
                if (uidArray != null && uidArray.length() > 0) {
                    for (int i = 0; i < uidArray.length(); i++) {
                        long uid = Long.valueOf(uidArray.getString(i));
                        if (uid > 0) {
                            receiverUidList.add(uid);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return receiverUidList;
    }
}
