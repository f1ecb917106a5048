package com.iqiyi.acg.usercenter.card.holder

import android.view.View

/**
 * The row of a comic chapter card (TYPE_FREE) in the cards list (CommonCardAdapter): BaseCardViewHolder's text, page styles
 * and clicks.
 */
class ChapterCardViewHolder(itemView: View) : BaseCardViewHolder(itemView)
