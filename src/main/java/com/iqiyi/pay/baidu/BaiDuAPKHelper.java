package com.iqiyi.pay.baidu;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.basepay.log.DbLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收银台百度支付响应数据处理
 *
 */
public class BaiDuAPKHelper {

    /**
     * Singleton that turns the Baidu pay extra into a code and description pair for one registered
     * listener.
     */
    private static final String TAG = "BaiDuAPKHelper";

    private ResponseDataInterface mResponseDataInterface;

    /**
     * Holder class: the instance is built on first getInstance() call, thread-safe through class
     * initialisation.
     */
    private static class InstanceHolder {
        private static final BaiDuAPKHelper INSTANCE = new BaiDuAPKHelper();
    }

    private BaiDuAPKHelper() {

    }

    public static BaiDuAPKHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     *百度支付的数据Intent extra值
     */
    public void getBaiduPayResult(Context context, String data) {
        // Empty data, malformed JSON or a null context all end without calling the listener.
        if (!TextUtils.isEmpty(data)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObject != null && context != null) {
                /**回调解析**/
                String pay_status_description = jsonObject.optString("pay_status_description");
                // optString gives "" for missing keys, so the listener never receives null from
                // this path.
                String state_code = jsonObject.optString("state_code");
                getInstance().onResponse(state_code, pay_status_description);
            }
        }
    }

    public void onResponse(String code,String data) {
        DbLog.i(TAG, "data: ", data, " code: ", code);
        // With no listener set, the result is only logged.
        if (mResponseDataInterface != null) {
            mResponseDataInterface.onResponse(code,data);
        }
    }

    public interface ResponseDataInterface {
        /**
         * 数据返回接口
         * @param code 支付状态值
         * @param data 回调数据
         */
        void onResponse(String code,String data);
    }
}
