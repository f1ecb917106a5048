/*
 * Renders the wallet list, mixing section titles (plain BaseBean2) with clickable entries
 * (ParamsBean) and choosing the row layout from each element's runtime type. Every entry carries a
 * code that decides where a tap leads and an extra string shown as its count. setData replaces the
 * whole list, while updateData only patches the extra of entries already present, matching them by
 * code, so it has an effect only after setData.
 */
package com.iqiyi.acg.usercenter.wallet

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.acg.runtime.PageNavigator
import com.iqiyi.acg.runtime.basemodules.ReaderPayHelper
import com.iqiyi.acg.usercenter.R
import com.iqiyi.acg.usercenter.card.CommonCardActivity
import com.iqiyi.acg.usercenter.coin.EnergyCoinStoreActivity
import com.iqiyi.acg.usercenter.reward.RewardGiftListActivity
import unnamed.BaseBean2
import unnamed.ParamsBean

class MyWalletAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var data = ArrayList<BaseBean2>()

    /**
     * View-type ids returned by getItemViewType and matched in onCreateViewHolder.
     */
    val TYPE_TITLE = 1
    val TYPE_ITEM = 2

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * ParamsBean is a BaseBean2, so it is tested first; anything else counts as a title.
     */
    override fun getItemViewType(position: Int): Int {
        return when (data[position]) {
            is ParamsBean -> TYPE_ITEM
            else -> TYPE_TITLE
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because item holders are only created for positions whose element is a
        // ParamsBean.
        when (holder) {
            is WalletItemViewHolder -> holder.bind(data[position] as ParamsBean)
            is WalletTitleViewHolder -> holder.bind(data[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any type other than TYPE_TITLE gets the item layout.
        when (viewType) {
            TYPE_TITLE -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.my_wallet_title_layout,
                    parent, false)
                return WalletTitleViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.my_wallet_item_layout,
                    parent, false)
                return WalletItemViewHolder(view)
            }
        }
    }

    fun setData(targetData: List<BaseBean2>) {
        data.clear()
        data.addAll(targetData)
        // Rebinds positions 0 up to the new size minus one, since itemCount is read after the list
        // has been refilled.
        notifyItemRangeChanged(0, itemCount)
    }

    fun updateData(targetData: Map<Int, String?>) {
        data.forEach {
            if (it is ParamsBean) {
                // An entry whose code is missing from the map gets null, hiding its number; with a
                // map of codes 0 to 6, entries 7 and 8 stay blank.
                it.extra = targetData[it.code]
            }
        }
        notifyItemRangeChanged(0, itemCount)
    }

    open class WalletTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val titleText: TextView = itemView.findViewById(R.id.wallet_title_text)

        fun bind(item: BaseBean2) {
            titleText.text = item.msg
        }
    }

    open class WalletItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        private val icon: View = itemView.findViewById(R.id.wallet_item_icon)
        private val text: TextView = itemView.findViewById(R.id.wallet_item_text)
        private val subtext: TextView = itemView.findViewById(R.id.wallet_item_subtext)
        private val numText: TextView = itemView.findViewById(R.id.wallet_item_num)
        private val arrow: View = itemView.findViewById(R.id.wallet_item_arrow)

        /**
         * Kept from the last bind so the single click listener set in init acts on whichever entry
         * the recycled row now shows.
         */
        private var item: ParamsBean? = null

        init {
            itemView.setOnClickListener(this)
        }

        fun bind(item: ParamsBean) {
            this.item = item
            // status holds the icon's drawable resource id; a null value throws here.
            icon.setBackgroundResource(item.status!!)
            text.text = item.msg
            subtext.text = item.token
            // A null or empty extra hides the count entirely rather than showing empty text.
            if (TextUtils.isEmpty(item.extra)) {
                numText.visibility = View.GONE
            } else {
                numText.visibility = View.VISIBLE
                numText.text = item.extra
            }
        }

        override fun onClick(v: View?) {
            item ?: return
            // Code 0 opens charging, 1 the energy coin store, 2 to 4 the card list, 5 tickets, 6
            // coupons, 7 the reward records and 8 bought comics; other codes do nothing.
            when (item!!.code) {
                0 -> {
                    ReaderPayHelper.charge(v!!.context)
                }
                1 -> {
                    v!!.context.startActivity(Intent(v.context, EnergyCoinStoreActivity::class.java))
                }
                2, 3, 4 -> {
                    openCommonCard(v!!.context, item!!.code!!)
                }
                5 -> {
                    PageNavigator.openTickets(v!!.context)
                }
                6 -> {
                    PageNavigator.openCoupons(v!!.context)
                }
                7 -> {
                    openRewardGiftList(v!!.context)
                }
                8 -> {
                    PageNavigator.openBuyBooks(v!!.context)
                }
            }
        }

        fun openRewardGiftList(context: Context) {
            val goRewardGiftIntent = Intent()
            goRewardGiftIntent.setClass(context, RewardGiftListActivity::class.java)
            context.startActivity(goRewardGiftIntent)
        }

        fun openCommonCard(context: Context, code: Int) {

            // Code 2 maps to FREE_COUPON and 3 to DEDUCTION_COUPON; every other code, which from
            // onClick means 4, falls to FUN_CASH_COUPON.
            val cardType = when (code) {
                2 -> {
                    "FREE_COUPON"
                }
                3 -> {
                    // 奇豆抵用卡
                    "DEDUCTION_COUPON"
                }
                else -> {
                    // 会员代金卡
                    "FUN_CASH_COUPON"
                }
            }

            val intent = Intent()
            intent.setClass(context, CommonCardActivity::class.java)
            // The card kind travels to CommonCardActivity under the extra_coupon_type key.
            intent.putExtra("extra_coupon_type", cardType)
            context.startActivity(intent)
        }

    }

}
