/*
 * Shows a lite dialog page that asks the user to finish verification by sending an uplink SMS,
 * either from the current phone or from another one. On creation it inflates a layout chosen by
 * `mActivity.isCenterView` and reads the phone number and area code from the arguments, falling
 * back to `LoginManager2` values. It then writes the formatted number into the info text and wires
 * the two send buttons. Each button sets `LoginManager2` flags and passes the number, area code
 * and page action 4 on to the next screen. The back key returns to `LiteSmsLoginUI` with the same
 * number.
 */
package com.iqiyi.pui.lite

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import com.iqiyi.pbui.helper.PBUIHelper
import com.iqiyi.pbui.lite.LiteSmsLoginUI
import com.iqiyi.psdk.base.login.LoginManager2
import com.iqiyi.psdk.base.utils.LoginStatistics
import com.iqiyi.psdk.base.utils.PingbackSender
import com.iqiyi.psdk.base.utils.StringUtils2
import org.velreren.android.video.ui.account.R
import org.velreren.android.video.ui.account.lite.LiteAccountActivity

class LiteUpSmsVerifyUI : LiteBaseFragment() {
    private var mContentView: View? = null
    private var sendPhoneInfo: TextView? = null

    private var currentSendBt: View? = null
    private var otherSendBt: View? = null

    /**
     * 初始化VIEW
     */
    private fun getContentView(): View? = if (mActivity.isCenterView) {
        View.inflate(mActivity, R.layout.psdk_lite_up_sms_verify_land, null)
    } else {
        View.inflate(mActivity, R.layout.psdk_lite_up_sms_verify, null)
    }

    private var otherLoginView: LiteOtherLoginView? = null
    private fun initView(contentView: View) {
        currentSendBt = contentView.findViewById(R.id.submit_by_current_phone)
        otherSendBt = contentView.findViewById(R.id.submit_by_other)
        sendPhoneInfo = contentView.findViewById(R.id.up_sms_verify_phone_info)

        // With an empty number the info text is left as the layout defines it.
        if (!StringUtils2.isEmpty(phoneNumber)) {
            val showPhone = PBUIHelper.getFormatNumber(phoneAreaCode, phoneNumber)
            val sendPhoneText = mActivity.getString(R.string.psdk_up_sms_lite_phone_info, showPhone)
            val sendPhoneSp = SpannableString(sendPhoneText)
            val boldSpan = AbsoluteSizeSpan(StringUtils2.dip2px(mActivity, 19f))
            val boldStyleSpan = StyleSpan(Typeface.BOLD)
            // Both spans start at index 4, so the first four characters of the resource string
            // keep the default style and the rest is shown at 19dp in bold. A formatted string
            // shorter than four characters would make `setSpan` throw.
            sendPhoneSp.setSpan(
                boldSpan,
                4,
                sendPhoneSp.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            sendPhoneSp.setSpan(
                boldStyleSpan,
                4,
                sendPhoneSp.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            sendPhoneInfo?.run {
                text = sendPhoneSp
            }
        }
        otherLoginView = contentView.findViewById(R.id.lite_other_login_way_view)
        // Hands this fragment, its presenter and `RPAGE` to the other-login view, so that view
        // acts and reports under this page.
        otherLoginView?.setType(this, mPresenter, RPAGE)

        // Current-phone path: clears account login, registers the activity with `LoginManager2`
        // and marks SMS verify before opening the self-send activity. Passport is disabled only
        // after the jump call returns.
        currentSendBt?.setOnClickListener {
            LoginManager2.getInstance().isAccountLogin = false
            LoginManager2.getInstance().setActivity(mActivity)
            LoginManager2.getInstance().isSmsVerify = true
            jumpToUpSmsSelf()
            PingbackSender.sendRpagePingback("duanxin_sx_ljfs", RPAGE)
            LoginManager2.getInstance().isPassportEnabled = false
        }
        // Other-phone path: marks a secondary login instead of registering the activity, then
        // jumps inside the lite activity.
        otherSendBt?.setOnClickListener {
            LoginManager2.getInstance().isAccountLogin = false
            LoginManager2.getInstance().isSecondaryLogin = true
            LoginManager2.getInstance().isSmsVerify = true
            jumpToUpSmsPage()
            LoginManager2.getInstance().isPassportEnabled = false
            PingbackSender.sendRpagePingback("duanxin_sx_qt", RPAGE)
        }
    }

    /**
     * Besides the number, this bundle records `PAGE_ID` as the origin page and carries the
     * activity's translucent-UI flag and background. The target page can then match this page's
     * appearance.
     */
    private fun jumpToUpSmsPage() {
        val bundle = Bundle()
        bundle.putString("phoneNumber", phoneNumber)
        bundle.putString("areaCode", phoneAreaCode)
        bundle.putInt("page_action_vcode", getPageAction())
        bundle.putInt("psdk_key_page_from", PAGE_ID)

        bundle.putBoolean(
            "KEY_GUIDE_LOGIN_BY_TRANS_PAGE",
            mActivity.isTransUi
        )
        bundle.putInt(
            "KEY_GUIDE_LOGIN_BY_TRANS_PAGE_BG",
            mActivity.transPageBg
        )

        mActivity.jumpToUpSmsPage(false, false, bundle)
    }

    /**
     * Carries only the number, area code and page action, and opens a separate activity through
     * `PBUIHelper` rather than a page of `mActivity`.
     */
    private fun jumpToUpSmsSelf() {
        val bundle = Bundle()
        bundle.putString("phoneNumber", phoneNumber)
        bundle.putString("areaCode", phoneAreaCode)
        bundle.putInt("page_action_vcode", getPageAction())
        PBUIHelper.toUpSmsSelfActivity(mActivity, bundle)
    }

    private var phoneNumber: String? = null
    private var phoneAreaCode: String? = null

    /**
     * With arguments present, the number comes from `getBundleString` and the area code from a
     * plain `getString`. Without arguments, both come from `LoginManager2`. Either value may end
     * up null.
     */
    private fun parseFromBundle() {
        arguments.let {
            if (it != null) {
                phoneNumber = StringUtils2.getBundleString(it, "phoneNumber")
                phoneAreaCode = it.getString("areaCode")
            } else {
                phoneNumber = LoginManager2.getInstance().passportId
                phoneAreaCode = LoginManager2.getInstance().loginAccount
            }
        }
    }

    override fun onClickTopFinishBtn() {
        PingbackSender.sendRpagePingback("sxdx_dxsx_qx", RPAGE)
    }

    /**
     * Reports the cancel, then reopens the SMS login page with the same number and area code. The
     * bundle asks that page to encrypt the phone and not to reset its protocol state.
     */
    fun backToLiteSms() {
        LoginStatistics.reportLoginCancel(RPAGE)
        PingbackSender.sendPagePingback("sxdx_dxsx_qx", "Passport", RPAGE)
        val bundle = Bundle()
        bundle.putBoolean("PSDK_RESET_PROTOCOL_IN_SMS_PAGE", false)
        bundle.putString("phoneNumber", phoneNumber)
        bundle.putString("areaCode", phoneAreaCode)
        bundle.putBoolean("phone_need_encrypt", true)
        LiteSmsLoginUI.show(mActivity, bundle)
    }

    override fun onBackKeyEvent() {
        backToLiteSms()
    }


    /**
     * The value 4 is also written under `page_action_vcode` in both jump bundles.
     */
    override fun getPageAction(): Int {
        return 4
    }

    override fun showLoading() {
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_login))
    }

    override fun dismissLoading() {
        mActivity.dismissLoadingBar()
    }

    /**
     * `parseFromBundle` must run before `initView`, since the info text reads `phoneNumber`. The
     * SMS-verify flag is set again here so it is already true before any button is pressed.
     */
    override fun onCreateContentView(savedInstanceState: Bundle?): View {
        mContentView = getContentView()
        parseFromBundle()
        mContentView?.let {
            initView(it)
        }

        PingbackSender.sendPingbackDefault(RPAGE)
        LoginManager2.getInstance().isSmsVerify = true
        return createContentView(mContentView)
    }

    companion object {
        const val TAG = "LiteUpSmsVerifyUI"
        /**
         * 二次验证短信升级
         */
        const val PAGE_ID = 66
        const val RPAGE = "duanxin_sx"

        /**
         * Shows the page without arguments, so `parseFromBundle` takes the `LoginManager2`
         * fallback.
         */
        @JvmStatic
        fun show(activity: LiteAccountActivity) {
            LiteUpSmsVerifyUI().show(activity, "LiteUpSmsVerifyUI")
        }

        @JvmStatic
        fun show(activity: LiteAccountActivity, bundle: Bundle) {
            newInstance(bundle).show(activity, "LiteUpSmsVerifyUI")
        }

        /**
         * Attaches `args` as the fragment's arguments, which `parseFromBundle` reads in
         * `onCreateContentView`.
         */
        fun newInstance(args: Bundle): LiteUpSmsVerifyUI {
            val fragment = LiteUpSmsVerifyUI()
            fragment.arguments = args
            return fragment
        }
    }


}
