/*
 * Shows a full-screen dialog of shield switches for the AcgUserInfo passed in the "ext_data"
 * extra. The feed and video rows are hidden, so only the favorite switch can be clicked. A click
 * sends code 7 to the view model. A successful shieldResult carries a code that applySwitchChange
 * toggles in the local userInfo before the switches are redrawn. A failed result only redraws from
 * unchanged data. Every close goes through finish. It returns the edited userInfo with result code
 * 10012, but only after at least one success.
 */
package com.iqiyi.acg.communitycomponent.personalcenter

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.iqiyi.acg.communitycomponent.databinding.ActivityShieldDialogLayoutBinding
import com.iqiyi.acg.communitycomponent.personalcenter.viewmodel.ShieldDialogViewModel
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo
import com.iqiyi.acg.runtime.base.swipeback.SwipeBackActivity
import com.iqiyi.acg.runtime.basemodel.Status
import com.iqiyi.acg.runtime.baseutils.ScreenUtils
import com.iqiyi.acg.runtime.basemodel.Resource
import theme.ACGActivityThemeHelper

class ShieldDialogActivity : SwipeBackActivity() {

    val viewModel: ShieldDialogViewModel by lazy {
        ViewModelProvider(this)[ShieldDialogViewModel::class.java]
    }

    // ViewBinding，必须 lateinit
    lateinit var binding: ActivityShieldDialogLayoutBinding

    private var userInfo: AcgUserInfo? = null

    private var hasChanged = false   // 标记按钮状态有无发生变化

    companion object {}


    /**
     * Theme and window setup run before super.onCreate. handleIntent must precede initView,
     * because refreshSwitchButtons reads userInfo. Observing comes last, because onShieldResult
     * touches binding.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        ACGActivityThemeHelper.applyTheme(this)
        initTheme()
        super.onCreate(savedInstanceState)

        handleIntent()
        initView()
        initViewModel()
    }

    override fun disableSwipeBack(): Boolean {
        return true
    }

    fun initTheme() {
        // 全透明
        ScreenUtils.setStatusBar(this, Color.TRANSPARENT, true, 0)
        // 全屏
        window.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    fun handleIntent() {
        // If the extra is absent, userInfo stays null. The switches then keep their default state,
        // and a click sends false, since null == 0 is false.
        userInfo = intent.getSerializableExtra("ext_data") as AcgUserInfo?
    }

    fun initView() {
        // 初始化 binding
        binding = ActivityShieldDialogLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 收藏按钮点击
        binding.shieldCollectItem.setOnClickListener {
            onFavoriteSwitchClicked(it)
        }

        // feed / video 隐藏
        binding.shieldFeedItem.visibility = View.GONE
        binding.shieldVideoItem.visibility = View.GONE

        // 关闭按钮 + 外部、空白区域点击关闭
        binding.shieldItemCancel.setOnClickListener { onCloseClicked(it) }
        binding.root.setOnClickListener { onCloseClicked(it) }
        binding.shieldCollectItemLayout.setOnClickListener { onCloseClicked(it) }

        refreshSwitchButtons()
    }

    private fun onCloseClicked(view: View) {
        finish()
    }

    fun refreshSwitchButtons() {
        // A switch shows as selected only when its value is 1; any other value, such as 0 or 2,
        // shows it unselected.
        userInfo?.let { info ->
            binding.shieldCollectItem.isSelected = info.viewFavoriteSwitch == 1
            binding.shieldFeedItem.isSelected = info.viewFeedSwitch == 1
            binding.shieldVideoItem.isSelected = info.viewVideoSwitch == 1
        }
    }

    fun initViewModel() {
        viewModel.shieldResult.observe(this) {
            onShieldResult(it)
        }
    }

    private fun onShieldResult(result: Resource<Any>) {
        if (Status.SUCCESS.equals(result.status)) {
            result.data
        } else {
            refreshSwitchButtons()
            return
        }
        applySwitchChange(result.data as Int)    // 更新userInfo
        refreshSwitchButtons()             //刷新UI
        hasChanged = true
    }

    /**
     * Codes 7, 6 and 8 toggle the favorite, feed and video switches; any other code changes
     * nothing. Example: code 7 with viewFavoriteSwitch 1 sets it to 0.
     */
    fun applySwitchChange(i: Int) {
        when(i){
            7 -> userInfo?.apply {
                    viewFavoriteSwitch = toggleSwitchValue(viewFavoriteSwitch)
                }
            6 -> userInfo?.apply {
                    viewFeedSwitch = toggleSwitchValue(viewFeedSwitch)
                }
            8 -> userInfo?.apply {
                    viewVideoSwitch = toggleSwitchValue(viewVideoSwitch)
                }
        }
    }

    /**
     * Every value other than 1 maps to 1, so 2 becomes 1 and 0 becomes 1.
     */
    fun toggleSwitchValue(value: Int) = if (value == 1) 0 else 1

    private fun onFavoriteSwitchClicked(view: View) {
        // Passes true when the favorite switch is currently 0, meaning the requested state is on.
        // The local value changes only after a successful result arrives.
        viewModel.updateShieldState(7, userInfo?.viewFavoriteSwitch == 0)
    }

    fun sendResult() {
        // With no successful change, setResult is never called, and the caller gets the default
        // result.
        if (!hasChanged) return

        val intent = Intent()
        intent.putExtra("ext_data", userInfo)
        setResult(10012, intent)
    }

    /**
     * sendResult has to run before super.finish, because a result set after finishing does not
     * reach the caller.
     */
    override fun finish() {
        sendResult()
        super.finish()
        overridePendingTransition(
            0,
            com.iqiyi.acg.communitycomponent.R.anim.acg_anim_close_bottom_out
        )
    }
}
