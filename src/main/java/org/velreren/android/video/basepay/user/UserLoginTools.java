/*
 * Starts login and account screens through implicit intents and asks the passport module to log
 * out. Both loginWithReqCodeByActionID overloads build the same intent and differ only in whether
 * a Fragment or an Activity launches it. That intent's action is a fixed prefix plus loginId, and
 * it carries the rpage, block, rseat and plug extras. modifyAccountPwd uses the same action scheme
 * without those tracking extras.
 */
package org.velreren.android.video.basepay.user;

import android.app.Activity;
import android.content.Intent;
import androidx.fragment.app.Fragment;

import com.iqiyi.passportsdk.model.PassportExBean;

import org.velreren.video.module.icommunication.ModuleManager;

public class UserLoginTools {
    /**
     * This and ACTIONID_NULL are sentinels: a requestCode or actionId equal to -1 is left out of
     * the intent.
     */
    public static final int REQUESTCODE_NULL = -1;
    //没有额外actionid
    public static final int ACTIONID_NULL = -1;

    public static void loginWithReqCodeByActionID(Fragment fragment, String loginId, int actionId, String rpage, String block, String rseat, String plug, int requestCode) {
        try {
            Intent intent = new Intent();
            String IACTION = "android.intent.action.qiyivideo.phone.fortk.account." + loginId;
            intent.setAction(IACTION);
            intent.putExtra("rpage", rpage);
            intent.putExtra("block", block);
            intent.putExtra("rseat", rseat);
            intent.putExtra("plug", plug);
            // requestCode travels only as an extra. Because startActivity is used, no
            // onActivityResult reaches the caller from this launch.
            if (requestCode != REQUESTCODE_NULL) {
                intent.putExtra("requestCode", requestCode);
            }
            if (actionId != ACTIONID_NULL) {
                intent.putExtra("actionid", actionId);
            }
            // Failures such as ActivityNotFoundException, when nothing handles the action, are
            // caught and printed, so the call returns silently.
            fragment.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loginWithReqCodeByActionID(Activity activity, String loginId, int actionId, String rpage, String block, String rseat, String plug, int requestCode) {
        try {
            Intent intent = new Intent();
            String IACTION = "android.intent.action.qiyivideo.phone.fortk.account." + loginId;
            intent.setAction(IACTION);
            intent.putExtra("rpage", rpage);
            intent.putExtra("block", block);
            intent.putExtra("rseat", rseat);
            intent.putExtra("plug", plug);
            if (requestCode != REQUESTCODE_NULL) {
                intent.putExtra("requestCode", requestCode);
            }
            if (actionId != ACTIONID_NULL) {
                intent.putExtra("actionid", actionId);
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logout() {
        // Logout is a single code-201 bean sent to the passport module, and nothing comes back to
        // the caller here.
        ModuleManager.getInstance().getPassportModule()
                .sendDataToModule(PassportExBean.obtain(201));
    }

    public static void modifyAccountPwd(Activity activity, String loginId, int actionId) {
        try {
            Intent intent = new Intent();
            String IACTION = "android.intent.action.qiyivideo.phone.fortk.account." + loginId;
            intent.setAction(IACTION);
            if (actionId != ACTIONID_NULL) {
                intent.putExtra("actionid", actionId);
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
