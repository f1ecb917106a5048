/*
 * Pre-fills and locks the SMS login phone field with a known number. onInitExtra takes the
 * logged-in user's phone. Otherwise it reads the last logged-out account's saved phone (decrypted)
 * and area code. It then shows a masked form of the number in a disabled field, and getPhoneNum
 * returns the real number for as long as the field still shows exactly that mask.
 */
package com.iqiyi.pui.lite

import com.iqiyi.passportsdk.login.LoginFlow
import com.iqiyi.pbui.helper.PBUIHelper
import com.iqiyi.psdk.base.PassportSdkFacade
import com.iqiyi.psdk.base.crypto.EncryptUtils
import com.iqiyi.psdk.base.login.LoginManager2
import com.iqiyi.psdk.base.logout.SharedPrefs
import com.iqiyi.psdk.base.utils.PassportSpHelper
import com.iqiyi.psdk.base.utils.StringUtils2

open class LiteReSplitSmsLogin : LiteSplitSmsLogin() {
    private var savedPhoneNum: String? = null
    private var maskedPhoneNum: String? = null

    override fun onInitExtra() {
        if (PassportSdkFacade.isLogin()) {
            savedPhoneNum = LoginManager2.getInstance().getUserPhone()
        }
        if (StringUtils2.isEmpty(savedPhoneNum)) {
            // The last logged-out uid names the per-account preference file that both reads below
            // use.
            val spName = SharedPrefs.get("LOGOUT_UID_LAST_SAVE", "", "com.iqiyi.passportsdk.SharedPreferences")
            savedPhoneNum = SharedPrefs.get("SUCCESS_LOGIN_USER_PHONE", "", PassportSpHelper.buildSpName(spName))
            val areaCode: String? = SharedPrefs.get("SUCCESS_LOGIN_USER_AREA", "", PassportSpHelper.buildSpName(spName))
            if (!StringUtils2.isEmpty(savedPhoneNum)) {
                savedPhoneNum = EncryptUtils.decrypt(savedPhoneNum)
            }
            if (!StringUtils2.isEmpty(areaCode)) {
                // The area code is applied only in this fallback path, and the region label and
                // allowed input length follow it.
                this.areaCode = areaCode!!
                regionText.setText("+${this.areaCode}")
                changeMaxInputPhoneLength()
            }
        }
        if (!StringUtils2.isEmpty(savedPhoneNum)) {
            LoginFlow.getInstance().setLoginPhone(savedPhoneNum)
            LoginFlow.getInstance().setPhoneEncrypted(true)
            maskedPhoneNum = PBUIHelper.getFormatNumber("", savedPhoneNum)
            phoneEdit.setText(maskedPhoneNum)
            phoneEdit.setSelection(phoneEdit.text.length)
            setCanHidePhoneDeleteIcon(false)
            phoneEdit.isEnabled = false
        }
    }

    override fun getPhoneNum(): String? {
        val phoneNumText: String = phoneEdit.text.toString()
        // The text must equal the mask and contain '*'. Any edit, or a mask without '*', falls
        // back to the parent's reading of the field.
        return if (!StringUtils2.isEmpty(phoneNumText) && phoneNumText == maskedPhoneNum && phoneNumText.contains("*")) {
            savedPhoneNum
        } else super.getPhoneNum()

    }

}
