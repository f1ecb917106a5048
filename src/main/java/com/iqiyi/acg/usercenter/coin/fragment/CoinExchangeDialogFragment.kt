/*
 * Shows a bottom-sheet dialog where the user picks how many units of one coin store item to
 * exchange, sees the total cost and submits the exchange. The item arrives as a serializable
 * argument and is unpacked in onCreate. onViewCreated fills the views and wires the click
 * handlers, which live in the companion and receive the fragment explicitly. The quantity is kept
 * only as the text of exchangeValueText, and every price and stepper update reads it back from
 * there. A purchase goes through EnergyStoreViewModel, and its LiveData result is handled by
 * handleExchangeResult, which shows a toast and, on success, closes the dialog.
 */
package com.iqiyi.acg.usercenter.coin.fragment

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.iqiyi.acg.runtime.basemodel.Resource
import com.iqiyi.acg.runtime.basemodel.Status
import com.iqiyi.acg.runtime.baseutils.NetUtils
import com.iqiyi.acg.runtime.baseutils.ToastHelper
import com.iqiyi.acg.runtime.event.ValueHolder
import com.iqiyi.acg.usercenter.R
import com.iqiyi.acg.usercenter.coin.viewmodel.EnergyStoreViewModel
import com.iqiyi.acg.usercenter.databinding.FragmentCoinExchangeDialogBinding
import com.iqiyi.dataloader.beans.coin.CoinGoodsBean
import com.iqiyi.dataloader.beans.coin.ExChangeResult
import org.greenrobot.eventbus.EventBus

/**
 * Bottom sheet for choosing a quantity of a coin store item and exchanging it.
 */
class CoinExchangeDialogFragment : BottomSheetDialogFragment() {

    /**
     * The companion's private helpers can reach the fragment's private members because they are
     * declared inside the same class.
     */
    companion object {
        @JvmStatic
        fun newInstance(bean: CoinGoodsBean?): CoinExchangeDialogFragment {
            val fragment = CoinExchangeDialogFragment()
            val bundle = Bundle()
            // The key must match the one read back in onCreate; a null bean is stored as-is.
            bundle.putSerializable("suit_detail_info", bean)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * A SUCCESS status still needs a code check, because only the EXCHANGE_SUCCESS code counts
         * as a completed exchange; any other code shows the server's msg and leaves the dialog
         * open.
         */
        private fun handleExchangeResult(coinExchangeDialogFragment: CoinExchangeDialogFragment, resource: Resource<*>) {
            when(resource.status) {
                Status.SUCCESS -> {
                    (resource.data as ExChangeResult?)?.let {
                        if(it.code == "EXCHANGE_SUCCESS") {
                            ToastHelper.showToast(coinExchangeDialogFragment.context, "兑换成功")
                            //这里应该发送消息
                            EventBus.getDefault().post(ValueHolder(80))
                            coinExchangeDialogFragment.dismiss()
                        } else {
                            ToastHelper.showToast(coinExchangeDialogFragment.context, it.msg)
                        }
                    }
                }
                // A LOADING or other status falls through to the empty branch with no feedback.
                Status.ERROR -> {
                    ToastHelper.showToastRes(coinExchangeDialogFragment.context, R.string.loadingview_network_failed_try_later)
                }
                else -> {}
            }
        }

        @JvmStatic
        private fun dismissOnClick(coinExchangeDialogFragment: CoinExchangeDialogFragment, view: View) {
            coinExchangeDialogFragment.dismiss()
        }

        @JvmStatic
        private fun onIncreaseClick(coinExchangeDialogFragment: CoinExchangeDialogFragment, view: View) {
            // For example, quantity 3 with a remaining stock of 3 gives 4 <= 3, which is false, so
            // the tap does nothing.
            if(coinExchangeDialogFragment.canIncrease()) {
                coinExchangeDialogFragment.binding.exchangeValueText.text = (coinExchangeDialogFragment.getQuantity() + 1).toString()
                coinExchangeDialogFragment.updatePriceAndButtons()
            }
        }

        @JvmStatic
        private fun onDecreaseClick(coinExchangeDialogFragment: CoinExchangeDialogFragment, view: View) {
            // The quantity never drops below 1.
            if(coinExchangeDialogFragment.getQuantity() > 1) {
                coinExchangeDialogFragment.binding.exchangeValueText.text = (coinExchangeDialogFragment.getQuantity() - 1).toString()
                coinExchangeDialogFragment.updatePriceAndButtons()
            }
        }

        @JvmStatic
        private fun onBuyClick(coinExchangeDialogFragment: CoinExchangeDialogFragment, view: View) {
            // The connectivity check runs before any request is made, so an offline tap never
            // reaches the view model.
            if (!NetUtils.isNetworkAvailable()) {
                ToastHelper.showToastRes(coinExchangeDialogFragment.context, R.string.loadingview_network_failed_try_later)
                return
            }

            // A displayStatus of 3 blocks the exchange locally.
            if(coinExchangeDialogFragment.coinGoodsBean.displayStatus == 3) {
                ToastHelper.showToast(coinExchangeDialogFragment.context, "兑换次数已用尽")
                return
            }

            coinExchangeDialogFragment.energyStoreViewModel.exchangeGoods(coinExchangeDialogFragment.coinGoodsBean.itemId.toString(), coinExchangeDialogFragment.getQuantity())
        }

    }

    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    private lateinit var binding: FragmentCoinExchangeDialogBinding
    /**
     * The upper bound comes from getRemainingStock, not from the state of the increase button.
     */
    private fun canIncrease(): Boolean = getQuantity() + 1 <= getRemainingStock()
    /**
     * Throws NumberFormatException if the text is not a plain integer, so anything that writes
     * exchangeValueText must keep it numeric.
     */
    private fun getQuantity(): Int = binding.exchangeValueText.text.toString().toInt()
    /**
     * When itemExchangeType is 1, the item's stock is the limit; otherwise it is the per-cycle
     * limit minus what has been used, e.g. limit 5 and processCount 2 give 3, while a negative
     * processCount gives the full 5.
     */
    private fun getRemainingStock(): Int {
        return when {
            coinGoodsBean.itemExchangeType == 1 -> coinGoodsBean.itemRemainStore
            coinGoodsBean.processCount >= 0 -> coinGoodsBean.processLimitPerCycle - coinGoodsBean.processCount
            else -> coinGoodsBean.processLimitPerCycle
        }
    }
    /**
     * Each button's enabled flag and icon are set together, so a disabled button also shows its
     * invalid drawable.
     */
    private fun updateStepperButtons(decreaseEnable: Boolean, increaseEnable: Boolean) {
        binding.decreaseImage.isEnabled = decreaseEnable
        binding.decreaseImage.setImageResource(if(decreaseEnable) R.drawable.ic_coin_decrease_normal else R.drawable.ic_coin_decrease_invalid)
        binding.increaseImage.setImageResource(if(increaseEnable) R.drawable.ic_coin_increase_normal else R.drawable.ic_coin_increase_invalid)
        binding.increaseImage.isEnabled = increaseEnable
    }

    /**
     * Button states compare the quantity with processLimitPerCycle, not with getRemainingStock; a
     * quantity of 1 that equals the limit disables both buttons.
     */
    private fun updatePriceAndButtons() {
        val quantity = getQuantity()
        when {
            quantity == 1 && quantity == coinGoodsBean.processLimitPerCycle -> updateStepperButtons(false, false)
            quantity == 1 -> updateStepperButtons(false, true)
            quantity == coinGoodsBean.processLimitPerCycle -> updateStepperButtons(true, false)
            else -> updateStepperButtons(true, true)
        }
        // The total is quantity times finalPrice, e.g. 3 × 20 = 60.
        binding.coinCostNumText.text = (quantity * coinGoodsBean.finalPrice).toString()
    }
    /**
     * Set only in onCreate when arguments exist; without them, any later access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var coinGoodsBean: CoinGoodsBean
    /**
     * Scoped to this fragment, so the view model and its exchangeLiveData live as long as the
     * fragment does.
     */
    private val energyStoreViewModel: EnergyStoreViewModel by lazy {
        ViewModelProvider(this).get(EnergyStoreViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AcgDialogBlackTheme)
        arguments?.let {
            coinGoodsBean = it.getSerializable("suit_detail_info") as CoinGoodsBean
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Dims the activity behind the sheet to 60 percent.
        dialog.window?.setDimAmount(0.6f)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {
        // Clears the decor padding and anchors the window to the bottom at full width, so the
        // sheet spans the screen edge to edge.
        dialog?.window?.let {
            it.decorView.setPadding(0, 0, 0, 0)
            val layoutParams = it.attributes
            layoutParams.gravity = Gravity.BOTTOM
            layoutParams.windowAnimations = R.style.AcgDialogBlackTheme
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.attributes = layoutParams
        }
        // binding must be assigned here, before onViewCreated and the click handlers read it.
        binding = FragmentCoinExchangeDialogBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.let {
            it.closeImage.setOnClickListener{ view -> dismissOnClick(this@CoinExchangeDialogFragment, view)}
            // This line and the later updatePriceAndButtons call both set the cost text; the later
            // call overwrites it.
            it.coinCostNumText.text = (getQuantity() * coinGoodsBean.finalPrice).toString()
            // A missing userScoreInfo or score shows a balance of 0.
            it.coinRemainderInfoText.text = "余额: ${coinGoodsBean.userScoreInfo?.energyCoinScore ?: 0}能量币"
            if(TextUtils.isEmpty(coinGoodsBean.itemSubTitle)) {
                it.storeTag.visibility = View.GONE
            } else {
                it.storeTag.visibility = View.VISIBLE
                it.storeTag.text = coinGoodsBean.itemSubTitle
            }
            // Runs before the click listeners are attached, so the stepper buttons are in their
            // correct state from the start.
            updatePriceAndButtons()
            it.increaseImage.setOnClickListener{ view -> onIncreaseClick(this@CoinExchangeDialogFragment, view)}
            it.decreaseImage.setOnClickListener{ view -> onDecreaseClick(this@CoinExchangeDialogFragment, view)}
            it.exchangeButton.setOnClickListener {  view-> onBuyClick(this@CoinExchangeDialogFragment, view)}
        }

        // The observer uses the fragment as its lifecycle owner, so results are delivered only
        // while the fragment is at least started.
        energyStoreViewModel.exchangeLiveData.observe(this) {
            handleExchangeResult(this@CoinExchangeDialogFragment, it)
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // viewCache is emptied together with the view hierarchy.
        viewCache.clear()
    }
}
