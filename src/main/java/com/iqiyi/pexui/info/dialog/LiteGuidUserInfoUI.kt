/*
 * Half-screen guide that lets a user refill a nickname, avatar or both from QQ, WeChat or a custom
 * editor. The editable fields come from PassportSpHelper: initInfoType sets mInfoType and
 * LoginManager2's authCode, and mInfoType then picks the guide texts, the import call on each
 * button and the custom page opened. EditNameIconViewHolder does the actual import and calls back
 * through the EditInfoView methods. onTextEdited and onIconSaved either reopen an editor in repeat
 * mode or finish the activity. mApplyResult remembers the chosen source so that the success and
 * failure pingbacks name it.
 */
package com.iqiyi.pexui.info.dialog

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.iqiyi.passportsdk.theme.ThemeManager
import com.iqiyi.passportsdk.login.LoginSession
import com.iqiyi.passportsdk.utils.Logger
import com.iqiyi.pbui.helper.PBUIHelper
import com.iqiyi.pexui.editinfo.EditInfoView
import com.iqiyi.pexui.editinfo.EditNameIconViewHolder
import com.iqiyi.psdk.base.PassportSdkFacade
import com.iqiyi.psdk.base.login.LoginManager2
import com.iqiyi.psdk.base.utils.PassportSpHelper
import com.iqiyi.psdk.base.utils.PingbackSender
import com.iqiyi.psdk.base.utils.StringUtils2
import com.iqiyi.passportsdk.utils.PsdkUtils
import com.iqiyi.psdk.exui.R
import com.iqiyi.pui.lite.LiteBaseFragment
import com.iqiyi.pui.login.LoginChecker
import org.velreren.android.video.ui.account.lite.LiteAccountActivity

open class LiteGuidUserInfoUI : LiteBaseFragment(), EditInfoView {

    companion object {
        fun show(activity: LiteAccountActivity?) {
            val fragment = LiteGuidUserInfoUI()
            fragment.show(activity, "LiteGuidUserInfoUI")
        }
    }

    private var mRootView: View? = null
    private var mCloseView: ImageView? = null
    private var editNameIconViewHolder: EditNameIconViewHolder? = null

    private var mTempPhoto: String? = null //头像临时存放

    /**
     * Import source of the latest choice: 1 is QQ and 2 is WeChat, both set by their click
     * handlers. openCustomizeEditor resets it to 0, and with 0 neither the success nor the failure
     * pingbacks send anything.
     */
    private var mApplyResult = 0

    /**
     * 1 means nickname and avatar, 2 avatar only, 3 nickname only. It keeps the default 1 when
     * initInfoType finds no limit flag set.
     */
    private var mInfoType = 1

    private var mStartTime: Long = 0

    /**
     * Order matters here. mRootView must be set before the holder and views look up children, and
     * initInfoType must run before initView, whose click handlers and guide text read mInfoType.
     */
    override fun onCreateContentView(savedInstanceState: Bundle?): View? {
        mRootView = contentView
        initInfoType()
        initHolder(savedInstanceState)
        initView()
        return mRootView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mStartTime = System.currentTimeMillis()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stay time is cut to whole seconds by integer division, so 2500 ms is reported as "2".
        val stayTime = (System.currentTimeMillis() - mStartTime) / 1000
        Logger.log("LiteGuidUserInfoUI", stayTime.toString())
        PingbackSender.sendEmbedPingback(rpage, stayTime.toString())
    }

    override fun onBackKeyEvent() {
        closeAndHideKeyboard()
    }

    /**
     * For type 1 the edited name is sent together with the photo kept from onPhotoChanged. Type 2
     * ignores text edits.
     */
    override fun onTextEdited(name: String?) {
        when (mInfoType) {
            1 -> submitEditInfo(name, mTempPhoto)
            3 -> handleNicknameInput(name)
        }
    }

    override fun onPhotoChanged(mPhoto: String?) {
        mTempPhoto = mPhoto
    }

    override fun onReset() {

    }

    private fun handleNicknameInput(name: String?) {
        // A non-empty nickname reopens the single-nickname page with the repeat flag and logs the
        // import as failed.
        if (!PsdkUtils.isEmpty(name)) {
            reportInsFailure()
            LiteSingleNicknameUI.showWithRepeatNickname(mActivity, name, true)
        }
    }

    override fun updateSaveState() {

    }

    override fun showLoading() {
        mActivity.showLoginLoadingBar(getString(R.string.psdk_tips_saving))
    }

    override fun dismissLoading() {
        mActivity.dismissLoadingBar()
    }

    override fun onIconSaved(url: String?) {
        when (mApplyResult) {
            1 -> PingbackSender.sendPagePingback("click_ins_from_qq_success", "ins_from_qq",rpage)
            2 -> PingbackSender.sendPagePingback("click_ins_from_wechat_success", "ins_from_wechat",rpage)
        }
        // The page finishes when the URL equals "nickName" or is non-empty by PsdkUtils.isEmpty. A
        // null or empty URL leaves it open.
        if ("nickName" == url || !PsdkUtils.isEmpty(url)) {
            finishWithResult()
        }
    }

    private fun finishWithResult() {
        // During SMS verification the activity is finished through the callback path; otherwise it
        // is only finished.
        if (LoginSession.getInstance().isSmsVerifying) {
            finishActivityAndCallback()
        } else {
            finishActivity()
        }
    }

    protected val rpage: String
        get() {
            return "profile_edit"
        }

    private fun reportPageView() {
        PingbackSender.sendPingbackDefault(rpage)
    }

    private fun reportInsFailure() {
        when (mApplyResult) {
            1 -> PingbackSender.sendPagePingback("click_ins_from_qq_fail", "ins_from_qq", rpage)
            2 -> PingbackSender.sendPagePingback("click_ins_from_wechat_fail", "ins_from_wechat", rpage)
        }
    }

    private fun submitEditInfo(name: String?, photo: String?) {
        // The editor reopens only when both the photo and the name are non-empty. mTempPhoto is
        // cleared in every case, so a later edit needs a new onPhotoChanged.
        if (!PsdkUtils.isEmpty(photo) && !PsdkUtils.isEmpty(name)) {
            reportInsFailure()
            LiteEditInfoUINew.showWithRepeat(mActivity, photo, name, true)
        }
        mTempPhoto = null
    }

    private fun closeAndHideKeyboard() {
        PBUIHelper.hideSoftkeyboard(mActivity)
        finishActivity()
    }

    private fun initInfoType() {
        // Branches are tested in order, so the combined limit wins over the single ones. If no
        // flag is set, mInfoType stays 1 and authCode is left untouched.
        when {
            PassportSpHelper.isNickAndIconModifyLimited() -> {
                mInfoType = 1
                LoginManager2.getInstance().authCode = "all"
            }
            PassportSpHelper.isIconModifyLimited() -> {
                mInfoType = 2
                LoginManager2.getInstance().authCode = "pic"
            }
            PassportSpHelper.isNickModifyLimited() -> {
                mInfoType = 3
                LoginManager2.getInstance().authCode = "nickname"
            }
        }
    }

    private fun initHolder(bundle: Bundle?) {
        // The holder receives this fragment twice, as two of its constructor arguments. The avatar
        // and nickname views are then attached from the half-screen layout.
        editNameIconViewHolder = EditNameIconViewHolder(mActivity, this, this, mRootView, bundle) //姓名头像的
        editNameIconViewHolder?.avatarView = mRootView!!.findViewById(R.id.psdk_half_info_avatar)
        editNameIconViewHolder?.nicknameEdit = mRootView!!.findViewById(R.id.psdk_half_info_edit_name)
    }

    private fun setAllInfoGuideText() {
        val guideTextView = mRootView?.findViewById<TextView>(R.id.psdk_half_change_guide_info)
        guideTextView?.text=mActivity.getString(R.string.psdk_change_all_info_guide)
        val wxTextView = mRootView?.findViewById<TextView>(R.id.psdk_half_change_wx_tv)
        wxTextView?.text=mActivity.getString(R.string.psdk_change_info_guide_wx)
        val qqTextView = mRootView?.findViewById<TextView>(R.id.psdk_half_change_qq_tv)
        qqTextView?.text=mActivity.getString(R.string.psdk_change_info_guide_qq)
        val selfTextView = mRootView?.findViewById<TextView>(R.id.psdk_change_info_self_tv)
        selfTextView?.text=mActivity.getString(R.string.psdk_change_info_guide_self)
    }

    private fun setNickGuideText() {
        val guideTextView = mRootView?.findViewById<TextView>(R.id.psdk_half_change_guide_info)
        guideTextView?.text=mActivity.getString(R.string.psdk_change_nick_info_guide)
        val wxTextView = mRootView?.findViewById<TextView>(R.id.psdk_half_change_wx_tv)
        wxTextView?.text=mActivity.getString(R.string.psdk_change_info_guide_wx_nick)
        val qqTextView = mRootView?.findViewById<TextView>(R.id.psdk_half_change_qq_tv)
        qqTextView?.text=mActivity.getString(R.string.psdk_change_info_guide_qq_nick)
        val selfTextView = mRootView?.findViewById<TextView>(R.id.psdk_change_info_self_tv)
        selfTextView?.text=mActivity.getString(R.string.psdk_change_info_guide_self_nick)
    }

    private fun setAvatarGuideText() {
        val guideTextView = mRootView?.findViewById<TextView>(R.id.psdk_half_change_guide_info)
        guideTextView?.text=mActivity.getString(R.string.psdk_change_icon_info_guide)
        val wxTextView = mRootView?.findViewById<TextView>(R.id.psdk_half_change_wx_tv)
        wxTextView?.text=mActivity.getString(R.string.psdk_change_info_guide_wx_icon)
        val qqTextView = mRootView?.findViewById<TextView>(R.id.psdk_half_change_qq_tv)
        qqTextView?.text=mActivity.getString(R.string.psdk_change_info_guide_qq_icon)
        val selfTextView = mRootView?.findViewById<TextView>(R.id.psdk_change_info_self_tv)
        selfTextView?.text=mActivity.getString(R.string.psdk_change_info_guide_self_icon)
    }


    private fun initView() {
        mCloseView = mRootView?.findViewById(R.id.psdk_half_info_close)
        StringUtils2.setDarkModeImage(mCloseView, R.drawable.psdk_base_close_42_icon_dark, R.drawable.psdk_base_close_42_icon)
        mCloseView?.setOnClickListener {
            PingbackSender.sendRpagePingback("click_close", rpage)
            closeAndHideKeyboard()
        }
        // The gradient is sized from the text present in the self-entry view at this point, which
        // is before applyGuideText replaces that text.
        applyGradientText()

        // The QQ entry is wired only when LoginChecker reports QQ available. Otherwise it is
        // hidden and sends no block pingback.
        val isQQValid = LoginChecker.isQqAvailable(mActivity)
        if (isQQValid) {
            PingbackSender.sendBlockPingback(rpage, "ins_from_qq")
            mRootView?.findViewById<View>(R.id.psdk_half_change_qq)?.setOnClickListener {
                PingbackSender.sendPingbackWithSeat("click_ins_from_qq", "ins_from_qq",rpage)
                mApplyResult = 1
                when (mInfoType) {
                    2 -> {
                        editNameIconViewHolder?.importIconFromQq()
                        Logger.log("LiteEditInfoUINew", "click qq icon")
                    }
                    3-> {
                        editNameIconViewHolder?.importNickFromQq()
                        Logger.log("LiteEditInfoUINew", "click wx nick")
                    }
                    else -> {
                        editNameIconViewHolder?.importNickIconFromQq()
                        Logger.log("LiteEditInfoUINew", "click qq icon and neck")
                    }
                }
            }
        } else {
            mRootView?.findViewById<View>(R.id.psdk_half_change_qq)?.visibility = View.GONE
        }
        // true when the WeChat import entry is hidden
        val enableWxSms: Boolean = if (LoginChecker.isWeixinAvailable(mActivity, true)) {
            false
        } else {
            true
        }
        // When hidden, the WeChat entry gets no click listener and no block pingback.
        if (enableWxSms) {
            mRootView?.findViewById<View>(R.id.psdk_half_change_wx)?.visibility = View.GONE
        } else {
            PingbackSender.sendBlockPingback(rpage, "ins_from_wechat")
            mRootView?.findViewById<View>(R.id.psdk_half_change_wx)?.visibility = View.VISIBLE
            mRootView?.findViewById<View>(R.id.psdk_half_change_wx)?.setOnClickListener {
                PingbackSender.sendPingbackWithSeat("click_ins_from_wechat", "ins_from_wechat",rpage)
                mApplyResult = 2
                when (mInfoType) {
                    2 -> {
                        editNameIconViewHolder?.importIconFromWechat()
                        Logger.log("LiteEditInfoUINew", "click wx icon")
                    }
                    3-> {
                        editNameIconViewHolder?.importNickFromWechat()
                        Logger.log("LiteEditInfoUINew", "click wx nick")
                    }
                    else -> {
                        editNameIconViewHolder?.importNickIconFromWechat()
                        Logger.log("LiteEditInfoUINew", "click qq icon and nick")
                    }
                }
            }
        }
        // With only the QQ and custom entries left visible, the QQ entry is pushed down by 51 dp.
        if (enableWxSms && isQQValid) {
            adjustQqTopMargin()
        }

        if (enableWxSms && !isQQValid) { //如果只有自定义，直接跳进自定义编辑页
            // In this case the custom entry gets no click listener and its block pingback is
            // skipped. Guide text and the page-view pingback still follow.
            openCustomizeEditor()
        } else {
            PingbackSender.sendBlockPingback(rpage, "ins_from_customize")
            mRootView?.findViewById<View>(R.id.psdk_half_change_self)?.setOnClickListener {
                PingbackSender.sendPagePingback("click_customize", "ins_from_customize",rpage)
                openCustomizeEditor()
            }
        }
        applyGuideText()
        reportPageView()
    }

    private fun adjustQqTopMargin() {
        val qqLayout: View? = mRootView?.findViewById(R.id.psdk_half_change_qq)
        // Rewrites the existing LinearLayout params in place, which assumes the QQ entry's parent
        // is a LinearLayout.
        var layoutParams: LinearLayout.LayoutParams? = qqLayout?.layoutParams as LinearLayout.LayoutParams
        layoutParams?.topMargin = PsdkUtils.dip2px(mActivity, 51f)
    }

    private fun applyGuideText() {
        when (mInfoType) {
            2-> {
                setAvatarGuideText()
            }
            3 -> {
                setNickGuideText()
            }
            else -> {
                setAllInfoGuideText()
            }
        }
    }

    private fun applyGradientText() {
        val selfTextView = mRootView?.findViewById<TextView>(R.id.psdk_change_info_self_tv)
        val config= ThemeManager.getInstance().getUiConfig()
        val mTextSize = selfTextView!!.paint.textSize
        // The gradient width is character count times text size in pixels: 4 characters at 42 px
        // span 168 px. CLAMP holds the end color past that width.
        val mGradient = LinearGradient(0f, 0f, selfTextView.text.length * mTextSize, 0f,
            Color.parseColor(config.strokeStartColor),Color.parseColor(config.strokeEndColor), Shader.TileMode.CLAMP)
        selfTextView.paint?.shader=mGradient
        selfTextView.invalidate()
    }

    private fun openCustomizeEditor() {
        // Resetting to 0 keeps later success or failure pingbacks from crediting QQ or WeChat.
        mApplyResult = 0
        when (mInfoType) {
            2 -> {
                LiteSingeAvatarUI.showPage(mActivity,null)
                Logger.log("LiteEditInfoUINew", "enter LiteSingeAvatarUI")
            }
            3 -> {
                LiteSingleNicknameUI.show(mActivity)
                Logger.log("LiteEditInfoUINew", "enter LiteSingleNicknameUI")
            }
            else -> {
                LiteEditInfoUINew.showPage(mActivity, null)
                Logger.log("LiteEditInfoUINew", "enter LiteEditInfoUINew")
            }
        }
        // Sent for every entry into the custom editor, including the automatic jump from initView.
        PingbackSender.sendPagePingback("click_customize", "Passport",rpage)
    }

    /**
     * A new view is inflated on every read, so onCreateContentView reads it once into mRootView.
     * The landscape layout is used when the activity reports a center view.
     */
    protected val contentView: View?
        get() = View.inflate(mActivity, if (mActivity.isCenterView) R.layout.psdk_half_info_name_and_avater_land else R.layout.psdk_half_info_name_and_avater, null)
}
