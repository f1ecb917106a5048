/*
 * Shows a tappable bar with the anchor's avatar while a room is live. setData stores the room id
 * and toggles visibility, and a tap on the tag opens that room through a March request.
 */
package com.iqiyi.acg.videocomponent.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.acg.componentmodel.userinfo.bean.LiveInfo
import com.iqiyi.acg.march.March
import com.iqiyi.acg.videocomponent.R
import com.iqiyi.dataloader.beans.community.FeedUserBean

class LiveHintBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Set by setData and read on tap, so a tap before any live data sends an empty id.
     */
    var roomId: String? = ""
    init {
        LayoutInflater.from(context).inflate(R.layout.video_view_live_hint, this, true)

        findViewById<ImageView>(R.id.iv_tag_live_hint).setOnClickListener {
            March.newRequest("acg_live", this@LiveHintBar.context, "start_live_room")
                    .extra("room_id", roomId)
                    .build()
                    .run()
        }
    }

    fun setData(liveInfo:LiveInfo?, userBean: FeedUserBean?) {
        // Hides the bar when the info is missing, the room id is empty or the status is not live.
        if (liveInfo != null && !liveInfo.roomId.isNullOrEmpty() && liveInfo.isLive()) {
            findViewById<SimpleDraweeView>(R.id.iv_avatar_live_hint).setImageURI(userBean?.icon)

            roomId = liveInfo.roomId
            visibility = View.VISIBLE
        } else {
            visibility = View.GONE
        }
    }
}
