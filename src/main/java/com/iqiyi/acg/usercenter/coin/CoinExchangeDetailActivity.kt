/*
 * Shows the detail screen for one energy-coin goods item and lets the user start an exchange.
 * Goods passed in the intent are drawn at once, and EnergyStoreViewModel then reloads the item by
 * id. Its LiveData result goes through handleGoodsResource into showGoods, which fills the labels,
 * rule rows and exchange button. coinGoods is the shared state: the intent sets it, each
 * successful load replaces it, and both the exchange tap and event-driven reloads read it. Event
 * codes 77 and 80 reload the item and ask the task component, through March, for a timed-task
 * status that is shown as a reward toast.
 */
package com.iqiyi.acg.usercenter.coin

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.iqiyi.acg.march.March
import com.iqiyi.acg.march.bean.MarchResponse
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity
import com.iqiyi.acg.runtime.basemodel.Resource
import com.iqiyi.acg.runtime.basemodel.Status
import com.iqiyi.video.qyplayersdk.util.CollectionUtils
import com.iqiyi.acg.runtime.baseutils.DisplayUtils
import com.iqiyi.acg.runtime.baseutils.NetUtils
import com.iqiyi.acg.runtime.baseutils.ScreenUtils
import com.iqiyi.acg.runtime.baseutils.ToastHelper
import com.iqiyi.acg.runtime.event.ValueHolder
import com.iqiyi.acg.usercenter.R
import com.iqiyi.acg.usercenter.coin.fragment.CoinExchangeDialogFragment
import com.iqiyi.acg.usercenter.coin.viewmodel.EnergyStoreViewModel
import com.iqiyi.acg.usercenter.databinding.ActivityCoinExchangeDetailBinding
import com.iqiyi.commonwidget.task.RewardUtil
import com.iqiyi.dataloader.beans.coin.CoinGoodsBean
import com.iqiyi.dataloader.beans.coin.RuleItemBean
import com.iqiyi.dataloader.beans.task.TimedTaskBean

class CoinExchangeDetailActivity : AcgBaseCompatActivity() {
    companion object {
        private const val COIN_GOODS_MODEL_INFO = "coinGoodsInfo"
        private const val COIN_GOODS_ID = "coin_goods_id"
        private const val EXCHANGE_CHECK_VALID = "EXCHANGE_CHECK_VALID"
        private const val KEY_TASK_TYPE = "KEY_TASK_TYPE"
    }

    /**
     * Assigned in initView, so initView must run before initData and before any updateLoadState
     * call.
     */
    private lateinit var binding: ActivityCoinExchangeDetailBinding
    /**
     * Null until the intent or a successful load supplies goods; the exchange tap does nothing
     * while it is null.
     */
    private var coinGoods: CoinGoodsBean? = null
    /**
     * Holds the id extra, which is overwritten by coinGoods.itemId when intent goods exist. It is
     * the fallback id whenever coinGoods is null.
     */
    private var goodsId: String? = ""
    private lateinit var exchangeDialogFragment: CoinExchangeDialogFragment
    /**
     * Created on first use and scoped to this activity, so every reload reuses the same
     * goodsDetailLiveData.
     */
    private val energyStoreViewModel: EnergyStoreViewModel by lazy {
        ViewModelProvider(this).get(EnergyStoreViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The white status bar with light mode is set up before super.onCreate.
        ScreenUtils.StatusBarBuilder(this)
            .setStatusBarColor(Color.WHITE)
            .setLightMode(1).apply()
        super.onCreate(savedInstanceState)
        initView()
        initData()
    }

    override fun onMessageEvent(event: ValueHolder?) {
        when (event?.code) {
            // Events 77 and 80 reload the current item by its itemId and then query the timed task
            // status. If coinGoods is null the goods id extra is sent instead.
            77, 80 -> {
                energyStoreViewModel.loadGoodsDetail("${coinGoods?.itemId ?: goodsId}")
                March.newRequest("ACG_TASK_COMPONENT", this, "get_timed_task_status")
                    .extra(KEY_TASK_TYPE, TimedTaskBean.ENERGY_COIN_CONSUMPTION_TASK).build()
                    .callback {
                        onTimedTaskResponse(it)
                    }
            }
            else -> super.onMessageEvent(event)
        }
    }

    private fun onTimedTaskResponse(response: MarchResponse?) {
        // Returns with no toast when the response or its result is null; otherwise the string is
        // passed to RewardUtil as is.
        var result = response?.getResult<Any?>() as String? ?: return
        RewardUtil.timedTaskRewardToast(this, result)
    }

    private fun initData() {
        // Load type 0 shows the loading view and hides the exchange layout until a result arrives.
        updateLoadState(0);

        coinGoods = intent.getSerializableExtra(COIN_GOODS_MODEL_INFO) as CoinGoodsBean?
        goodsId = intent.getStringExtra(COIN_GOODS_ID)
        // Intent goods are drawn before the network load, and their itemId becomes the id used for
        // loading.
        coinGoods?.let {
            showGoods(it)
            goodsId = "${it.itemId}"
        }

        energyStoreViewModel.loadGoodsDetail("$goodsId")
        energyStoreViewModel.goodsDetailLiveData.observe(this, Observer{
            handleGoodsResource(it)
        })
    }

    private fun handleGoodsResource(it: Resource<CoinGoodsBean>) {
        when (it.status) {
            Status.SUCCESS -> {
                // Any success hides the loading view, but null data keeps whatever goods are
                // already shown.
                updateLoadState(4)
                val goods = it.data
                if (goods != null) {
                    coinGoods = goods
                    showGoods(goods)
                }
            }
            Status.ERROR -> {
                // 有缓存，或是intent传过来的goods，可以不显示loading
                if (coinGoods == null || goodsId.isNullOrEmpty() || (coinGoods?.itemId ?: 0L) <= 0){
                    updateLoadState(3)
                }
            }
            else -> {}
        }
    }

    private fun showGoods(goods: CoinGoodsBean) {
        // For itemType 5 the picture goes into the header image and both cover views are shown.
        // Any other type puts it in goodsCoverImage and hides the header.
        if (goods.itemType == 5) {
            binding.goodsCoverImage.visibility = VISIBLE
            binding.goodsCoverHeaderImage.visibility = VISIBLE
            binding.goodsCoverHeaderImage.setImageURI(goods.itemPicBig)
        } else {
            binding.goodsCoverImage.visibility = VISIBLE
            binding.goodsCoverHeaderImage.visibility = GONE
            binding.goodsCoverImage.setImageURI(goods.itemPicBig)
        }
        binding.coinNumText.text = goods.finalPrice.toString()
        binding.coinUnitText.text = "能量币"
        binding.goodsNameText.text = goods.itemName
        binding.goodsStockText.text = "库存${goods.itemRemainStore}"
        if (TextUtils.isEmpty(goods.itemSubTitle)) {
            binding.storeTagView.visibility = GONE
        } else {
            binding.storeTagView.visibility = VISIBLE
            binding.storeTagView.setText(goods.itemSubTitle)
        }

        renderRules(goods.ruleList)

        // Status 1 or 2 disables the button, uses the grey colour and shows an overlay image. Any
        // other value hides the overlay and enables the button in the theme colour.
        when (goods.displayStatus) {
            1 -> {
                updateExchangeButton(VISIBLE, R.color.color_ffd1ced9, "已获得", false, R.drawable.ic_coin_geted)
            }
            2 -> {
                updateExchangeButton(VISIBLE, R.color.color_ffd1ced9, "已售罄", false, R.drawable.ic_coin_sellout)
            }
            else -> {
                updateExchangeButton(GONE, R.color.acg_base_theme_color, "立即兑换", true)
            }
        }
    }
    /**
     * imageResId is applied only when the overlay is visible, so the default 0 is never set as an
     * image.
     */
    private fun updateExchangeButton(sellOutVisibility: Int, colorRsId: Int, text: String, enable:Boolean, imageResId: Int = 0) {
        binding.goodsSelloutImage.visibility = sellOutVisibility
        if (sellOutVisibility == VISIBLE) {
            binding.goodsSelloutImage.setImageResource(imageResId)
        }
        binding.exchangeTagView.setSolidColor(resources.getColor(colorRsId))
        binding.exchangeTagView.text = text
        binding.exchangeTagView.isEnabled = enable
    }

    private fun renderRules(rules: List<RuleItemBean>) {
        // Clearing first keeps rows from stacking up when showGoods runs twice, once for intent
        // goods and again after the load.
        binding.exchangeRuleLayout.removeAllViews()
        // Returns after clearing, so no rules means the rule layout is left empty.
        if (CollectionUtils.isEmpty(rules)) return
        rules.forEachIndexed { _, rule ->
            val layoutParam = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParam.bottomMargin = DisplayUtils.dpToPx(this, 16f)
            // The row is inflated without a parent; the params given to addView set full width and
            // a 16dp bottom margin.
            val rootView = LayoutInflater.from(this).inflate(R.layout.item_exchange_rule, null)
            val ruleTitle = rootView.findViewById<TextView>(R.id.tv_rule_title)
            val ruleValue = rootView.findViewById<TextView>(R.id.tv_rule_value)
            ruleTitle.text = rule.title
            ruleValue.text = rule.value
            binding.exchangeRuleLayout.addView(rootView, layoutParam)
        }
    }

    private fun initView() {
        setSwipeBackEnable(false)
        binding = ActivityCoinExchangeDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.coinBackImage.setOnClickListener {
            onBackClick(it)
        }
        binding.exchangeTagView.setOnClickListener {
            onExchangeClick(it)
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onExchangeClick(view: View) {
        // Returns silently when there are no goods or no pre-check result.
        val preCheckResult = coinGoods?.preCheckResult ?: return
        if (NetUtils.isNetworkAvailable()) {
            // Only the exact code EXCHANGE_CHECK_VALID opens the dialog. Any other code shows the
            // pre-check value text as a toast.
            if (EXCHANGE_CHECK_VALID == preCheckResult.code) {
                showExchangeDialog()
            } else {
                ToastHelper.showToast(this, preCheckResult.value)
            }
        } else {
            ToastHelper.showToastRes(this, R.string.loadingview_network_failed_try_later)
        }
    }

    private fun updateLoadState(type: Int) {
        // Only type 4 hides the loading view and shows the exchange layout; every other type does
        // the opposite.
        binding.loadingView.visibility = if (type == 4) View.GONE else View.VISIBLE
        binding.loadingView.setLoadType(type)
        binding.exchangeLayout.visibility = if(type == 4) View.VISIBLE else View.GONE
    }

    private fun showExchangeDialog() {
        // A new dialog is built on each valid tap from the current coinGoods and shown with an
        // empty tag.
        exchangeDialogFragment = CoinExchangeDialogFragment.newInstance(coinGoods)
        exchangeDialogFragment.show(supportFragmentManager, "")
    }
}
