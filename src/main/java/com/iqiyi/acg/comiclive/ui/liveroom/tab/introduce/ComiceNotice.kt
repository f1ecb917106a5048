/*
 * Notice row that shows LiveRoomDataManager.programInfo2's description; the IntroduceData it
 * receives is not used. It fills itself once at construction and, while attached, fills itself
 * again on every NID_ON_REFRESH_ROOM_INFO notification.
 */
package com.iqiyi.acg.comiclive.ui.liveroom.tab.introduce

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.iqiyi.acg.comiclive.R
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager
import com.velreren.zt.live.room.liveroom.tab.introduce.IntroduceItemView
import com.velreren.zt.live.room.liveroom.tab.introduce.IntroduceData
import com.velreren.zt.live.room.utils.notification.NotificationCenter

class ComiceNotice @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr), IntroduceItemView, NotificationCenter.NotificationObserver {
    init {
        LayoutInflater.from(context).inflate(R.layout.live_item_notice, this, true)
        layoutParams = RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        update(null)
    }

    override fun update(data: IntroduceData?) {
        // Hidden first, so the text stays hidden unless programInfo2 and its description are both
        // non-null. An empty description still makes the view visible, with no text.
        findViewById<TextView>(R.id.tv_content_notice).visibility = GONE
        LiveRoomDataManager.getInstance().programInfo2?.run {
            description?.let {
                findViewById<TextView>(R.id.tv_content_notice).visibility = VISIBLE
                findViewById<TextView>(R.id.tv_content_notice).text = it
                // Returns from update itself, not just from the lambda, once the text is shown.
                return
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_REFRESH_ROOM_INFO)
    }

    override fun onDetachedFromWindow() {
        // The observer is removed before super.onDetachedFromWindow runs.
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_REFRESH_ROOM_INFO)
        super.onDetachedFromWindow()
    }

    // Only NID_ON_REFRESH_ROOM_INFO is registered, so id and args are ignored and the description
    // is simply re-read.
    override fun didReceivedNotification(id: Int, args: MutableMap<String, Any?>?) {
        update(null)
    }
}
