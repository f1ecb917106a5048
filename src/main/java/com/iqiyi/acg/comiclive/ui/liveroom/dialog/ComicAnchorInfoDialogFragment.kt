/*
 * Shows a bottom-sheet dialog for the live room's anchor, with avatar, nickname, category path,
 * room number, notice, popularity count and a follow icon. Every value is read from the
 * LiveRoomDataManager singleton when it is drawn, and none is kept in fields, so initView can
 * simply be rerun whenever room info arrives. Popularity, room-info and follow-success
 * notifications are subscribed in onViewCreated and dropped in onDestroyView, so updates reach the
 * dialog only while its view exists. A tap on the follow icon only sends a request through
 * AcgLiveManager; the icon is redrawn later, when the follow-success notification for this anchor
 * comes back.
 */
package com.iqiyi.acg.comiclive.ui.liveroom.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.acg.comiclive.AcgLiveManager
import com.velreren.zt.live.player.util.ResourceUtils
import com.velreren.zt.live.room.bean.liveroom.AnchorInfo
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager
import com.velreren.zt.live.room.liveroom.tab.introduce.bean.ActionBean
import com.velreren.zt.live.room.utils.notification.NotificationCenter
import com.velreren.zt.live.room.utils.Analytics
import com.velreren.zt.live.room.utils.JumpUrlBuilder
import com.velreren.zt.live.room.utils.NumberFormatUtils
import com.velreren.zt.live.room.RoomRouter
import com.velreren.zt.live.widgets.base.BaseDialogFragment

/**
 * Acts as a NotificationCenter observer so room, popularity and follow events can update the open
 * dialog.
 */
class ComicAnchorInfoDialogFragment : BaseDialogFragment(), NotificationCenter.NotificationObserver {
    /**
     * The count comes from programInfo2.popularity, not from the anchor data. Negative values are
     * clamped first, so -5 is shown as 0. The formatted number fills the placeholder in
     * live_view_count. Nothing happens when the view or the text view is absent.
     */
    private fun updateFollowNum() {
        view?.findViewById<TextView>(com.iqiyi.acg.comiclive.R.id.fans_num_txt)?.let {
            val format = resources.getString(com.iqiyi.acg.comiclive.R.string.live_view_count)
            val popularity: Double? =
                LiveRoomDataManager.getInstance().programInfo2?.popularity?.coerceAtLeast(0)
                    ?.toDouble()
            // s stays null when programInfo2 or its popularity is missing.
            val s: String? = if (popularity != null) NumberFormatUtils.format(context, popularity) else null
            it.text = String.format(format, s)
        }
    }

    /**
     * The icon follows AcgLiveManager's follow state for the given anchor id. The count is
     * refreshed here too, because the two are shown together.
     */
    private fun updateFollowStatus(anchorInfo: AnchorInfo?) {
        view?.findViewById<ImageView>(com.iqiyi.acg.comiclive.R.id.iv_follow_anchor_info)
            ?.setImageResource(if (AcgLiveManager.isFollowed(anchorInfo?.anchorId)) com.iqiyi.acg.comiclive.R.drawable.live_icon_followed else com.iqiyi.acg.comiclive.R.drawable.live_icon_follow)
        updateFollowNum()
    }


    /**
     * NotificationCenter calls this only for the three ids registered in onViewCreated.
     */
    override fun didReceivedNotification(id: Int, args: Map<String, Any>?) {
        when (id) {
            com.iqiyi.acg.comiclive.R.id.NID_ON_POPULARITY_UPDATE -> {
                updateFollowNum()
            }
            com.iqiyi.acg.comiclive.R.id.NID_RECEIVE_ROOM_INFO -> {
                // New room info can change any field, so the whole view is rebuilt instead of
                // patched.
                initView()
            }
            com.iqiyi.acg.comiclive.R.id.NID_RESPONSE_FOLLOW_ACTION_SUCCESS -> {
                args?.apply {
                    // The follow result arrives as an ActionBean under the single-parameter key; a
                    // missing entry becomes null through the nullable cast.
                    val bean = get("notification_center_args_single_parameter") as ActionBean?
                    if (bean?.targetUid == LiveRoomDataManager.getInstance().anchorInfo2?.anchorId) {
                        updateFollowStatus(LiveRoomDataManager.getInstance().anchorInfo2)
                    }
                }
            }

        }
    }

    /**
     * Reads the fragment's own view to wire both listeners. A tap on the avatar does nothing when
     * anchorInfo2 is null; otherwise it jumps through RoomRouter with a URL built from the anchor
     * id and room key.
     */
    override fun findViews(v: View?) {
        view?.apply {
            findViewById<SimpleDraweeView>(com.iqiyi.acg.comiclive.R.id.user_icon).setOnClickListener {
                LiveRoomDataManager.getInstance().anchorInfo2?.apply {
                    RoomRouter.getRouter().onBizJump(
                        it.context,
                        JumpUrlBuilder.build(anchorId, "", LiveRoomDataManager.getInstance().roomKey)
                    )

                }

            }
            findViewById<ImageView>(com.iqiyi.acg.comiclive.R.id.iv_follow_anchor_info)
                .setOnClickListener {
                    LiveRoomDataManager.getInstance().anchorInfo2?.apply {
                        // Sends false (unfollow) when the anchor is already followed and true
                        // otherwise. The icon is not touched here; it waits for
                        // NID_RESPONSE_FOLLOW_ACTION_SUCCESS.
                        if (AcgLiveManager.isFollowed(anchorId)) {
                            AcgLiveManager.liveReqFollowAction(this@ComicAnchorInfoDialogFragment.context, anchorId, false)
                        } else {
                            AcgLiveManager.liveReqFollowAction(this@ComicAnchorInfoDialogFragment.context, anchorId, true)
                        }
                    }
                }
        }
    }

    override fun getContentViewID(): Int {
        return com.iqiyi.acg.comiclive.R.layout.live_zt_diaog_anchor_info
    }

    /**
     * Each optional row sets both its visibility and its text in each branch, so a rerun after a
     * room-info notification fully replaces the old state.
     */
    override fun initView() {


        view?.findViewById<SimpleDraweeView>(com.iqiyi.acg.comiclive.R.id.user_icon)
            ?.setImageURI(LiveRoomDataManager.getInstance().anchorInfo2?.icon)

        view?.findViewById<TextView>(com.iqiyi.acg.comiclive.R.id.nick_name_txt)?.text =
            LiveRoomDataManager.getInstance().anchorInfo2?.nickName

        // Builds the category path. For example, "Game" and "RPG" give "Game/RPG", a subcategory
        // alone gives "RPG" with no leading slash, and neither leaves only the type_tips prefix.
        val type = StringBuffer()
        LiveRoomDataManager.getInstance().programInfo2?.apply {
            categoryName?.also {
                type.append(it)
            }
            subCategoryName?.also {
                if (type.isNotEmpty()) {
                    type.append("/")
                }
                type.append(it)
            }
        }
        view?.findViewById<TextView>(com.iqiyi.acg.comiclive.R.id.type_txt)?.text =
            "${resources.getString(com.iqiyi.acg.comiclive.R.string.type_tips)}${type}"

        // The room number and its divider are shown or hidden together, and only when roomKey is
        // non-empty.
        if (!LiveRoomDataManager.getInstance().roomKey.isNullOrEmpty()) {
            view?.findViewById<TextView>(com.iqiyi.acg.comiclive.R.id.room_num_txt)?.visibility =
                View.VISIBLE
            view?.findViewById<View>(com.iqiyi.acg.comiclive.R.id.divider_num)?.visibility =
                View.VISIBLE
            view?.findViewById<TextView>(com.iqiyi.acg.comiclive.R.id.room_num_txt)?.text =
                "${resources.getString(com.iqiyi.acg.comiclive.R.string.room_num_tips)}${LiveRoomDataManager.getInstance().roomKey}"
        } else {
            view?.findViewById<TextView>(com.iqiyi.acg.comiclive.R.id.room_num_txt)?.visibility =
                View.GONE
            view?.findViewById<View>(com.iqiyi.acg.comiclive.R.id.divider_num)?.visibility =
                View.GONE
        }

        updateFollowStatus(LiveRoomDataManager.getInstance().anchorInfo2)

        // The notice row reads "<room_notice>:<description>". It is shown only for a non-empty
        // description.
        if (!LiveRoomDataManager.getInstance().programInfo2?.description.isNullOrEmpty()) {
            view?.findViewById<TextView>(com.iqiyi.acg.comiclive.R.id.anchor_notice)?.visibility =
                View.VISIBLE
            view?.findViewById<TextView>(com.iqiyi.acg.comiclive.R.id.anchor_notice)?.text =
                "${resources.getString(com.iqiyi.acg.comiclive.R.string.room_notice)}:${
                    LiveRoomDataManager.getInstance().programInfo2?.description
                }"
        } else {
            view?.findViewById<TextView>(com.iqiyi.acg.comiclive.R.id.anchor_notice)?.visibility =
                View.GONE
        }


    }

    /**
     * Subscribes once the view exists. Events sent before this point are missed, but initView
     * reads current state anyway. Each time the view is created, a "streamer_page" event is
     * tracked.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        NotificationCenter.getInstance()
            .addObserver(this, com.iqiyi.acg.comiclive.R.id.NID_ON_POPULARITY_UPDATE)
        NotificationCenter.getInstance()
            .addObserver(this, com.iqiyi.acg.comiclive.R.id.NID_RECEIVE_ROOM_INFO)
        NotificationCenter.getInstance()
            .addObserver(this, com.iqiyi.acg.comiclive.R.id.NID_RESPONSE_FOLLOW_ACTION_SUCCESS)
        Analytics.track("streamer_page")
    }

    /**
     * Removes the same three ids registered in onViewCreated, so no notification reaches a dialog
     * whose view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        NotificationCenter.getInstance()
            .removeObserver(this, com.iqiyi.acg.comiclive.R.id.NID_ON_POPULARITY_UPDATE)
        NotificationCenter.getInstance()
            .removeObserver(this, com.iqiyi.acg.comiclive.R.id.NID_RECEIVE_ROOM_INFO)
        NotificationCenter.getInstance()
            .removeObserver(this, com.iqiyi.acg.comiclive.R.id.NID_RESPONSE_FOLLOW_ACTION_SUCCESS)
    }

    /**
     * Half-dimmed background, bottom-to-top animation, pinned to the bottom, full width, and
     * height that wraps the content.
     */
    override fun onConfigWindow(lp: WindowManager.LayoutParams) {
        lp.dimAmount = 0.5f
        lp.windowAnimations = ResourceUtils.getAnimationStyleId(
            context,
            ResourceUtils.DirectType.BOTTOM_TO_TOP
        )
        lp.gravity = Gravity.BOTTOM
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    companion object {
        /**
         * A null manager means no dialog is shown. Each call creates a new instance under a fixed
         * tag.
         */
        fun showComicAnchorInfoDialog(fragmentManager: FragmentManager?) {
            fragmentManager?.also {
                ComicAnchorInfoDialogFragment().show(it, "AnchorInfoDialogFragment")
            }
        }
    }
}
