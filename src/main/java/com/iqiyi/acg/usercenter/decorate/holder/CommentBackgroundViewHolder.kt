/*
 * Binds one comment-background bean to its card and reports taps to a shared
 * CommentBackgroundViewModel. bind stores the bean that the click listener set up in init later
 * publishes. The view model is looked up on the first tap from the item's context, which must be a
 * ViewModelStoreOwner, so holders under one owner share an instance.
 */
package com.iqiyi.acg.usercenter.decorate.holder

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.acg.basewidget.ConcertOneRegularTextView
import com.iqiyi.acg.usercenter.R
import com.iqiyi.acg.usercenter.decorate.viewmodel.CommentBackgroundViewModel
import com.iqiyi.commonwidget.tag.AcgTagView
import com.iqiyi.dataloader.beans.decorate.CommentBgInfoBean

class CommentBackgroundViewHolder(itemView: View): BaseDecorateListViewHolder(itemView) {

    private val commentBgLayout: LinearLayout = itemView.findViewById(R.id.ll_comment_bg)
    private val defaultBgView: ImageView = itemView.findViewById(R.id.view_default_bg)
    private val fansNumView: ConcertOneRegularTextView = itemView.findViewById(R.id.tv_fans_num)
    private val actionTagView: AcgTagView = itemView.findViewById(R.id.tag_expression_action)
    private val previewImage: SimpleDraweeView = itemView.findViewById(R.id.img_comment_bg)
    private val nameView: TextView = itemView.findViewById(R.id.tv_expression_name)

    /**
     * Last bound bean; null before the first bind, so an early tap publishes null.
     */
    private var selectedInfo: CommentBgInfoBean? = null

    private val viewModelLazy = lazy {
        ViewModelProvider(itemView.context as ViewModelStoreOwner).get(CommentBackgroundViewModel::class.java)
    }

    private val viewModel by viewModelLazy

    init {
        // Sets the plain field before posting to the LiveData, so observers reading either one see
        // the same bean.
        itemView.setOnClickListener { view ->
            viewModel.currentSelectedInfo = selectedInfo
            viewModel.selectedBgLiveData.value = viewModel.currentSelectedInfo
        }
    }

    private fun getColourHex(bean: CommentBgInfoBean): String {
        // Colour arrives without a leading '#', e.g. "FF8800" becomes "#FF8800"; null or empty
        // gives transparent #00000000 for Color.parseColor.
        return if (!bean.colour.isNullOrEmpty()) "#${bean.colour}" else "#00000000"
    }

    fun bind(item: CommentBgInfoBean, pos: Int) {
        selectedInfo = item
        nameView.text = item.title ?: ""

        // Default beans and beans without a preview URL show the placeholder; INVISIBLE keeps the
        // hidden view's space so the card layout stays fixed.
        if (item.isDefault || item.previewUrl.isNullOrEmpty()) {
            previewImage.visibility = View.INVISIBLE
            defaultBgView.visibility = View.VISIBLE
        } else {
            previewImage.visibility = View.VISIBLE
            defaultBgView.visibility = View.INVISIBLE
            previewImage.setImageURI(item.previewUrl)
        }

        // INVISIBLE rather than GONE keeps the tag's space, so used and unused cards line up.
        actionTagView.visibility = if (item.used) View.VISIBLE else View.INVISIBLE
        // Highlight follows the bean's selected flag, so a selection change shows only after the
        // item is rebound.
        if (item.selected) {
            commentBgLayout.setBackgroundResource(R.drawable.bg_comment_box)
        } else {
            commentBgLayout.setBackgroundResource(R.drawable.bg_comment_box_normal)
        }

        fansNumView.text = getFansLabel(item)
        fansNumView.setTextColor(Color.parseColor(getColourHex(item)))
    }

    /**
     * Default beans get an empty label; others show "NO." plus fansNo, or a fixed fallback number
     * when fansNo is null or empty.
     */
    private fun getFansLabel(bean: CommentBgInfoBean): String {
        return if (bean.isDefault) {
            ""
        }  else {
            if (bean.fansNo.isNullOrEmpty()) {
                "NO.888888"
            } else {
                "NO.${bean.fansNo}"
            }
        }
    }
}
