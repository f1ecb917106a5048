/*
 * Anchor card for the introduce list, showing room number, avatar, nickname, sub-category, viewer
 * count and a follow icon. Content is read from the LiveRoomDataManager singleton; the
 * IntroduceData passed to update is not used. While attached, it observes NotificationCenter for
 * popularity updates and follow-action successes, refreshing the count and the follow icon;
 * detaching removes both observers. Tapping the avatar opens a profile through March, and tapping
 * the follow icon sends a follow or unfollow request through AcgLiveManager.
 */
package com.iqiyi.acg.comiclive.ui.liveroom.tab.introduce

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.acg.comiclive.AcgLiveManager
import com.iqiyi.acg.comiclive.R
import com.iqiyi.acg.march.March
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager
import com.velreren.zt.live.room.liveroom.tab.introduce.IntroduceItemView
import com.velreren.zt.live.room.liveroom.tab.introduce.IntroduceData
import com.velreren.zt.live.room.liveroom.tab.introduce.bean.ActionBean
import com.velreren.zt.live.room.utils.notification.NotificationCenter
import com.velreren.zt.live.room.utils.NumberFormatUtils

class ComicAnchorDetail @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr), IntroduceItemView, NotificationCenter.NotificationObserver, View.OnClickListener {
    init {
        LayoutInflater.from(context).inflate(R.layout.live_item_anchor_detail, this, true)
        // RecyclerView.LayoutParams let this view serve directly as a list item: full width,
        // height wrapping the inflated layout.
        layoutParams = RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        findViewById<SimpleDraweeView>(R.id.iv_avatar_anchor_detail).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_follow_anchor_detail).setOnClickListener(this)
    }

    override fun update(data: IntroduceData?) {

        // The room number is the tip string with roomKey appended directly, with no separator
        // added here.
        val roomId = resources.getString(R.string.room_num_tips) + LiveRoomDataManager.getInstance().roomKey
        findViewById<TextView>(R.id.tv_room_id_anchor_detail).text = roomId

        // If liveRoomInfo or its anchorInfo is null, the avatar and name keep whatever they showed
        // before.
        LiveRoomDataManager.getInstance().liveRoomInfo?.anchorInfo?.let { anchorInfo ->
            findViewById<SimpleDraweeView>(R.id.iv_avatar_anchor_detail).setImageURI(anchorInfo.icon)

            findViewById<TextView>(R.id.tv_name_anchor_detail).let {
                it.text = anchorInfo.nickName
            }
        }

        LiveRoomDataManager.getInstance().programInfo2?.let {
            // A null or empty subCategoryName hides the category label entirely, so it takes no
            // space.
            if (it.subCategoryName.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_category_anchor_detail).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_category_anchor_detail).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_category_anchor_detail).text = it.subCategoryName
            }

            updateFollowNum(it.popularity)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_avatar_anchor_detail -> {
                March.newRequest("COMMUNITY_COMPONENT", context, "personal_main")
                        .extra("user_id", LiveRoomDataManager.getInstance().anchorInfo2?.anchorId)
                        .build().execute()
            }
            R.id.iv_follow_anchor_detail -> {
                followAnchor()
            }
        }
    }

    private fun followAnchor() {
        // The request asks for the opposite of the current isFollowed flag, and nothing is sent
        // when anchorInfo2 is null. The icon is not changed here; it changes only when the success
        // notification arrives.
        var anchorInfo = LiveRoomDataManager.getInstance().anchorInfo2
        if (anchorInfo != null) {
            AcgLiveManager.liveReqFollowAction(context, anchorInfo.anchorId, !anchorInfo.isFollowed)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration is paired with removal in onDetachedFromWindow. Because notifications sent
        // while detached are missed, the count and follow icon are re-read right after
        // registering.
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_POPULARITY_UPDATE)
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RESPONSE_FOLLOW_ACTION_SUCCESS)

        updateFollowNum(LiveRoomDataManager.getInstance().programInfo2?.popularity)
        var anchorInfo = LiveRoomDataManager.getInstance().anchorInfo2
        // The follow icon reflects AcgLiveManager.isFollowed for the anchor id, not the isFollowed
        // flag stored on anchorInfo2.
        updateFollowStatus(AcgLiveManager.isFollowed(anchorInfo?.anchorId))
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_POPULARITY_UPDATE)
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RESPONSE_FOLLOW_ACTION_SUCCESS)
    }

    override fun didReceivedNotification(id: Int, args: Map<String, Any?>?) {
        when (id) {
            R.id.NID_ON_POPULARITY_UPDATE -> {
                // The popularity is read with as? Long, so a missing or non-Long value reaches
                // updateFollowNum as null.
                args?.let { arg ->
                    updateFollowNum(arg["notification_center_args_key_popularity"] as? Long)
                }
            }
            R.id.NID_RESPONSE_FOLLOW_ACTION_SUCCESS -> {

                // Only a follow action whose targetUid equals the current anchor id refreshes the
                // icon, and the new state is read again from AcgLiveManager.
                args?.let { arg ->
                    if ((arg["notification_center_args_single_parameter"] as ActionBean?)?.targetUid == LiveRoomDataManager.getInstance().anchorInfo2?.anchorId) {
                        updateFollowStatus(AcgLiveManager.isFollowed(LiveRoomDataManager.getInstance().anchorInfo2?.anchorId))
                    }
                }
            }
        }
    }

    private fun updateFollowStatus(follow: Boolean) {
        if (follow) {
            findViewById<ImageView>(R.id.iv_follow_anchor_detail).setImageResource(R.drawable.live_icon_followed_detail)
        } else {
            findViewById<ImageView>(R.id.iv_follow_anchor_detail).setImageResource(R.drawable.live_icon_follow_detail)
        }
    }

    // Negative counts are clamped to 0 before NumberFormatUtils formats them, so -5 is shown as
    // the formatted 0. The result is passed as the argument of the live_view_count string.
    private fun updateFollowNum(num: Long?) {
        val roomPopText = findViewById<TextView>(R.id.tv_view_anchor_detail)
        roomPopText?.let {
            roomPopText.text = resources.getString(R.string.live_view_count, num?.coerceAtLeast(0)?.let {
                it.let {
                    NumberFormatUtils.format(context, it.toDouble())
                }
            })
        }
    }
}
