/*
 * Binds one circle row with name, counts, icon and a join button, and toggles membership from that
 * button. bindData keeps the circle and listener so notifyAttached can report the row when it is
 * shown. A join tap checks network and login, asks for confirmation only when leaving, then tells
 * the listener and flips the circle's follow status, follow count and button state in place.
 * Because the CircleVo itself is changed, a later rebind of the same item shows the new state.
 */
package com.iqiyi.acg.communitycomponent.circle.square

import android.content.Context
import android.view.View
import android.widget.TextView
import com.iqiyi.acg.basewidget.CartoonDialogDefault
import com.iqiyi.acg.communitycomponent.R
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.acg.runtime.baseutils.NetUtils
import com.iqiyi.acg.runtime.baseutils.ToastHelper
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils
import com.iqiyi.commonwidget.fresco.SimpleDraweeWrapView
import com.iqiyi.dataloader.beans.feed.CircleVo

class FeedCircleJoinHolder(itemView: View) : FeedCircleHolder(itemView) {
    private var clickListener: CircleActionListener? = null
    private val nameView: TextView? = itemView.findViewById(R.id.name)
    private val followCountView: TextView? = itemView.findViewById(R.id.follow_count)
    private val joinCountView: TextView?  = itemView.findViewById(R.id.join_count)
    private val iconView: SimpleDraweeWrapView?  = itemView.findViewById(R.id.icon)
    private val joinButton: TextView? = itemView.findViewById(R.id.join)
    private var circle: CircleVo? = null

    override fun bindData(position: Int, vo: CircleVo?, listener: CircleActionListener?) {
        circle = vo
        clickListener = listener
        nameView?.text = vo?.title
        // Null circles or counts show as 0; followCountView shows followCount and joinCountView
        // shows onlineFeedCount.
        followCountView?.text = "加入" + CountFormatUtils.formatCountCompact(vo?.followCount ?: 0L)
        joinCountView?.text = "帖子" + CountFormatUtils.formatCountCompact(vo?.onlineFeedCount ?: 0L)
        iconView?.setImageURI(vo?.smallPic)
        // Click listeners are set only when a listener is given, and each lambda captures the
        // position passed to this bind.
        listener?.apply {
            itemView.setOnClickListener{onItemClick(this, position, vo, it)}
            joinButton?.setOnClickListener{ onJoinClick(vo, this, position, this@FeedCircleJoinHolder, it)}
        }
        // Status 0 means not joined: the button is selected and offers to join; any other status
        // shows it as joined.
        joinButton?.isSelected = vo?.userFollowStatus == 0
        joinButton?.text = if (joinButton?.isSelected == true) "加入" else "已加入"
    }

    fun notifyAttached() {
        // adapterPosition can be RecyclerView.NO_POSITION if the holder is no longer bound to an
        // adapter item.
        clickListener?.onCircleClicked(adapterPosition, circle)
    }

    companion object {
        private fun onItemClick(
            listener: CircleActionListener,
            position: Int,
            vo: CircleVo?,
            ig: View
        ){
            listener.onCircleFollowClicked(position, vo)
        }

        private fun onJoinClick(
            vo: CircleVo?,
            listener: CircleActionListener,
            position: Int,
            holder: FeedCircleJoinHolder,
            ig: View
        ) {
            // Order of checks: offline shows a toast, logged out starts login, and only then does
            // a non-null circle toggle.
            if(NetUtils.isNetworkAvailable()) {
                if(!UserInfoModule.isLogin()){
                    UserInfoModule.login(ig.context)
                } else {
                    vo?.let { circle ->
                        confirmFollowToggle(circle.userFollowStatus, ig.context) {
                            // The listener is told before the local state changes. Example: status
                            // 0 with followCount 99 becomes status 1 with 100 and an unselected
                            // button; leaving reverses this.
                            listener.onCircleMoreClicked(position, vo)
                            if (circle.userFollowStatus == 0) {
                                circle.userFollowStatus = 1
                                ++circle.followCount
                                holder.joinButton?.isSelected = false
                                holder.joinButton?.text = "已加入"
                            } else {
                                circle.userFollowStatus = 0
                                --circle.followCount
                                holder.joinButton?.isSelected = true
                                holder.joinButton?.text = "加入"
                            }
                            holder.followCountView?.text = "加入" +
                                    CountFormatUtils.formatCountCompact(circle.followCount)

                        }
                    }
                }
            } else {
                ToastHelper.showToast(ig.context, "网络不给力")
            }
        }

        // Leaving a joined circle asks for confirmation first; joining runs right away.
        private fun confirmFollowToggle(status: Int, context: Context?, onConfirm: () -> Unit) {
            // When leaving and the context is null, onConfirm never runs and nothing changes.
            if (status == 0) {
                onConfirm.invoke()
            } else if (context != null) {
                val confirmFollowDialog = CartoonDialogDefault(context)
                confirmFollowDialog.setMessage("确认退出圈子吗？")
                confirmFollowDialog.setPositiveButton("确认退出") {
                    onConfirmQuit(confirmFollowDialog, onConfirm, it)
                }
                confirmFollowDialog.setNegativeButton("再想想") {
                    onCancelQuit(confirmFollowDialog, it)
                }
            }
        }

        private fun onConfirmQuit(comfirmFollowDialog: CartoonDialogDefault, onConfirm: () -> Unit, ig: View) {
            // The dialog is dismissed before the toggle runs; the cancel button only dismisses.
            comfirmFollowDialog.dismiss()
            onConfirm.invoke()
        }

        private fun onCancelQuit(comfirmFollowDialog: CartoonDialogDefault, ig: View) {
            comfirmFollowDialog.dismiss()
        }
    }
}
