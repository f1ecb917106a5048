/*
 * Shows one theme preview image in a list and opens a full preview when tapped. Every holder reads
 * the same theme from a MineThemeDetailViewModel scoped to the host context. bindViewHolder stores
 * the bound URL, loads it and sets the tag icon from the theme type. On click, the preview screen
 * gets the theme name and the preview URLs with the tapped one moved to the front. After the first
 * layout, init also limits the image to its parent's height.
 */
package com.iqiyi.acg.usercenter.decorate.holder

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.acg.usercenter.R
import com.iqiyi.acg.usercenter.decorate.SuitPreviewActivity
import com.iqiyi.acg.usercenter.decorate.viewmodel.MineThemeDetailViewModel

class MineThemeDetailViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    private val image: SimpleDraweeView = itemView.findViewById(R.id.item_theme_detail_image)

    private val icon: ImageView = itemView.findViewById(R.id.item_theme_detail_icon)

    /**
     * Holds the URL from the last bind, which getImageList moves to the front; it stays null until
     * bindViewHolder runs.
     */
    private var data: String? = null

    /**
     * Obtained lazily from the context cast to ViewModelStoreOwner, so all holders in one activity
     * share this instance and its data.
     */
    private val mineThemeDetailViewModel by lazy {
        ViewModelProvider(itemView.context as ViewModelStoreOwner).get(MineThemeDetailViewModel::class.java)
    }

    init {
        itemView.setOnClickListener {
            val intent = Intent()
            itemView.context?.let { ctx ->
                intent.setClass(ctx, SuitPreviewActivity::class.java)
                intent.putExtra("title", mineThemeDetailViewModel.data?.skinName)
                intent.putStringArrayListExtra("preview_list", getImageList())
                ctx.startActivity(intent)
            }
        }
        // Shrink the image to its parent's height when it is taller
        image.post {
            image ?: return@post
            // Runs after layout so both heights are measured. For example, an 800 px image in a
            // 600 px parent becomes FIT_XY with height 600; this cast requires the parent to be a
            // ConstraintLayout.
            val parentHeight = (image.parent as View).height
            val height = image.height
            if (height > parentHeight) {
                image.scaleType = ImageView.ScaleType.FIT_XY
                image.layoutParams.apply {
                    (this as ConstraintLayout.LayoutParams).height = parentHeight
                }
                image.requestLayout()
            }
        }
    }

    /**
     * Returns an empty list when there is no theme. For urls [a, b, c] with data b the result is
     * [b, a, c]. Each matching URL goes to index 0, so repeated matches end up in reverse order.
     */
    private fun getImageList(): ArrayList<String> {
        val skinInfoBean = mineThemeDetailViewModel.data ?: return ArrayList()
        val list = ArrayList<String>()
        skinInfoBean.skinPreviewUrls.forEach {url ->
            if (TextUtils.equals(url, data)){
                list.add(0, url)
            }else{
                list.add(url)
            }
        }
        return list
    }



    fun bindViewHolder(url: String?) {
        this.data = url
        // A null url leaves whatever image the view showed before.
        url?.let {
            image.setImageURI(it)
        }

        mineThemeDetailViewModel.data?.let {
            // Type 1 shows the icon and any other type hides it. When there is no theme data, the
            // icon's visibility is left unchanged.
            if (it.type == 1)
                icon.visibility = View.VISIBLE
            else
                icon.visibility = View.GONE
        }
    }

}
