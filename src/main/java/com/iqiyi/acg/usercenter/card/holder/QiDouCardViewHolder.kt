package com.iqiyi.acg.usercenter.card.holder

import android.view.View

/**
 * The row of a qidou deduction card (TYPE_DEDUCTION) in the cards list (CommonCardAdapter): BaseCardViewHolder's text, page styles
 * and clicks.
 */
class QiDouCardViewHolder(itemView: View) : BaseCardViewHolder(itemView)
