/*
 * Shows one emoji of an expression pack, either its thumbnail image when thumbUrl is present or
 * its emojiTag text, with the other view GONE.
 */
package com.iqiyi.acg.usercenter.decorate.holder

import android.view.View
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.acg.usercenter.R
import com.iqiyi.dataloader.emojis.EmojiIconBean

class ExpressionDetailViewHolder(itemView: View): BaseDecorateListViewHolder(itemView) {
    private val imageView: SimpleDraweeView = itemView.findViewById(R.id.img_expression_detail_image)
    private val emojiView: TextView = itemView.findViewById(R.id.tv_expression_emoji)

    fun bind(emojiIconBean: EmojiIconBean) {
        // A null or empty thumbUrl means a text-only emoji; both visibilities are set on every
        // bind because holders are recycled.
        if (emojiIconBean.thumbUrl.isNullOrEmpty()) {
            imageView.visibility = View.GONE
            emojiView.visibility = View.VISIBLE
            emojiView.text = emojiIconBean.emojiTag
        } else {
            imageView.visibility = View.VISIBLE
            emojiView.visibility = View.GONE
            imageView.setImageURI(emojiIconBean.thumbUrl ?: "")
        }
    }
}
