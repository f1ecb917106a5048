/*
 * Shows a half-screen dialog fragment where the signed-in user sets an avatar and a nickname, and
 * can import both from QQ or WeChat. onCreateContentView inflates the layout, builds an
 * EditNameIconViewHolder for avatar picking and third-party import, which reports back through the
 * EditInfoView and EditInfoCallback methods, then wires the views and a NicknameEditHolder for the
 * text input. The fields iconUrl and infoChanged are the state those callbacks share, and the save
 * button is enabled only when infoChanged is true and the nickname is non-empty. Saving checks the
 * nickname length, sends it through PassportExtraApi.updatePersonalInfoNew and branches on the
 * returned string code. The jump link, the back key and a successful save all end in
 * finishActivityAndCallback.
 */
package com.iqiyi.pexui.info.dialog

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.iqiyi.passportsdk.external.http.ICallback
import com.iqiyi.passportsdk.login.LoginSession
import com.iqiyi.passportsdk.utils.Logger
import com.iqiyi.passportsdk.utils.PsdkUtils
import com.iqiyi.passportsdk.utils.ToastHelper
import com.iqiyi.pbui.auxdialog.AuthDialogs
import com.iqiyi.pbui.helper.KeyboardUtils
import com.iqiyi.pbui.helper.PBUIHelper
import com.iqiyi.pexui.editinfo.EditInfoCallback
import com.iqiyi.pexui.editinfo.EditInfoUtils
import com.iqiyi.pexui.editinfo.EditInfoView
import com.iqiyi.pexui.editinfo.EditNameIconViewHolder
import com.iqiyi.pexui.info.helper.NicknameEditHolder
import com.iqiyi.psdk.base.PBUtil
import com.iqiyi.psdk.base.PassportSdkFacade
import com.iqiyi.psdk.base.login.LoginManager2
import com.iqiyi.psdk.base.utils.PassportSpHelper
import com.iqiyi.psdk.base.utils.PingbackSender
import com.iqiyi.psdk.base.utils.StringUtils2
import com.iqiyi.psdk.exui.R
import com.iqiyi.pui.lite.LiteBaseFragment
import com.iqiyi.pui.login.LoginChecker
import org.velreren.android.video.ui.account.extraapi.PassportExtraApi
import psdk.v.PDV

/**
 * Transparent dialog for editing the user's avatar and nickname.
 */
class LiteTransparentUserInfo : LiteBaseFragment(), EditInfoView, View.OnClickListener,
    EditInfoCallback {
    /**
     * Root of the inflated layout. It is assigned in onCreateContentView before initHolder and
     * initView, and both look up their views in it.
     */
    private var contentView: View? = null
    private var avatarView: PDV? = null
    private var nameEdit: EditText? = null
    private var nameUsedTip: TextView? = null
    private var jumpView: TextView? = null
    private var saveView: View? = null
    private var qqIconView: View? = null
    private var qqTextView: View? = null
    private var wxIconView: View? = null
    private var wxTextView: View? = null
    private var thirdTitleView: View? = null
    private var thirdLayout: View? = null
    /**
     * Avatar URL shown or chosen. It is filled from the login response, a picked photo or
     * PBUtil.getIcon(), and applied to avatarView again when onNameSaved runs.
     */
    private var iconUrl: String? = null
    private var editHolder: EditNameIconViewHolder? = null
    private var nameHelper: NicknameEditHolder? = null
    /**
     * Gate for the save button. Only avatar-related events set it: an initial icon, a selected
     * photo, a saved icon, or onNameSaved with a non-empty iconUrl. Typing a nickname alone never
     * sets it, and nothing here resets it.
     */
    private var infoChanged = false

    /**
     * Inflates a new layout with no parent on each call, so a second call returns views that are
     * not bound to the fields.
     */
    fun getContentView(): View? {
        return View.inflate(mActivity, R.layout.psdk_half_trans_icon_name, null)
    }

    /**
     * Order matters here. contentView must be assigned before initHolder searches it, and
     * editHolder must exist before initView wires the avatar click to it.
     */
    override fun onCreateContentView(savedInstanceState: Bundle?): View? {
        contentView = getContentView()
        initHolder(savedInstanceState)
        initView()
        return contentView
    }

    override fun onBackKeyEvent() {
        hideKeyboardAndFinish()
    }

    override fun onReset() {}
    /**
     * Page identifier passed with every pingback this dialog sends.
     */
    fun getRpage(): String {
        return "lggd-zlws"
    }

    /**
     * Disables save while the request runs so it is not sent twice. dismissLoading recomputes the
     * enabled state rather than simply turning it back on.
     */
    override fun showLoading() {
        saveView?.isEnabled = false
        mActivity.showLoginLoadingBar(getString(R.string.psdk_tips_saving))
    }

    override fun dismissLoading() {
        updateSaveState()
        mActivity.dismissLoadingBar()
    }

    /**
     * If the returned name equals the value LoginManager2 holds as current account, the tip reads
     * as a recommendation; otherwise it says the name is already used. The held value is then set
     * to an empty string so a later comparison does not match it.
     */
    override fun onNameSaved(nickname: String?) {
        if (!StringUtils2.isEmpty(iconUrl)) {
            avatarView?.setImageURI(Uri.parse(iconUrl))
            infoChanged = true
        }
        if (!StringUtils2.isEmpty(nickname) && nameEdit != null) {
            nameEdit?.setText(nickname)
            updateSaveState()
            nameUsedTip?.visibility = View.VISIBLE
            if (nickname == LoginManager2.getInstance().getCurrentAccount()) {
                nameUsedTip?.setText(R.string.psdk_half_info_name_recommend_by_back)
                PingbackSender.sendPingback21(getRpage(), "nkname_repeat_2")
            } else {
                nameUsedTip?.setText(R.string.psdk_half_info_name_already_used)
                PingbackSender.sendPingback21(getRpage(), "nkname_repeat_1")
            }
            LoginManager2.getInstance().setCurrentAccount("")
        }
    }

    override fun onIconSaved(iconUrl: String?) {
        Logger.log("LiteTransparentUserInfo", iconUrl)
        // The literal "nickName" arriving as iconUrl closes the dialog instead of being treated as
        // a URL.
        if ("nickName" == iconUrl) {
            finishActivityAndCallback()
            return
        }
        infoChanged = true
        // Clears the current user's icon-modify-limited flag after an icon save.
        PassportSpHelper.setIconModifyLimitedCurrentUser(false)
    }

    /**
     * An empty result is ignored, leaving iconUrl and infoChanged as they were.
     */
    override fun onPhotoSelected(photoUrl: String?) {
        if (StringUtils2.isEmpty(photoUrl)) {
            return
        }
        iconUrl = photoUrl
        infoChanged = true
    }

    /**
     * Unlike onPhotoSelected, this stores even an empty URL and does not set infoChanged;
     * updateSaveState then falls back to PBUtil.getIcon().
     */
    override fun onPhotoChanged(photoUrl: String?) {
        iconUrl = photoUrl
    }

    override fun onTextEdited(nickname: String?) {
        updateSaveState()
    }

    /**
     * Reads the nickname from nameHelper's input, which is the same EditText as nameEdit.
     */
    override fun updateSaveState() {
        val name = nameHelper?.nicknameInput?.text
        val nickname = java.lang.String.valueOf(name)
        LoginSession.getInstance().setRedirectUrl(nickname)
        // iconUrl falls back to PBUtil.getIcon() only when empty, so a photo picked earlier
        // survives the next save-state check.
        if (StringUtils2.isEmpty(iconUrl)) {
            iconUrl = PBUtil.getIcon()
        }
        // For example, while infoChanged is false the button stays disabled even for a valid name.
        // After a photo is picked, an empty input still keeps it disabled.
        saveView?.isEnabled = infoChanged && !TextUtils.isEmpty(nickname)
    }

    /**
     * The holder gets the same avatar and name views that initView later stores in its own fields,
     * so both work on one set of widgets.
     */
    private fun initHolder(savedInstanceState: Bundle?) {
        editHolder = EditNameIconViewHolder(mActivity, this, this, contentView, savedInstanceState)
        editHolder?.avatarView = contentView?.findViewById<View>(R.id.psdk_trans_modify_ui_avatar) as PDV?
        editHolder?.nicknameEdit = contentView?.findViewById<View>(R.id.psdk_trans_modify_ui_edit_name) as EditText?
    }

    fun initView() {
        avatarView = contentView?.findViewById<View>(R.id.psdk_trans_modify_ui_avatar) as PDV?
        nameEdit = contentView?.findViewById<View>(R.id.psdk_trans_modify_ui_edit_name) as EditText?
        nameUsedTip =
            contentView?.findViewById<View>(R.id.psdk_trans_modify_nickname_already_used) as TextView?
        jumpView = contentView?.findViewById<View>(R.id.psdk_trans_modify_jump_tv) as TextView?
        jumpView?.setOnClickListener(this)
        avatarView?.setOnClickListener {
            editHolder?.showAvatarPopup()
        }
        saveView = contentView?.findViewById(R.id.psdk_trans_modify_ui_save)
        // btClickListener is a property initialised during construction, so it is already non-null
        // here even though it is declared at the end of the class.
        saveView?.setOnClickListener(btClickListener)
        saveView?.isEnabled = false
        nameHelper = NicknameEditHolder(mActivity, this)
        nameHelper?.countText = contentView?.findViewById<View>(R.id.psdk_trans_modify_ui_edit_count) as TextView?
        nameHelper?.clearButton = contentView?.findViewById<View>(R.id.psdk_trans_modify_ui_edit_delete) as ImageView?
        nameHelper?.errorText = nameUsedTip
        nameHelper?.nicknameInput = nameEdit
        nameHelper?.setupInput()
        // Clearing empties the input and hides the clear button itself.
        nameHelper?.clearButton?.setOnClickListener {
            nameHelper?.nicknameInput?.setText("")
            nameHelper?.clearButton?.visibility = View.INVISIBLE
        }
        // Must run before the iconUrl check below. That way an icon from the login response is
        // shown and counts as a change, so the user can save the prefilled name at once.
        fillLoginInfo()
        if (!TextUtils.isEmpty(iconUrl)) {
            infoChanged = true
            avatarView?.setImageURI(Uri.parse(iconUrl))
        } else {
            avatarView?.setImageResource(R.drawable.psdk_half_info_upload_img)
        }

        // import avatar and nickname from QQ or WeChat
        thirdTitleView = contentView?.findViewById(R.id.psdk_trans_modify_ui_third_title)
        thirdLayout = contentView?.findViewById(R.id.psdk_trans_modify_ui_third_layout)
        qqIconView = contentView?.findViewById(R.id.psdk_trans_modify_ui_qq_icon)
        qqTextView = contentView?.findViewById(R.id.psdk_trans_modify_ui_qq_tv)
        wxIconView = contentView?.findViewById(R.id.psdk_trans_modify_ui_wx_icon)
        wxTextView = contentView?.findViewById(R.id.psdk_trans_modify_ui_wx_tv)
        qqIconView?.setOnClickListener(this)
        qqTextView?.setOnClickListener(this)
        wxIconView?.setOnClickListener(this)
        wxTextView?.setOnClickListener(this)
        // Each import entry is made visible only when its availability check passes, and the whole
        // section is hidden when neither passes. The icon and text views are never hidden here, so
        // an unavailable entry keeps the visibility the layout gives it.
        val qqSupport = LoginChecker.isQqAvailable(mActivity)
        val wxSupport = LoginChecker.isWeixinAvailable(mActivity, true)
        if (qqSupport || wxSupport) {
            thirdTitleView?.visibility = View.VISIBLE
            thirdLayout?.visibility = View.VISIBLE
            if (qqSupport) {
                qqIconView?.visibility = View.VISIBLE
                qqTextView?.visibility = View.VISIBLE
            }
            if (wxSupport) {
                wxIconView?.visibility = View.VISIBLE
                wxTextView?.visibility = View.VISIBLE
            }
        } else {
            thirdTitleView?.visibility = View.GONE
            thirdLayout?.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Deletes the temporary image files named by EditNameIconViewHolder.tempImageName once the
        // fragment is destroyed.
        EditInfoUtils.clearTempFiles(mActivity, EditNameIconViewHolder.tempImageName)
    }

    /**
     * Save does not go through here; it uses btClickListener. The jump link closes the dialog
     * without saving.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.psdk_trans_modify_ui_qq_icon, R.id.psdk_trans_modify_ui_qq_tv -> onQqLoginClick()
            R.id.psdk_trans_modify_ui_wx_icon, R.id.psdk_trans_modify_ui_wx_tv -> onWechatLoginClick()
            R.id.psdk_trans_modify_jump_tv -> finishActivityAndCallback()
        }
    }

    private fun onQqLoginClick() {
        //点击qq获取
        PingbackSender.sendRpagePingback("ins_icon_from_qq", getRpage())
        if (editHolder != null) {
            editHolder?.importNickIconFromQq()
        }
    }

    private fun onWechatLoginClick() {
        //点击微信获取
        PingbackSender.sendRpagePingback("ins_icon_from_whchat", getRpage())
        if (editHolder != null) {
            editHolder?.importNickIconFromWechat()
        }
    }

    /**
     * Prefills from the current user's login response. The icon or the name is skipped when its
     * modify-limited flag is set or the value is empty, and nothing is prefilled when there is no
     * login response.
     */
    private fun fillLoginInfo() {
        val loginResponse = PassportSdkFacade.getCurrentUser().loginResponse
        if (loginResponse == null) {
            return
        }
        if (!PassportSpHelper.isIconModifyLimited() && !StringUtils2.isEmpty(loginResponse.icon)) {
            iconUrl = loginResponse.icon
        }
        if (!PassportSpHelper.isNickModifyLimited() && !StringUtils2.isEmpty(loginResponse.uname)) {
            nameEdit?.setText(loginResponse.uname)
        }
    }

    private fun onSaveClick() {
        PingbackSender.sendRpagePingback("click_confirm", getRpage())
        val inputName = java.lang.String.valueOf(nameHelper?.nicknameInput?.text)
        // The bounds are inclusive: a length of 3 or 33 shows the toast and stops, while 4 through
        // 32 go on to save.
        val length = PsdkUtils.getChineseAwareLength(inputName)
        if (length < 4 || length > 32) {
            ToastHelper.showToastRes(mActivity, R.string.psdk_half_info_nickname_must_be_legal)
            return
        }

        // hide soft keyboard when save info
        KeyboardUtils.hideSoftInput(mActivity, nameHelper?.nicknameInput)
        showLoading()
        PingbackSender.sendPassportPingback("lggd-zlws-save", getRpage())
        // Only the nickname is sent; the five other string arguments are passed empty.
        PassportExtraApi.updatePersonalInfoNew(
            inputName,
            "",
            "",
            "",
            "",
            "",
            object : ICallback<String> {
                override fun onSuccess(result: String) {
                    // The callback can arrive after the fragment is detached. Returning then keeps
                    // it from touching mActivity and the views of a dismissed dialog.
                    if (!isAdded) {
                        return
                    }
                    dismissLoading()
                    if (!StringUtils2.isEmpty(result) && "success" == result) {
                        nameHelper?.setFocused(true)
                        // The cached user info gets the new name and is saved before the dialog
                        // closes.
                        val userInfo = PassportSdkFacade.getUserInfo()
                        userInfo.loginResponse.uname = inputName
                        PassportSdkFacade.saveUserInfo(userInfo)
                        ToastHelper.showToastRes(
                            mActivity,
                            R.string.psdk_half_info_save_success
                        )
                        finishActivityAndCallback()
                    } else if (result.startsWith("P00181")) {
                        val i = result.indexOf("#")
                        AuthDialogs.showSignInFailed(
                            mActivity,
                            result.substring(i + 1)
                        ) { finishActivityAndCallback() }
                    } else if ("P00600" == result) {
                        nameHelper?.errorText?.visibility = View.VISIBLE
                        nameHelper?.errorText?.setText(R.string.psdk_half_info_name_already_used)
                        checkRecommendedName()
                    } else if (StringUtils2.isEmpty(result)) {
                        ToastHelper.showToastRes(
                            mActivity,
                            R.string.psdk_half_info_save_failed
                        )
                    } else {
                        // Any other non-empty result is shown as the toast text unchanged.
                        ToastHelper.showToast(mActivity, result)
                    }
                }

                override fun onFailed(e: Any) {
                    if (!isAdded) {
                        return
                    }
                    // dismissLoading restores the save state through updateSaveState, so the user
                    // can retry.
                    dismissLoading()
                    ToastHelper.showToastRes(mActivity, R.string.psdk_tips_network_fail_and_try)
                }
            })
    }

    /**
     * Puts the nickname recommended by the server into the input after the chosen one was taken.
     */
    private fun checkRecommendedName() {
        // The suggestion is read from LoginManager2's current account value. The pingback records
        // nkname_repeat_2 when a suggestion went into the input and nkname_repeat_1 otherwise.
        val recommendedName = LoginManager2.getInstance().getCurrentAccount()
        if (!StringUtils2.isEmpty(recommendedName)) {
            if (nameHelper?.nicknameInput != null) {
                nameHelper?.nicknameInput?.setText(recommendedName)
                nameHelper?.errorText?.visibility = View.VISIBLE
                nameHelper?.errorText?.setText(R.string.psdk_half_info_name_recommend_by_back)
                PingbackSender.sendPingback21(getRpage(), "nkname_repeat_2")
            } else {
                PingbackSender.sendPingback21(getRpage(), "nkname_repeat_1")
            }
        } else {
            PingbackSender.sendPingback21(getRpage(), "nkname_repeat_1")
        }
        // Cleared in every branch, so a suggestion is applied at most once.
        LoginManager2.getInstance().setCurrentAccount("")
    }

    private fun hideKeyboardAndFinish() {
        // The keyboard is hidden first, then the dialog closes through the same call as the jump
        // link.
        PBUIHelper.hideSoftkeyboard(mActivity)
        finishActivityAndCallback()
    }
    companion object Launcher {
        /**
         * Creates a new instance on each call and shows it with the class name as its tag.
         */
        fun launch(activity: org.velreren.android.video.ui.account.lite.LiteAccountActivity?) {
            val transparentUserInfo = LiteTransparentUserInfo()
            transparentUserInfo.show(activity, "LiteTransparentUserInfo")
        }
    }

    /**
     * After the base class handles it, every activity result is forwarded to editHolder.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (editHolder != null) {
            editHolder?.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Runs onSaveClick, which checks the length before sending anything.
     */
    private val btClickListener = View.OnClickListener { onSaveClick()}
}
