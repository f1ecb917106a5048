/*
 * Shows a swipeable detail view of emoji packs passed in through intent extras, and lets the user
 * add or remove the selected pack or go to the suit that includes it. handleIntent runs before
 * super.onCreate: it picks the got or not-got list by tab and seeds the view model's page number
 * and detail LiveData. initFragment fills the adapter and sends page changes back into those
 * LiveData, which the observers in initViewModel render as the page counter, title and bottom
 * button. A successful toggle flips isUsed locally and posts a sticky event, while suit events
 * (codes 73 and 77) mark matching items as got and refresh the button.
 */
package com.iqiyi.acg.usercenter.decorate

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.iqiyi.acg.runtime.basemodel.Status
import com.iqiyi.acg.runtime.baseutils.ToastHelper
import com.iqiyi.acg.runtime.event.ValueHolder
import com.iqiyi.acg.usercenter.R
import com.iqiyi.acg.usercenter.decorate.viewmodel.ExpressionDetailViewModel
import com.iqiyi.dataloader.beans.decorate.DressSuitInfoBean
import com.iqiyi.dataloader.emojis.AllEmojiListBean
import com.iqiyi.dataloader.emojis.EmojiChangeEvent
import com.iqiyi.dataloader.emojis.EmojiDetailBean
import org.greenrobot.eventbus.EventBus

/**
 * 表情详情页面
 */
class ExpressionDetailActivity : BaseDecorateThirdHelfActiviy() {

    /**
     * 0 selects getList from the passed bean, and any other value selects unGetList.
     */
    private var currentSelectType: Int = 0

    /**
     * Index into currentSelectedList, kept in step with the ViewPager page in onPageSelected.
     */
    private var currentSelectPosition = 0

    /**
     * The item the bottom button acts on; it is taken from currentSelectedList, so changes made to
     * it also show in the list.
     */
    private var currentSelectedEmojiDetailBean: EmojiDetailBean? = null

    private var currentSelectedList: List<EmojiDetailBean>? = null

    private var allEmojiListBean: AllEmojiListBean? = null

    /**
     * Created on first use, which happens inside handleIntent before super.onCreate.
     */
    private val expressionDetailViewModel: ExpressionDetailViewModel by lazy {
        ViewModelProvider(this).get(ExpressionDetailViewModel::class.java)
    }


    override fun initFragment() {
        super.initFragment()
        // Default packs cannot be removed; isGet == 2 opens the suit detail with dress_id, or
        // shows a toast when there is no suit; otherwise requests use status 2 when isUsed is 1,
        // else 1.
        mBinding.bottomButton.setOnClickListener {
            currentSelectedEmojiDetailBean?.let {
                if (it.isDefault) {
                    ToastHelper.showToast(this, "不可取消")
                    return@setOnClickListener
                } else if (it.isGet == 2) {
                    val dressSuitId = it.dressSuitId
                    if (dressSuitId.isNullOrEmpty()) {
                        ToastHelper.showToast(this, "当前表情未关联任何套装")
                        return@setOnClickListener
                    }
                    val intent = Intent()
                    intent.setClass(this, DecorateSuitDetailActivity::class.java)
                    intent.putExtra("dress_id",it.dressSuitId?:"")
                    startActivity(intent)
                }else{
                    expressionDetailViewModel.changeEmojiUseStatus(if(it.isUsed == 1)2 else 1,currentSelectedEmojiDetailBean?.emojiId?:"")
                }
            }
        }

        adapter.setPageType(5)

        currentSelectedList?.let {
            val nameList = mutableListOf<String?>()

            // Page titles use a non-empty dyEmojiInfo name, falling back to emojiName, which the
            // !! requires to be non-null.
            it.forEach {
                val dyEmojiInfo = it.dyEmojiInfo
                if (dyEmojiInfo != null && !TextUtils.isEmpty(dyEmojiInfo.name)) {
                    nameList.add(dyEmojiInfo.name)
                }else{
                    nameList.add(it.emojiName!!)
                }
            }

            adapter.setItems(nameList)
            adapter.setEmojiDetails(it)

        }

        // Selects the caller's page before the listener is attached, so the initial state comes
        // from handleIntent rather than onPageSelected.
        viewPager?.currentItem = currentSelectPosition

        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Keeps the position, page counter and selected bean in step; the detail LiveData set
            // here redraws the button and title through initViewModel's observers.
            override fun onPageSelected(position: Int) {
                currentSelectPosition = position
                expressionDetailViewModel.pageNumText.setValue(position)
                if (currentSelectedList != null) {
                    expressionDetailViewModel.emojiDetailLiveData
                        .setValue(currentSelectedList!![position])
                    currentSelectedEmojiDetailBean = currentSelectedList!![position]
                }
            }

        })


    }


    override fun disableSwipeBack(): Boolean {
        return true
    }

    override fun initViewModel() {
        // The value is the zero-based position, shown one-based against the adapter count, e.g.
        // position 2 of 5 items gives 3 and 5.
        expressionDetailViewModel.pageNumText.observe(this) {
            //当前页码/总数
            numTextView?.text = getString(R.string.decorate_third_expression_num,(it+1),adapter.count)
        }

        expressionDetailViewModel.emojiDetailLiveData.observe(this) {
            val bottomBtnText = getBottomBtnText(it)
            mBinding.bottomButton.text = bottomBtnText
            // Default packs get a muted fill and text colour; all others get the theme colour with
            // white text.
            mBinding.bottomButton.setSolidColor(resources.getColor(if (it?.isDefault == true) R.color.color_f6f5fa else R.color.acg_base_theme_color))
            mBinding.bottomButton.setTextColor(resources.getColor(if (it?.isDefault == true) R.color.color_40000000 else R.color.color_white))

            it?.let {
                titleTextView?.text = it.emojiName
            }
        }

        /**
         * 切换表情使用状态
         */
        expressionDetailViewModel.emojiUseStatusLiveData.observe(this, Observer {
            when (it.status) {
                Status.SUCCESS -> {
                    val data = it.data
                    if (data == true) {
                        currentSelectedEmojiDetailBean?.let {

                            // The toast reflects the state before the flip: isUsed 1 means the
                            // pack has just been removed.
                            ToastHelper.showToast(this,if(it.isUsed == 1)"已取消使用表情包" else "表情包使用成功")

                            //本地切换是否使用
                            it.isUsed = if(it.isUsed != 1) 1 else 2
                            mBinding.bottomButton.text = if (it.isUsed == 1) "取消添加" else "立即添加"

                            // Re-emitting the same bean makes the observer recompute the button
                            // text and colours.
                            expressionDetailViewModel.emojiDetailLiveData.value = it

                            /*****************************************
                             * 改变表情包使用状态时，将状态抛出到全局
                             */
                            val eventTrans = EmojiChangeEvent(it.isUsed,it.dyEmojiInfo?.id?.toString() ?: "",it.emojiId)
                            // Posted sticky under code 70, so subscribers that register later
                            // still receive the latest change.
                            EventBus.getDefault().postSticky(ValueHolder(70, eventTrans))

                        }
                    } else if (data == false) {
                        ToastHelper.showToast(this, "操作失败，请重试")
                    }
                }
                Status.ERROR -> {
                    ToastHelper.showToast(this, "操作失败，请重试")
                }
                else -> {}
            }
        })


    }

    /**
     * Order matters: isDefault wins over ownership, and not owned (isGet 2) wins over use state,
     * e.g. a default pack with isUsed 1 still reads as default.
     */
    private fun getBottomBtnText(detailBean: EmojiDetailBean?): String {
        return when {
            detailBean == null -> ""
            detailBean.isDefault -> "默认表情"
            detailBean.isGet == 2 -> "购买装扮套装，获得表情包"
            detailBean.isUsed == 1 -> "取消添加"
            else -> "立即添加"
        }
    }

    /**
     * Intent data is read first, so the fields are filled before any setup that the base onCreate
     * performs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        handleIntent()
        super.onCreate(savedInstanceState)
    }

    private fun handleIntent() {
        val extras = intent.extras
        if (extras != null) {
            // If the bean is missing, the list stays null, so the adapter gets no items and no
            // bean is selected.
            allEmojiListBean = extras.getSerializable("all_emoji_detail") as AllEmojiListBean?
            currentSelectType = extras.getInt("tab_selected")
            // A missing extra gives 0 through getInt, i.e. the first item.
            currentSelectPosition = extras.getInt("current_position")
            currentSelectedList =
                when {
                    allEmojiListBean == null -> null
                    currentSelectType == 0 -> allEmojiListBean!!.getList
                    else -> allEmojiListBean!!.unGetList
                }

            currentSelectedEmojiDetailBean = currentSelectedList?.get(currentSelectPosition)

            //加载表情数据
            expressionDetailViewModel.pageNumText.setValue(currentSelectPosition)
            expressionDetailViewModel.emojiDetailLiveData.value =
                currentSelectedEmojiDetailBean

        }
    }

    override fun createText() {
        super.createText()
        numTitleTextView?.text = getString(R.string.decorate_third_expression_num_title)
        currentSelectedEmojiDetailBean?.let {
            titleTextView?.text =
                if (it.dyEmojiInfo != null && !it.dyEmojiInfo!!.name.isNullOrEmpty()) it.dyEmojiInfo!!.name else it.emojiName
        }
    }

    override fun getOriginRpage(): String = "emoji_detail"


    /**
     * Code 73 carries a DressSuitInfoBean and marks matching packs as used (1); code 77 carries a
     * suit id string and marks them as unused (2).
     */
    override fun onMessageEvent(event: ValueHolder?) {
        super.onMessageEvent(event)
        event?.run {
            when (code) {
                73 -> {
                    val dressId = this.payload as DressSuitInfoBean
                    updateExpressDetailInfo(1, dressId.dressSuitId)
                }
                77 -> {
                    val suitDeId = this.payload as String
                    updateExpressDetailInfo(2, suitDeId)
                }
            }
        }

    }

    /**
     * The selected bean is updated first and then again as a list element; since it normally comes
     * from the list, the second pass repeats the same assignments.
     */
    private fun updateExpressDetailInfo(status: Int, eventDressSuitId: String?) {
        //首先判断当前已经加载过数据，分类中是否包含当前套装
        currentSelectedEmojiDetailBean?.let {
            updateItemDetailInfo(status,it,eventDressSuitId)
        }
        currentSelectedList?.forEach {
            updateItemDetailInfo(status,it,eventDressSuitId)
        }
        // Re-emitting refreshes the button and title even when no item matched.
        expressionDetailViewModel.emojiDetailLiveData.value = currentSelectedEmojiDetailBean
    }

    private fun updateItemDetailInfo(status: Int,emojiItemDetail:EmojiDetailBean,eventDressSuitId: String?){
        // Uses plain equality, so a null event id also matches items whose dressSuitId is null; a
        // match marks the item as owned and not default.
        if (emojiItemDetail.dressSuitId == eventDressSuitId) {
            emojiItemDetail.isGet = 1
            emojiItemDetail.isUsed = status
            emojiItemDetail.isDefault = false
        }
    }

}
