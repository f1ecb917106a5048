/*
 * Binds one theme entry in the decoration list: its name, a tag icon by type, a tip marking the
 * currently applied skin, and a cover image. Taps go to a MineThemeViewModel shared through the
 * host context. Skin id -1 is treated as the default skin, which is applied at once with a success
 * toast and drawn from a bundled drawable. Any other skin opens its detail page. bindSkin supplies
 * the skinInfo that clicks read, so clicks before the first bind pass null.
 */
package com.iqiyi.acg.usercenter.decorate.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.acg.runtime.baseutils.ImageUtils
import com.iqiyi.acg.runtime.baseutils.ToastHelper
import com.iqiyi.acg.runtime.skin.SkinInfoBean
import com.iqiyi.acg.runtime.skin.SkinManager
import com.iqiyi.acg.usercenter.R
import com.iqiyi.acg.usercenter.decorate.viewmodel.MineThemeViewModel

class MineThemeViewHolder(itemView: View) : BaseDecorateListViewHolder(itemView) {

    private val image: SimpleDraweeView = itemView.findViewById(R.id.decorate_item_theme_image)

    private val nameText: TextView = itemView.findViewById(R.id.decorate_item_theme_name)

    private val tipView: View = itemView.findViewById(R.id.decorate_item_theme_tip)

    private val iconView: ImageView = itemView.findViewById(R.id.decorate_item_theme_icon)

    /**
     * Set only by bindSkin and read on click.
     */
    private var skinInfo: SkinInfoBean? = null

    private val viewModel by lazy {
        ViewModelProvider(itemView.context as ViewModelStoreOwner).get(MineThemeViewModel::class.java)
    }

    init {
        itemView.setOnClickListener { onItemClick(itemView, it) }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onItemClick(itemView: View, view: View) {
        // The -1 check here matches the one in bindSkin that picks the bundled cover.
        if (skinInfo?.skinId == -1L) {
            viewModel.setCurrentTheme(itemView.context, skinInfo)
            ToastHelper.showToastRes(itemView.context, R.string.default_skin_apply_succeed)
        } else
            viewModel.gotoThemeDetail(itemView.context, skinInfo)
    }

    fun bindSkin(item: SkinInfoBean) {
        this.skinInfo = item
        nameText.text = item.skinName
        // Types 1 and 2 get their own tag drawables. Any other type hides the icon, so a recycled
        // holder never keeps a previous tag.
        when (item.type) {
            1 -> {
                iconView.setImageResource(R.drawable.mine_diy_fun_tag_fun2)
                iconView.visibility = View.VISIBLE
            }
            2 -> {
                iconView.setImageResource(R.drawable.mine_diy_fun_tag_new2)
                iconView.visibility = View.VISIBLE
            }
            else -> iconView.visibility = View.GONE
        }

        val skinId = SkinManager.getInstance().currentSkinId
        // Only the item whose id equals SkinManager's current skin id shows the tip.
        tipView.visibility = if (skinId == skinInfo?.skinId) View.VISIBLE else View.GONE
        if (item.skinId == -1L) {
            image.setImageURI("res:///${R.drawable.bg_drcorate_item_theme_default}")
        } else
            ImageUtils.loadImage(image, item.skinIconUrl)
    }

}
