package com.iqiyi.pui.lite

import cm.PassportCore
import com.iqiyi.passportsdk.utils.PsdkUtils
import com.iqiyi.psdk.base.utils.StringUtils2
import com.iqiyi.pui.util.PhoneFormatUtils
import com.velreren.baselib.utils.StringUtils
import fk.CipherUtils
import yl.AuthCookieHelper
import yl.PassportAgent

open class LiteReSplitSmsLogin : LiteSplitSmsLogin() {
    private var savedPhoneNum: String? = null
    private var maskedPhoneNum: String? = null

    override fun onInitExtra() {
        if (PassportAgent.isLogin()) {
            savedPhoneNum = AuthCookieHelper.getUserPhone()
        }
        // Falls back to the phone saved at the last successful login, read from the per-user prefs
        // named from the last logged-out uid.
        if (StringUtils2.isEmpty(savedPhoneNum)) {
            val spName = am.PrefUtils.getString("LOGOUT_UID_LAST_SAVE", "", "com.iqiyi.passportsdk.SharedPreferences")
            savedPhoneNum = am.PrefUtils.getString("SUCCESS_LOGIN_USER_PHONE", "", PsdkUtils.getUserSpName(spName))
            val areaCode: String? = am.PrefUtils.getString("SUCCESS_LOGIN_USER_AREA", "", PsdkUtils.getUserSpName(spName))
            if (!StringUtils.isEmpty(savedPhoneNum)) {
                // The saved phone is stored encrypted; only a non-empty value is decrypted.
                savedPhoneNum = CipherUtils.decrypt(savedPhoneNum)
            }
            if (StringUtils2.isNotEmpty(areaCode)) {
                // The area code is applied before the maximum phone length is recalculated, since
                // that length depends on it.
                this.mAreaCode = areaCode!!
                mAreaCodeTv.setText("+$mAreaCode")
                changeMaxInputPhoneLength()
            }
        }
        // Prefills the field with the masked number and locks it, so the user cannot edit the
        // cached phone.
        if (savedPhoneNum != null) {
            PassportCore.getInstance().setUserPhone(savedPhoneNum)
            PassportCore.getInstance().setPhoneFromCache(true)
            maskedPhoneNum = PhoneFormatUtils.getFormatNumber("", savedPhoneNum)
            mPhoneEt.setText(maskedPhoneNum)
            mPhoneEt.setSelection(mPhoneEt.text.length)
            setCanHidePhoneDeleteIcon(false)
            mPhoneEt.isEnabled = false
        }
    }

    override fun getPhoneNum(): String? {
        val phoneNumText: String = mPhoneEt.text.toString()
        // The field shows only the masked number. If it is unchanged and still contains '*', the
        // full saved number is returned instead of the masked text.
        return if (StringUtils.isNotEmpty(phoneNumText) && phoneNumText == maskedPhoneNum && phoneNumText.contains("*")) {
            savedPhoneNum
        } else super.getPhoneNum()

    }

}
