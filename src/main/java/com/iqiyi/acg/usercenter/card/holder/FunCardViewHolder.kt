package com.iqiyi.acg.usercenter.card.holder

import android.view.View

/**
 * The row of a FUN membership card, the cash coupon and any other couponType in the cards list (CommonCardAdapter): BaseCardViewHolder's text, page styles
 * and clicks.
 */
class FunCardViewHolder(itemView: View) : BaseCardViewHolder(itemView)
