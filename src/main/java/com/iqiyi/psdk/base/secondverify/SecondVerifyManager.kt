/*
 * Holds a single SecondVerifyBean for the process. saveVerifyInfo rebuilds it from the uid,
 * uid_enc and phone fields of the given JSON when the code is a second-verify code. Any other
 * code, null included, clears it.
 */
package com.iqiyi.psdk.base.secondverify

import com.iqiyi.passportsdk.utils.JsonUtil2
import org.json.JSONObject

object SecondVerifyManager {

    private var verifyBean: SecondVerifyBean? = null

    fun saveVerifyInfo(code: String?, info: JSONObject?) {
        if (isSecondVerifyCode(code)) {
            val uid = JsonUtil2.getStringValue(info, "uid")
            val uidEnc = JsonUtil2.getStringValue(info, "uid_enc")
            val phone = JsonUtil2.getStringValue(info, "phone")
            setVerifyBean(SecondVerifyBean(uid, uidEnc, phone))
        } else {
            verifyBean = null
        }
    }

    fun setVerifyBean(bean: SecondVerifyBean?) {
        verifyBean = bean
    }

    fun getVerifyBean(): SecondVerifyBean? {
        return verifyBean
    }

    /**
     * Only the two literal codes match; null and any other string give false.
     */
    fun isSecondVerifyCode(code: String?): Boolean {
        return "P00950" == code || "P00951" == code
    }
}
