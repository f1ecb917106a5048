/*
 * Renders the reader pay screen's assets strip: the first coupon's type, the first account's bean
 * balance, an auto-buy switch and one banner that shows either a campaign or a recharge prompt.
 * The activity-scoped ReaderPayViewModel's NOMORE state decides whether the strip shows and
 * whether the logged-in or logged-out layout is drawn. The fragment-scoped AssetsViewModel's
 * SUCCESS or ERROR state redraws the banner from activityState. Tapping the banner opens recharge
 * with the campaign id, and while logged out a user-info listener keyed by TAG refetches campaign
 * data after a login.
 */
package com.iqiyi.acg.comic.creader.pay.refactor.fragment.assets

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.iqiyi.acg.comic.R
import com.iqiyi.acg.comic.creader.pay.refactor.ReaderPayViewModel
import com.iqiyi.acg.comic.databinding.ComicFragmentAssetsBinding
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoChangedListener
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment
import com.iqiyi.acg.runtime.basemodel.Status
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.acg.runtime.basemodules.ResultCallback
import com.iqiyi.acg.runtime.basemodules.ReaderPayHelper
import com.iqiyi.acg.runtime.baseutils.ToastHelper
import com.iqiyi.acg.runtime.kotlinEx.FragmentViewBindingProperty
import com.iqiyi.acg.runtime.event.ValueHolder
import com.iqiyi.acg.basewidget.utils.MimeTypeUtils
import com.iqiyi.dataloader.beans.task.TimedTaskBean
import org.greenrobot.eventbus.EventBus

/**
 * 资源可用信息(卡券、奇豆余量、活动相关等)
 */
class AssetsFragment : AcgBaseCompatFragment(R.layout.comic_fragment_assets) {
    companion object {
        const val TAG = "AssetsFragment"
    }

    /**
     * Binds against requireView(), so mBinding is valid only between onViewCreated and
     * onDestroyView; the code here reaches it from onViewCreated onward, through observers tied to
     * viewLifecycleOwner.
     */
    private val mBinding by FragmentViewBindingProperty<AssetsFragment, ComicFragmentAssetsBinding> { ComicFragmentAssetsBinding.bind(it.requireView()) }

    private val loginHint by lazy {
        resources.getString(R.string.comic_reader_pay_login_hint)
    }
    /**
     * Colour and arrow for a campaign banner; the recharge pair below styles the fallback prompt.
     * The colours resolve through requireContext(), so they must first be read after the fragment
     * is attached.
     */
    private val activiColor by lazy {
        ContextCompat.getColor(requireContext(), R.color.color_ffff6464)
    }
    private val activiDrawable by lazy {
        R.drawable.comic_icon_arrow_red_right
    }

    private val rechargeColor by lazy {
        ContextCompat.getColor(requireContext(), R.color.color_a180ff)
    }
    private val rechargeDrawable by lazy {
        R.drawable.comic_icon_arrow_purple_right
    }
    private val rechargeHint by lazy {
        resources.getString(R.string.comic_reader_pay_recharge_hint)
    }

    /**
     * Activity-scoped, so balance, episode, strategy and auto-buy state are shared with the rest
     * of the pay screen; assetsViewModel is scoped to this fragment and holds only the campaign
     * state.
     */
    private val readerPayViewModel by lazy {
        ViewModelProvider(requireActivity())[ReaderPayViewModel::class.java]
    }
    private val assetsViewModel by lazy {
        ViewModelProvider(this)[AssetsViewModel::class.java]
    }

    /**
     * A campaign counts only when both title and activityId are non-empty, e.g. title "X" with
     * activityId "" gives bShow false. Without one, the banner hides if balanceEnough() is true
     * and otherwise shows the purple recharge hint. It reads activityState as it stands, so a call
     * made before the fetch returns uses null and falls back.
     */
    private fun checkActivity() {
        val activity = assetsViewModel.activityState
        // 只有活动信息为空时才回退到充值提示
        val bShow = activity?.let {
            if (it.title?.isNotEmpty() == true && it.activityId?.isNotEmpty() == true) {
                // 有活动
                mBinding.activityLayout.visibility = View.VISIBLE
                mBinding.activityText.text = activity.title
                mBinding.activityText.setTextColor(activiColor)
                mBinding.activityImage.setImageResource(activiDrawable)
                true
            } else {
                // An empty title or activityId falls back to the recharge hint below.
                false
            }
        } ?: false
        if (!bShow) {
            if (readerPayViewModel.balanceEnough()) {
                // 充值余量足够情况下不显示活动栏
                mBinding.activityLayout.visibility = View.GONE
            } else {
                mBinding.activityLayout.visibility = View.VISIBLE
                mBinding.activityText.text = rechargeHint
                mBinding.activityText.setTextColor(rechargeColor)
                mBinding.activityImage.setImageResource(rechargeDrawable)
            }
        }
    }

    /**
     * Maps the first coupon's type to its label; null or any value other than 1 or 2, including an
     * empty coupon list, gives the no-coupon text.
     */
    private fun getCouponTitle(type: Int?): String {
        return when (type) {
            1 -> {
                "章节免费卡"
            }
            2 -> {
                "奇豆抵扣卡"
            }
            else -> {
                "无可用卡券"
            }
        }
    }

    /**
     * 初始化事件
     *
     */
    private fun initEvent() {
        // Mirrors the switch into readerPayViewModel.autoBuy; it also fires when loginState or
        // logoutState change isChecked, so those renders reset autoBuy to true or false.
        mBinding.autoBuyCheckBox.setOnCheckedChangeListener { f, b ->
            readerPayViewModel.autoBuy = b
        }
        mBinding.activityLayout.setOnClickListener {
            // Passes the current campaign id, or null when none is loaded.
            ReaderPayHelper.charge(activity, null, true, assetsViewModel.activityState?.activityId,
                object : ResultCallback {
                    override fun onResult(code: Int) {
                        when (code) {
                            // On success the account is reloaded, the reward toast shows at most
                            // once because showRewardToast is reset to 0, rewardGranted is set,
                            // ValueHolder(61) is posted and the recharge timed task type is
                            // recorded; any other code changes nothing.
                            1 -> { // 充值成功
                                readerPayViewModel.getAccountData()
                                if (MimeTypeUtils.showRewardToast == 1) {
                                    // 开始发放奖励
                                    ToastHelper.showToast(context, "奖励发放中")
                                    MimeTypeUtils.showRewardToast = 0;
                                }
                                MimeTypeUtils.rewardGranted = true;
                                EventBus.getDefault().post(ValueHolder(61));
                                readerPayViewModel.setTimedTaskType(TimedTaskBean.QIDOU_RECHARGE_TASK)
                            }
                            else -> {
                                // 未充值或充值失败, 无需处理
                            }
                        }
                    }
                })
        }
    }

    private fun initViewModel() {
        // Only NOMORE from the pay view model triggers a render; other statuses are ignored.
        readerPayViewModel.getStateLiveData().observe(viewLifecycleOwner, {
            it?.status?.apply {
                when (this) {
                    Status.NOMORE -> {
                        if (UserInfoModule.isLogin()) {
                            // A null episode counts as not member-only.
                            val isFreeOnly = readerPayViewModel.comicEpisode?.let {
                                it.isFunMemberOnly == 1
                            } ?: false
                            // Member-only or first-look chapters hide the whole strip; otherwise
                            // it is shown, the campaign fetch starts and loginState draws with
                            // current data, and checkActivity runs again once the fetch settles.
                            if (isFreeOnly || readerPayViewModel.isFirstLook()) {
                                // 会员专享和试读章节不显示
                                mBinding.root.visibility = View.GONE
                            } else {
                                mBinding.root.visibility = View.VISIBLE
                                // 登录情况下才需拉活动信息
                                assetsViewModel.getData()
                                loginState()
                            }
                        } else {
                            // A first-look chapter hides the strip, other chapters keep their
                            // current visibility, and logoutState runs in both cases, which also
                            // arms the login listener.
                            if (readerPayViewModel.isFirstLook()) {
                                // 未登录时试读章节不显示
                                mBinding.root.visibility = View.GONE
                            }
                            logoutState()
                        }
                    }
                    else -> {
                    }
                }
            }
        })

        // SUCCESS and ERROR both redraw the banner; after ERROR activityState is null, so the
        // recharge or hidden fallback applies. LOADING, also posted while logged out, is ignored.
        assetsViewModel.getStateLiveData().observe(viewLifecycleOwner, {
            it?.status?.apply {
                when (this) {
                    Status.SUCCESS, Status.ERROR -> {
                        checkActivity()
                    }
                    else -> {
                    }
                }
            }

        })
    }

    /**
     * 登录后界面展示
     */
    private fun loginState() {
        // Draws the logged-in layout only when strategyBean is present; without it the logged-out
        // look is used.
        readerPayViewModel.strategyBean?.let {
            mBinding.couponLayout.isEnabled = true
            mBinding.couponCountText.text = getCouponTitle(it.couponInfo?.getOrNull(0)?.couponType)
            // Enabled only when the first coupon's count is above zero; a missing list or count
            // reads as 0 and disables the text.
            mBinding.couponCountText.isEnabled =
                it.couponInfo?.getOrNull(0)?.couponCount ?: 0 > 0
            mBinding.balanceHintText.isEnabled = true
            mBinding.balanceCountText.isEnabled = true
            // Shows the first account's remain, or 0 when absent, e.g. remain 120 gives "120奇豆".
            mBinding.balanceCountText.text = "${it.account?.getOrNull(0)?.remain ?: 0L}奇豆"
            checkActivity()
            mBinding.autoBuyCheckBox.isEnabled = true
            mBinding.autoBuyCheckBox.isChecked = true
        } ?: apply {
            // 如果没有余额信息，就展示未登录状态的样式
            logoutState()
        }
    }

    private fun logoutState() {
        mBinding.couponLayout.isEnabled = false
        mBinding.couponCountText.isEnabled = false
        mBinding.couponCountText.text = loginHint
        mBinding.balanceHintText.isEnabled = false
        mBinding.balanceCountText.isEnabled = false
        mBinding.balanceCountText.text = loginHint
        mBinding.activityLayout.visibility = View.GONE
        mBinding.autoBuyCheckBox.isEnabled = false
        mBinding.autoBuyCheckBox.isChecked = false

        // Any listener under TAG is removed before the new one is added, and onDestroyView removes
        // it again. A real change with a non-empty auth cookie only refetches campaign data; the
        // redraw then comes through the SUCCESS or ERROR observer.
        UserInfoModule.removeUserInfoListener(TAG)
        UserInfoModule.addUserInfoListener(TAG,
            object : IUserInfoChangedListener {
                override fun onUserInfoChanged(
                    isChanged: Boolean,
                    userInfoBefore: AcgUserInfo,
                    newUserInfo: AcgUserInfo
                ) {
                    if (isChanged && newUserInfo.authCookie.isNotEmpty()) {
                        // 登录状态改变后，则触发重新加载相关余额信息
                        assetsViewModel.getData()
                    }
                }
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        UserInfoModule.removeUserInfoListener(TAG)
    }

    /**
     * Both setup steps use mBinding and viewLifecycleOwner, so they run here once the view exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initEvent()
        initViewModel()
    }
}
