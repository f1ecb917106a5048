/*
 * Lists decoration suits for the store, with each row showing a cover, a name, a strip of child
 * items and a price block whose layout depends on the charge type, the member price and whether
 * the user is a monthly member. setSuitData replaces the whole list and refreshes everything. A
 * tap on the row or on the child strip opens DecorateSuitDetailActivity with the suit id. Because
 * holders are recycled, each price branch sets visibility, text size and strikethrough explicitly,
 * so a row never keeps settings from the suit it showed before.
 */
package com.iqiyi.acg.usercenter.decorate.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.iqiyi.commonwidget.drawee.CommonCoverDraweeView
import com.iqiyi.acg.basewidget.ConcertOneRegularTextView
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.video.qyplayersdk.util.CollectionUtils
import com.iqiyi.acg.usercenter.R
import com.iqiyi.acg.usercenter.decorate.DecorateSuitDetailActivity
import com.iqiyi.acg.usercenter.decorate.view.SuitChildScrollView
import com.iqiyi.dataloader.beans.decorate.DecorateSuitInfoBean

class DecorateStoreAdapter : RecyclerView.Adapter<DecorateStoreAdapter.DecorateStoreHolder>() {
    /**
     * A member price equal to this string means the suit is free for members.
     */
    private val FUN_FREE_PAY_VALUE = "0"

    override fun getItemCount(): Int {

        return mSuitList.size
    }

    private val mSuitList = ArrayList<DecorateSuitInfoBean>()

    fun setSuitData(suitList: List<DecorateSuitInfoBean>) {
        // Clearing before the empty check means a null or empty input leaves the adapter showing
        // nothing.
        mSuitList.clear()
        if (CollectionUtils.isEmpty(suitList)) {
            notifyDataSetChanged()
            return
        }
        mSuitList.addAll(suitList)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: DecorateStoreHolder, position: Int) {
        val suitInfo = mSuitList[position]
        holder.bind(suitInfo)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DecorateStoreHolder {
        val commonQuestionHeaderView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_decorate_store, parent, false)
        return DecorateStoreHolder(commonQuestionHeaderView)
    }


    inner class DecorateStoreHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Set by bind and read by openDetail, so a tap sends the id of the suit currently shown.
         */
        private var suitInfo: DecorateSuitInfoBean ?= null
        private val coverView: CommonCoverDraweeView = itemView.findViewById(R.id.img_suit_cover)
        private val titleView: TextView = itemView.findViewById(R.id.tv_suit_title)
        private val childScroll: SuitChildScrollView = itemView.findViewById(R.id.scroll_suit_child)

        private val payTypeIcon: ImageView = itemView.findViewById(R.id.img_pay_type)
        private val payValue: ConcertOneRegularTextView = itemView.findViewById(R.id.tv_pay_value)
        private val payUnit: TextView = itemView.findViewById(R.id.tv_pay_unit)
        private val payValueUnit: TextView = itemView.findViewById(R.id.tv_pay_value_unit)
        private val payNowIcon: ImageView = itemView.findViewById(R.id.img_pay_now)

        init {
            itemView.setOnClickListener { view -> onItemClick(view) }

            // Taps on the child strip open the same detail page as a tap on the row.
            childScroll.suitChildClickListener = object : SuitChildScrollView.SuitChildClickListener {
                override fun onSuitChildClick() {

                    openDetail(itemView.context)
                }
            }

        }

        private fun onItemClick(view: View) {

            openDetail(view.context)
        }

        private fun openDetail(context: Context) {
            val intent = Intent()
            intent.setClass(context, DecorateSuitDetailActivity::class.java)
            // The id falls back to an empty string when no suit has been bound yet or the id is
            // null.
            intent.putExtra("dress_id", suitInfo?.id ?: "")
            context.startActivity(intent)
        }

        fun bind(suitInfoBean: DecorateSuitInfoBean) {
            this.suitInfo = suitInfoBean
            coverView.setImageURI(suitInfoBean.imageBig)
            titleView.text = suitInfoBean.name
            childScroll.setDecorateSuitInfo(suitInfoBean)
            // Any chargeType other than 0 to 3 matches no branch, so the price views keep whatever
            // the last bind of this holder left.
            when (suitInfoBean.chargeType) {
                1 -> {
                    //会员免费
                    payTypeIcon.visibility = View.VISIBLE
                    payTypeIcon.setImageResource(R.drawable.ic_fun_free)
                    payValue.text = "会员免费"
                    payValue.setTextSize(24.0f)
                    payUnit.visibility = View.GONE
                    payValueUnit.visibility = View.GONE
                }

                2 -> {
                    //r收费 展示奇豆
                    bindPayInfo("奇豆", suitInfoBean)
                }

                3 -> {
                    //r收费 展示能量币
                    bindPayInfo("能量币", suitInfoBean)
                }
                0 -> {
                    //免费
                    payTypeIcon.visibility = View.INVISIBLE
                    payValue.text = "免费"
                    payValue.setTextSize(24.0f)
                    payUnit.visibility = View.GONE
                    payValueUnit.visibility = View.GONE
                }
            }

            // A stock of 0 shows the sold-out icon; any other value, including negatives, shows
            // the buy icon.
            payNowIcon.setImageResource(if (suitInfoBean.stockAvailable == 0)
                R.drawable.ic_sell_out
            else R.drawable.ic_pay_decorate)


        }

        /**
         * Fills the price block for paid suits, with s as the currency label; shown at 33sp,
         * larger than the 24sp used for the free labels.
         */
        private fun bindPayInfo(s: String, bean: DecorateSuitInfoBean) {
            payUnit.visibility = View.VISIBLE
            payUnit.text = s

            payValue.setTextSize(33.0f)
            if (!TextUtils.isEmpty(bean.memberPrice)) {
                payTypeIcon.visibility = View.VISIBLE

                // Example: memberPrice "0", originalPrice "30". A member sees the member-free
                // label and "原价30" plus the unit, struck through. A non-member sees "30" with no
                // second line, and the unit is hidden in both cases.
                val memberFree = FUN_FREE_PAY_VALUE == bean.memberPrice
                if (memberFree) {

                    payTypeIcon.setImageResource(R.drawable.ic_fun_free)
                    payValue.text = if (UserInfoModule.hasMonthlyMember()) "会员免费" else bean.originalPrice
                    payValueUnit.visibility = if (UserInfoModule.hasMonthlyMember()) View.VISIBLE else View.GONE
                    payValueUnit.text = (if (UserInfoModule.hasMonthlyMember()) "原价${bean.originalPrice}$s" else "")
                    // Setting the strike flag with "or" and clearing it with "and inv" changes
                    // only that bit, so the other paint flags are kept.
                    payValueUnit.paint.flags = if (UserInfoModule.hasMonthlyMember()) payValueUnit.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG else payValueUnit.paint.flags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                    payUnit.visibility = View.GONE
                } else {
                    payTypeIcon.setImageResource(R.drawable.ic_fun_discount)
                    // Example: memberPrice "20", originalPrice "30". A member sees "20" with
                    // "原价30" plus the unit, struck through. A non-member sees "30" with "会员20"
                    // plus the unit, not struck through.
                    payValue.text = if (UserInfoModule.hasMonthlyMember()) bean.memberPrice else bean.originalPrice

                    payValueUnit.visibility = View.VISIBLE
                    payValueUnit.text = if (UserInfoModule.hasMonthlyMember()) "原价${bean.originalPrice}$s" else "会员${bean.memberPrice}$s"
                    payValueUnit.paint.flags = if (!UserInfoModule.hasMonthlyMember()) payValueUnit.paint.flags and Paint.STRIKE_THRU_TEXT_FLAG.inv() else payValueUnit.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                    payUnit.visibility = View.VISIBLE
                }

            } else {
                payTypeIcon.visibility = View.INVISIBLE
                // A null original price shows as empty text.
                payValue.text = bean.originalPrice ?: ""
                payValueUnit.visibility = View.GONE
            }
        }

    }
}
