/*
 * Hosts the account-switching screen. It sets up a skin title bar whose logo closes the activity,
 * places a single SwitchAccountPage fragment in the layout container, and gives that fragment its
 * right-hand text and title views through public getters. It also passes the back key to the
 * fragment first.
 */
package com.iqiyi.pui.account

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.iqiyi.passportsdk.utils.ImmersionBarUtils
import com.iqiyi.pui.account.change.SwitchAccountPage

import org.velreren.android.video.ui.account.R
import org.velreren.android.video.ui.account.base.AccountBaseActivity
import org.velreren.video.router.annotation.RouterMap

import psdk.otherway.PSTB

@RouterMap(registry = ["103_700"], value = ["iqiyi://router/passport_new"])
class PsdkNewAccountActivity : AccountBaseActivity() {

    companion object {
        const val TAG = "PsdkNewAccountActivity: "
    }
    /**
     * Both lateinit fields are assigned only in initView, so reading topRightTv or topTitleTv
     * before onCreate has run throws UninitializedPropertyAccessException.
     */
    private lateinit var mSkinTitleBar: PSTB
    private lateinit var mTopRightTv: TextView

    private fun initView() {

        mSkinTitleBar = findViewById(R.id.skin_title_bar)
        mTopRightTv = mSkinTitleBar.rightTv
        mTopRightTv.setTextColor(ContextCompat.getColor(this, R.color.base_level1_CLR))
        // Tapping the title bar's logo view closes the activity, which works as an up or close
        // button.
        mSkinTitleBar.logoView.setOnClickListener {
            finish()
        }
    }

    private fun loadFragment() {
        // After the activity is recreated, the fragment manager restores the earlier fragment
        // under this tag, so the check stops a second copy being stacked. The tag must match the
        // one looked up in onKeyDown.
        val fragment = supportFragmentManager.findFragmentByTag("SwitchAccountPage: ")
        if (fragment == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.psdk_new_layout, SwitchAccountPage.newInstance(), "SwitchAccountPage: ")
                    .commit()
        }
    }

    /**
     * SwitchAccountPage reaches these through its psdkActivity reference to set the label,
     * visibility and click handler of the title bar's right text and the title.
     */
    val topRightTv: TextView
        get() = mTopRightTv

    val topTitleTv: TextView
        get() = mSkinTitleBar.titleView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added only on API 24 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        // The order matters: initView calls findViewById, so the content view must be set first,
        // and the fragment is loaded last so its initViews finds the title bar views ready.
        setContentView(R.layout.psdk_new_account_activity)
        initView()
        ImmersionBarUtils.setStatusBarView(this, R.id.status_bar_mask)
        loadFragment()

    }

    override fun onDestroy() {
        super.onDestroy()
        ImmersionBarUtils.destroyImmersion(this)
    }

    /**
     * A back press in edit mode only leaves edit mode. If the fragment returns true, the event is
     * consumed and the activity stays open; otherwise default handling runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val switchAccountPage =
                supportFragmentManager.findFragmentByTag("SwitchAccountPage: ")
            if (switchAccountPage is SwitchAccountPage) {
                if (switchAccountPage.handleBackPress()) {
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
