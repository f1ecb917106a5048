/*
 * Shows one coin-exchange product as a cover image, a tag saying how often it can be obtained, an
 * owned-status overlay and a title. The constructor inflates the layout into this view and caches
 * its children. setData fills those children from the product and also keeps the product for
 * onClick, which toasts its name.
 */
package com.iqiyi.acg.usercenter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.iqiyi.acg.runtime.baseutils.ToastHelper
import com.iqiyi.commonwidget.fresco.SimpleDraweeWrapView
import com.iqiyi.dataloader.beans.coin.CoinPlayProductItem

class CoinPlayBodyItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs), View.OnClickListener {
    private var cover: SimpleDraweeWrapView? = null
    private var coverTag: TextView? = null
    private var statusView: View? = null
    private var title: TextView? = null
    private var product: CoinPlayProductItem? = null

    init {
        // Inflation must come before the findViewById calls, because the children exist only once
        // the layout is attached to this view.
        LayoutInflater.from(context).inflate(R.layout.item_coin_play_body_product, this, true)
        cover = findViewById(R.id.item_coin_play_body_cover)
        coverTag = findViewById(R.id.item_coin_play_body_cover_tag)
        statusView = findViewById(R.id.item_coin_play_body_stauts)
        title = findViewById(R.id.item_coin_play_body_title)
    }

    override fun onClick(v: View?) {
        product?.let {
            ToastHelper.showToast(v?.context, it.productName.toString())
        }
    }

    fun setData(item: CoinPlayProductItem?) {
        product = item
        if (product == null) {
            // INVISIBLE rather than GONE keeps the item's slot in the parent. The early return
            // leaves the previous product's content in the hidden children.
            visibility = View.INVISIBLE
            return
        } else {
            visibility = View.VISIBLE
        }
        // This local cover holds the picture value and shadows the field, so the field is reached
        // through the qualified this.
        val cover = product!!.pic
        this@CoinPlayBodyItemView.cover?.setImageURI(cover)

        //获取次数是否受限
        if (product!!.countLimit == 1) {
            coverTag?.text = "仅限获取1次"
        } else {
            coverTag?.text = "获取次数不限"
        }
        //是否获取过
        if (product!!.isOwn == 1 && product!!.countLimit == 1) {
            statusView?.visibility = View.VISIBLE
            this@CoinPlayBodyItemView.cover?.alpha = 0.3f
        } else {
            statusView?.visibility = View.GONE
            this@CoinPlayBodyItemView.cover?.alpha = 1f
        }
        val account = product!!.productName
        title?.text = account
    }
}
