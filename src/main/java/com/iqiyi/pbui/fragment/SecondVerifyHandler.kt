/*
 * Maps two server response codes to actions on the hosting PBActivity. "P00950" records a
 * second-verify trigger in shared preferences and jumps to page 6105. "P00951" shows an alert
 * whose confirm button runs the caller's listener or, without one, jumps to page 6104.
 * handleVerifyCode is the only public entry, and each private navigation helper checks again that
 * the activity is still alive before it jumps.
 */
package com.iqiyi.pbui.fragment

import android.view.View
import com.iqiyi.pbui.auxdialog.AuthDialogs
import com.iqiyi.psdk.base.fontsize.FontSizeHelper
import com.iqiyi.psdk.base.logout.SharedPrefs
import com.iqiyi.psdk.base.login.LoginEndListener
import com.iqiyi.psdk.base.login.LoginManager2
import com.iqiyi.psdk.base.secondverify.SecondVerifyManager
import com.iqiyi.psdk.base.utils.PassportLog
import com.iqiyi.psdk.base.utils.PingbackSender
import com.iqiyi.passportsdk.utils.PsdkUtils
import org.velreren.android.video.ui.account.R
import org.velreren.android.video.ui.account.base.PBActivity

class SecondVerifyHandler(private val activity: PBActivity) {

    private fun openSecondVerifyPage() {
        if (!PsdkUtils.isActivityAlive(activity)) return
        LoginManager2.getInstance().isPassportEnabled = false
        activity.jumpToPageId(6105, true, false, null)
    }

    private fun broadcastVerifyTrigger() {
        val bean = SecondVerifyManager.getVerifyBean()
        // The stored value has the form "<uidEnc>,<epoch millis>". With no verify bean the safe
        // call yields null, and toString turns that into "null", so the value then starts with
        // "null,".
        val userInfo = bean?.getUidEnc().toString() + "," + System.currentTimeMillis().toString()
        PassportLog.logPassport("PsdkLoginSecondVerify", userInfo)
        SharedPrefs.putString("TRIGGER_SECOND_VERIFY_USER_INFO", userInfo,
                "com.iqiyi.passportsdk.SharedPreferences")
    }

    @JvmOverloads
    fun handleVerifyCode(code: String?, hintText: String?, onClick: LoginEndListener? = null): Boolean {
        if (!PsdkUtils.isActivityAlive(activity)) return false

        if ("P00950" == code) {
            if (FontSizeHelper.isLargeFontMode()) return false

            // The trigger is recorded before navigating.
            broadcastVerifyTrigger()
            openSecondVerifyPage()
            return true
        }

        if ("P00951" == code) {
            PingbackSender.sendHuPingback("viplgctrl_fbd")
            AuthDialogs.showTrackedAlert(
                activity, "", hintText,
                activity.getString(R.string.psdk_btn_cancel),
                View.OnClickListener { _ -> },
                activity.getString(R.string.psdk_account_primarydevice_chg_account),
                View.OnClickListener { _ ->
                    if (onClick != null) {
                        onClick.onEnd()
                    } else {
                        openLoginPage()
                    }
                },
                ""
            )
            return true
        }
        return false
    }

    private fun openLoginPage() {
        if (!PsdkUtils.isActivityAlive(activity)) return
        activity.jumpToPageId(6104, true, false, null)
    }
}
