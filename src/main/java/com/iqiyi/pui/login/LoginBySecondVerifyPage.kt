/*
 * Presents a second-verification page that offers uplink SMS, main-device scan, WeChat or QQ
 * authorization, or a switch to another login way. Every path except the other-login switch is
 * gated on the protocol checkbox. `onViewCreated` wires the views in `initView` and sends page
 * pingbacks. When `PBUIHelper.matchVipResource()` is true, the other-login button and bubble lead
 * to a cashier desk instead of the lite login activity. The SMS and scan paths pass the phone from
 * `SecondVerifyManager`'s verify bean to page ids 6103 and 6100. `onDestroy` releases the `OWV`
 * and clears that bean.
 */
package com.iqiyi.pui.login

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.iqiyi.passportsdk.login.LoginSession
import com.iqiyi.passportsdk.utils.PassportPingbackUtils
import com.iqiyi.passportsdk.utils.ToastHelper
import com.iqiyi.pbui.helper.PBUIHelper
import com.iqiyi.psdk.base.secondverify.SecondVerifyManager
import com.iqiyi.psdk.base.utils.PingbackSender
import com.iqiyi.psdk.base.utils.StringUtils2
import com.iqiyi.pui.base.AccountBaseUIPage
import kotlin.Lazy
import org.velreren.android.video.ui.account.R
import org.velreren.android.video.ui.account.dialog.JumpToVipManager
import org.velreren.android.video.ui.account.lite.LiteAccountActivity
import psdk.v.OWV
import psdk.v.PB
import psdk.otherway.PCheckBox

class LoginBySecondVerifyPage : AccountBaseUIPage(), View.OnClickListener {

    private var protocolCheckBox: PCheckBox? = null

    /**
     * Builds the `OWV` with the current activity on first access; `initView`'s availability checks
     * are that first access. Every later call reuses the same instance.
     */
    private val owvViewLazy: Lazy<OWV> = lazy {
        OWV(activity)
    }

    override fun getRpage(): String {
        return "viplgctrl"
    }

    override fun computeRpage(): String {
        return "LoginBySecondVerifyPage: "
    }

    override fun getLayoutId(): Int {
        return R.layout.psdk_layout_second_verify
    }

    private fun checkTransformData() {
        val transformData: Any? = activity?.getTransformData()
        if (transformData is Bundle) {

        }
    }

    /**
     * Routes clicks by view id. The VIP bubble and the other-login text share one handler. A null
     * view or an unlisted id does nothing.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            R.id.psdk_tv_send_up_sms -> jumpToUpSmsPage()
            R.id.psdk_tv_main_device_scan -> jumpToDeviceScan()
            R.id.psdk_iv_login_wechat -> loginByWechat()
            R.id.psdk_iv_login_qq -> loginByQq()
            R.id.psdk_tv_change_other_login -> jumpToOtherLogin()
            R.id.psdk_verify_vip_bubble -> jumpToOtherLogin()
        }
    }

    private fun getOwvView(): OWV {
        return owvViewLazy.value
    }

    /**
     * Clears the shared verify bean, so the phone read by `jumpToUpSmsPage` and `jumpToDeviceScan`
     * is no longer available after this page is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        getOwvView().releaseResources()
        SecondVerifyManager.setVerifyBean(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        contentView = view
        checkTransformData()
        initView(view)
        PingbackSender.sendHuPingback(getRpage())
        // Sends two block pingbacks only when the VIP resource matches. The first carries
        // `JumpToVipManager`'s rseat and the second an empty rseat.
        if (PBUIHelper.matchVipResource()) {
            PingbackSender.sendPingbackWithBlock(
                "36",
                getRpage(),
                JumpToVipManager.pingBackBlock,
                JumpToVipManager.pingBackRSeat,
                "56",
                JumpToVipManager.fc
            )
            PingbackSender.sendPingbackWithBlock(
                "21",
                getRpage(),
                JumpToVipManager.pingBackBlock,
                "",
                "56",
                JumpToVipManager.fc
            )
        }
    }

    /**
     * Written under `psdk_key_page_from` in both the scan and SMS bundles.
     */
    private fun getPageFrom(): Int {
        return 61
    }

    /**
     * With a VIP match, this opens the cashier desk and sends a block pingback. Otherwise it opens
     * `LiteAccountActivity` with a bundle. If the session has no user icon, `rpage` is this page's
     * rpage. If it has one, `rpage` holds the icon and `block` holds the user name.
     */
    private fun jumpToOtherLogin() {
        PassportPingbackUtils.sendPingbackSimple("viplgctrl_lg", getRpage())
        if (PBUIHelper.matchVipResource()) {
            JumpToVipManager.jumpToCashierDesk(activity, getRpage(), "text4_rseat")
            PingbackSender.sendPingbackWithBlock(
                "20",
                getRpage(),
                JumpToVipManager.pingBackBlock,
                "text4_rseat",
                "56",
                JumpToVipManager.fc
            )
        } else {
            val bundle = Bundle()
            if (StringUtils2.isEmpty(LoginSession.getInstance().getUserIcon())) {
                bundle.putString("rpage", getRpage())
            } else {
                bundle.putString("rpage", LoginSession.getInstance().getUserIcon())
                bundle.putString("block", LoginSession.getInstance().getUserName())
            }
            LiteAccountActivity.show(activity, 1, bundle)
        }
        // Runs after either branch, so this page always closes on this path.
        activity?.finish()
    }

    /**
     * An unchecked protocol shows a bubble anchored at the checkbox and returns before any
     * pingback or navigation.
     */
    private fun jumpToDeviceScan() {
        if (!isProtocolChecked()) {
            ToastHelper.showBubbleTips(activity, protocolCheckBox, R.string.psdk_not_select_protocol_info)
            return
        }
        PassportPingbackUtils.sendPingbackSimple("viplgctrl_qrclick", getRpage())
        val bundle = Bundle()
        bundle.putInt("psdk_key_page_from", getPageFrom())
        bundle.putInt("page_action_vcode", 4)
        // The phone is null when no verify bean is set; the bundle then stores a null value under
        // the key.
        bundle.putString("phoneNumber", SecondVerifyManager.getVerifyBean()?.getPhone())
        activity?.jumpToPageId(6100, false, false, bundle)
    }

    private fun isProtocolChecked(): Boolean {
        // A checkbox not yet bound by `initView` counts as unchecked.
        return (protocolCheckBox?.isChecked()) ?: false
    }

    private fun initView(contentView: View) {
        val sendBtn = contentView.findViewById<TextView>(R.id.psdk_tv_send_up_sms)
        sendBtn.setOnClickListener(this)
        val scanBtn = contentView.findViewById<TextView>(R.id.psdk_tv_main_device_scan)
        scanBtn.setOnClickListener(this)

        val weChat = contentView.findViewById<ImageView>(R.id.psdk_iv_login_wechat)
        // The WeChat and QQ icons get a click listener only when `OWV` reports that login way
        // available. Otherwise they are GONE and never reach `onClick`.
        if (getOwvView().isWeixinAvailable()) {
            weChat.setVisibility(View.VISIBLE)
            weChat.setOnClickListener(this)
        } else {
            weChat.setVisibility(View.GONE)
        }
        val qq = contentView.findViewById<ImageView>(R.id.psdk_iv_login_qq)
        if (getOwvView().isQqAvailable()) {
            qq.setVisibility(View.VISIBLE)
            qq.setOnClickListener(this)
        } else {
            qq.setVisibility(View.GONE)
        }
        val otherWay = contentView.findViewById<TextView>(R.id.psdk_tv_change_other_login)
        // Without a VIP match, the button keeps its layout text and the bubble keeps its layout
        // visibility. With a match, the bubble is shown and clickable only when the bubble info is
        // non-empty.
        if (PBUIHelper.matchVipResource()) {
            otherWay.setText(JumpToVipManager.secondVerifyButton)
            val verifyVipBubble = contentView.findViewById<PB>(R.id.psdk_verify_vip_bubble)
            if (!StringUtils2.isEmpty(JumpToVipManager.secondVerifyBubbleInfo)) {
                verifyVipBubble.setVisibility(View.VISIBLE)
                verifyVipBubble.setText(JumpToVipManager.secondVerifyBubbleInfo)
                verifyVipBubble.setOnClickListener(this)
            } else {
                verifyVipBubble.setVisibility(View.GONE)
            }
        }
        otherWay.setOnClickListener(this)
        val textView = contentView.findViewById<TextView>(R.id.psdk_tv_protocol)
        PBUIHelper.buildDefaultProtocolText(activity, textView)
        // Bound last; until this line runs, every gated action is treated as unchecked.
        protocolCheckBox = contentView.findViewById<PCheckBox>(R.id.psdk_cb_protocol_info)

    }

    /**
     * 使用三方授权QQ
     */
    private fun loginByQq() {
        if (!isProtocolChecked()) {
            ToastHelper.showBubbleTips(activity, protocolCheckBox, R.string.psdk_not_select_protocol_info)
            return
        }
        PassportPingbackUtils.sendPingbackSimple("viplgctrl_qqclick", getRpage())
        // Marks the `OWV` as coming from login verification before starting QQ authorization; the
        // WeChat path does the same.
        getOwvView().setFromConLoginVerify(true)
        getOwvView().loginByQq(activity)
    }

    /**
     * 使用三方授权wechat
     */
    private fun loginByWechat() {
        if (!isProtocolChecked()) {
            ToastHelper.showBubbleTips(activity, protocolCheckBox, R.string.psdk_not_select_protocol_info)
            return
        }
        PassportPingbackUtils.sendPingbackSimple("viplgctrl_wxclick", getRpage())
        getOwvView().setFromConLoginVerify(true)
        getOwvView().loginByWeixin(activity, false)
    }

    /**
     * Matches `jumpToDeviceScan` except for the pingback and the target page id, 6103 instead of
     * 6100.
     */
    private fun jumpToUpSmsPage() {
        if (!isProtocolChecked()) {
            ToastHelper.showBubbleTips(activity, protocolCheckBox, R.string.psdk_not_select_protocol_info)
            return
        }
        PassportPingbackUtils.sendPingbackSimple("viplgctrl_upsmsclick", getRpage())
        val bundle = Bundle()
        bundle.putInt("psdk_key_page_from", getPageFrom())
        bundle.putInt("page_action_vcode", 4)
        bundle.putString("phoneNumber", SecondVerifyManager.getVerifyBean()?.getPhone())
        activity?.jumpToPageId(6103, false, false, bundle)
    }


}
