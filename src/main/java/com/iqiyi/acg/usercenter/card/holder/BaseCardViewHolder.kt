/*
 * Binds one coupon card and handles its use button, taking page and couponType from the shared
 * CommonCardViewModel rather than from the card itself. bind stores the bean and fills the text
 * views, then applies the label style for pages 2 and 3 or the active style for any other page.
 * Taps on the use button branch on couponType: free coupons run the card's router event, or open
 * the merge rank page when no card is bound, and cash coupons start a login.
 */
package com.iqiyi.acg.usercenter.card.holder

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.acg.runtime.Router
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.acg.runtime.card.action.ActionManager
import com.iqiyi.acg.usercenter.R
import com.iqiyi.acg.usercenter.card.CommonCardViewModel
import com.iqiyi.commonwidget.fresco.SimpleDraweeWrapView
import com.iqiyi.dataloader.beans.CommonCardBean

open class BaseCardViewHolder(itemView: View): RecyclerView.ViewHolder(itemView), View.OnClickListener {

    protected var cardBean: CommonCardBean? = null

    protected val rootView = itemView.findViewById<ViewGroup>(R.id.common_card_item_root)
    protected val layoutView = itemView.findViewById<View>(R.id.common_card_item_layout)
    protected val coverView = itemView.findViewById<SimpleDraweeWrapView>(R.id.common_card_item_cover)
    protected val titleView = itemView.findViewById<TextView>(R.id.common_card_item_title)
    protected val subtitleView = itemView.findViewById<TextView>(R.id.common_card_item_subtitle)
    protected val dateView = itemView.findViewById<TextView>(R.id.common_card_item_date)
    protected val useButton = itemView.findViewById<View>(R.id.common_card_item_use_btn)
    protected val labelView = itemView.findViewById<View>(R.id.common_card_item_label)

    /**
     * Resolved lazily from the item's context, which must be a ViewModelStoreOwner or the cast
     * throws. The provider returns the instance that owner already holds, so page and couponType
     * reflect what was set there.
     */
    private val viewModel by lazy {
        ViewModelProvider(itemView.context as ViewModelStoreOwner).get(CommonCardViewModel::class.java)
    }

    init {
        // Only the use button listens; taps elsewhere on the item are not handled here.
        useButton.setOnClickListener(this)
    }

    open fun bind(cardBean: CommonCardBean?) {
        // Kept for onClick. A null bean is stored too, which leaves the views untouched but makes
        // a later free-coupon tap open the rank page.
        this.cardBean = cardBean

        cardBean?.run {
            titleView.text = title
            subtitleView.text = description
            dateView.text = expireDesc

            // Pages 2 and 3 show used and expired cards with a label instead of the use button
            if (viewModel.page == 2) {
                useButton.visibility = View.GONE
                labelView.visibility = View.VISIBLE
                labelView.setBackgroundResource(R.drawable.bg_my_wallet_card_used_new)
                applyDisabledStyle()
            } else if (viewModel.page == 3) {
                useButton.visibility = View.GONE
                labelView.visibility = View.VISIBLE
                labelView.setBackgroundResource(R.drawable.bg_my_wallet_card_past_new)
                applyDisabledStyle()
            } else {
                useButton.visibility = View.VISIBLE
                labelView.visibility = View.GONE
                // Holders are recycled, so the alpha and colours that applyDisabledStyle set on an
                // earlier used or expired card must be reset here.
                coverView.alpha = 1f
                applyNormalTextColors()
            }
        }
    }

    open fun applyNormalTextColors() {
        titleView.setTextColor(Color.parseColor("#e6000000"))
        subtitleView.setTextColor(Color.parseColor("#66000000"))
        dateView.setTextColor(Color.parseColor("#66000000"))
    }

    fun applyDisabledStyle() {
        titleView.setTextColor(Color.parseColor("#FFD2D4DD"))
        subtitleView.setTextColor(Color.parseColor("#FFD2D4DD"))
        dateView.setTextColor(Color.parseColor("#FFD2D4DD"))
        coverView.alpha = 0.5f
    }

    override fun onClick(v: View?) {
        when (viewModel.couponType) {
            "FREE_COUPON" -> {
                // apply returns the non-null bean, so openMergeRank runs only when no card is
                // bound.
                cardBean?.apply {
                    ActionManager.getInstance().execRouter(v?.context, cardBean?.clickEvent)
                } ?: openMergeRank(v)
            }
            "FUN_CASH_COUPON" -> {
                UserInfoModule.loginWithToken(v?.context, "")
            }
            else -> {
                openMergeRank(v)
            }
        }
    }

    fun openMergeRank(view: View?) {
        val bundle = Bundle().apply {
            putString("action", "0")
        }
        Router.route(view?.context, "merge_rank", bundle)
    }

}
