/*
 * Renders one avatar-frame option over the user's avatar and forwards taps to a shared
 * HeadFrameViewModel. init sets the auth icon and the user's avatar once per holder. bind then
 * replaces the avatar image with a fixed drawable, draws the frame, and marks the row selected or
 * current by comparing ids with the view model's selectedIconFrameBean and currentIconFrameBean.
 * The view model comes from the item's context, which must be a ViewModelStoreOwner.
 */
package com.iqiyi.acg.usercenter.decorate.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.acg.usercenter.R
import com.iqiyi.acg.usercenter.decorate.viewmodel.HeadFrameViewModel
import com.iqiyi.commonwidget.MineAvatarView2
import com.iqiyi.dataloader.beans.decorate.HeadFrameBean
import com.velreren.baselib.utils.ui.DensityUtils

class HeadFrameViewHolder(itemView: View) : BaseDecorateListViewHolder(itemView) {

    private val headLayout: ViewGroup = itemView.findViewById(R.id.decorate_item_head_layout)
    private val avatarView: MineAvatarView2 = itemView.findViewById(R.id.decorate_item_head)
    private val nameView: TextView = itemView.findViewById(R.id.decorate_item_name)
    private val tipView: View = itemView.findViewById(R.id.decorate_item_tip)
    private val tagIcon: ImageView = itemView.findViewById(R.id.decorate_item_icon)

    private var selectedFrame: HeadFrameBean.IconFrame? = null

    private val viewModelLazy = lazy {
        ViewModelProvider(itemView.context as ViewModelStoreOwner).get(HeadFrameViewModel::class.java)
    }
    private val viewModel by viewModelLazy

    init {
        avatarView.setAuthIcon(UserInfoModule.getAuthType())
        avatarView.setImageURIOld(UserInfoModule.getUserIcon(),DensityUtils.dipToPx(7f))
        // Posts the frame from the last bind; observers decide what the selection means, and the
        // holder changes its look only on rebind.
        itemView.setOnClickListener { viewModel.selectedIconFrame.value = selectedFrame }
    }

    fun bind(item: HeadFrameBean.IconFrame) {
        selectedFrame = item
        if (item != null) {
            avatarView.setImageURIOld("res:///" + R.drawable.mine_diy_use_photo)
            nameView.text = item.frameName
            // The highlight comes from the view model, not the bean, so a new selection shows only
            // after the adapter rebinds.
            headLayout.isSelected = viewModel.selectedIconFrameBean?.id == item.id
            tipView.visibility = if (viewModel.currentIconFrameBean?.id == item.id) View.VISIBLE else View.GONE
            item.let {
                // Id 0 is treated as the no-frame option, with an empty frame URL and no tag.
                if (it.id == 0) {
                    tagIcon.visibility = View.GONE
                    avatarView.setIconFrame("")
                } else {
                    avatarView.setIconFrame(item.imageUrl)
                    // isFun takes precedence over isActivity when both are set.
                    if (it.isFun) {
                        tagIcon.setImageResource(R.drawable.mine_diy_fun_tag_fun2)
                        tagIcon.visibility = View.VISIBLE
                    } else if (it.isActivity) {
                        tagIcon.setImageResource(R.drawable.mine_diy_fun_tag_new2)
                        tagIcon.visibility = View.VISIBLE
                    } else {
                        tagIcon.visibility = View.GONE
                    }
                }
            }
        }
    }
}
