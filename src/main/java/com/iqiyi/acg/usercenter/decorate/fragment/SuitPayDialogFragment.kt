/*
 * Shows a bottom-sheet purchase dialog for a decoration suit priced in Qidou (chargeType 2) or
 * energy coins (chargeType 3). newInstance packs the suit bean into the arguments, onCreate reads
 * it back, and onViewCreated renders the price, member discount and currency unit, then subscribes
 * to three LiveData streams of an activity-scoped DecorateViewModel. onResume asks that view model
 * to refresh user info and the coin balance; the observers store the balances in fields and
 * relabel the action button. onPayClick compares the stored balance with the member or original
 * price and either submits the order or sends the user off to earn or buy currency, and the
 * order-result observer then dismisses the dialog or shows a toast.
 */
package com.iqiyi.acg.usercenter.decorate.fragment

import android.app.Dialog
import android.graphics.Paint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo
import com.iqiyi.acg.runtime.PageNavigator
import com.iqiyi.acg.runtime.basemodel.Resource
import com.iqiyi.acg.runtime.basemodel.Status
import com.iqiyi.acg.runtime.basemodules.ReaderPayHelper
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.acg.runtime.baseutils.ToastHelper
import com.iqiyi.acg.runtime.event.ValueHolder
import com.iqiyi.acg.usercenter.R
import com.iqiyi.acg.usercenter.databinding.FragmentSuitPayDialogBinding
import com.iqiyi.acg.usercenter.decorate.viewmodel.DecorateViewModel
import com.iqiyi.dataloader.beans.decorate.DecorateSuitInfoBean
import kotlin.jvm.JvmStatic
import org.greenrobot.eventbus.EventBus

/**
 *  支付弹窗
 */
class SuitPayDialogFragment : BottomSheetDialogFragment() {
    companion object {
        @JvmStatic
        fun newInstance(bean: DecorateSuitInfoBean?): SuitPayDialogFragment {
            val fragment = SuitPayDialogFragment()
            fragment.arguments = Bundle().apply {
                // The key must match the one read back in onCreate; keeping the bean in the
                // arguments lets it survive the fragment being recreated.
                putSerializable("suit_detail_info", bean)
            }
            return fragment
        }
    }

    /**
     * Stays null when newInstance got a null bean; then no price is rendered, the balance handlers
     * skip their UI updates, and both hasEnough checks return false.
     */
    private var suitInfo: DecorateSuitInfoBean? = null
    private lateinit var binding: FragmentSuitPayDialogBinding

    // 2: 奇豆, 3: 能量币
    private var chargeType = -1

    /**
     * Both balances start at 0 and change only through the observers, so a pay tap before the
     * first update compares 0 against the price.
     */
    private var userEnergyCoins = 0
    private var userQidou = 0

    /**
     * Scoped to the activity rather than the fragment, so its LiveData is shared with anything
     * else in the same activity that gets DecorateViewModel; that sharing is why onViewCreated
     * filters out the replayed order result.
     */
    private val decorateViewModel by lazy {
        ViewModelProvider(requireActivity()).get(DecorateViewModel::class.java)
    }

    /**
     * Prices are compared as strings, so only the exact text "0" counts as member-free; "0.0" or "
     * 0" would take the discount branch.
     */
    private val zeroPrice = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AcgDialogBlackTheme)
        arguments?.let {
            // Reads the bean stored by newInstance under the same key; a missing key leaves
            // suitInfo null.
            suitInfo = it.getSerializable("suit_detail_info") as DecorateSuitInfoBean?
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Dims the screen behind the sheet to 60% black.
            window?.setDimAmount(0.6f)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        //去掉底部BottomSheetDialogFragment的padding边距
        dialog?.window?.let { window ->
            window.decorView.setPadding(0, 0, 0, 0)
            // Clearing the decor padding and using MATCH_PARENT width lets the sheet reach the
            // screen edges; assigning the edited attributes back to window.attributes is what
            // applies the new gravity and animation.
            window.attributes.apply {
                gravity = Gravity.BOTTOM
                windowAnimations = R.style.AcgDialogBlackTheme
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                window.attributes = this
            }
        }

        // binding is lateinit, so every handler that touches it relies on this having run; the
        // observers and click listeners are only registered afterwards in onViewCreated.
        binding = FragmentSuitPayDialogBinding.inflate(inflater)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Runs each time the dialog returns to the foreground, for example after the recharge or
        // task screen, so the balances reflect a top-up.
        decorateViewModel.apply {
            subscribeUserInfo()
            loadCoinBalance()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // chargeType is copied here, so onPayClick stays a no-op (chargeType -1) when there is no
        // bean or the type is neither 2 nor 3.
        suitInfo?.let { detail ->
            chargeType = detail.chargeType
            when (detail.chargeType) {
                2 -> {
                    binding.payValue.setTextColor(resources.getColor(R.color.color_E6000000))
                    binding.payValueUnit.visibility = View.VISIBLE
                    binding.payValueUnit.text = "奇豆"
                    binding.payValueUnit.setTextColor(resources.getColor(R.color.color_E6000000))
                    binding.actionButton.text = "确认购买"
                    // If either price is missing, only the original price is shown and both the
                    // discount hint and openFunLayout are hidden.
                    if (detail.originalPrice.isNullOrEmpty() || detail.memberPrice.isNullOrEmpty()) {
                        binding.payValue.text = detail.originalPrice
                        binding.payValueUnit.visibility = View.VISIBLE
                        binding.needPayDiscountInfo.visibility = View.GONE
                        binding.openFunLayout.visibility = View.GONE
                    } else {
                        // For a member-free suit, a non-member sees the original price with the
                        // unit hidden and a "会员免费" hint in bright red.
                        if (zeroPrice == detail.memberPrice) {
                            //会员专享免费，非会员显示原价
                            if (!UserInfoModule.hasMonthlyMember()) {
                                binding.payValue.text = detail.originalPrice ?: ""
                                //不显示单位
                                binding.payValueUnit.visibility = View.INVISIBLE
                                binding.needPayDiscountInfo.visibility = View.VISIBLE
                                binding.needPayDiscountInfo.text = "会员免费"
                                binding.needPayDiscountInfo.setTextColor(
                                    resources.getColor(R.color.color_ffff7379)
                                )
                            }
                        } else {
                            //会员显示会员价
                            if (UserInfoModule.hasMonthlyMember()) {
                                // Example: member, originalPrice "100", memberPrice "80": payValue
                                // shows 80 in bright red and the hint reads "原价:100奇豆", struck
                                // through in gray.
                                binding.payValue.text = detail.memberPrice ?: ""
                                //修改为 明亮红
                                binding.payValue.setTextColor(
                                    resources.getColor(R.color.color_ffff7379)
                                )
                                //修改为 明亮红
                                binding.payValueUnit.visibility = View.VISIBLE
                                binding.payValueUnit.setTextColor(
                                    resources.getColor(R.color.color_ffff7379)
                                )
                                //原价
                                binding.needPayDiscountInfo.text = "原价:${detail.originalPrice}奇豆"
                                //加删除线
                                binding.needPayDiscountInfo.paint.flags =
                                    binding.needPayDiscountInfo.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                                //修改为 灰色
                                binding.needPayDiscountInfo.setTextColor(
                                    resources.getColor(R.color.color_99000000)
                                )
                                binding.openFunLayout.visibility = View.GONE
                            } else {
                                // Non-member with a member discount: original price in dark text,
                                // plus a red hint advertising the member price, e.g. "会员折扣价:80奇豆".
                                binding.payValue.text = detail.originalPrice ?: ""
                                binding.payValue.setTextColor(
                                    resources.getColor(R.color.color_E6000000)
                                )
                                binding.payValueUnit.visibility = View.VISIBLE
                                binding.payValueUnit.setTextColor(
                                    resources.getColor(R.color.color_99000000)
                                )
                                binding.needPayDiscountInfo.text =
                                    "会员折扣价:${detail.memberPrice}奇豆"
                                //修改为 明亮红
                                binding.needPayDiscountInfo.setTextColor(
                                    resources.getColor(R.color.color_ffff6464)
                                )
                            }
                        }
                    }
                }
                // Mirrors the Qidou branch with an orange palette and the energy-coin unit; here
                // the missing-price case sits in the final else instead of being tested first.
                3 -> {
                    binding.payValueUnit.visibility = View.VISIBLE
                    binding.payValueUnit.text = "能量币"
                    binding.payValueUnit.setTextColor(resources.getColor(R.color.color_ff8119))
                    binding.actionButton.text = "确认购买"
                    if (!detail.originalPrice.isNullOrEmpty() && !detail.memberPrice.isNullOrEmpty()) {
                        if (zeroPrice == detail.memberPrice) {
                            //会员专享免费，非会员显示原价
                            if (!UserInfoModule.hasMonthlyMember()) {
                                binding.payValue.text = detail.originalPrice ?: ""
                                //不显示单位
                                binding.payValueUnit.visibility = View.INVISIBLE
                                binding.needPayDiscountInfo.visibility = View.VISIBLE
                                binding.needPayDiscountInfo.text = "会员免费"
                                binding.needPayDiscountInfo.setTextColor(
                                    resources.getColor(R.color.color_ffff7379)
                                )
                            }
                        } else {
                            //会员显示会员价
                            if (UserInfoModule.hasMonthlyMember()) {
                                binding.payValue.text = detail.memberPrice ?: ""
                                //修改为 明亮红
                                binding.payValue.setTextColor(
                                    resources.getColor(R.color.color_ffff7379)
                                )
                                //修改为 明亮红
                                binding.payValueUnit.visibility = View.VISIBLE
                                binding.payValueUnit.setTextColor(
                                    resources.getColor(R.color.color_ffff7379)
                                )
                                //原价
                                binding.needPayDiscountInfo.text = "原价:${detail.originalPrice}能量币"
                                //加删除线
                                binding.needPayDiscountInfo.paint.flags =
                                    binding.needPayDiscountInfo.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                                //修改为 灰色
                                binding.needPayDiscountInfo.setTextColor(
                                    resources.getColor(R.color.color_99000000)
                                )
                                binding.openFunLayout.visibility = View.GONE
                            } else {
                                binding.payValue.text = detail.originalPrice ?: ""
                                //修改为 橙色
                                binding.payValue.setTextColor(
                                    resources.getColor(R.color.color_ff8119)
                                )
                                binding.payValueUnit.visibility = View.VISIBLE
                                binding.payValueUnit.setTextColor(
                                    resources.getColor(R.color.color_ff8119)
                                )
                                binding.needPayDiscountInfo.text =
                                    "会员折扣价:${detail.memberPrice}能量币"
                                //修改为 明亮红
                                binding.needPayDiscountInfo.setTextColor(
                                    resources.getColor(R.color.color_ffff6464)
                                )
                            }
                        }
                    } else {
                        // Either price missing: the original price in orange, with no discount
                        // hint and openFunLayout hidden.
                        binding.payValue.text = detail.originalPrice ?: ""
                        //修改为 橙色
                        binding.payValue.setTextColor(resources.getColor(R.color.color_ff8119))
                        binding.needPayDiscountInfo.visibility = View.GONE
                        binding.openFunLayout.visibility = View.GONE
                    }
                }
                else -> {

                }
            }
        }

        // Observers use the fragment as lifecycle owner, so updates stop once it is destroyed;
        // each handler may overwrite the button label set above.
        decorateViewModel.userInfoLive.observe(this) { pair ->
            handleUserInfo(pair)
        }
        decorateViewModel.coinLive.observe(this) { resource ->
            handleQidouBalance(resource)
        }
        // LiveData replays its latest value to a new observer, so the value is captured first and
        // compared by identity; this skips a result left from an earlier purchase, so the dialog
        // does not dismiss or toast on opening, while any new Resource posted later passes.
        val staleResult = decorateViewModel.orderSubmitLive.value
        decorateViewModel.orderSubmitLive.observe(this) { payResult ->
            if (payResult !== staleResult) handlePayResult(payResult)
        }

        binding.closeButton.setOnClickListener {
            onCloseClick(it)
        }
        binding.openFunLayout.setOnClickListener {
            onRechargeClick(it)
        }
        binding.actionButton.setOnClickListener {
            onPayClick(it)
        }
    }

    /**
     * fuli is stored as the energy-coin balance whatever the charge type, but the icon, balance
     * text and button label change only for chargeType 3.
     */
    private fun handleUserInfo(userInfo: Pair<String?, AcgUserInfo?>) {
        userInfo.second?.let { user ->
            userEnergyCoins = user.fuli
            suitInfo?.let {
                if (it.chargeType == 3) {
                    binding.payTypeImage.setImageResource(R.drawable.ic_my_power_b)
                    binding.accountRemain.text = user.fuli.toString() + "能量币"
                    binding.actionButton.text = if (hasEnoughMemberEnergy(user.fuli)) {
                        "确认购买"
                    } else {
                        "能量币不足，去做任务叭～"
                    }
                }
            }
        }
    }

    /**
     * A Resource with null data leaves both the stored Qidou balance and the label unchanged;
     * otherwise the balance is stored and, for chargeType 2 only, shown with a buy or recharge
     * label.
     */
    private fun handleQidouBalance(coins: Resource<Int>) {
        coins.data?.let { balance ->
            userQidou = balance
            suitInfo?.let {
                if (it.chargeType == 2) {
                    binding.payTypeImage.setImageResource(R.drawable.ic_my_qidou)
                    binding.accountRemain.text = balance.toString() + "奇豆"
                    binding.actionButton.text = if (hasEnoughQidou(balance)) {
                        "确认购买"
                    } else {
                        "奇豆不足，去充值"
                    }
                }
            }
        }
    }

    /**
     * Any status other than SUCCESS or ERROR is ignored, so the dialog stays open while the order
     * is pending.
     */
    private fun handlePayResult(payResult: Resource<*>) {
        when (payResult.status) {
            Status.SUCCESS -> {
                dismiss()
                // After dismissing, posts a ValueHolder with code 77 and the suit id on the
                // default EventBus for whatever subscribes to it.
                EventBus.getDefault().post(
                    ValueHolder(77, suitInfo!!.id)
                )
            }
            Status.ERROR -> {
                // Shows the server message when there is one, otherwise a generic retry prompt.
                ToastHelper.showToast(
                    context,
                    if (payResult.message.isNullOrEmpty()) "支付失败，请重试" else payResult.message
                )
            }
            else -> {
            }
        }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onRechargeClick(view: View) {
        // Bound to openFunLayout; it passes the host activity and a fixed token string to
        // UserInfoModule.loginWithToken.
        UserInfoModule.loginWithToken(activity, "970c46221ed045d2")
    }

    private fun onPayClick(view: View) {
        // The same button either buys or redirects, depending on the stored balance, which matches
        // the label the observers set.
        when (chargeType) {
            3 -> {
                // With too few energy coins, the tap opens the task center instead of submitting.
                if (hasEnoughMemberEnergy(userEnergyCoins)) {
                    decorateViewModel.submitSuitOrder(suitInfo?.id ?: "")
                } else {
                    PageNavigator.openTaskCenter(context)
                }
            }
            2 -> {
                if (hasEnoughQidou(userQidou)) {
                    decorateViewModel.submitSuitOrder(suitInfo?.id ?: "")
                } else {
                    // Opens recharge. On return, onResume reloads the Qidou balance
                    // and the label updates.
                    ReaderPayHelper.charge(context)
                }
            }
            else -> {

            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Members pay memberPrice when one is set, everyone else pays originalPrice. Example:
     * originalPrice "100", memberPrice "80", 90 coins: a member gets 90 >= 80, true; a non-member
     * gets 90 >= 100, false.
     */
    private fun hasEnoughMemberEnergy(coins: Int): Boolean {
        //如果是会员，判断会员优先支付
        return suitInfo?.let {
            if (!it.memberPrice.isNullOrEmpty() && UserInfoModule.hasMonthlyMember()) {
                coins >= it.memberPrice!!.toInt()
            } else {
                coins >= it.originalPrice!!.toInt()
            }
        } ?: false
    }

    /**
     * Applies the same member-first price rule as hasEnoughMemberEnergy; the two differ only in
     * which balance the caller passes, userQidou here.
     */
    private fun hasEnoughQidou(coins: Int): Boolean {
        //如果是会员，判断会员优先支付
        return suitInfo?.let {
            if (!it.memberPrice.isNullOrEmpty() && UserInfoModule.hasMonthlyMember()) {
                coins >= it.memberPrice!!.toInt()
            } else {
                coins >= it.originalPrice!!.toInt()
            }
        } ?: false
    }
}
