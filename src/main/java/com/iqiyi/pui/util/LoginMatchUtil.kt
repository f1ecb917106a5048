/*
 * Picks and shows the first usable lite login screen on a LiteAccountActivity, following an
 * ordered list of login type codes. openDefaultLoginUI gets that list from getCloudDefaultOrder,
 * which uses a fixed list in split mode, otherwise a stored JSON map keyed by the current app UI
 * with a "default" fallback, or a built-in list for kaiping_new. It then walks the list after
 * startType, calling chooseLoginUI on each code until one reports success, and sends a pingback
 * naming that code. The mobile path can finish asynchronously: prefetchAndOpenMobile shows the
 * page later, and on prefetch failure re-enters openDefaultLoginUI from type 1. simTypePingBack is
 * shared state written by initSimTypePingBack and attached to every pingback sent here.
 */
package com.iqiyi.pui.util

import android.content.Context
import android.os.Bundle
import com.iqiyi.passportsdk.bean.ThirdLoginStrategy
import com.iqiyi.passportsdk.login.LoginManager
import com.iqiyi.passportsdk.utils.ExceptionReporter
import com.iqiyi.passportsdk.utils.LoginHistoryUtils
import com.iqiyi.psdk.base.utils.PassportLog
import com.iqiyi.passportsdk.utils.LogUtils
import com.iqiyi.psdk.base.utils.LoginStateHelper
import com.iqiyi.psdk.base.utils.StringUtils2
import com.iqiyi.psdk.base.utils.AppUtils
import com.iqiyi.psdk.base.utils.TaskExecutor
import com.iqiyi.pui.lite.LiteMobileLoginUI
import com.iqiyi.pui.lite.LiteNoValidateLoginUI
import org.velreren.android.video.ui.account.lite.LiteReSmsLoginUI
import com.iqiyi.pui.lite.LiteReSnsLoginUI
import com.iqiyi.pui.lite.LiteReSplitSmsLogin
import com.iqiyi.pui.lite.LiteSmsLoginUI
import com.iqiyi.pui.lite.LiteSplitSmsLogin
import com.iqiyi.pbui.lite.PBLiteBaseFragment
import core.PassportCore
import passport.PassportAgent
import pingback.DebugLog2
import org.json.JSONObject
import org.velreren.android.video.ui.account.base.PBActivity
import org.velreren.android.video.ui.account.lite.LiteAccountActivity
import org.velreren.basecore.utils.SharedPreferencesFactory
import org.velreren.video.module.icommunication.Callback
import mobile.MobileLoginHelper
import wechat.WeChatHelper
import storage.SpHelper
import com.velreren.baselib.utils.StringUtils
import com.velreren.baselib.utils.NumberUtils

object LoginMatchUtil {
    private const val TAG = "LoginMatchUtil--> "
    /**
     * SIM type from StringUtils2.getSimType, written only by initSimTypePingBack; until that runs,
     * every pingback here carries 0.
     */
    var simTypePingBack = 0

    /**
     * Maps one type code to a fragment and shows it. Returns true when a screen was shown, or for
     * type 1 when the asynchronous prefetch path has taken over. Returns false when the code's
     * conditions fail or the code is unknown, which lets openDefaultLoginUI try the next code.
     * Codes 4 to 7 all use LiteReSnsLoginUI and differ only in the THIRD_LOGIN_TYPE byte put in
     * the bundle.
     */
    private fun chooseLoginUI(type: Int, activity: LiteAccountActivity): Boolean {
        var fragment: PBLiteBaseFragment?
        var fragmentTag = ""
        val bundle = Bundle()
        when (type) {
            2 -> {
                //判断上次登录是否是指纹或短信登录 是：type=2 否：type=1
                val type_expire = LoginStateHelper.getLastLoginWay()
                // A last login by finger or by the SMS UI picks the re-login SMS fragment
                // (getSmsFragment(2)). Any other value, including empty, picks the plain one.
                fragment = if ("login_last_by_finger" == type_expire || "LoginBySMSUI" == type_expire) {
                    getSmsFragment(2)
                } else {
                    getSmsFragment(1)
                }
                fragmentTag = "LiteSmsLoginUI"
            }
            1 -> {
                PassportLog.log(TAG, "do MOBILE_LOGIN isMobileSimpleUi is + " + isMobileSimpleUi() + " ")
                // When mobile login is unavailable, fragment stays null so the caller moves on.
                // The background task reports only the first failing check, in the order network,
                // SIM card, mobile data, and sends nothing if all three pass.
                if (MobileLoginHelper.isMobileLoginAvailable(activity, LoginManager.getInstance().getCurrentAppUI())) {
                    // 展示开屏取号登录页
                    if (isKaipingPre()) {
                        onlyPrefetchMobilePhone(activity)
                        fragment = LiteMobileLoginUI()
                        fragmentTag = "LiteMobileLoginUI"
                    } else {
                        prefetchAndOpenMobile(activity)
                        return true
                    }
                } else {
                    TaskExecutor.execute {
                        if (!StringUtils2.isNetworkAvailable(activity)) {
                            //没网
                            DebugLog2.sendLoginPingback("", 27, System.currentTimeMillis() - activity.startTime, "net-off", simTypePingBack)
                        } else if (!StringUtils2.hasSimCard(activity)) {
                            //不存在sim卡
                            DebugLog2.sendLoginPingback("", 27, System.currentTimeMillis() - activity.startTime, "nosimcard", simTypePingBack)
                        } else if (!StringUtils2.isMobileDataOn(activity)) {
                            //4g未开启
                            DebugLog2.sendLoginPingback("", 27, System.currentTimeMillis() - activity.startTime, "4goff", simTypePingBack)
                        }
                    }
                    fragment = null
                }
            }
            3 -> {
                // The no-verify page needs supportNoValidateLogin, which is false in split mode
                // and needs a token in the newest history entry.
                fragment = if (supportNoValidateLogin()) {
                    LiteNoValidateLoginUI()
                } else {
                    null
                }
                fragmentTag = "LiteNoValidateLoginUI"
            }
            4 -> {
                // 新UI的第三方登录是页面跳转，老页面是Fragment
                fragment = if (WeChatHelper.isWeChatAvailable(activity, true)) {
                    bundle.putByte("THIRD_LOGIN_TYPE", 3)
                    LiteReSnsLoginUI()
                } else {
                    null
                }
                fragmentTag = "LiteReSnsLoginUI"
            }
            5 -> {
                // Type 5 needs WeChat, a logout that was not user-initiated, and a last login way
                // that getThirdTypeForReLogin maps to 1 (the 29 branch).
                fragment = if (WeChatHelper.isWeChatAvailable(activity, true) && isUnActiveLogout() && getThirdTypeForReLogin(activity) == 1.toByte()) {
                    bundle.putByte("THIRD_LOGIN_TYPE", 1)
                    LiteReSnsLoginUI()
                } else {
                    null
                }
                fragmentTag = "LiteReSnsLoginUI"
            }
            6 -> {
                fragment = if (openDouYinLogin(activity)) {
                    bundle.putByte("THIRD_LOGIN_TYPE", 5)
                    LiteReSnsLoginUI()
                } else {
                    null
                }
                fragmentTag = "LiteReSnsLoginUI"
            }
            7 -> {
                // Type 7 is the DouYin counterpart of type 5. The last login way must map to 4
                // (the 56 branch of getThirdTypeForReLogin).
                fragment = if (openDouYinLogin(activity) && isUnActiveLogout() && getThirdTypeForReLogin(activity) == 4.toByte()) {
                    bundle.putByte("THIRD_LOGIN_TYPE", 4)
                    LiteReSnsLoginUI()
                } else {
                    null
                }
                fragmentTag = "LiteReSnsLoginUI"
            }
            else -> {
                fragment = null
            }
        }
        // The arguments are attached before show, so the THIRD_LOGIN_TYPE byte is present when the
        // fragment starts.
        if (fragment != null) {
            fragment.arguments = bundle
            fragment.show(activity, fragmentTag)
            return true
        }
        return false
    }

    /**
     * 获取sp中的default_login_order
     */
    private fun getCloudDefaultOrder(): List<Int> {
        // In split mode the stored order is ignored and only types 1 then 2 are tried.
        if (ExceptionReporter.isSplitMode()) {
            return listOf(1, 2)
        }
        val default_login_order = SpHelper.getString("default_login_order", "", "com.iqiyi.passportsdk.SharedPreferences")
        val currentAppUI = LoginManager.getInstance().getCurrentAppUI()
        // 开屏新生态 默认顺序
        if (StringUtils.isEmpty(default_login_order) && "kaiping_new" == currentAppUI) {
            return listOf(1, 2, 4, 6, 3, 5, 7)
        }
        var orders: List<Int> = emptyList()
        if (!StringUtils.isEmpty(default_login_order)) {
            // Example: stored {"kaiping_old":"1,2,4","default":"2,1"} gives [1,2,4] for
            // kaiping_old and [2,1] for any other UI. Malformed JSON is caught and leaves the list
            // empty.
            try {
                val jsonObject = JSONObject(default_login_order)
                orders = getOrderByKey(jsonObject, currentAppUI)
                // 根据具体ui获取顺序失败时，获取id为default的顺序
                if (orders.isEmpty()) {
                    orders = getOrderByKey(jsonObject, "default")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return orders
    }

    /**
     * Splits the comma-separated value for uiId into codes. A piece that NumberUtils.toInt cannot
     * parse becomes 0, so "1,x,3" gives [1,0,3]. Because chooseLoginUI has no branch for 0, that
     * entry is simply skipped. A missing key or empty uiId gives an empty list.
     */
    private fun getOrderByKey(jsonObject: JSONObject, uiId: String): List<Int> {
        if (StringUtils.isEmpty(uiId)) {
            return emptyList()
        }
        val mark = jsonObject.optString(uiId)
        if (!StringUtils.isEmpty(mark)) {
            val types = mark.split(",")
            val sortedList = mutableListOf<Int>()
            for (sType in types) {
                sortedList.add(NumberUtils.toInt(sType, 0))
            }
            return sortedList
        }
        return emptyList()
    }

    /**
     * 新生态旧的UI条件
     * 1.开屏
     * 2.老版本通过开屏进去新生态
     * 3.新生态直接进去新生态
     */
    private fun isMobileNew(): Boolean {
        // The kaiping UIs always count as new. Any other UI depends on the A/B value being "new"
        // or "new2".
        if ("kaiping_new" == LoginManager.getInstance().getCurrentAppUI() || "kaiping_old" == LoginManager.getInstance().getCurrentAppUI()) {
            return true
        }
        val abValue = PassportAgent.getInstance().getClientConfig().getAbValue("PHA-ADR_PHA-APL_1_yjdl")
        return "new" == abValue || "new2" == abValue
    }

    /**
     * 判断走默认登录项顺序后的主引流UI（抖音环境下）是否满足AB实验的测试ID
     */
    private fun matchDouYinAb(context: Context): Boolean {
        // Outside the DouYin environment this is always true. Inside it, the stored A/B value must
        // be dy_y or dy_y2.
        if (AppUtils.isDouYinEnv(context)) {
            val abKey: String? = SharedPreferencesFactory.get(context, "PHA-ADR_PHA-APL_1_dy", "")
            PassportLog.log(TAG, "matchDouYinAb : $abKey")
            return "dy_y".equals(abKey) || "dy_y2".equals(abKey)
        }
        return true
    }

    /*
     * 预取号
     */
    private fun onlyPrefetchMobilePhone(activity: LiteAccountActivity): Unit {
        // Nothing is done if a phone number was already prefetched. The prefetch has a 3-second
        // timeout, and both callbacks only log the elapsed time, so the caller never waits on it.
        if (MobileLoginHelper.hasPrefetchedPhone()) {
            return
        }
        val startTime = System.currentTimeMillis()
        MobileLoginHelper.prefetchPhone(activity, 3 * 1000L, object : Callback<String?>() {
            override fun onSuccess(phone: String?) {
                PassportLog.logFormat(TAG, "prefetch phone success time is %d", System.currentTimeMillis() - startTime)
            }

            override fun onFail(obj: Any?) {
                PassportLog.logFormat(TAG, "prefetch phone fail time is %d", System.currentTimeMillis() - startTime)
            }
        }, LoginManager.getInstance().getCurrentAppUI(), true)
    }

    /*
     * 预备取号 + 预取号号验
     */
    private fun prefetchAndOpenMobile(activity: LiteAccountActivity): Unit {
        // With a number already prefetched, the mobile page opens at once and no loading view is
        // shown.
        if (MobileLoginHelper.hasPrefetchedPhone()) {
            LiteMobileLoginUI().show(activity, "LiteMobileLoginUI")
            return
        }
        val startTime = System.currentTimeMillis()
        // The loading view is shown before the prefetch and dismissed in both callbacks, so it
        // cannot stay on screen after either outcome.
        activity.showLoadingView()
        MobileLoginHelper.prefetchPhone(activity, 3 * 1000L, object : Callback<String?>() {
            override fun onSuccess(phone: String?) {
                activity.dismissLoadingView()
                PassportLog.logFormat(TAG, "prefetch phone success time is %d", System.currentTimeMillis() - startTime)
                val mobileLoginUI = LiteMobileLoginUI()
                mobileLoginUI.show(activity, "LiteMobileLoginUI")
            }

            override fun onFail(obj: Any?) {
                activity.dismissLoadingView()
                PassportLog.logFormat(TAG, "prefetch phone fail time is %d", System.currentTimeMillis() - startTime)
                // On failure, the default order resumes after type 1. If no later type opens, the
                // plain SMS page is the last fallback.
                if (!openDefaultLoginUI(1, activity)) {
                    getSmsFragment(1)?.show(activity, "LiteSmsLoginUI")
                }
            }
        }, LoginManager.getInstance().getCurrentAppUI(), true)
    }

    /**
     * 从默认项打开登录页面
     *
     * @param startType 上一个要打开的登录方式，后续调用时传入这个参数，比如前面的打开的微信登录，
     * 当该方法返回false的时候再次调用，该方法传入微信登录类型，控制寻找优先级
     */
    fun openDefaultLoginUI(startType: Int = 0, activity: LiteAccountActivity): Boolean {
        // When already logged in, the activity is finished and true is returned, so callers treat
        // the request as handled and open nothing.
        if (PassportAgent.isLoggedIn()) {
            activity.finish()
            PassportLog.log(TAG, "current is login ,so return")
            return true
        }
        // 根据AB实验判断是否使用新UI
        if ((AppUtils.isDouYinEnv(activity) && !isMobileNew())) {
            return false
        }
        //从cloud的sp中读取登录项顺序，入参startType控制查找起点
        val cloudOrder = getCloudDefaultOrder()
        // The list is scanned from the end for startType, and the search starts just after it.
        // Example: [1,2,4,6,3,5,7] with startType 4 finds index 2, so the walk starts at index 3
        // (type 6). If startType is absent, startIndex stays 0 and the whole list is tried again.
        var startIndex = 0
        if (startType != 0) {
            var i = cloudOrder.size - 1
            while (i >= 0) {
                if (cloudOrder[i] == startType) {
                    startIndex = i + 1
                    break
                }
                i--
            }
        }
        PassportLog.log(TAG, "getDefaultLoginUI :cloudOrder is $cloudOrder ,startType is $startType ," + "startIndex is $startIndex , s2 = ${LoginManager.getInstance().getCurrentAppUI()}")
        for (i in startIndex until cloudOrder.size) {
            val defaultType = cloudOrder[i]
            // For type 1 the pingback goes out with "1" as soon as the asynchronous prefetch path
            // starts, before its outcome is known.
            val isOpenSuccess = chooseLoginUI(defaultType, activity)
            if (isOpenSuccess) {
                DebugLog2.sendLoginPingback("", 27, System.currentTimeMillis() - activity.startTime, defaultType.toString(), simTypePingBack)
                return true
            }
        }
        return false
    }

    /**
     * 判断手机是否支持登录方式免验证登录
     */
    fun supportNoValidateLogin(): Boolean {
        if (ExceptionReporter.isSplitMode()) return false
        // The no_verify_login preference defaults to "1", so it is enabled unless another value is
        // stored. Only the newest history entry (index 0) is checked for a token.
        val properity: String? = SpHelper.getString("no_verify_login", "1", "com.iqiyi.passportsdk.SharedPreferences")
        if (!"1".equals(properity)) {
            return false
        }
        val histories = LoginHistoryUtils.getHistories()
        if (histories.size > 0) {
            val last = histories[0]
            return last != null && !StringUtils2.isEmpty(last.userToken)
        }
        return false
    }

    /**
     * 返回SmsFragment
     */
    fun getSmsFragment(smsType: Int): PBLiteBaseFragment {
        // Only 2 selects the re-login variant; any other value selects the plain SMS page. Split
        // mode swaps in the split variants.
        return if (smsType == 2) {
            if (ExceptionReporter.isSplitMode()) LiteReSplitSmsLogin() else LiteReSmsLoginUI()
        } else {
            if (ExceptionReporter.isSplitMode()) LiteSplitSmsLogin() else LiteSmsLoginUI()
        }
    }

    /*
        * 新生态登录：再次拉起登录时，优先拉起上一次登录使用的第三方登录
        * 1.前一次登录方式是QQ登录，返回QQ
        * 2.前一次登录方式是微信登录，返回微信
        * 3.前一次登录方式是抖音登录，返回抖音
    */
    fun getThirdTypeForReLogin(activity: PBActivity): Byte {
        // Returns 0 in split mode or when the last login way is empty.
        if (ExceptionReporter.isSplitMode()) {
            return 0
        }
        val type_expire = LoginStateHelper.getLastLoginWay()
        if (StringUtils2.isEmpty(type_expire)) {
            return 0
        } else {
            // The last login way is read as a number. 4 gives 2 if QQ is shown, 29 gives 1 if
            // WeChat is available, and 56 gives 4 if DouYin login is open. Any other number, or an
            // unavailable client, falls through to 0. Example: "29" with WeChat available returns
            // 1, which chooseLoginUI type 5 requires.
            when (StringUtils2.toInt(type_expire)) {
                4 -> {
                    if (showQQLogin(activity)) {
                        return 2
                    }
                }
                29 -> {
                    if (WeChatHelper.isWeChatAvailable(activity, true)) {
                        return 1
                    }
                }
                56 -> {
                    if (openDouYinLogin(activity)) {
                        return 4
                    }
                }
            }
            return 0
        }
    }

    /*
    * 拉起第三方客户端进行登录
    * 1.抖音环境下，从抖音渠道进入且抖音登录可用，拉起抖音
    * 2.微信优先时拉起微信
    * 3.抖音登录可用时拉起抖音
    * */
    fun getDefaultLoginType(activity: PBActivity): Byte {
        // The codes 5, 3 and 0 are the same THIRD_LOGIN_TYPE values that chooseLoginUI uses for
        // DouYin (type 6) and WeChat (type 4). The DouYin channel takes priority over
        // WeChat-first, and WeChat-first takes priority over plain DouYin availability.
        if (ExceptionReporter.isSplitMode()) return 0
        val isDouYinAvaliable: Boolean = openDouYinLogin(activity)
        val isFromChannel = isFromDouYinChannel()
        // 有抖音登录权限的抖音渠道直接拉起抖音授权
        if (isDouYinAvaliable && isFromChannel) {
            return 5
        }
        if (openWechatFirstLogin(activity)) {
            return 3
        }
        return if (isDouYinAvaliable) {
            5
        } else 0
    }

    fun getDouYinClientKey(): String {
        // A null key from the client config becomes an empty string.
        return PassportAgent.getInstance().getClientConfig().getDouYinClientKey() ?: ""
    }

    fun isFromDouYinChannel(): Boolean {
        val isFromChannel = PassportAgent.getInstance().getClientConfig().isFromDouYinChannel()
        PassportLog.log(TAG, "isFromDouYinChannel : $isFromChannel")
        return isFromChannel
    }

    fun isKaipingPre(): Boolean {
        val currentUI = LoginManager.getInstance().getCurrentAppUI()
        // The comparison is case-sensitive. Uppercase KAIPING_NEW defers to isMobileSimpleUi, the
        // two lowercase values are always true, and every other UI is false.
        return when (currentUI) {
            "KAIPING_NEW" -> {
                isMobileSimpleUi()
            }
            "kaiping_new",
            "kaiping_old" -> {
                true
            }
            else -> false
        }
    }

    fun isMobileSimpleUi(): Boolean {
        // Unlike isMobileNew, only the A/B value "new" counts here; "new2" does not.
        if ("kaiping_new" == LoginManager.getInstance().getCurrentAppUI() || ExceptionReporter.isSplitMode()) {
            return true
        }
        val stringP = PassportAgent.getInstance().getClientConfig().getAbValue("PHA-ADR_PHA-APL_1_yjdl")
        return "new" == stringP
    }

    /**
     * 判断上一次退出登录是否为非主动退出
     */
    fun isUnActiveLogout(): Boolean {
        val logoutType = PassportCore.getInstance().getLogoutType()
        LogUtils.log("loginGuide", "logoutType : $logoutType")
        // Logout types 4, 5, 10 and 11 are treated as not user-initiated. Any other value,
        // including 0, counts as an active logout.
        return 5 == logoutType || 10 == logoutType || 11 == logoutType || 4 == logoutType
    }

    /**
     * True only for dy_y2, which is one of the two values matchDouYinAb accepts. This check does
     * not look at the DouYin environment.
     */
    fun matchDouYinNoPhone(context: Context): Boolean {
        val key: String? = SharedPreferencesFactory.get(context, "PHA-ADR_PHA-APL_1_dy", "")
        return "dy_y2" == key
    }

    /**
     * 判断微信优先直接拉起逻辑
     */
    private fun openWechatFirstLogin(activity: PBActivity): Boolean {
        // The WeChat-first flag is consulted only when WeChat is available, so a missing WeChat
        // client always gives false.
        if (WeChatHelper.isWeChatAvailable(activity, true)) {
            return PassportAgent.getInstance().getClientConfig().isWeChatFirstLogin()
        } else {
            return false
        }
    }

    /**
     * 针对抖音环境判断是否显示第三方登录
     * 1.抖音环境下，第三方客户端检测合法且实验group正常
     */
    fun openDouYinLogin(context: Context): Boolean {
        // Both the config flag and a valid DouYin client are needed before the A/B check, and that
        // check passes outside the DouYin environment.
        if (PassportAgent.getInstance().getClientConfig().isDouYinLoginEnabled() && AppUtils.isDouYinClientValid(context)) {
            return matchDouYinAb(context)
        }
        PassportLog.log(TAG, "openDouYinLogin : false")
        return false
    }

    private fun showQQLogin(activity: PBActivity): Boolean {
        // All three checks must pass: the QQ SDK strategy, the config flag, and QQ availability on
        // this device.
        return ThirdLoginStrategy.showQQSdkLogin() && PassportAgent.getInstance().getClientConfig().isQQLoginEnabled() && PassportAgent.getInstance().getClientConfig().isQQAvailable(activity)
    }

    fun initSimTypePingBack(context: Context): Unit {
        // This should run before any login page opens, so that pingbacks carry the real SIM type
        // instead of 0.
        simTypePingBack = StringUtils2.getSimType(context)
    }
}
