/*
 * Sends an add or cancel reservation request for a live program identified by tvid, then delivers
 * the parsed reply to a caller callback. onReserveRequest builds the request URL from a device id,
 * the client version, fixed subscription values and a page value that depends on screen
 * orientation. It wraps the URL in a PlayerRequestImpl that returns it unchanged and sends it
 * through PlayerRequestManager with ParaseReserveData as the parser. The callback runs only from
 * onSuccess and only with a non-null result.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playerlivingtip;

import android.content.Context;
import android.text.TextUtils;

import org.velreren.basecore.utils.ScreenTool;

import java.util.Iterator;

import org.teldetix.video.constants.SDKPingbackConstants;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.properties.QYProperties;
import org.velreren.context.QyContext;

/**
 * 预约、取消预约功能
 */
public class LiveReserveCardDataMgr {

    /**
     * isAdd is passed back so one callback can handle both reserve and cancel replies.
     */
    public interface ReserveCallBack {
        void onCallback(boolean isAdd, ReserveCallBackData reserveData);
    }

    /**
     * Filled by ParaseReserveData: code and msg default to empty strings when missing, and
     * mSubscribeNum defaults to 0.
     */
    public static class ReserveCallBackData {
        public String mCode;
        public int mSubscribeNum;
        public String mMsg;

        @Override
        public String toString() {
            return "ReserveCallBackData  mCode = " + mCode +
                    " mSubscribeNum = " + mSubscribeNum +
                    " mMsg = " + mMsg;
        }
    }


    /**
     * callBack must be non-null because onSuccess calls it without a check. tvid is used for both
     * subKeys and tvid, and every value is appended without URL encoding.
     */
    public static void onReserveRequest(
            final Context context,
            boolean isAdd,
            String tvid,
            final ReserveCallBack callBack) {
        String deviceId = "";
        // Pads use the Qiyi id from the passed context; other clients use the IMEI from the global
        // player context.
        if (QYProperties.isClientPad()) {
            deviceId = QyContext.getQiyiId(context);
        } else {
            deviceId = QyContext.getIMEI(PlayerGlobalStatus.playerGlobalContext);
        }
        final String clienVer = QyContext.getClientVersion(PlayerGlobalStatus.playerGlobalContext);

        // subType, agentType and p1 are fixed, and pu1 is always sent with an empty value.
        String subType = "3";
        String agentType = "21";

        String subKeys = tvid;
        String r = "2_22_222";
        String u = deviceId;
        String v = clienVer;

        String pu = "";
        StringBuilder builder;
        // 添加预约 or 取消预约
        if (isAdd) {
            // The add branch gives, for example,
            // add.htm?subType=3&agentType=21&deviceId=D&subKeys=T&p1=2_22_222&u=D&v=V&tvid=T&pu1=&rseat=ply_book&rpage=...;
            // the cancel branch differs only in endpoint and rseat.
            builder = new StringBuilder(
                    "http://subscription.service.example/services/subscribe/unlogin/add.htm");
            builder.append("?");
            builder.append("subType");
            builder.append("=");
            builder.append(subType);
            builder.append("&");
            builder.append("agentType");
            builder.append("=");
            builder.append(agentType);
            builder.append("&");
            builder.append("deviceId");
            builder.append("=");
            builder.append(deviceId);
            builder.append("&");
            builder.append("subKeys");
            builder.append("=");
            builder.append(subKeys);
            builder.append("&");
            builder.append("p1");
            builder.append("=");
            builder.append(r);
            builder.append("&");
            builder.append("u");
            builder.append("=");
            builder.append(u);
            builder.append("&");
            builder.append("v");
            builder.append("=");
            builder.append(v);
            builder.append("&");
            builder.append("tvid");
            builder.append("=");
            builder.append(tvid);
            builder.append("&");
            builder.append("pu1");
            builder.append("=");
            builder.append(pu);
            builder.append("&");
            builder.append("rseat");
            builder.append("=");
            builder.append("ply_book");
            // Orientation is read when the request is built: landscape sends the full-play rpage,
            // anything else the half-play one.
            if (ScreenTool.isLandScape(PlayerGlobalStatus.playerGlobalContext)) {
                builder.append("&");
                builder.append("rpage");
                builder.append("=");
                builder.append(SDKPingbackConstants.VALUE_RPAGE_FULL_PLAY);
            } else {
                builder.append("&");
                builder.append("rpage");
                builder.append("=");
                builder.append(SDKPingbackConstants.VALUE_RPAGE_HALF_PLAY);
            }
        } else {
            // 取消预约
            builder = new StringBuilder(
                    "http://subscription.service.example/services/subscribe/unlogin/cancel.htm");
            builder.append("?");
            builder.append("subType");
            builder.append("=");
            builder.append(subType);
            builder.append("&");
            builder.append("agentType");
            builder.append("=");
            builder.append(agentType);
            builder.append("&");
            builder.append("deviceId");
            builder.append("=");
            builder.append(deviceId);
            builder.append("&");
            builder.append("subKeys");
            builder.append("=");
            builder.append(subKeys);
            builder.append("&");
            builder.append("p1");
            builder.append("=");
            builder.append(r);
            builder.append("&");
            builder.append("u");
            builder.append("=");
            builder.append(u);
            builder.append("&");
            builder.append("v");
            builder.append("=");
            builder.append(v);
            builder.append("&");
            builder.append("tvid");
            builder.append("=");
            builder.append(tvid);
            builder.append("&");
            builder.append("pu1");
            builder.append("=");
            builder.append(pu);
            builder.append("&");
            builder.append("rseat");
            builder.append("=");
            builder.append("ply_unbook");
            if (ScreenTool.isLandScape(PlayerGlobalStatus.playerGlobalContext)) {
                builder.append("&");
                builder.append("rpage");
                builder.append("=");
                builder.append(SDKPingbackConstants.VALUE_RPAGE_FULL_PLAY);
            } else {
                builder.append("&");
                builder.append("rpage");
                builder.append("=");
                builder.append(SDKPingbackConstants.VALUE_RPAGE_HALF_PLAY);
            }
        }
        final String url = builder.toString();
        // A final copy lets the anonymous callback capture the flag.
        final boolean finalIsAdd = isAdd;
        DebugLog.d("onReserveRequest", "onReserveRequest url = ", url);
        // buildRequestUrl ignores its arguments and returns the URL stored by setRequestUrl, so
        // the prebuilt string is sent as is.
        PlayerRequestImpl request = new PlayerRequestImpl() {
            @Override
            public String buildRequestUrl(Context context, Object... args) {
                return getRequestUrl();
            }
        };
        request.setRequestUrl(url);

        PlayerRequestManager.sendRequest(context, request, new IPlayerRequestCallBack<ReserveCallBackData>() {
            @Override
            public void onSuccess(int requestTag, ReserveCallBackData reserveCallBackData) {
                // A null result, which parse returns only for empty text, means the callback is
                // never called.
                if (reserveCallBackData != null) {
                    callBack.onCallback(finalIsAdd, reserveCallBackData);
                    DebugLog.d("onReserveRequest", "请求直播订阅或取消订阅 请求 返回 ：", reserveCallBackData.toString());
                }
            }

            @Override
            public void onFail(int requestTag, Object errorObj) {

            }
        }, new ParaseReserveData());
    }

    /**
     * Turns the response text into ReserveCallBackData; the string parse path does the work.
     */
    public static class ParaseReserveData extends BaseResponseAdapter<ReserveCallBackData> {


        @Override
        public ReserveCallBackData convert(byte[] bytes, String s) {
            return null;
        }

        @Override
        public ReserveCallBackData parse(String data) {
            // Empty or null text yields null, which isSuccessData treats as failure.
            if (TextUtils.isEmpty(data) || data == null) {
                return null;
            }
            // 去除 JSON 前的前缀
            int indexBrace = data.indexOf("{");
            // For example, text "x={...}" has its first brace at index 2 and is cut to "{...}". At
            // index 0 nothing changes, and with no brace (-1) the text is kept and JSON parsing
            // fails.
            if (indexBrace > 0) {
                data = data.substring(indexBrace);
            }
            JSONObject jsonObject = null;
            // On invalid JSON, jsonObject stays null and the next call returns an empty
            // ReserveCallBackData, not null, so the callback still fires, with an empty code.
            try {
                jsonObject = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return parse(jsonObject);
        }

        @Override
        public ReserveCallBackData parse(JSONObject jsonObject) {
            ReserveCallBackData ret = new ReserveCallBackData();
            if (jsonObject == null) {
                return ret;
            }
            ret.mCode = jsonObject.optString("code", "");
            ret.mMsg =  jsonObject.optString("msg", "");
            // Only the first key the iterator yields is read, and its int value becomes
            // mSubscribeNum; for example, data {"123":45} gives 45, and a non-numeric value gives
            // 0.
            if (jsonObject.has("data")) {
                JSONObject proJson = jsonObject.optJSONObject("data");
                // A "data" value that is not an object leaves only code and msg filled.
                if (proJson == null) {
                    return ret;
                }
                Iterator<String> iterator = proJson.keys();
                while (iterator.hasNext()){
                    String next = iterator.next();
                    ret.mSubscribeNum = proJson.optInt(next, 0);
                    break;
                }
            }
            return ret;

        }

        @Override
        public boolean isSuccessData(ReserveCallBackData reserveCallBackData) {
            return reserveCallBackData != null;
        }


    }
}
