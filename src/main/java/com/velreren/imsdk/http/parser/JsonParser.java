/*
 * Static helpers that parse a JSON string and pull out one field or a small structure. Exceptions
 * are caught inside each helper. Each failure maps to a default: null, an empty string, 1, the
 * input itself, or a partly filled collection. No state is shared between calls.
 */
package com.velreren.imsdk.http.parser;

import android.text.TextUtils;

import com.velreren.imsdk.entity.model.RichTxtMsgJump;
import com.iqiyi.x_imsdk.core.utils.IMLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
    
    private static final String TAG = "IMJsonParser";
    
    /**
     * Builds one RichTxtMsgJump for each element of the top-level "paramArray". Location, length
     * and biz_id are read with optInt, so a missing key gives 0. Any parse failure returns the
     * jumps collected so far, and the list is never null.
     */
    public static List<RichTxtMsgJump> parseJumpArray(String jumpArrayStr) {
        List<RichTxtMsgJump> msgJumps = new ArrayList<RichTxtMsgJump>();
        IMLog.debug(TAG, "parseJumpArrayJson json: ", jumpArrayStr);
        try {
            JSONObject summary = new JSONObject(jumpArrayStr);
            JSONArray jumpArray = summary.optJSONArray("paramArray");
            if (jumpArray != null && jumpArray.length() > 0) {
                for (int i = 0; i < jumpArray.length(); i++) {
                    // getJSONObject throws for an element that is not an object, which ends the
                    // loop but keeps the earlier jumps.
                    JSONObject oneJump = jumpArray.getJSONObject(i);
                    RichTxtMsgJump msgJump = new RichTxtMsgJump();
                    msgJump.setLocation(oneJump.optInt("location"));
                    msgJump.setLength(oneJump.optInt("length"));
                    msgJump.setBiz_id(oneJump.optInt("biz_id"));
                    JSONObject paramsObj = oneJump.optJSONObject("jump");
                    // A jump without a "jump" object keeps its default jump params.
                    if (paramsObj != null) {
                        msgJump.setJump_params(paramsObj.toString());
                    }
                    
                    msgJumps.add(msgJump);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        return msgJumps;
    }
    
    /**
     * Returns the input unchanged when it is not a JSON object. For example, "hello" gives
     * "hello", while {"itype":"text","msg":"hi"} gives "hi".
     */
    public static String extractMessage(String json) {
        String msg = json;
        
        try {
            JSONObject jsonObj = new JSONObject(json);
            // optString yields "" for a missing itype, so the equals call cannot see null.
            String itype = jsonObj.optString("itype");
            if (itype.equals("webcam")) {
                try {
                    // For webcam messages an object "msg" is returned as its JSON text. A
                    // non-object "msg" makes optJSONObject return null, so toString throws and the
                    // inner catch falls back to the string value.
                    msg = jsonObj.optJSONObject("msg").toString();
                } catch (Exception ex) {
                    try {
                        msg = jsonObj.optString("msg");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // A missing "msg" gives "" here, not the original input.
                msg = jsonObj.optString("msg");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        return msg;
    }
    
    /**
     * 获取IM扩展信息extramsg字段
     */
    public static String extractExtraMsg(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            // getString throws when "extraMsg" is absent, and that case returns null just as
            // unparseable input does.
            return jsonObj.getString("extraMsg");
        } catch (Exception e) {
            return null;
        }
    }
    
    public static String extractItype(String json) {
        // Stays "" when the input does not parse or has no "itype".
        String itype = "";
        try {
            JSONObject jsonObj = new JSONObject(json);
            itype = jsonObj.getString("itype");
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return itype;
    }
    
    public static String extractMaxVersion(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            // Null means either the input is not JSON or "maxVersion" is missing; the two cases
            // cannot be told apart.
            return jsonObj.getString("maxVersion");
        } catch (Exception e) {
            return null;
        }
    }
    
    public static String extractMinVersion(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            // Same contract as extractMaxVersion, for "minVersion".
            return jsonObj.getString("minVersion");
        } catch (Exception e) {
            return null;
        }
    }
    
    public static String extractParam(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            // Returns null on failure, with a printed stack trace.
            return jsonObj.getString("param");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    public static String extractNickname(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            // optString gives "" for a missing nickname, which matches the failure result.
            return jsonObj.optString("nickname");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    
    public static int extractShowType(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            // Both a missing "showType" and unparseable input give 1.
            return jsonObj.optInt("showType", 1);
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }
    
    /**
     * The uid list is a JSON object held as a string under "extraMsg". For example,
     * {"extraMsg":"{\"uidArray\":[\"12\",\"0\"]}"} gives [12]. A JSON or number format error stops
     * parsing but keeps the uids already added.
     */
    public static List<Long> parseReceiverUids(String json) {
        List<Long> receiverUids = new ArrayList<Long>();
        try {
            JSONObject jsonObj = new JSONObject(json);
            String recieverUidArray = jsonObj.optString("extraMsg");
            IMLog.warn(TAG, "parseReceiverUidList 1 : ", recieverUidArray);
            
            // An empty or missing "extraMsg" returns an empty list without parsing further.
            if (!TextUtils.isEmpty(recieverUidArray)) {
                IMLog.warn(TAG, "parseReceiverUidList 2");
                JSONObject recieverObj = new JSONObject(recieverUidArray);
                // getJSONArray throws when "uidArray" is missing, so the result is empty.
                JSONArray uidArray = recieverObj.getJSONArray("uidArray");
                if (uidArray != null && uidArray.length() > 0) {
                    for (int i = 0; i < uidArray.length(); i++) {
                        long receiverUid = Long.valueOf(uidArray.getString(i));
                        if (receiverUid > 0)
                            receiverUids.add(receiverUid);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        
        return receiverUids;
    }
    
    /**
     * Picks the "groupCurrent" node when groupId > 0 and "privateCurrent" otherwise. Each target
     * id is then looked up under its decimal string key, and a missing key gives -1. For example,
     * groupId 0, {"privateCurrent":{"42":7}} and targets {42,5} give {42=7, 5=-1}. A missing node
     * ends the method with an empty map.
     */
    public static Map<Long, Long> parseCurrentIds(String curInfoStr, Set<Long> targetIds, int groupId) {
        Map<Long, Long> curGroupInfos = new HashMap<Long, Long>();
        try {
            String nodeTag = groupId > 0 ? "groupCurrent" : "privateCurrent";
            JSONObject curObj = new JSONObject(curInfoStr).getJSONObject(nodeTag);
            for (long curUid : targetIds)
                curGroupInfos.put(curUid, curObj.optLong(curUid + "", -1));

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return curGroupInfos;
    }
}
