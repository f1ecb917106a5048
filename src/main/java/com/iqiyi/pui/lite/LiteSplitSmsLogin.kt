/*
 * Runs a two-step SMS login screen. Step 1 shows phone entry, the protocol checkbox and a login
 * button; step 2 hides them and shows a code-sent notice and the verification code input. The
 * login button checks the number and protocol agreement, then calls onSubmitHook. That either
 * jumps straight to step 2 or sends a code through the inherited countdown handler and submit
 * listener. The step field sets the reported rpage and what the back key does. The last submitted
 * number lives in the companion object, so every instance shares it.
 */
package com.iqiyi.pui.lite

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.iqiyi.passportsdk.login.LoginFlow
import com.iqiyi.passportsdk.theme.ThemeManager
import com.iqiyi.passportsdk.utils.ExceptionReporter
import com.iqiyi.passportsdk.utils.ToastHelper
import com.iqiyi.psdk.base.PassportSdkFacade
import com.iqiyi.psdk.base.fontsize.FontSizeHelper
import com.iqiyi.psdk.base.utils.DebugLog2
import com.iqiyi.psdk.base.utils.PingbackSender
import com.iqiyi.psdk.base.utils.StringUtils2
import com.iqiyi.pbui.helper.KeyboardUtils
import org.velreren.android.video.ui.account.R
import org.velreren.android.video.ui.account.util.PassportHelper
import org.velreren.context.font.FontFamilyUtils
import psdk.v.PB
import psdk.v.PTV
import psdk.v.PVCE

/**
 * Open so subclasses can override switchStep and change how each step lays out its views.
 */
open class LiteSplitSmsLogin : AbstractSmsLoginUi() {

    private var areaCodeLayout: View? = null

    private var loginVerifyButton: PB? = null

    private var codeSentToast: TextView? = null

    private var verifyCodeInput: PVCE? = null

    /**
     * 1 means phone entry and 2 means code entry; only switchStep assigns it, and getRpage and
     * onBackKeyEvent branch on it.
     */
    private var step: Int = 1

    override fun getFragment(): Fragment = this

    override fun getSendButtonText(): String = CODE_SEND_BUTTON_TEXT_DEFAULT

    /**
     * True only when the phone field has empty text and the fragment arguments set
     * sms_open_keyboard_direct; a missing argument bundle gives false.
     */
    private val isKeyboardOpenRequested: Boolean
        get() {
            var shouldOpen = false
            if (phoneEdit?.text != null && StringUtils2.isEmpty(phoneEdit?.text.toString())) {
                val arguments = getArguments()
                if (arguments != null) {
                    shouldOpen = arguments.getBoolean("sms_open_keyboard_direct", false)
                }
            }
            return shouldOpen
        }

    /**
     * Bound to the secondaryLoginWay click; the web page is opened by whatever the SDK config does
     * with the action and url in the bundle.
     */
    private fun openProtocolWebPage() {
        val bundle = Bundle()
        bundle.putString("action", "webview")
        bundle.putString("url", "https://pages.example/m/up/63x0bflq.html?qyc-pr=1")
        PassportSdkFacade.getConfig().handleBundle(bundle)
    }

    /**
     * True means skip sending and go straight to step 2 with the earlier code. Example: the submit
     * text is not the send label, the same number was submitted before and getSendInterval()
     * returns 30, so the result is true; at 75 it is false and a new code is requested. When the
     * submit text equals the send label, it always returns false.
     */
    private fun shouldResendSms(
        phoneNumber: String?
    ): Boolean {
        val shouldWait = submitText?.text == sendButtonText
        if (shouldWait) {
            return false
        }
        val isReusedNumber = !StringUtils2.isEmpty(lastPhoneNumber)
        val isUnderCooldown = lastPhoneNumber == phoneNumber && getSendInterval() < 60L
        return isReusedNumber && isUnderCooldown
    }

    private fun applyCustomTypeface() {
        // When the font cannot be loaded, every view keeps its current typeface.
        val typeface: Typeface = FontFamilyUtils.getTypeFace(mActivity, "IQYHT-Medium") ?: return
        regionText?.setTypeface(typeface)
        phoneEdit?.setTypeface(typeface)
        codeSentToast?.setTypeface(typeface)
        areaCodeEdit?.setTypeface(typeface)
        loginVerifyButton?.setTypeface(typeface)
    }

    /**
     * Only runs when font scaling is on. Level 1 gives a 20dp checkbox and a 13dp region arrow,
     * level 2 gives 22dp and 14dp, and any other level gives 18dp and 12dp.
     */
    private fun changeViewSize() {
        if (!FontSizeHelper.isFontSizeEnabled()) return
        ExceptionReporter.setViewSizeByLevel(this.phoneClearIcon, 18, 20, 22)
        val fontLevel = FontSizeHelper.getFontTypeIndex()
        val iconSize = when (fontLevel) {
            1 -> 20
            2 -> 22
            else -> 18
        }
        protocolCheckBox?.let { checkBox ->
            val cboxLayoutParams: ViewGroup.LayoutParams = checkBox.getLayoutParams()
            val boxPixel = StringUtils2.dpToPx(iconSize.toFloat())
            cboxLayoutParams.width = boxPixel
            cboxLayoutParams.height = boxPixel
        }
        FontSizeHelper.applyTextViewFontSize(protocolText, 2)
        val currentDrawable: Drawable = getResources().getDrawable(R.drawable.psdk_lite_icon_area_entrance)
        val iconDp = when (fontLevel) {
            1 -> 13f
            2 -> 14f
            else -> 12f
        }
        val iconPixel = StringUtils2.dpToPx(iconDp)
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set first or
        // the arrow has no size.
        currentDrawable.setBounds(0, 0, iconPixel, iconPixel)
        regionText?.setCompoundDrawables(null, null, currentDrawable, null)
    }

    private fun updateLoginButtonState() {
        // Tracks isPhoneLengthValid on every call; the click handler still checks again, because
        // the button is only refreshed when this runs.
        loginVerifyButton?.setEnabled(isPhoneLengthValid())
    }

    override fun onReCountReset() {
        // areaCodeLayout is only visible in step 2, so the secondary login link reappears after
        // the countdown resets only on the code screen.
        secondaryLoginWay?.setVisibility(if (areaCodeLayout?.getVisibility() == View.VISIBLE) View.VISIBLE else View.GONE)
    }

    override fun onCodeError() {
        PingbackSender.sendBlock(CODE_RPAGE, "yzm_wrong")
    }

    override fun onSubmitHook(v: View?) {
        val phoneNumber = phoneNum
        // A recent send to the same number reuses the code; otherwise message 2 goes to the
        // countdown handler before the inherited submit listener runs.
        if (shouldResendSms(phoneNumber)) {
            onPhoneSubmitted(phoneNumber)
        } else {
            countdownHandler?.sendEmptyMessage(2)
            submitClickListener?.onClick(v)
        }
    }

    fun goBack() {
        onBackKeyEvent()
    }

    protected open fun switchStep(newStep: Int) {
        // Values other than 1 and 2 change nothing, including step.
        when (newStep) {
            1 -> {
                step = 1
                currentPhoneLoginWay?.setVisibility(View.INVISIBLE)
                areaCodeLayout?.setVisibility(View.INVISIBLE)
                headerView?.setVisibility(View.GONE)
                loginVerifyButton?.setVisibility(View.VISIBLE)
                editPhoneLayout?.setVisibility(View.VISIBLE)
                protocolLayoutSms?.setVisibility(View.VISIBLE)
                codeSentToast?.setVisibility(View.INVISIBLE)
                otherLoginView?.setVisibility(View.VISIBLE)
                submitText?.setVisibility(View.GONE)
                secondaryLoginWay?.setVisibility(View.GONE)
                mActivity.showOrHiddenBackIcon(false)
                mActivity.changeTitleViewTitle("")
            }
            2 -> {
                PingbackSender.sendPageShow(CODE_RPAGE)
                step = 2
                areaCodeLayout?.setVisibility(View.VISIBLE)
                headerView?.setVisibility(View.GONE)
                submitText?.setVisibility(View.VISIBLE)
                currentPhoneLoginWay?.setVisibility(View.INVISIBLE)
                loginVerifyButton?.setVisibility(View.INVISIBLE)
                editPhoneLayout?.setVisibility(View.INVISIBLE)
                protocolLayoutSms?.setVisibility(View.INVISIBLE)
                codeSentToast?.setVisibility(View.VISIBLE)
                // Shows the target as "+areaCode phoneNum" in the code-sent notice.
                codeSentToast?.setText(mActivity.getString(R.string.psdk_split_sms_sended, "+$areaCode $phoneNum"))
                otherLoginView?.setVisibility(View.INVISIBLE)
                secondaryLoginWay?.setVisibility(View.INVISIBLE)
                mActivity.showOrHiddenBackIcon(true)
                mActivity.changeTitleViewTitle("请输入验证码")
                // The keyboard is requested 60 ms later from the input's queue instead of at once.
                verifyCodeInput?.postDelayed({ KeyboardUtils.showSoftInput(verifyCodeInput) }, 60)
            }
        }
    }

    /**
     * Input is cleared in both cases; the error state is set only when the clear did not follow a
     * fresh send.
     */
    override fun clearCodeInput(didJustSendCode: Boolean) {
        verifyCodeInput?.setText(null)
        if (!didJustSendCode) {
            verifyCodeInput?.setErrorPending()
        }
    }

    /**
     * Always false, so the countdown is never stopped from here.
     */
    override fun shouldStopCountdown(): Boolean = false

    override fun getContentView(): View {
        // The centred activity style gets the landscape layout.
        val layoutId = if (mActivity.isCenterView()) R.layout.psdk_lite_split_login_sms_land else R.layout.psdk_lite_split_login_sms
        return View.inflate(mActivity, layoutId, null)
    }

    override fun getRpage(): String = if (step == 1) PHONE_RPAGE else CODE_RPAGE

    /**
     * In step 2 the back key returns to phone entry and leaves the screen open; only step 1 passes
     * it to the base class.
     */
    override fun onBackKeyEvent() {
        if (step == 2) {
            PingbackSender.sendClick("back", CODE_RPAGE)
            KeyboardUtils.hideSoftInput(verifyCodeInput)
            PingbackSender.sendPageShow(PHONE_RPAGE)
            switchStep(1)
        } else {
            super.onBackKeyEvent()
        }
    }

    override fun onCreateContentView(savedInstanceState: Bundle?): View {
        // The base class inflates the layout and binds the shared views first; the split-screen
        // views below are looked up in the same tree.
        val contentView = super.onCreateContentView(savedInstanceState)
        areaCodeLayout = contentView.findViewById(R.id.phone_my_account_edit_areacode_layout)
        loginVerifyButton = contentView.findViewById(R.id.tv_login_and_verify) as PB?
        codeSentToast = contentView.findViewById(R.id.sms_login_split_code_phone_toast)
        secondaryLoginWay = contentView.findViewById(R.id.current_phone_login_sms_feedback) as PTV?
        verifyCodeInput = contentView.findViewById(R.id.et_verify_code_aplit)
        // A finished code entry goes straight to loginOrRegisterBySms; nothing here checks the
        // code further.
        verifyCodeInput?.setInputFinishListener({ code -> loginOrRegisterBySms(code) })
        verifyCodeInput?.setStartListener({ isAutoFill ->
            if (isAutoFill) {
                PingbackSender.sendClick("yzm_auto", getRpage())
            } else {
                PingbackSender.sendClick("yzm_byhand", getRpage())
            }
            DebugLog2.log("LiteSplitSmsLogin", "enter auto?$isAutoFill")
        })
        secondaryLoginWay?.setOnClickListener(View.OnClickListener { openProtocolWebPage() })
        loginVerifyButton?.setOnClickListener(View.OnClickListener { v ->
            if (phoneEdit != null && phoneEdit!!.length() <= 0) {
                ToastHelper.showToast(mActivity, R.string.psdk_lite_input_phone)
                return@OnClickListener
            }
            if (!isPhoneLengthValid()) {
                ToastHelper.showToastText(mActivity, "手机号格式有误，请重新输入")
                return@OnClickListener
            }
            PingbackSender.sendClick("sl_login", PHONE_RPAGE)
            initSelectProtocolInfo()
            // Without protocol agreement, dialog type 3 is shown and submission waits.
            if (LoginFlow.getInstance().isProtocolChecked()) {
                onSubmitHook(v)
            } else {
                showProtocolDialog(3)
            }
        })
        // Runs before the keyboard and font setup so the views start in phone entry layout.
        switchStep(1)
        if (isKeyboardOpenRequested) {
            val activity = mActivity
            // Posted so the keyboard opens only after the field is attached.
            phoneEdit?.post({ PassportHelper.showSoftKeyboard(phoneEdit, activity) })
        }
        updateLoginButtonState()
        applyCustomTypeface()
        FontSizeHelper.initButton(loginVerifyButton)
        FontSizeHelper.initButton(headerView)
        changeViewSize()
        FontSizeHelper.applyTextViewFontSize(submitText, 2)
        KeyboardUtils.setTextIconRight(
                mActivity,
                regionText,
                R.drawable.psdk_lite_icon_area_entrance_dark,
                R.drawable.psdk_lite_icon_area_entrance
        )
        return contentView
    }

    override fun onShowSuccessLogin() {
        PingbackSender.sendVipPingback("pssdkhf-phsuc-dzh")
    }

    /**
     * Storing the number here lets shouldResendSms spot a later submit of the same number.
     */
    override fun onPhoneSubmitted(phoneNum: String?) {
        switchStep(2)
        lastPhoneNumber = phoneNum
    }

    /**
     * 根据手机号码是否输入合法，重置登录按钮的状态
     */
    override fun setLoginButtonEnable() {
        super.setLoginButtonEnable()
        // loginVerifyButton stays null until onCreateContentView binds it, so calls before then
        // only run the base behaviour.
        if (loginVerifyButton != null) {
            updateLoginButtonState()
        }
    }

    protected override fun setSubmitColor(type: Int) {
        // Type 0 disables the submit text with the theme's disabled colour; types 1 and 2 enable
        // it; other values change nothing.
        if (submitText == null) return
        val theme = ThemeManager.getInstance().getTheme()
        when (type) {
            0 -> {
                submitText?.setEnabled(false)
                submitText?.setTextColor(StringUtils2.parseColor(theme.disabledTextColor))
            }
            1, 2 -> {
                submitText?.setEnabled(true)
                submitText?.setTextColor(StringUtils2.parseColor(theme.enabledTextColor))
            }
        }
    }

    protected override fun updateProtocolBackground() {
        // do nothing
    }

    companion object {

        private val PHONE_RPAGE: String = "pssdkhf-ph-dzh"
        private val CODE_RPAGE: String = "pssdkhf-yzm-dzh"
        private val CODE_SEND_BUTTON_TEXT_DEFAULT: String = "重新获取"
        /**
         * Kept in the companion, so it outlives this fragment instance and is shared by all of
         * them in the process.
         */
        private var lastPhoneNumber: String? = null
    }
}
