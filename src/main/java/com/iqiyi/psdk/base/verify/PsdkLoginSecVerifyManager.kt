/*
 * Holds process-wide second-verification state taken from login responses. parseData branches on
 * the response code. P00950 and P00951 build a VerifyBean that becomes both the current bean and
 * the stashed bean. Any other code clears only the current bean, and P00960 also stores an
 * exemption bean and its tips. Screens later read verifyBean, fall back to verifyTempBean when it
 * is empty, and call isSecondVerifyExemptLogin and showVerifyExemptLoginSuccessDialog to choose
 * what follows.
 */
package com.iqiyi.psdk.base.verify

import com.iqiyi.passportsdk.utils.JsonUtil2
import com.iqiyi.psdk.base.utils.DebugLog2
import com.iqiyi.psdk.base.utils.StringUtils2
import dm.AuthTypeBean
import dm.SecondVerifyExemptBean
import dm.VerifyBean
import org.json.JSONArray
import org.json.JSONObject

object PsdkLoginSecVerifyManager {

    /**
     * 登录二次验证数据信息
     */
    var verifyBean: VerifyBean? = null
        /**
         * Only setVerifyData writes this, so null here means the latest call passed null or
         * parseData saw a non-verify code.
         */
        private set

    /**
     * 暂存登录验证数据
     */
    var verifyTempBean: VerifyBean? = null
        /**
         * Outlives setVerifyData(null): it is replaced only by a non-null bean from setVerifyData
         * or by any value given to setVerifyTempData.
         */
        private set

    /**
     * 免二次验证登录bean
     */
    var secondVerifyExemptBean: SecondVerifyExemptBean? = null

    /**
     * 免二次验证登录成功时给用户的信息提示
     */
    var secondVerifyExemptTips: String = ""

    private fun isSecondVerifyExemptCode(code: String?): Boolean {
        return "P00960" == code
    }

    fun isSecondVerifyExemptLogin(code: String?): Boolean {
        // Needs both the exact P00960 code and a non-empty token in the stored exemption bean.
        // Nothing in this object resets that bean, so the token may come from an earlier parse.
        return isSecondVerifyExemptCode(code) && !StringUtils2.isEmpty(secondVerifyExemptBean?.getAuthToken())
    }

    /**
     * Looks only at the stored tips, not at any response code.
     */
    fun showVerifyExemptLoginSuccessDialog(): Boolean {
        return !StringUtils2.isEmpty(secondVerifyExemptTips)
    }

    fun isLoginVerifyCode(code: String?): Boolean {
        return "P00950" == code || "P00951" == code
    }

    fun setVerifyData(bean: VerifyBean?) {
        if (bean == null) {
            DebugLog2.log("PsdkLoginSecondVerifyBean", "setVerifyData bean is null")
        } else {
            DebugLog2.log("PsdkLoginSecondVerifyBean", "setVerifyData bean is $bean")
        }
        verifyBean = bean
        // A null bean clears the current bean but leaves the stash intact, so a later screen can
        // still recover it.
        if (bean != null) {
            verifyTempBean = bean
        }

    }

    fun setVerifyTempData(bean: VerifyBean?) {
        if (bean == null) {
            DebugLog2.log("PsdkLoginSecondVerifyBean", "setVerifyTempData bean is null")
        } else {
            DebugLog2.log("PsdkLoginSecondVerifyBean", "setVerifyTempData bean is not null")
        }
        verifyTempBean = bean
    }

    fun parseData(code: String?, data: JSONObject?) {
        if (isLoginVerifyCode(code)) {
            val bean = VerifyBean(JsonUtil2.readString(data, "uid"), JsonUtil2.readString(data, "uid_enc"), JsonUtil2.readString(data, "phone"))
            bean.setTitle(JsonUtil2.readString(data, "title"))
            bean.setTip(JsonUtil2.readString(data, "tip"))
            bean.setThirdLoginTip(JsonUtil2.readString(data, "third_login_tip"))
            bean.setAuthTypeList(parseAuthTypeList(JsonUtil2.readArray(data, "auth_list")))
            bean.setReason(JsonUtil2.readInt(data, "reason"))
            setVerifyData(bean)

        } else {
            setVerifyData(null)
            if (isSecondVerifyExemptCode(code)) {
                val authType = JsonUtil2.readInt(data, "authType")
                val authToken = JsonUtil2.readString(data, "auth_token")
                val requestType = JsonUtil2.readInt(data, "requestType")
                val tips = JsonUtil2.readString(data, "tips")
                // Null tips keep the previous message, while the bean below still records the raw
                // value.
                if (tips != null) {
                    secondVerifyExemptTips = tips
                }
                secondVerifyExemptBean = SecondVerifyExemptBean(authType, authToken, requestType, tips)
            }
        }
    }

    // AuthTypeList代表接口返回的可以进行的验证方式
    private fun parseAuthTypeList(authList: JSONArray?): ArrayList<AuthTypeBean> {
        val authTypeList: ArrayList<AuthTypeBean> = ArrayList()
        if (authList != null && authList.length() > 0) {
            val size = authList.length()
            for (i in 0 until size) {
                val jsonObject = JsonUtil2.getObjectAt(authList, i)
                if (jsonObject != null) {
                    val type = JsonUtil2.readInt(jsonObject, "type")
                    val label = JsonUtil2.readString(jsonObject, "label")
                    val authTypeBean = AuthTypeBean(type, label)
                    authTypeList.add(authTypeBean)
                }
            }
        }
        return authTypeList
    }

}
