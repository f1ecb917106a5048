/*
 * Signs a previously used account back in without verification, using a token stored for that
 * account. During setup the page reads the recent-user list and shows either one profile or a
 * selectable list. The login button needs the protocol flag held in LoginManager2's isSmsVerify,
 * or agreement in a dialog, before doNoValidateLogin runs. That path goes through loginByToken,
 * which trades the token for an auth cookie, and then updateUserInfo, which logs in with that
 * cookie. A rejected attempt clears the saved last-logout record, removes the user and falls back
 * to the default login page; a network error only shows a dialog.
 */
package com.iqiyi.pui.lite

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.passportsdk.PassportApi
import com.iqiyi.passportsdk.bean.PsdkLoginInfoBean
import com.iqiyi.passportsdk.register.INetReqCallback
import com.iqiyi.passportsdk.register.LoginCallback
import com.iqiyi.passportsdk.utils.SwitchLoginUtils
import com.iqiyi.passportsdk.utils.ToastHelper
import com.iqiyi.pbui.auxdialog.AuthDialogs
import com.iqiyi.pbui.fragment.SecondVerifyHandler
import com.iqiyi.pbui.helper.PBUIHelper
import com.iqiyi.psdk.base.PassportSdkFacade
import com.iqiyi.psdk.base.logout.SharedPrefs
import com.iqiyi.psdk.base.login.LoginManager2
import com.iqiyi.psdk.base.utils.LoginStatistics
import com.iqiyi.psdk.base.utils.LoginWayUtil
import com.iqiyi.psdk.base.utils.PassportSpHelper
import com.iqiyi.psdk.base.utils.PingbackSender
import com.iqiyi.psdk.base.utils.RequestTracer
import com.iqiyi.psdk.base.utils.StringUtils2
import com.iqiyi.pui.adapter.NoValidateInfoAdapter
import com.iqiyi.pui.dialog.ConfirmDialog
import kotlin.jvm.JvmStatic
import org.velreren.android.video.ui.account.R
import org.velreren.android.video.ui.account.lite.LiteAccountActivity
import org.velreren.basecore.imageloader.AbstractImageLoader
import org.velreren.basecore.imageloader.ImageLoader
import org.velreren.basecore.widget.QiyiDraweeView
import psdk.v.PB
import psdk.otherway.PCheckBox
import psdk.v.PDV
import psdk.v.PLL

/**
 * 老设备无验证登录ui
 */

class LiteNoValidateLoginUI : LiteBaseFragment() {
    private var mContentView: View? = null
    private var userOneNameLayout: PLL? = null
    private var ivIcon: PDV? = null
    private var tvName: TextView? = null
    private var userInfoRecycler: RecyclerView? = null
    /**
     * The account to log in with. In single-user mode it is the first recent user; in list mode it
     * is replaced by the adapter's current row just before each login.
     */
    private var loginBean: PsdkLoginInfoBean? = null
    /**
     * Recent users, read once in initView. Its size decides between the single-profile layout and
     * the list layout.
     */
    private var userList: List<PsdkLoginInfoBean>? = null
    /**
     * Created only in list mode, so it stays null when exactly one user is recent.
     */
    private var adapter: NoValidateInfoAdapter? = null
    private var checkBox: PCheckBox? = null
    private var checkBoxPll: PLL? = null
    private var protocolLayout: PLL? = null
    private var tvProtocol: TextView? = null
    private var otherLoginView: LiteOtherLoginView? = null
    private var userVipLevelLogoIv: QiyiDraweeView? = null

    override fun onCreateContentView(savedInstanceState: Bundle?): View {
        // The view tree is built first so initView can bind widgets before the page pingback is
        // sent and the base class wraps the view.
        mContentView = getContentView()
        mContentView?.let { initView(it) }
        PingbackSender.sendPingbackDefault(RPAGE)
        return createContentView(mContentView)
    }

    override fun onBackKeyEvent() {
        // The back key reports a cancellation and closes the whole activity, not just this page.
        LoginStatistics.reportLoginCancel(RPAGE)
        PingbackSender.sendPagePingback("quick_login_close", "Passport", RPAGE)
        finishActivity()
    }

    override fun onClickTopFinishBtn() {
        // Only sends the close pingback; this override does not finish the activity itself.
        PingbackSender.sendPagePingback("quick_login_close", "Passport", RPAGE)
    }

    override fun dismissLoading() {
        mActivity.dismissLoadingBar()
    }

    override fun showLoading() {
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_login))
    }

    /**
     * 登录成功后，获取用户信息，刷新ui
     */
    fun updateUserInfo(authCookie: String?, uid: String?) {
        // An empty cookie means no session can be made. The loading view is dismissed and the user
        // goes straight to the default login page, and stored records are left untouched.
        if (StringUtils2.isEmpty(authCookie)) {
            mActivity.dismissLoadingView()
            LoginStatistics.reportLoginFailure(RPAGE)
            otherLogin()
            return
        }
        // This is the second step of the flow: the cookie from loginByToken is handed to the SDK
        // login.
        PassportSdkFacade.login(authCookie, object : LoginCallback {
            override fun onSuccess() {
                // Stops here if the fragment is no longer attached, so no toast or navigation runs
                // for a removed page.
                if (!isAdded) return
                ToastHelper.showToastRes(mActivity, R.string.psdk_login_success)
                dismissLoading()
                // On success the saved last-logout record is cleared and TAG is stored as the last
                // login way.
                clearLastLoginInfo()
                LoginWayUtil.saveLastLoginWay(TAG)
                PingbackSender.sendVipPingback("quick_login_suc")
                doLogicAfterLoginSuccess()
            }

            override fun onFailed(failCode: String?, failReason: String?) {
                dismissLoading()
                if (StringUtils2.isEmpty(failReason)) {
                    AuthDialogs.showErrorGuideByCode(mActivity, R.string.psdk_no_validate_login_fail, "")
                } else {
                    ToastHelper.showToastRes(mActivity, R.string.psdk_no_validate_login_fail)
                }
                //清除此次老设备登录信息
                clearLastLoginInfo()
                // uid is the value passed from loginByToken: the selected bean's userId, or an
                // empty string when there is none.
                SwitchLoginUtils.removeUser(uid)
                otherLogin()
                LoginStatistics.reportLoginFailure(RPAGE)
            }

            override fun onNetworkError() {
                // Network errors keep the stored records and stay on this page, so the user can
                // tap login again.
                dismissLoading()
                AuthDialogs.showErrorGuideByCode(mActivity, R.string.psdk_net_err, "")
                LoginStatistics.reportLoginFailure(RPAGE)
            }
        })
    }

    /**
     * 只存在一个用户，展示一个用户界面
     *
     * @param oneInfo 是否存在一个用户
     */
    private fun setUserInfoView(oneInfo: Boolean) {
        // Only one of the two layouts is visible. true shows the icon and name row, and false
        // shows the list.
        userInfoRecycler?.visibility = if (oneInfo) View.GONE else View.VISIBLE
        ivIcon?.visibility = if (oneInfo) View.VISIBLE else View.GONE
        userOneNameLayout?.visibility = if (oneInfo) View.VISIBLE else View.GONE
    }

    private fun getContentView(): View? {
        // isCenterView picks the landscape layout. initView casts tv_submit non-nullably, so both
        // layouts need that id.
        return if (mActivity.isCenterView) {
            View.inflate(mActivity, R.layout.psdk_lite_login_no_validate_land, null)
        } else {
            View.inflate(mActivity, R.layout.psdk_lite_login_no_validate, null)
        }
    }


    /**
     * 初始化记录的选中状态
     */
    private fun initCheckBox() {
        // The box starts from the flag stored in LoginManager2. The login button checks that flag,
        // not the widget.
        checkBox?.isChecked = LoginManager2.getInstance().isSmsVerify
    }

    /**
     * 设置默认的头像
     */
    internal fun setDefaultIcon() {
        // Fallback for a failed header image load. It always targets ivIcon, whatever view the
        // listener was given.
        ivIcon?.setImageResource(R.drawable.psdk_icon_interflow)
    }


    private fun setHeaderIcon(headerIcon: QiyiDraweeView?, url: String?) {
        // A missing view or an empty url skips loading and leaves the layout's own image in place.
        if (null == headerIcon || StringUtils2.isEmpty(url)) {
            return
        }
        mActivity?.let {
            // The listener holds this fragment so it can switch to the default icon on error.
            ImageLoader.loadImage(it, url, HeaderIconListener(headerIcon, this))
        }
    }


    private fun initView(view: View) {
        checkBox = view.findViewById<View>(R.id.psdk_cb_protocol_info) as PCheckBox?
        checkBox?.setRPage(RPAGE)
        checkBoxPll = view.findViewById<View>(R.id.psdk_icon_select_check_box_pll) as PLL?
        //点击checkbox时，会记录登录选中状态，第二次登录时会选中上次的选中状态
        checkBox?.setOnCheckedChangeListener { buttonView, isChecked ->
            LoginManager2.getInstance().isSmsVerify = isChecked
        }
        // Tapping the larger wrapper toggles the box, which fires the listener above.
        checkBoxPll?.setOnClickListener {
            checkBox?.apply {
                isChecked = !isChecked
            }
        }
        protocolLayout = view.findViewById<View>(R.id.psdk_select_protocol_layout_pll) as PLL?
        userInfoRecycler = view.findViewById<View>(R.id.switch_account_recycle) as RecyclerView?
        userOneNameLayout = view.findViewById<View>(R.id.ll_name_layout) as PLL?
        mActivity?.resetProtocol()
        initCheckBox()
        tvProtocol = view.findViewById<View>(R.id.psdk_tv_protocol) as TextView?
        PBUIHelper.buildDefaultProtocolText(mActivity, tvProtocol)
        tvName = view.findViewById<View>(R.id.tv_user_name) as TextView?
        ivIcon = view.findViewById<View>(R.id.iv_icon_logo) as PDV?
        val btnLogin = view.findViewById<View>(R.id.tv_submit) as PB
        btnLogin.setOnClickListener {
            initSelectProtocolInfo()
            PingbackSender.sendPagePingback("quick_login_click", "Passport", RPAGE)
            // Login goes ahead only when the stored flag is set. Otherwise the agreement dialog
            // asks first, and its agree button starts the same login.
            if (LoginManager2.getInstance().isSmsVerify) {
                doNoValidateLogin()
            } else {
                showProtocolDialog()
            }
        }

        otherLoginView = view.findViewById(R.id.lite_other_login_way_view)
        otherLoginView?.setType(this, mPresenter, RPAGE)
        //用户vip标识
        userVipLevelLogoIv = view.findViewById<View>(R.id.psdk_show_vip_level) as QiyiDraweeView?
        //获取历史用户信息
        userList = getInfoList()

        // An empty or null list also takes the list branch, which gives an empty recycler.
        if (onlyOneInfo()) {  //只存在一个用户
            setUserInfoView(true)
            initOneInfoView()
        } else {
            setUserInfoView(false)
            initRecyclerView()
        }
    }


    private fun doNoValidateLogin() {
        // In list mode the selection is read at click time, so the adapter's current row is used.
        // In single mode, initOneInfoView already set loginBean.
        if (!onlyOneInfo()) {
            adapter?.let {
                loginBean = it.getCurrentInfo()
            }
        }
        // A missing token or id becomes an empty string, and the request is still sent with it.
        val token = loginBean?.userToken ?: ""
        val encodedUid = loginBean?.userId ?: ""
        loginByToken(token, encodedUid)
    }


    /**
     * 使用老设备模式进行登录
     * @param optKey：老设备授权码
     * @param uid：用户uid
     */
    private fun loginByToken(optKey: String, uid: String) {
        // Connectivity is checked before any statistics or loading UI, so an offline tap only
        // shows a toast.
        if (!StringUtils2.isNetworkAvailable(PassportSdkFacade.getAppContext())) {
            //当前网络不可用
            ToastHelper.showToastRes(mActivity, R.string.psdk_net_err)
            return
        }
        LoginStatistics.reportLoginBegin(RPAGE, "pnoverify")
        // The tracer receives the user id through its phone field.
        RequestTracer.getInstance().setEncodedPhone(uid)
        showLoading()
        PassportApi.requestTokenByOptKey(optKey, object : INetReqCallback<String?> {
            override fun onFailed(code: String?, reason: String?) {
                dismissLoading()
                // For this one code the second-verify handler gets the first chance. If it reports
                // the code as handled, none of the clearing below runs.
                if ("P00950" == code) {
                    val smsAuth = SecondVerifyHandler(mActivity)
                    if (smsAuth.handleVerifyCode(code, reason, null)) {
                        return
                    }
                }
                if (StringUtils2.isEmpty(reason)) {
                    AuthDialogs.showErrorGuideByCode(mActivity, R.string.psdk_no_validate_login_fail, "")
                } else {
                    ToastHelper.showToastRes(mActivity, R.string.psdk_no_validate_login_fail)
                }
                // Any other rejection clears the saved record, removes this uid from the recent
                // users and leaves for the default page.
                clearLastLoginInfo()
                //删除该用户的历史登录信息
                SwitchLoginUtils.removeUser(uid)
                // Failures here are reported under the literal quick_login, the same value as
                // RPAGE.
                LoginStatistics.reportLoginFailure("quick_login")
                otherLogin()
            }

            override fun onSuccess(authCookie: String?) {
                // The cookie and the same uid move on to the second step.
                updateUserInfo(authCookie, uid)
            }

            override fun onNetworkError(e: Throwable?) {
                dismissLoading()
                LoginStatistics.reportLoginFailure("quick_login")
                AuthDialogs.showErrorGuideByCode(mActivity, R.string.psdk_net_err, "")
            }
        })
    }


    /**
     * 兜底逻辑：跳转到默认登录页面
     */
    private fun otherLogin() {
        mActivity?.jumpToDefaultLogin(false)
    }


    /**
     * 设置其他账号登录页面的用户信息
     */
    private fun initOneInfoView() {
        // Reached only when userList holds exactly one entry, so get(0) stays in range.
        userInfoRecycler?.visibility = View.GONE
        loginBean = userList?.get(0)
        loginBean?.let {
            // Avatar, name and vip badge are filled only when the bean's isChecked is false.
            // Otherwise the layout keeps its defaults.
            if (!it.isChecked) {
                setHeaderIcon(ivIcon, it.userIconUrl)
                tvName?.text = it.userNickname
                //显示vip标识
                if (!StringUtils2.isEmpty(it.userVipLevel)) {
                    // The badge is a single url from PassportSpHelper. It is shown whenever
                    // userVipLevel is non-empty and does not change with the level.
                    val url = PassportSpHelper.getVipLevelIconUrl()
                    userVipLevelLogoIv?.visibility = View.VISIBLE
                    userVipLevelLogoIv?.setImageURI(url)
                } else {
                    userVipLevelLogoIv?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * 设置其他账号登录页面的用户信息
     */
    private fun initRecyclerView() {
        // The adapter receives the whole list, and doNoValidateLogin later asks it for the current
        // row.
        adapter = NoValidateInfoAdapter(mActivity)
        userInfoRecycler?.layoutManager = LinearLayoutManager(mActivity)
        userInfoRecycler?.overScrollMode = View.OVER_SCROLL_NEVER
        userInfoRecycler?.adapter = adapter
        adapter?.addLoginInfoList(userList)
        PingbackSender.sendPingback21(RPAGE, "quick_login-more")
    }


    /**
     * 清除老设备登录信息
     */
    fun clearLastLoginInfo() {
        // The last logout uid is read from the shared prefs file, and buildSpName finds that uid's
        // own prefs file. There the saved user info is blanked and the checked flag is set to 0.
        // With no stored uid, the empty default goes to buildSpName.
        val uid = SharedPrefs.getString("LOGOUT_UID_LAST_SAVE", "", "com.iqiyi.passportsdk.SharedPreferences")
        SharedPrefs.putString("LOGOUT_USER_INFO_LAST_SAVE", "", PassportSpHelper.buildSpName(uid))
        SharedPrefs.putString("LOGOUT_LAST_SAVE_CHECKED", "0", PassportSpHelper.buildSpName(uid))
    }

    /**
     * 最近用户信息
     */
    private fun getInfoList(): List<PsdkLoginInfoBean> {
        return SwitchLoginUtils.getRecentUsers()
    }


    /**
     * @return 是否只存在一个用户
     */
    private fun onlyOneInfo(): Boolean {
        // A null list gives false, as does any size other than 1.
        return userList?.size == 1
    }


    private fun showProtocolDialog() {
        // The left button shows a tip at the checkbox, logs the event and shakes the protocol area
        // without logging in. The right button ticks the box, sets the shared flag and starts the
        // login directly.
        ConfirmDialog.showAgreementDialog(mActivity,
                mActivity?.getString(R.string.psdk_default_protocol),
                View.OnClickListener { // 左按钮
                    ToastHelper.showBubbleTips(mActivity, checkBox, R.string.psdk_not_select_protocol_info)
                    PingbackSender.sendPingback21(RPAGE, "pssdkhf-xy")
                    PBUIHelper.protocolShakeAnimator(protocolLayout)
                }, View.OnClickListener { // 右按钮
            checkBox?.isChecked = true
            LoginManager2.getInstance().isSmsVerify = true
            doNoValidateLogin()
        }, RPAGE, R.string.psdk_lite_login_protocol_dialog_agree)
    }

    /**
     * Gives the base class the protocol area and the checkbox.
     */
    override fun getProtocolLayout(): PLL? {
        return protocolLayout
    }

    override fun getCheckBox(): PCheckBox? {
        return checkBox
    }

    /**
     * Holds the target view and the page. The error path calls ui.setDefaultIcon, which sets
     * ivIcon rather than headerIcon.
     */
    class HeaderIconListener(private val headerIcon: QiyiDraweeView, val ui: LiteNoValidateLoginUI) : AbstractImageLoader.ImageListener {
        override fun onErrorResponse(errorCode: Int) {
            ui.setDefaultIcon()
        }

        override fun onSuccessResponse(bitmap: Bitmap, url: String) {
            // A loaded bitmap is cropped round before it is shown.
            headerIcon.setImageBitmap(StringUtils2.toRoundBitmap(bitmap))
        }
    }

    companion object {
        const val TAG = "LiteNoValidateLoginUI"
        /**
         * Page name used for every pingback and statistic from this page except the two literal
         * quick_login reports.
         */
        const val RPAGE = "quick_login"
        @JvmStatic
        fun show(activity: LiteAccountActivity){
            // Creates a new instance on each call and shows it under TAG.
            LiteNoValidateLoginUI().show(activity, TAG)
        }
    }
}
