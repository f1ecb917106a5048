/*
 * Screen that either sets a teen-mode password and enters the mode (mode_type 0) or checks the
 * password to leave it (mode_type 1), with the single tagView button running whichever applies.
 * onCreate inflates the binding, then initModeView reads mode_type from the intent before the
 * click listeners are set. State lives in SharedPreferences: key_teen_mode_pwd holds the password
 * and key_enter_teen_mode marks entry, which buildSplashIntent reads and clears on exit. Both
 * paths close screens by simple class name through ActivityStackManager.
 */
package com.iqiyi.acg.teenmode

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import com.iqiyi.acg.api.SharedPreferencesHelper
import com.iqiyi.acg.biz.cartoon.main.ComicsMainActivity
import com.iqiyi.acg.biz.cartoon.splash.ComicSplashActivity
import com.iqiyi.acg.databinding.ActivityTeenModeCheckBinding
import com.iqiyi.acg.rn.biz.activity.ComicRnBaseActivity
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender
import com.iqiyi.acg.runtime.animation.AppGlobals
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity
import com.iqiyi.acg.runtime.pingback.PingbackConstants
import com.iqiyi.acg.runtime.baseutils.ActivityStackManager
import com.iqiyi.acg.runtime.baseutils.AcgLog2
import com.iqiyi.acg.runtime.baseutils.ScreenUtils
import com.iqiyi.acg.runtime.baseutils.ToastUtils2
import com.iqiyi.acg.runtime.basewidget.dialog.AcgDialogActivity

class AcgTeenModeCheckActivity : AcgBaseCompatActivity() {

    private lateinit var binding: ActivityTeenModeCheckBinding
    /**
     * Stays -1 when the intent has no extras, leaving the button inert; extras lacking mode_type
     * give 0.
     */
    private var modeType = -1

    /**
     * Finishes the topmost activity, then every open instance of this screen, which may include
     * that top one.
     */
    private fun finishTopActivity() {
        val topActivity = ActivityStackManager.getTopActivity()
        topActivity?.finish()

        ActivityStackManager.finishActivitiesNamed(AcgTeenModeCheckActivity::class.java.simpleName)
    }

    /**
     * Closes the main, RN and dialog screens and this one, saving the entered flag partway
     * through.
     */
    private fun enterTeenMode() {
        ActivityStackManager.finishActivitiesNamed(ComicsMainActivity::class.java.simpleName)
        ActivityStackManager.finishActivitiesNamed(ComicRnBaseActivity::class.java.simpleName)

        SharedPreferencesHelper.getInstance(AppGlobals.appContext)
            .putBoolean("key_enter_teen_mode", true)
        ActivityStackManager.finishActivitiesNamed(AcgDialogActivity::class.java.simpleName)
        ActivityStackManager.finishActivitiesNamed(AcgTeenModeCheckActivity::class.java.simpleName)
    }

    private fun submitNewPassword() {
        // Input shorter than 4 characters is rejected; longer input is stored as typed.
        if (binding.pwdInput.text.toString().isEmpty() || binding.pwdInput.text.toString().length < 4) {
            ToastUtils2.show(this, "请输入4位数密码")
            return
        }
        SharedPreferencesHelper.getInstance(this).putString("key_teen_mode_pwd", binding.pwdInput.text.toString())
        PingbackSender.sendBehaviorPingback(PingbackConstants.PAGE_SHOW, "SimpleMainPage", null, null, null)
        // enterTeenMode runs 100 ms later on the main looper, after the password is stored and the
        // pingback sent.
        Handler(Looper.getMainLooper()).postDelayed(Runnable {
                enterTeenMode()
        }, 100)
        // 不在日志中输出密码
        AcgLog2.log("passport_teen: ****")
    }

    private fun verifyPassword() {
        val pwd = SharedPreferencesHelper.getInstance(this).getString("key_teen_mode_pwd")
        // Compared as a plain string with the stored password.
        if (pwd != binding.pwdInput.text.toString()) {
            ToastUtils2.show(this, "请输入正确密码")
            return
        }

        // The splash intent is started before finishTopActivity closes the top activity and this
        // screen.
        startActivity(buildSplashIntent())
        finishTopActivity()
    }

    private fun buildSplashIntent() : Intent{
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // startFromSimple is false when any activity is on the stack or the entered flag is set,
        // and that branch also resets the flag; for example, no activities and the flag false
        // yield true.
        if (ActivityStackManager.getTopActivity() != null || SharedPreferencesHelper.getInstance(this)
                .getBoolean("key_enter_teen_mode", false)
        ) {
            intent.putExtra("startFromSimple", false)
            SharedPreferencesHelper.getInstance(AppGlobals.appContext)
                .putBoolean("key_enter_teen_mode", false)
        } else {
            intent.putExtra("startFromSimple", true)
        }

        intent.setClass(this, ComicSplashActivity::class.java)
        return intent
    }

    private fun setClickListeners() {
        binding.teenModeBack.setOnClickListener { v: View? -> finish() }
        binding.tagView.setOnClickListener { v: View? ->
            when(modeType) {
                0 -> submitNewPassword()
                1 -> verifyPassword()
            }
        }
    }

    private fun initModeView() {
        val extras = intent.extras
        if (extras != null) {
            modeType = extras.getInt("mode_type")
        }
        // The label follows modeType, so -1 or any value other than 0 shows the exit text.
        binding.tagView.text =
            if (modeType == 0) "进入青少年模式" else "退出青少年模式"
    }

    private fun setupStatusBar() {
        ScreenUtils.Builder(this)
            .setMode(1)
            .setColor(Color.TRANSPARENT)
            .setLightStatusBar(true)
            .build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTeenModeCheckBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        setupStatusBar()
        initModeView()
        setClickListeners()
    }

    companion object

}
