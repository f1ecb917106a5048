/*
 * Sends the show request with account, device and client parameters plus caller-supplied ones, and
 * parses the body into a StrategyResponse for the caller's callback. report forwards a TraceInfo
 * to the timed pingback. wrap builds a StrategyResponse from JSON text without any request.
 */
package com.iqiyi.vipact.request;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.iqiyi.basepay.account.AccountState;
import com.iqiyi.basepay.api.PayManager;
import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.api.infoAux.DeviceIdProvider;
import com.iqiyi.basepay.util.ParseUtil;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.vipact.pingback.InteractPingback;
import com.iqiyi.vipact.strategy.StrategyResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.convert.IResponseConvert;

public class ActShowRequest {
    public static void requestShow(String interfaceCode, @Nullable Map<String, String> paramMap, IHttpCallback<StrategyResponse> callback) {
        String url = "https://activity-service.example/interact/api/v2/show";
        Request.Builder builder = new Request.Builder()
                .url(url)
                .addParam("interfaceCode", interfaceCode)
                .addParam("P00001", AccountState.sUserToken())
                .addParam("platform", DeviceIdProvider.getPlatform())
                .addParam("qyid", ApiConfig.getQiyiId())
                .addParam("version", ApiConfig.getClientVersion())
                .addParam("lang", "zh_CN")
                .addParam("app_lm", "cn")
                .addParam("cellphoneModel", URLEncoder.encode(StringUtils2.getCellphoneModel()))
                .addParam("phoneOperator", ApiConfig.getPhoneOperator())
                .addParam("qylct", DeviceIdProvider.getQylct(PayManager.getInstance().context))
                .addParam("qybdlct", DeviceIdProvider.getQybdlct(PayManager.getInstance().context))
                .addParam("qyctxv", DeviceIdProvider.getQyctxv());
        builder.parser(new ActShowRequest.Parser());

        if (paramMap != null) {
            // The key "timeOut" is not sent as a parameter. Its value is parsed as an int, with
            // 10000 as the fallback given to ParseUtil, and set as the read, connect and write
            // timeout; every other key is added as a parameter.
            for (String key : paramMap.keySet()) {
                if (TextUtils.equals(key, "timeOut")) {
                    int timeOut = ParseUtil.parseInt(paramMap.get(key), 10000);
                    builder.readTimeOut(timeOut);
                    builder.connectTimeOut(timeOut);
                    builder.writeTimeOut(timeOut);
                } else {
                    builder.addParam(key, paramMap.get(key));
                }
            }
        }
        // The callback is handed straight to the request, so no timing or reporting is added here.
        builder.build(StrategyResponse.class).sendRequest(callback);
    }

    public static void report(TraceInfo reportInfo) {
        // A null TraceInfo sends nothing.
        if (reportInfo != null) {
            InteractPingback.sendTimedPingback(reportInfo.page, reportInfo.area, reportInfo.interfaceCode, reportInfo.status, reportInfo.beginTime, reportInfo.endTime);
        }
    }

    public static StrategyResponse wrap(String jsonText){
        return new StrategyResponse(jsonText);
    }

    /**
     * Timing record for one show request; ShowCallback fills it on failure paths, with endTime
     * taken from System.nanoTime.
     */
    public static class TraceInfo {
        public String page;
        public String area;
        public String interfaceCode;
        public String status;
        public long beginTime;
        public long endTime;
    }

    /**
     * Decodes the body in the reported encoding and wraps the whole text. An unsupported encoding
     * gives null, and isSuccessData reports false for null.
     */
    private static class Parser implements IResponseConvert<StrategyResponse> {
        private Parser() {
        }

        @Override
        public StrategyResponse convert(byte[] data, String encode) throws Exception {
            try {
                String jsonText = new String(data, encode);
                return new StrategyResponse(jsonText);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public boolean isSuccessData(StrategyResponse strategyResponse) {
            return strategyResponse != null;
        }
    }
}
