/*
 * Shows a suit's child items as a horizontal row of fixed-size cards inside a scrolling container.
 * The inflated binding supplies the row's LinearLayout. setDecorateSuitInfo clears that row and
 * rebuilds it from the bean's converted child list, inflating one card per child with its image
 * and name. A tap on the row is passed to whichever SuitChildClickListener is set when the tap
 * happens.
 */
package com.iqiyi.acg.usercenter.decorate.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.acg.runtime.baseutils.DisplayUtils
import com.iqiyi.acg.usercenter.R
import com.iqiyi.acg.usercenter.databinding.ViewSuitChildScrollViewBinding
import com.iqiyi.dataloader.beans.decorate.DecorateMineChildInfoBean
import com.iqiyi.dataloader.beans.decorate.DecorateSuitInfoBean
import com.iqiyi.dataloader.beans.decorate.convertSuitData

/**
 * @描述： 套装子项的嵌套横向滚动
 */
class SuitChildScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    /**
     * Inflated in init with attachToParent true, so the layout's root becomes this scroll view's
     * child.
     */
    private val mBinding: ViewSuitChildScrollViewBinding
    var suitChildClickListener: SuitChildClickListener? = null


    init {
        mBinding =
            ViewSuitChildScrollViewBinding.inflate(LayoutInflater.from(context), this, true)
        // The click listener sits on the row container, not on each card, so the callback never
        // says which child was tapped.
        mBinding.llSuitChild.setOnClickListener {
            handleClick(
                this,
                it
            )
        }

    }

    /**
     * A null bean is ignored, and the row shown before stays as it was.
     */
    fun setDecorateSuitInfo(decorateSuitInfoBean: DecorateSuitInfoBean?) {
        decorateSuitInfoBean?.let {
            bindSuitInfo(decorateSuitInfoBean)
        }
    }


    private fun bindSuitInfo(bean: DecorateSuitInfoBean) {
        // Clearing first stops repeated calls from stacking cards; an empty converted list leaves
        // an empty row.
        mBinding.llSuitChild.removeAllViews()
        val data = bean.convertSuitData()
        data.let {
            val linearLayout = mBinding.llSuitChild
            it.forEach { childBean ->
                addChildView(childBean, linearLayout)
            }

        }
    }

    @SuppressLint("InflateParams")
    private fun addChildView(
        bean: DecorateMineChildInfoBean,
        linearLayout: LinearLayout?
    ) {
        // Card size is given in dp and converted to pixels, e.g. 80 dp at density 2 gives a width
        // of 160 px.
        val layoutParams =
            RelativeLayout.LayoutParams(
                DisplayUtils.dpToPxSafe(
                    context,
                    80f
                ).toInt(),
                DisplayUtils.dpToPxSafe(
                    context,
                    95f
                ).toInt()
            )
        layoutParams.rightMargin = DisplayUtils.dpToPxSafe(context, 8f).toInt()
        // Inflated with no parent, so the params passed to addView set the card's size and margin.
        val childView: View =
            LayoutInflater.from(context).inflate(R.layout.item_store_suit_child, null)
        val childImage = childView.findViewById<SimpleDraweeView>(R.id.img_suit_child_type)
        val childName = childView.findViewById<TextView>(R.id.tv_suit_child_type)
        childImage.setImageURI(bean.image)
        childName.text = bean.name
        // The container parameter is nullable; when it is null the card is built but never added.
        linearLayout?.addView(childView, layoutParams)
    }

    private fun handleClick(suitChildScrollView: SuitChildScrollView, view: View?) {
        // The view argument is not read; only the listener on the passed scroll view is notified,
        // and nothing happens when none is set.
        suitChildScrollView.suitChildClickListener?.onSuitChildClick()
    }


    /**
     * Callback for a tap on the suit row; it carries no data about the tapped child.
     */
    interface SuitChildClickListener {
        fun onSuitChildClick()
    }

}
