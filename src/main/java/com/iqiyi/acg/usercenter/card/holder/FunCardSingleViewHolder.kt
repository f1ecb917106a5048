package com.iqiyi.acg.usercenter.card.holder

import android.view.View

/**
 * The row of a card bound to one comic (a comicId other than empty or "0") in the cards list (CommonCardAdapter): BaseCardViewHolder's text, page styles
 * and clicks.
 */
class FunCardSingleViewHolder(itemView: View) : BaseCardViewHolder(itemView)
