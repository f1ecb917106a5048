/*
 * Shows a page with one tappable entry: tapping it opens the "app_auth" page through the SDK
 * config and sends a click pingback. When the view is created, initView wires that click and loads
 * a bundled logo into the image view, scaled to a 48dp square with 12dp rounded corners. A block
 * pingback is sent afterwards.
 */
package com.iqiyi.pexui.mdevice

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.iqiyi.psdk.base.PassportSdkFacade
import com.iqiyi.psdk.base.utils.PingbackSender
import com.iqiyi.psdk.base.utils.StringUtils2
import com.iqiyi.psdk.exui.R
import com.iqiyi.pui.base.AccountBaseUIPage

class PhoneAuthAppListPage : AccountBaseUIPage() {

    companion object

    private fun onAuthLayoutClick(v: View) {
        PassportSdkFacade.getConfig().openPage(mActivity, "app_auth")
        PingbackSender.sendClick("rongyao_click", "rongyao", "yingyongshouquan")
    }

    override fun getContentLayoutId(): Int {
        return R.layout.auth_app_list_layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        PingbackSender.sendBlock("yingyongshouquan", "rongyao")
    }

    fun initView(rootView: View) {
        rootView.findViewById<LinearLayout>(R.id.honor_app_auth_layout).setOnClickListener {
            onAuthLayoutClick(it)
        }
        try {
            // Any failure in decoding, scaling or rounding is caught and swallowed, including a
            // null decode that hits the !! below. In that case the image view keeps whatever the
            // layout gives it.
            var bitmap: Bitmap? = BitmapFactory.decodeResource(mActivity.resources, R.drawable.honor_calendar_logo_rec)
            bitmap = Bitmap.createScaledBitmap(bitmap!!, StringUtils2.dp2px(48.0F), StringUtils2.dp2px(48.0F), true)
            rootView.findViewById<ImageView>(R.id.honor_app_auth_iv).setImageBitmap(
                    StringUtils2.toRoundCornerBitmap(bitmap, StringUtils2.dp2px(mActivity, 12.0F)))
        } catch (e: Exception) {
        }

    }

    fun needsNavigationBar(): Boolean {
        return false
    }

    override fun getRpage(): String {
        return "authAppListPage"
    }

    /**
     * Delegates to getRpage so both page-name hooks report the same value.
     */
    override fun computeRpage(): String {
        return getRpage()
    }

    fun getLogTag(): String {
        return "PhoneAuthAppListPage: "
    }

}
