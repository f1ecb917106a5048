/*
 * Sends pay requests through March to Reader_Pay_Component. Each request names an action and a
 * charge type, adds optional extras or params, and reports the outcome to an optional
 * ResultCallback. Every request's response goes to one of the private notify helpers, which pass
 * on the response's integer result. The plain-named functions at the end forward to the
 * default-argument forms with some arguments fixed and no callback.
 */
package com.iqiyi.acg.runtime.basemodules

import android.content.Context
import android.os.Bundle

import com.iqiyi.acg.march.March
import com.iqiyi.acg.march.bean.MarchResponse

object ReaderPayHelper {

    /**
     * All five notify helpers have this same body. 0 is reported when resp is null or holds no Int
     * result, and nothing is reported when callback is null.
     */
    private fun notifyFunResult(callback: ResultCallback?, resp: MarchResponse?) {
        callback?.onResult(resp?.getResult<Int?>() ?: 0)
    }

    private fun notifyCommonResult(callback: ResultCallback?, resp: MarchResponse?) {
        callback?.onResult(resp?.getResult<Int?>() ?: 0)
    }

    private fun notifyPhoneFareResult(callback: ResultCallback?, resp: MarchResponse?) {
        callback?.onResult(resp?.getResult<Int?>() ?: 0)
    }

    private fun notifyRenewResult(callback: ResultCallback?, resp: MarchResponse?) {
        callback?.onResult(resp?.getResult<Int?>() ?: 0)
    }

    private fun notifyChargeResult(callback: ResultCallback?, resp: MarchResponse?) {
        callback?.onResult(resp?.getResult<Int?>() ?: 0)
    }

    /**
     * @param type 触发充值的类型
     */
    @JvmOverloads
    fun charge(context: Context?, type: String? = "none", isHalfScreen: Boolean = false, actCode: String? = "", callback: ResultCallback? = null) {
        // A null context ends the call before any request is built, so the callback is never
        // invoked.
        context ?: return
        val build = March.newRequest("Reader_Pay_Component", context, "ACTION_CHARGE").extra("EXTRA_CHARGE_TYPE", type).extra("extra_half_screen", isHalfScreen)
        // actCode becomes an extra only when it is non-null and non-empty, so the empty default
        // leaves it out.
        if (actCode != null && actCode.isNotEmpty()) {
            build.extra("extra_act_code", actCode)
        }
        build.build().call {
            notifyChargeResult(callback, it)
        }
    }

    @JvmOverloads
    fun monthTicket(context: Context?, halfScreen: Boolean = false, callback: ResultCallback? = null) {
        // Reuses the charge path with type month_ticket. The empty actCode means no act extra is
        // sent.
        charge(context, "month_ticket", halfScreen, actCode = "", callback = callback)
    }

    fun chargeFun(context: Context?, fc: String?, fv: String? = "", callback: ResultCallback? = null) {
        // Passing null for the four detailed fields leaves them all out, since only non-empty
        // values become extras.
        chargeFunDetailed(context, fc, fv, null, null, null, null, callback)
    }

    @JvmOverloads
    fun chargeFunDetailed(context: Context?, fc: String?, fv: String? = "", amount: String? = "",
                          autoRenew: String? = "", vipType: String? = "", isAppoint: String? = "",
                          callback: ResultCallback? = null) {
        // Unlike charge, this does not check context for null before building the request. The
        // type is always fun with extra_from_type 2, and each optional field below is added only
        // when non-null and non-empty; for example, fc "a" and fv "" send key_fun_fc alone.
        val build = March.newRequest("Reader_Pay_Component", context, "ACTION_CHARGE").extra("EXTRA_CHARGE_TYPE", "fun").extra("extra_from_type", 2)
        if (fc != null && fc.isNotEmpty()) {
            build.extra("key_fun_fc", fc)
        }
        if (fv != null && fv.isNotEmpty()) {
            build.extra("key_fun_fv", fv)
        }
        if (amount != null && amount.isNotEmpty()) {
            build.extra("key_fun_amount", amount)
        }
        if (autoRenew != null && autoRenew.isNotEmpty()) {
            build.extra("key_fun_vip_pay_auto_renew", autoRenew)
        }
        if (vipType != null && vipType.isNotEmpty()) {
            build.extra("key_fun_vip_type", vipType)
        }
        if (isAppoint != null && isAppoint.isNotEmpty()) {
            build.extra("key_fun_is_appoint", isAppoint)
        }
        build.build().call {
            notifyFunResult(callback, it)
        }
    }


    @JvmOverloads
    fun renewFun(context: Context?, fc: String?, callback: ResultCallback? = null) {
        context ?: return
        // fc goes into a Bundle set as params rather than as an extra. A null or empty fc leaves
        // the bundle empty.
        val data = Bundle()
        if (fc != null && fc.isNotEmpty()) {
            data.putString("key_fun_fc", fc)
        }
        March.newRequest("Reader_Pay_Component", context, "ACTION_RENEW_FUN")
                .setParams(data).build().call {
                    notifyRenewResult(callback, it)
                }
    }

    @JvmOverloads
    fun chargePhoneFare(context: Context?, callback: ResultCallback? = null) {
        // Sends only the phone_fare charge type, and context is not checked for null here.
        March.newRequest("Reader_Pay_Component", context, "ACTION_CHARGE").extra("EXTRA_CHARGE_TYPE", "phone_fare").build().call {
            notifyPhoneFareResult(callback, it)
        }
    }

    @JvmOverloads
    fun chargeCommon(context: Context, rechargeOrder: Long, callback: ResultCallback? = null) {
        // rechargeOrder is sent as a Long extra alongside the common charge type.
        March.newRequest("Reader_Pay_Component", context, "ACTION_CHARGE").extra("EXTRA_CHARGE_TYPE", "common")
                .extra("common_charge_order", rechargeOrder).build().call {
            notifyCommonResult(callback, it)
        }
    }

    // The Java pages call the forms above under these names.
    fun chargeDefault(context: Context?) = charge(context)

    /**
     * isHalfScreen is fixed to false and no callback is given, so the outcome is not reported.
     */
    fun chargeWithAct(context: Context?, type: String?, actCode: String?) = charge(context, type, false, actCode)

    fun chargeFunShort(context: Context?, fc: String?) = chargeFun(context, fc)

    /**
     * Forwards all six fields but no callback; each is still dropped when null or empty.
     */
    fun chargeFunSimple(context: Context?, fc: String?, fv: String?, amount: String?, autoRenew: String?, vipType: String?, isAppoint: String?) =
            chargeFunDetailed(context, fc, fv, amount, autoRenew, vipType, isAppoint)

    fun monthTicketDefault(context: Context?, halfScreen: Boolean) = monthTicket(context, halfScreen)

    /**
     * Sends a renew request with no fc, so its params bundle is empty.
     */
    fun renewFunDefault(context: Context?) = renewFun(context, null)

    fun chargeCommonAmount(context: Context, rechargeOrder: Long) = chargeCommon(context, rechargeOrder)
}
