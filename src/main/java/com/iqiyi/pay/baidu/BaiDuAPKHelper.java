package com.iqiyi.pay.baidu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iqiyi.basepay.log.DbLog;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.plugin.core.PluginController;
import org.velreren.context.QyContext;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.plugins.baiduwallet.BaiduWalletPluginAction;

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
    /** The Baidu wallet runs as a plugin of the plugin host. */
    private static final String BAIDU_WALLET_PLUGIN = "com.velreren.plugin.wallet";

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

    /** Whether the Baidu wallet plugin is installed, so that the order asks for the wallet's own pay. */
    public static boolean isPkgInstalled(Context context) {
        return context != null && PluginController.getInstance().isPackageInstalled(BAIDU_WALLET_PLUGIN);
    }

    /**
     * Pays an order in the Baidu wallet plugin: the listener gets the wallet's answer, which comes
     * back through getBaiduPayResult.
     */
    public void doPayMethodAPK(String orderInfo, String accessToken, String bduss, String payDesk,
                               ResponseDataInterface listener, Activity activity) {
        mResponseDataInterface = listener;
        Intent intent = new Intent();
        intent.putExtra("orderInfo", orderInfo);
        intent.putExtra("accessToken", accessToken);
        intent.putExtra("bduss", bduss);
        intent.putExtra("payDesk", payDesk);
        BaiduWalletPluginAction.getInstance().startPlugin(activity, intent, new IPCBean());
    }

    /**
     * Opens the Baidu wallet plugin's loan page, once the passport has bound the Baidu account
     * (the wallet finds the account through that bind). It carries no order, and the plugin starts
     * in its own task from the application's context.
     */
    public void doLoan() {
        BaiduWalletPluginAction.getInstance().startPlugin(QyContext.getAppContext(), new Intent(), new IPCBean());
    }

    public void onResponse(String code,String data) {
        DbLog.i(TAG, "data: ", data, " code: ", code);
        // With no listener set, the result is only logged.
        if (mResponseDataInterface != null) {
            ResponseDataInterface listener = mResponseDataInterface;
            mResponseDataInterface = null;
            listener.onResponse(code,data);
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
