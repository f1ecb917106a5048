/*
 * Shows the signed-in user's level and energy-coin total, or a login prompt when signed out, and
 * links to the coin store, the coin spending page and the strategy page. A Boolean refresh signal
 * on the activity-scoped WelfareViewModel switches the visible layouts and fetches the score
 * through a March request. A successful sign-in task event triggers the same fetch. The view
 * binding exists only between onCreateView and onDestroyView, so the async result checks it before
 * binding.
 */
package com.iqiyi.acg.usercenter.welfare.userscore

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.iqiyi.acg.march.March
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.acg.runtime.baseutils.TypeFaceHelper
import com.iqiyi.acg.runtime.event.ValueHolder
import com.iqiyi.acg.usercenter.coin.EnergyCoinPlayCostActivity
import com.iqiyi.acg.usercenter.databinding.UserCenterFragmentUserscoreBinding
import com.iqiyi.acg.usercenter.welfare.WelfareViewModel
import com.iqiyi.commonwidget.common.rolling.strategy.CharStrategies
import com.iqiyi.dataloader.beans.task.CompleteTaskResult
import com.iqiyi.dataloader.beans.task.UserScoreBean

class UserScoreFragment : AcgBaseCompatFragment() {
    /**
     * Set to null in onDestroyView; mBinding throws if it is read while this is null.
     */
    private var binding: UserCenterFragmentUserscoreBinding? = null

    private val mBinding: UserCenterFragmentUserscoreBinding
        get() = binding!!

    /**
     * Scoped to the activity, so this fragment shares one WelfareViewModel with the activity's
     * other users of it; it is resolved lazily and needs the fragment to be attached on first use.
     */
    private val viewModelLazy = lazy {  ViewModelProvider(requireActivity()).get(WelfareViewModel::class.java) }
    private val mViewModel: WelfareViewModel get() = viewModelLazy.value

    private fun launchEnergyCoinStore() {
        March.newRequest("user_center_component", context, "energy_coin_store_activity")
            .build().execute()
    }

    private fun initCoinViews() {
        mBinding.energyScoreLayer.setOnClickListener {
            startActivity(
                Intent(getContext(), EnergyCoinPlayCostActivity::class.java)
            )
        }

        mBinding.energyScoreText.setTypeface(TypeFaceHelper.getInstance().concertOneTypeface)
        // Declares the digits as the rolling order so the score text can roll digit by digit
        // between values.
        mBinding.energyScoreText.addCharOrder("0123456789")

        mBinding.energyMallText.setOnClickListener {launchEnergyCoinStore()}
    }

    private fun initActionButtons() {
        // 未登录
        mBinding.unloginHintLayer.setOnClickListener {
            UserInfoModule.login(context)
        }
        // 能量商城
        mBinding.unloginEnergyMallText.setOnClickListener { launchEnergyCoinStore() }
    }

    /**
     * A null score shows the fixed placeholder "00" without animation; a real value rolls from the
     * current text to the new total.
     */
    private fun bindTotalScore(bean: UserScoreBean.ScoreBean?) {
        if (bean == null) {
            mBinding.energyScoreText.setCharStrategy(CharStrategies.defaultStrategy())
            mBinding.energyScoreText.setText("00")
        } else {
            val totalScore = bean.totalScore
            mBinding.energyScoreText.setCharStrategy(CharStrategies.animatedStrategy())
            // 处理数值动态变化
            mBinding.energyScoreText.setText(totalScore.toString(), true)
        }
    }

    private fun initStrategyButton() {
        mBinding.vitalityScoreLayer.setOnClickListener {
            mViewModel.goToStrategy(it.context)
        }
    }

    /**
     * A null bean leaves the previous level texts in place.
     */
    private fun bindLevelInfo(bean: UserScoreBean.ScoreBean?) {
        if (bean != null) {
            mBinding.vitalityScoreText.text = bean.levelName
            mBinding.vitalitySubtitleText.text = bean.nextLevelTips
        }
    }

    /**
     * Login state decides which layer is visible, and the signed-in and signed-out layers are
     * never shown together.
     */
    private fun changeView() {
        if (UserInfoModule.isLogin()) {
            mBinding.unloginLayout.visibility = View.GONE
            mBinding.vitalityLayout.visibility = View.VISIBLE
            mBinding.energyLayout.visibility = View.VISIBLE
        } else {
            mBinding.unloginLayout.visibility = View.VISIBLE
            mBinding.vitalityLayout.visibility = View.GONE
            mBinding.energyLayout.visibility = View.GONE
        }
    }


    /**
     * Signed-out users get no request. The callback may arrive after the view is destroyed, so the
     * binding null check keeps mBinding from throwing; CM_EXP feeds the level texts and CM_FULI
     * the coin total.
     */
    private fun initData() {
        if (UserInfoModule.isLogin()) {
            March.newRequest("ACG_TASK_COMPONENT", context, "get_userscore")
                .build()
                .execute { result -> result?.let {
                    val userInfo = it.getResult<Any>() as UserScoreBean?
                    if (userInfo != null && binding != null) {
                        bindLevelInfo(userInfo.CM_EXP)
                        bindTotalScore(userInfo.CM_FULI)
                    }
                } }
        }
    }

    private fun initView() {
        initStrategyButton()
        initCoinViews()
        initActionButtons()
    }

    private fun initViewModel() {
        // Only true emissions refresh, and observing with viewLifecycleOwner stops updates once
        // the view is destroyed.
        mViewModel.refreshLiveData().observe(viewLifecycleOwner, {
            if (it) {
                changeView()
                initData()
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = UserCenterFragmentUserscoreBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    /**
     * Drops the binding before super so the destroyed view tree is no longer referenced.
     */
    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /**
     * Events with code 80 are handled here and never reach super. Only a successful completion
     * (status 0) with channel CM_SIGN_IN refetches the score; other code-80 payloads are ignored.
     */
    override fun onMessageEvent(event: ValueHolder?) {
        if (event != null && event.code == 80) {
            val result = event.payload as? CompleteTaskResult
            if (result != null && result.status == 0) {
                if (result.channelCode == "CM_SIGN_IN") {
                    // 更新能量包
                    // 更新累计战力
                    initData()
                }
            }
        } else {
            super.onMessageEvent(event)
        }
    }

    /**
     * Observation starts here rather than earlier because viewLifecycleOwner is available only
     * after the view has been created.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initViewModel()
    }

}
