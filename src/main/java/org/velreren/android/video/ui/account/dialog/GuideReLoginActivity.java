/*
 * Shows the re-login prompt after a logout, either directly over a given Activity or, when only a
 * non-Activity context is at hand, by starting this activity, which hosts the same dialog and
 * finishes when it is dismissed. show() checks the message and routes the request.
 * showGuideReloginDialog sends pingbacks keyed by the code, records the logout type and builds the
 * dialog, whose re-login button opens one of two login pages depending on the code. onCreate reads
 * back the "msg" and "code" extras that show() puts into the intent.
 */
package org.velreren.android.video.ui.account.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.basecore.widget.dialog.AlertDialog2;

public class GuideReLoginActivity extends Activity {
    public static void show(Context context, String body, final String code) {
        // A blank body is only replaced for code BBB001, which gets a built-in string; any other
        // code drops the request silently.
        if (StringUtils2.isBlank(body)) {
            if ("BBB001".equals(code)) {
                body = PassportSdkFacade.getAppContext().getString(R.string.psdk_user_lose_efficacy);
            } else {
                return;
            }
        }

        // A null context falls back to the application context, which is not an Activity, so the
        // request takes the Intent path below.
        if (context == null) {
            context = PassportSdkFacade.getAppContext();
        }
        if (context instanceof Activity) {
            showGuideReloginDialog((Activity) context, body, code);
        } else {
            Intent intent = new Intent(context, GuideReLoginActivity.class);
            intent.putExtra("code", code);
            intent.putExtra("msg", body);
            // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
            // non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 推送消息被踢下线提示框
     */
    private static Dialog showGuideReloginDialog(final Activity activity, String body, final String code) {
        // The block name carries the code when one is given: code A00001 gives login_out_A00001,
        // and a blank code gives login_out_.
        StringBuilder blockBuilder = new StringBuilder("login_out_");
        if (!StringUtils2.isBlank(code)){
            blockBuilder.append(code);
        }
        PingbackSender.sendPassportPingback(blockBuilder.toString(), "");
        //授权过期弹窗
        if ("A00001".equals(code)){
            PingbackSender.sendHuPingback("auth_expire");
        }else if ("unknow".equals(code)){
            PingbackSender.sendHuPingback("accguard_loggedout");
        }
        // The logout type is set on the shared LoginManager2 each time the dialog is built, before
        // any button is pressed.
        LoginManager2.getInstance().setLogoutType(10);

        AlertDialog2.Builder builder = new AlertDialog2.Builder(activity);
        builder.setMessage(body).
                setNegativeButton(R.string.psdk_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                        // "取消"
                        if("A00001".equals(code)){
                            PingbackSender.sendPassportPingback("auth_expire_cancel", "auth_expire");
                        }else if ("unknow".equals(code)) {
                            PingbackSender.sendPassportPingback("accguard_loggedout_cancel", "accguard_loggedout");
                        }
                    }
                }).
                setPositiveButton(activity.getString(R.string.psdk_logout_relogin),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // "重新登录"
                                if("A00001".equals(code)){
                                    PingbackSender.sendPassportPingback("auth_expire_relogin", "auth_expire");
                                }else if ("unknow".equals(code)) {
                                    PingbackSender.sendPassportPingback("accguard_loggedout_relogin", "accguard_loggedout");
                                }

                                Intent intent;
                                int actionId;
                                // Code unknow leads to PhoneAccountActivity with actionid 13;
                                // every other code, null included, leads to LiteAccountActivity
                                // with actionid 1.
                                if ("unknow".equals(code)) {
                                    intent = new Intent(activity, PhoneAccountActivity.class);
                                    actionId = 13;
                                } else {
                                    intent = new Intent(activity, LiteAccountActivity.class);
                                    actionId = 1;
                                }
                                intent.putExtra("actionid", actionId);
                                intent.putExtra("rpage", "GuideReLoginDialog");
                                activity.startActivity(intent);
                            }
                        });
        // Touches outside do not close the dialog. It is returned so onCreate can attach a dismiss
        // listener.
        return builder.setCanceledOnTouchOutside(false).show();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing zero for both animations removes the closing transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String body = StringUtils2.getStringExtra(getIntent(), "msg");
        String code = StringUtils2.getStringExtra(getIntent(), "code");
        // This guards intents whose msg extra is missing or empty; the activity closes without
        // showing anything.
        if (TextUtils.isEmpty(body)) {
            finish();
            return;
        }
        Dialog reloginDialog = showGuideReloginDialog(this, body, code);
        // Finishing on dismiss covers both buttons, because each dismisses the dialog, so the
        // hosting activity never outlives it.
        reloginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }
}
