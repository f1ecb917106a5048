/*
 * Shows one space-background option and, on tap, either applies the default background or opens
 * the detail page for that item. bind records the item and a position value that the click handler
 * uses as a list flag: 0 means the available list, anything else the unavailable list. Before
 * navigating, the handler copies the matching list into the static
 * MineSpaceDetialViewModel.spaceBgItemList, so the detail page must read it after this click. The
 * view model comes lazily from the item's context, which must be a ViewModelStoreOwner.
 */
package com.iqiyi.acg.usercenter.decorate.holder

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.acg.march.March
import com.iqiyi.acg.runtime.baseutils.ImageUtils
import com.iqiyi.acg.runtime.baseutils.ToastHelper
import com.iqiyi.acg.usercenter.R
import com.iqiyi.acg.usercenter.decorate.viewmodel.MineSpaceBgViewModel
import com.iqiyi.acg.usercenter.decorate.viewmodel.MineSpaceDetialViewModel
import com.iqiyi.dataloader.beans.decorate.SpaceBgBean
import java.util.ArrayList

class MineSpaceBgViewHolder(itemView: View) : BaseDecorateListViewHolder(itemView) {

    private val imageView: SimpleDraweeView = itemView.findViewById(R.id.decorate_item_space_bg_image)
    private val titleView: TextView = itemView.findViewById(R.id.decorate_item_space_bg_name)
    private val tagView: TextView = itemView.findViewById(R.id.decorate_item_space_bg_tag)

    /**
     * This is not the adapter position; bind's pos is compared with 0 to choose between the
     * available and unavailable lists.
     */
    var position: Int? = 0
        private set

    private var selectedItem: SpaceBgBean.SpaceBgItem? = null

    private val viewModelLazy = lazy {
        ViewModelProvider(itemView.context as ViewModelStoreOwner).get(MineSpaceBgViewModel::class.java)
    }

    private val viewModel by viewModelLazy

    init {
        itemView.setOnClickListener {

            // Without a loaded SpaceBgBean the tap does nothing.
            viewModel.getSpaceBgBean()?.let { it ->
                if (selectedItem != null && selectedItem!!.id == 0){ // 默认背景
                    if (selectedItem == null || !selectedItem!!.used){
                        viewModel.setUserDefaultImage(itemView.context)
                    } else {
                        ToastHelper.showToast(itemView.context, "已经使用默认背景了")
                    }
                    return@setOnClickListener
                }

                if (position == 0) { // 可用
                    it.availableList?.let { available: List<SpaceBgBean.SpaceBgItem> ->
                        MineSpaceDetialViewModel.spaceBgItemList = ArrayList()
                        // The first available entry is skipped; e.g. five items copy indices 1 to
                        // 4, and a single item leaves the list empty.
                        if (available.size != 1) {
                            MineSpaceDetialViewModel.spaceBgItemList?.addAll(available.subList(1, available.size))
                        }
                    }
                } else { // 不可用
                    it.unavailableList?.let { unavailable: List<SpaceBgBean.SpaceBgItem> ->
                        MineSpaceDetialViewModel.spaceBgItemList = ArrayList()
                        MineSpaceDetialViewModel.spaceBgItemList?.addAll(unavailable)
                    }
                }

                val request: March.RequestBuilder = March.newRequest("user_center_component", itemView.context, "decorate_third_space_detail")
                val bundle = Bundle()
                // The tapped item's index as computed by the view model, passed along with whether
                // it can be used.
                bundle.putInt("key_position", viewModel.getDataPosition(selectedItem))
                bundle.putBoolean("key_can_used", position == 0)
                request.setParams(bundle)
                request.build().execute()
            }
        }

    }

    fun bind(bgItem: SpaceBgBean.SpaceBgItem, pos: Int) {
        selectedItem = bgItem
        position = pos
        selectedItem?.let {
            if (it.id == 0) {
                imageView.setImageURI("res:///" + R.drawable.bg_decorate_space_bg_item_default)
            } else {
                ImageUtils.loadImage(imageView, it.previewUrl)
            }
            titleView.text = it.title
            tagView.visibility = if (it.used) View.VISIBLE else View.INVISIBLE
        }
    }
}
