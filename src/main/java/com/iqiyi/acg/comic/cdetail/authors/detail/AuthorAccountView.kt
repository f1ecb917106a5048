/*
 * Shows a horizontal pair of author entries, left and right, each with an icon and a name, and
 * stores the entry's AuthorItemBean as the side's view tag. setData shows or hides the whole view,
 * then fills each side through setLeftData and setRightData, which either show a bean or hide and
 * untag that side. A click on a side reads its tag and calls Router.navigate with the bean's url
 * in a Bundle. Both constructors run initViews first, so the child references exist before any
 * setter uses them.
 */
package com.iqiyi.acg.comic.cdetail.authors.detail

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.acg.comic.R
import com.iqiyi.acg.runtime.Router
import com.iqiyi.acg.runtime.baseutils.ImageUtils
import com.iqiyi.dataloader.beans.AuthorItemBean

class AuthorAccountView : LinearLayout, View.OnClickListener {

    /**
     * These are assigned in initViews. If a lookup finds nothing, the field stays null and the
     * safe calls turn the setters into no-ops for that view.
     */
    private var leftLayout: View? = null
    private var leftText: TextView? = null
    private var leftImage: SimpleDraweeView? = null
    private var rightLayout: View? = null
    private var rightImage: SimpleDraweeView? = null
    private var rightText: TextView? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context) : super(context) {
        initViews()
    }

    override fun onClick(v: View?) {
        // Only a tag that is an AuthorItemBean triggers navigation. Hidden sides have a null tag,
        // so a click on them does nothing.
        val o = v?.tag
        if (o is AuthorItemBean) {
            val bundle = Bundle()
            bundle.putString("", o.url)
            bundle.putBoolean("no_white_list", true)
            Router.navigate(v?.context, "", bundle)
        }
    }

    /**
     * If both are null, the whole view is gone. Otherwise, for example with left set and right
     * null, the view is visible, the left side is shown and the right side is hidden.
     */
    fun setData(left: AuthorItemBean?, right: AuthorItemBean?) {
        if (left == null && right == null) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            setLeftData(left)
            setRightData(right)
        }
    }

    fun setLeftData(item: AuthorItemBean?) {
        // The let block ends with setOnClickListener, which returns Unit. So shown is null only
        // when item is null.
        val shown = item?.let {
            leftLayout?.visibility = View.VISIBLE
            leftLayout?.tag = item
            ImageUtils.loadImage(leftImage, item.icon)
            leftText?.text = item.name

            leftLayout?.setOnClickListener(this)
        }
        if (shown == null) {
            leftLayout?.tag = null
            leftLayout?.visibility = View.GONE
        }
    }

    /**
     * Hides both sides but leaves this view's own visibility and the side tags unchanged.
     */
    fun setLeftRightItemGone() {
        rightLayout?.visibility = View.GONE
        leftLayout?.visibility = View.GONE
    }

    fun setRightData(item: AuthorItemBean?) {
        val shown = item?.let {
            rightLayout?.visibility = View.VISIBLE
            rightLayout?.tag = item
            ImageUtils.loadImage(rightImage, item.icon)
            rightText?.text = item.name

            rightLayout?.setOnClickListener(this)
        }
        if (shown == null) {
            rightLayout?.tag = null
            rightLayout?.visibility = View.GONE
        }
    }

    private fun initViews() {
        orientation = LinearLayout.HORIZONTAL
        weightSum = 2f
        // attachToRoot true makes the inflated views children of this layout, which is why the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.author_info_item_account_layout, this, true)
        leftLayout = findViewById(R.id.author_item_account_left_layout)
        leftText = findViewById(R.id.author_item_account_left_text)
        leftImage = findViewById(R.id.author_item_account_left_image)
        rightLayout = findViewById(R.id.author_item_account_right_layout)
        rightImage = findViewById(R.id.author_item_account_right_image)
        rightText = findViewById(R.id.author_item_account_right_text)
    }
}
