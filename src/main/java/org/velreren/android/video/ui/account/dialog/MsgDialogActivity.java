/*
 * Hosts dialogs driven by a push message body. show() starts this activity with the raw JSON, and
 * onCreate parses it and dispatches on the sub id to one of three flows: a primary-device change
 * notice, an offline notice, or a phone-bind flow. Each flow finishes the activity when its dialog
 * closes or its work is done; an empty body, bad JSON, missing params or an unknown id finish it
 * at once. The offline notice is shown only when an auth status check does not succeed, and the
 * bind flow first asks the server whether the bind limit is reached.
 */
package org.velreren.android.video.ui.account.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.passportsdk.PassportBootstrap;
import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.passportsdk.utils.ImmersionBarUtils;
import com.iqiyi.passportsdk.utils.JsonUtil2;
import com.iqiyi.passportsdk.utils.Logger;
import com.iqiyi.pbui.auxdialog.AuthDialogs;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.login.PBLoginMgr;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pui.dialog.OfflineDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.basecore.widget.dialog.AlertDialog1;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

public class MsgDialogActivity extends FragmentActivity {
    private final static String TAG = "MsgDialogActivity--->";
    /**
     * These constants are the biz_sub_id values the dispatch switch accepts.
     */
    private static final int ID_CHANGE_DEVICE = 177;
    private static final int ID_OFF_LINE = 156;
    public static final int ID_CHARGE_PHONE = 192;

    public static void show(Context context, String body) {
        // An empty body is ignored. The NEW_TASK flag added below lets even the application
        // context start the activity.
        if (TextUtils.isEmpty(body))return;
        if (context == null) {
            context = PassportSdkFacade.getAppContext();
        }
        Intent intent = new Intent(context, MsgDialogActivity.class);
        intent.putExtra("body", body);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String body = StringUtils2.getStringExtra(getIntent(),"body");
        if (TextUtils.isEmpty(body)) {
            finish();
            return;
        }
        showDialog(body);
        // Immersion is set up here and torn down in onDestroy.
        ImmersionBarUtils.initImmersion(this);
        Logger.log(TAG,"push msg body is : " + body);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBarUtils.destroyImmersion(this);
    }

    private void showDialog(final String body) {
        try {
            JSONObject bodyJson = new JSONObject(body);
            // The payload nests biz_params twice, for example
            // {"biz_params":{"biz_sub_id":177,"biz_params":{"msg":"..."}}}. The sub id comes from
            // the outer object and the flow parameters from the inner one.
            JSONObject bizParamsJson = JsonUtil2.getJsonObject(bodyJson, "biz_params");
            if (bizParamsJson != null) {
                JSONObject bizParams = JsonUtil2.getJsonObject(bizParamsJson, "biz_params");
                int id = JsonUtil2.getIntValue(bizParamsJson,"biz_sub_id");
                showDialog(id, bizParams);
            } else {
                finish();
            }

        } catch (JSONException e) {
            // Malformed JSON closes the activity first, then logs the parser message.
            finish();
            PassportLog.logPassport(TAG,e.getMessage());
        }
    }

    private void showDialog(int id, final JSONObject bizParamsJson) {
        switch (id) {
            case ID_CHANGE_DEVICE:
                String msg = JsonUtil2.getStringValue(bizParamsJson, "msg");
                showChangeDeviceDialog(msg);
                break;
            case ID_OFF_LINE:
                checkOfflineMsg(bizParamsJson);
                break;
            case ID_CHARGE_PHONE:
                requestMessageInfo(bizParamsJson);
                break;
            default:
                Logger.log(TAG,"sub_id is not match ,so finish");
                // Unknown sub ids show nothing and close right away.
                finish();
        }
    }

    /**
     * 系统消息弹窗
     */
    private void checkOfflineMsg(final JSONObject bizParamsJson) {
        final String msg = JsonUtil2.getStringValue(bizParamsJson, "msg");
        final String msgHighLight = JsonUtil2.getStringValue(bizParamsJson, "msg_highlight");
        final String msgSbuMsg = JsonUtil2.getStringValue(bizParamsJson, "sub_msg");
        final String linkUrl = JsonUtil2.getStringValue(bizParamsJson, "link_url");
        final int msgType = JsonUtil2.getIntValue(bizParamsJson, "msg_type");

        // A successful check means the user is still logged in, so the notice is dropped. A
        // failure or a network error both show it.
        PBLoginMgr.getInstance().checkAuthStatus2(new LoginCallback() {
            @Override
            public void onFailed(String code, String failMsg) {
                Logger.log(TAG, "user is logout, show the offline dialog : " + bizParamsJson);
                showOfflineDialog(msg, msgHighLight, msgSbuMsg, linkUrl, msgType);
            }

            @Override
            public void onNetworkError() {
                Logger.log(TAG, "network is error , show the offline dialog : " + bizParamsJson);
                showOfflineDialog(msg, msgHighLight, msgSbuMsg, linkUrl, msgType);
            }

            @Override
            public void onSuccess() {
                Logger.log(TAG, "user is login, give up the push offline msg : " + bizParamsJson);
                finish();
            }
        });
    }

    /**
     * 系统消息弹窗
     */
    private void showOfflineDialog(String msg, String msgHighLight, String subMsg, String linkUrl, int msgType) {
        OfflineDialog offlineDialog = new OfflineDialog(this);
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        bundle.putString("msg_highlight", msgHighLight);
        bundle.putString("sub_msg", subMsg);
        bundle.putString("link_url", linkUrl);
        bundle.putInt("msg_type", msgType);
        offlineDialog.setArguments(bundle);
        offlineDialog.show(getSupportFragmentManager(), "OfflineDialog");
        // The listener is set after show(). Its callback finishes the hosting activity once the
        // notice is closed.
        offlineDialog.setDismissListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 主设备切换弹窗
     */
    private void showChangeDeviceDialog(String msg) {
        AlertDialog1.Builder builder = new AlertDialog1.Builder(this);
        builder.setTitle(R.string.psdk_primary_device_change)
                .setMessage(msg)
                .setPositiveButton(R.string.psdk_multieditinfo_exit_y, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The button is the only path shown that closes this dialog, because
                        // outside touches are disabled, and it also finishes the activity.
                        dialog.dismiss();
                        finish();
                    }
                })
                .setCanceledOnTouchOutside(false)
                .show();
        // The pingback is sent once the dialog is on screen.
        PingbackSender.sendHuPingback("devmng-mainupd");
    }

    /**
     * 是否绑定达到上限弹窗
     */
    private void requestMessageInfo(JSONObject bizParamsJson) {
        final int pageAction;
        // Missing params count as 0. An actionid of 19 leads to page action 302; any other value,
        // 0 included, leads to 301.
        int bindPhoneType = bizParamsJson != null ? JsonUtil2.getIntValue(bizParamsJson, "actionid") : 0;
        if (bindPhoneType == 19) {
            pageAction = 302;
        } else {
            pageAction = 301;
        }

        // The Boolean is ignored: whenever the callback runs, the passport router page opens and
        // this activity finishes. When the limit dialog is shown instead, the callback is not
        // called.
        chargeChangePhoneLimit(new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean limit) {

                QYIntent intent = new QYIntent("iqiyi://router/passport");
                intent.withParams("actionid", pageAction);
                ActivityRouter.getInstance().start(MsgDialogActivity.this, intent);
                finish();
            }
        });
    }

    /**
     * 绑定是否达到上限请求
     */
    public void chargeChangePhoneLimit(Callback<Boolean> callback) {
        HttpRequest<JSONObject> request = PassportBootstrap.warnNonMainProcessCall().chargePhoneBindLimit(PBUtil.getCookieQencry());
        // The request times out after 3000 ms. A failure calls back with false, so the router page
        // still opens.
        request.timeout(3000);
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onFailed(Object object) {
                if (callback != null) {
                    callback.onSuccess(false);
                }
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                String code = JsonUtil2.getStringValue(jsonObject, "code");
                // Only P02058 shows the bind-limit dialog, which finishes the activity when
                // dismissed. Any other code continues to the router page through the callback.
                if ("P02058".equals(code)) {
                    String msg = JsonUtil2.getStringValue(jsonObject, "msg");
                    JSONObject data = JsonUtil2.getJsonObject(jsonObject, "data");
                    String intervalDays = JsonUtil2.getStringValue(data, "intervalDays");
                    String expireDays = JsonUtil2.getStringValue(data, "expireDays");
                    String limit = JsonUtil2.getStringValue(data, "limit");
                    AuthDialogs.showBindLimitDialog(MsgDialogActivity.this, msg, intervalDays, expireDays, limit, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });
                } else {
                    if (callback != null) {
                        callback.onSuccess(false);
                    }
                }
            }
        });
        // The request is handed to the client only after its timeout and callback are attached.
        PassportSdkFacade.getHttpClient().request(request);
    }
}
