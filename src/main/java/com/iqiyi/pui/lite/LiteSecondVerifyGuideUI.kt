/*
 * Runs the lite dialog shown when a login needs a second verification, offering either to verify
 * or to switch sign-in methods. At creation it reads its arguments, then initView takes verify
 * data from PsdkLoginSecVerifyManager and fills the title and tip from it. The verify button
 * passes uid_enc, reason and phone in a bundle to page 6105. The other button offers local-number
 * login when canMobileLogin allows it, otherwise other accounts, and rechecks once after 800 ms.
 * Closing, going back or switching login clears the manager's verify data and the local copy.
 */
package com.iqiyi.pui.lite

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.iqiyi.passportsdk.login.LoginFlow
import com.iqiyi.passportsdk.login.LoginInfoManager
import com.iqiyi.passportsdk.login.LoginSession
import com.iqiyi.pbui.helper.PBUIHelper
import com.iqiyi.passportsdk.utils.ExceptionReporter
import com.iqiyi.psdk.base.PassportSdkFacade
import com.iqiyi.psdk.base.fontsize.FontSizeHelper
import com.iqiyi.psdk.base.login.LoginManager2
import com.iqiyi.psdk.base.logout.SharedPrefs
import com.iqiyi.psdk.base.utils.PassportLog
import com.iqiyi.psdk.base.utils.PingbackSender
import com.iqiyi.psdk.base.utils.StringUtils2
import com.iqiyi.psdk.base.verify.PsdkLoginSecVerifyManager
import com.iqiyi.pui.login.LoginChecker
import com.iqiyi.pui.login.mobile.MobileLoginHelper
import dm.VerifyBean
import org.velreren.android.video.ui.account.R
import org.velreren.android.video.ui.account.lite.LiteAccountActivity
import psdk.v.PB
import psdk.v.PTV

class LiteSecondVerifyGuideUI : LiteBaseFragment() {

    private var mContentView: View? = null
    private var otherLoginPb: PB? = null
    private var verifyJumpPb: PB? = null
    private var verifyBeanTemp: VerifyBean? = null
    private var fromLoginPage: String? = null//是否是从登录或其他页面进入

    companion object {

        const val TAG = "LiteSecondVerifyGuideUI"
        const val PAGE_ID = 67

        fun newInstance(args: Bundle): LiteSecondVerifyGuideUI {
            val fragment = LiteSecondVerifyGuideUI()
            fragment.arguments = args
            return fragment
        }

        const val RPAGE = "review_login"

        @JvmStatic
        fun show(activity: LiteAccountActivity) {
            // Without arguments, fromLoginPage stays null.
            LiteSecondVerifyGuideUI().show(activity, TAG)
        }

        @JvmStatic
        fun show(activity: LiteAccountActivity, bundle: Bundle) {
            newInstance(bundle).show(activity, TAG)
        }
    }

    private fun getContentView(): View {
        // Both layouts must contain every view id that initView looks up, because several lookups
        // there are used without null checks.
        return if (PBUIHelper.isSmsLoginNew(mActivity)) {
            View.inflate(mActivity, R.layout.psdk_lite_second_verify_guide_new_layout, null)
        } else {
            View.inflate(mActivity, R.layout.psdk_lite_second_verify_guide_layout, null)
        }
    }

    override fun onCreateContentView(savedInstanceState: Bundle?): View {
        // The view is inflated before initView, which finds all its views in it.
        mContentView = getContentView()
        parseFromBundle()
        mContentView?.let { initView(it) }
        PingbackSender.sendPage(RPAGE)
        PingbackSender.sendBlock("review_login", "block_review_login")
        return createContentView(mContentView)
    }

    private fun parseFromBundle() {
        val bundle: Bundle? = arguments
        if (bundle != null) {
            fromLoginPage = StringUtils2.getBundleString(bundle, "from_login_page")
        }
    }

    private fun initView(view: View) {
        verifyBeanTemp = PsdkLoginSecVerifyManager.verifyBean
        //verifyBean为空而暂存数据不为空时，使用暂存数据
        if (verifyBeanTemp == null && PsdkLoginSecVerifyManager.verifyTempBean != null) {
            // After the two calls below, both manager fields hold the stashed bean, because
            // setVerifyData also copies any non-null bean into the stash.
            verifyBeanTemp = PsdkLoginSecVerifyManager.verifyTempBean
            PsdkLoginSecVerifyManager.setVerifyTempData(null)
            PsdkLoginSecVerifyManager.setVerifyData(verifyBeanTemp)
        }
        otherLoginPb = view.findViewById<PB>(R.id.other_login_tv)
        verifyJumpPb = view.findViewById<PB>(R.id.second_verify_tv)
        FontSizeHelper.initButton(otherLoginPb)
        FontSizeHelper.initButton(verifyJumpPb)

        //如果支持本机号码登录
        if (MobileLoginHelper.isMobileLoginEnabled(mActivity)) {
            // There are three outcomes: local-number login now, other accounts with a delayed
            // recheck, or other accounts only when local-number login is off.
            if (canMobileLogin()) {
                //展示使用本机号码登录文案，跳转至本机号码登录
                initCurrentMobileView()
            } else {
                //跳转至其他登录方式
                otherLoginPb?.text = "登录其他账号"
                otherLoginPb?.setOnClickListener {
                    jumpToOtherLoginPage(2)
                    //rpage=review_login,block=block_review_login,rseat=loginSelfUid
                    PingbackSender.sendClick("loginSelfUid", "block_review_login", "review_login")
                }
                //800毫秒后检测能否使用本机号码登录，能则展示“使用本机号码登录”
                initMobileAfter500ms()
            }

        } else {
            //展示登录其他账号，跳转至其他登录方式
            otherLoginPb?.text = "登录其他账号"
            otherLoginPb?.setOnClickListener {
                jumpToOtherLoginPage(2)
                //rpage=review_login,block=block_review_login,rseat=loginSelfUid
                PingbackSender.sendClick("loginSelfUid", "block_review_login", "review_login")
            }
        }
        // The bubble is shown only when a non-empty message has been stored under this key.
        val strPopMsg = SharedPrefs.getString("lite_second_verify_guide_pop_msg", "", "com.iqiyi.passportsdk.SharedPreferences")
        val verifyVipBubble = view.findViewById<PB>(R.id.lite_verify_vip_bubble)
        if (StringUtils2.isEmpty(strPopMsg)) {
            verifyVipBubble.visibility = View.GONE
        } else {
            verifyVipBubble.visibility = View.VISIBLE
            verifyVipBubble.text = strPopMsg
        }
        ExceptionReporter.setScaledTextSize(verifyVipBubble, 11, 13, 15)
        verifyJumpPb?.setOnClickListener {
            if (!StringUtils2.isActivityAvailable(mActivity)) {
                return@setOnClickListener
            }
            val verifyTemp = verifyBeanTemp
            // If the manager's current bean was cleared after initView, for example by a later
            // parseData with another code, it is restored from the local copy so the bundle below
            // has data. The local copy is then dropped, so this restore happens at most once.
            if (verifyTemp != null && PsdkLoginSecVerifyManager.verifyBean == null) {
                PsdkLoginSecVerifyManager.setVerifyData(verifyBeanTemp)
                PsdkLoginSecVerifyManager.setVerifyTempData(verifyBeanTemp)
                verifyBeanTemp = null
            }

            LoginInfoManager.getInstance().setOtherLogin(false)
            // 设置跳转二次验证页参数
            val bundle = Bundle()
            bundle.putBoolean("KEY_GUIDE_LOGIN_BY_TRANS_PAGE", mActivity.isTransUi)
            bundle.putInt("KEY_GUIDE_LOGIN_BY_TRANS_PAGE_BG", mActivity.transPageBg)
            bundle.putString("KEY_GUIDE_LOGIN_BY_TRANS_PAGE_BG_URL", mActivity.transPageBgUrl)
            bundle.putInt("SECOND_VERIFY_SOURCE_TYPE", 1)
            // Number of required verification items, read from preferences and defaulting to 2.
            bundle.putInt("PSDK_MUST_VERIFY_ITEM_NUMBER", SharedPrefs.getInt("login_verify_qty", 2, "com.iqiyi.passportsdk.SharedPreferences"))
            // Shadows the field and reads the manager again, after the restore above.
            val verifyBeanTemp = PsdkLoginSecVerifyManager.verifyBean
            if (verifyBeanTemp != null) {
                bundle.putString("SECOND_VERIFY_UID_ENC", verifyBeanTemp.getUidEnc())
                bundle.putInt("SECOND_VERIFY_REASON_TYPE", verifyBeanTemp.getReason())
                bundle.putString("phoneNumber", verifyBeanTemp.getPhoneNumber())
            }
            mActivity.jumpToPageId(6105, true, false, bundle)

            //rpage=review_login,block=block_review_login,rseat=toChecklogin
            PingbackSender.sendClick("toChecklogin", "block_review_login", "review_login")
        }
        // This is the field at init time, null only if neither manager bean existed.
        if (verifyBeanTemp == null) {
            PassportLog.log("PsdkLoginSecondVerifyBean", "verifyBean is null")
        }

        // Sets a fixed default title, which is replaced only by a non-empty bean title.
        mActivity.changeTitleViewTitle("账号安全验证")
        verifyBeanTemp?.let {
            if (!StringUtils2.isEmpty(it.getTitle())) {
                mActivity.changeTitleViewTitle(it.getTitle())
            }
            val tipsTv: TextView = view.findViewById<PTV>(R.id.lite_second_verify_tips_tv)
            if (!StringUtils2.isEmpty(it.getTip())) {
                tipsTv.text = it.getTip()
            }
        }
        // Centered and tablet layouts get a 30dp top margin on the tips text.
        if (mActivity.isCenterView || StringUtils2.isPad(mActivity)) {
            val lp = view.findViewById<PTV>(R.id.lite_second_verify_tips_tv).layoutParams as LinearLayout.LayoutParams
            lp.topMargin = StringUtils2.dp2px(30.0F)
        }
        FontSizeHelper.applyTextViewFontSize(view.findViewById<TextView>(R.id.lite_second_verify_tips_tv), 2)
    }

    /**
     * 是否可使用本机号码登录，根据免密环境及上一次登录号码是否同当前环境一致
     */
    private fun canMobileLogin(): Boolean {
        // When not logged in, prefetch availability alone decides. When logged in, the session
        // captcha token must also be non-empty and differ from the masked form of the current
        // user's phone.
        return if (!PassportSdkFacade.isLogin()) {
            MobileLoginHelper.canUsePrefetch()
        } else {
            MobileLoginHelper.canUsePrefetch()
                    && !StringUtils2.isEmpty(LoginSession.getInstance().getCaptchaToken())
                    && LoginSession.getInstance().getCaptchaToken() != PBUIHelper.getFormatNumber("", LoginManager2.getInstance().getUserPhone())
        }
    }

    private fun clearVerifyBean() {
        // setVerifyData(null) leaves the stash untouched, so the stash is cleared separately.
        // Otherwise a reopened guide would restore it in initView.
        PsdkLoginSecVerifyManager.setVerifyData(null)
        verifyBeanTemp = null
        PsdkLoginSecVerifyManager.setVerifyTempData(null)
    }

    override fun showLoading() {
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_login))
    }

    override fun dismissLoading() {
        mActivity.dismissLoadingBar()
    }

    override fun onClickTopFinishBtn() {
        super.onClickTopFinishBtn()
        // Closing from the top clears verify data, then moves to SMS login or local-number login.
        clearVerifyBean()
        jumpToSmsLoginPage()
    }

    private fun jumpToOtherLoginPage(loginType: Int) {
        // Source params are set before clearing. Callers in this file pass 1 from the local-number
        // label and 2 from the other-accounts label.
        changeSourceParams()
        clearVerifyBean()
        when (loginType) {
            1 -> { // 使用手机号登录
                jumpToMobileLoginPage()
            }
            2 -> { // 使用社交号登录
                jumpToWechatLoginPage()
            }
            else -> { // 使用短信验证码登录
                jumpToSmsLoginPage()
            }
        }
    }

    private fun jumpToWechatLoginPage() {
        // The order of preference is local-number login, then the re-sign-in social page when
        // WeChat is available and the device is not a pad, then SMS login.
        if (canMobileLogin()) {
            LiteMobileLoginUI.show(mActivity)
        } else {
            if (LoginChecker.isWeixinAvailable(mActivity, true) && !StringUtils2.isPad(mActivity)) {
                // The built re-sign-in page picks WeChat or the other third party from the last
                // sign-in way itself.
                LiteReSnsLoginUI.show(mActivity)
            } else {
                jumpToSmsLoginPage()
            }
        }
    }

    private fun jumpToSmsLoginPage() {
        // Local-number login wins whenever canMobileLogin allows it, so this method may not open
        // the SMS page.
        if (canMobileLogin()) {
            LiteMobileLoginUI.show(mActivity)
        } else {
            AbstractSmsLoginUi.show(mActivity)
        }
    }

    private fun changeSourceParams() {
        // An existing kaiping_new or kaiping_old source is kept. Any other source is reattributed
        // to this page's rpage and block.
        if ("kaiping_new" != LoginFlow.getInstance().getSourceRpage()
                && "kaiping_old" != LoginFlow.getInstance().getSourceRpage()) {
            LoginFlow.getInstance().setSourceRpage("review_login")
            LoginFlow.getInstance().setSourceBlock("block_review_login")
        }
    }

    private fun jumpToMobileLoginPage() {
        LiteMobileLoginUI.show(mActivity)
    }

    /**
     * 初始化本机号码展示
     */
    private fun initCurrentMobileView() {
        otherLoginPb?.text = "使用本机号码登录"
        // Replaces any earlier listener, so after the delayed recheck a tap goes to local-number
        // login.
        otherLoginPb?.let {
            it.setOnClickListener {
                jumpToOtherLoginPage(1)
                //rpage=review_login,block=block_review_login,rseat=loginSelfUid
                PingbackSender.sendClick("loginSelfUid", "block_review_login", "review_login")
            }
        }
    }

    /**
     * 延迟后可使用本机号码登录时进行展示，否则不展示
     */
    private fun initMobileAfter500ms() {
        otherLoginPb?.postDelayed({
            // Runs 800 ms later. The isAdded check stops it from touching a detached fragment, and
            // if local-number login is still unavailable the button is left as it was.
            if (isAdded && canMobileLogin()) {
                initCurrentMobileView()
            }
        }, 800)
    }

    override fun onBackKeyEvent() {
        // Back clears verify data and finishes the hosting activity.
        clearVerifyBean()
        mActivity?.finish()
    }

}
