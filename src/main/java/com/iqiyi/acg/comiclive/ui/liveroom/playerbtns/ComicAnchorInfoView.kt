/*
 * A compact anchor bar for the live player that shows the anchor's avatar and name, a formatted
 * popularity figure in the fans text, and a follow button. setupView inflates the layout into this
 * LinearLayout, binds the child views in initView, then fills them through updateAnchorInfo, which
 * chains into updateFollowStatus and updateFollowNum. The same views are refreshed later from
 * NotificationCenter events for popularity changes and successful follow actions. The room-wide
 * LiveRoomDataManager singleton supplies the popularity value and the anchor used for follow
 * checks and requests.
 */
package com.iqiyi.acg.comiclive.ui.liveroom.playerbtns

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.fragment.app.FragmentActivity

import com.iqiyi.acg.comiclive.AcgLiveManager
import com.iqiyi.acg.comiclive.R
import com.iqiyi.acg.comiclive.ui.liveroom.dialog.ComicAnchorInfoDialogFragment
import com.velreren.zt.live.base.util.CutoutUtil
import com.velreren.baselib.utils.ui.DensityUtils
import com.velreren.zt.live.player.ScreenMode
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn
import com.velreren.zt.live.room.bean.liveroom.AnchorInfo
import com.velreren.zt.live.room.bean.liveroom.Switcher
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager
import com.velreren.zt.live.room.liveroom.playctrl.AbsAnchorInfoView
import com.velreren.zt.live.room.liveroom.tab.introduce.bean.ActionBean
import com.velreren.zt.live.room.utils.notification.NotificationCenter
import com.velreren.zt.live.room.utils.NumberFormatUtils

class ComicAnchorInfoView(
        context: Context,
        anchor: AnchorInfo,
        order: Int,
        screen: ScreenMode
) : AbsAnchorInfoView(context, anchor, order, screen) {
    override fun setupView(context: Context?) {
        orientation = LinearLayout.HORIZONTAL
        gravity = android.view.Gravity.CENTER_VERTICAL
        // Passing this as the root attaches the inflated children directly to this view, which is
        // what lets initView(this) find them by id.
        inflate(context, layoutId, this)
        setBackgroundResource(getBackgroundResource())
        setPadding(0, 0, DensityUtils.dpToPx(4f), 0)
        // Must run before updateAnchorInfo, because that path dereferences mAvatar, mTvName,
        // mTvFans and mImgFollow with !! and would throw if they were still unset.
        initView(this)
        updateAnchorInfo(mAnchorInfo)
        id = R.id.zt_player_port_full_anchor
    }

    override fun createLayoutInfo(): IPlayerBtn.LayoutInfo {
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            DensityUtils.dpToPx(36f)
        )
        // Portrait-full mode gets an 18dp left margin and sits below the display cutout offset
        // plus 8dp. Every other mode only gets a 20dp left margin. A null mScreenMode throws here.
        if (mScreenMode!!.isPortraitFull) {
            layoutParams.leftMargin = DensityUtils.dpToPx(18f)
            layoutParams.topMargin = CutoutUtil.getTopOffset(mContext) + DensityUtils.dpToPx(8f)
        } else {
            layoutParams.leftMargin = DensityUtils.dpToPx(20f)
        }
        if (mScreenMode!!.isPortraitFull) { //全屏小浮窗左上角
            return IPlayerBtn.LayoutInfo(
                3,
                IPlayerBtn.Gravity.CUSTOM,
                layoutParams
            )
        }
        return IPlayerBtn.LayoutInfo(2, IPlayerBtn.Gravity.TOP, layoutParams)
    }

    override fun getLayoutId(): Int {
        return R.layout.zt_view_anchor_info_portrait_full
    }

    override fun getBackgroundResource(): Int {
        return R.drawable.live_bg_anchor_info_view_corners_17dp
    }

    override fun addObserver() {
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_POPULARITY_UPDATE)
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RESPONSE_FOLLOW_ACTION_SUCCESS)
    }

    override fun removeObserver() {
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_POPULARITY_UPDATE)
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RESPONSE_FOLLOW_ACTION_SUCCESS)
    }

    /**
     * Although the parameter is named followNum, every caller in this class passes a popularity
     * value. It is formatted by NumberFormatUtils and inserted into the fans string.
     */
    override fun updateFollowNum(followNum: Int) {
        mTvFans!!.text = resources.getString(
            R.string.zt_room_fans,
            NumberFormatUtils.format(
                mContext, followNum.toDouble()
            )
        )
    }

    override fun initViewBySwitcher(switcher: Switcher?) {
    }

    override fun updateFollowStatus(anchorInfo: AnchorInfo?) {
        // The follow button is hidden once the anchor is followed. A null anchorInfo passes a null
        // id to the follow check.
        mImgFollow!!.visibility = if (AcgLiveManager.isFollowed(anchorInfo?.anchorId)) GONE else VISIBLE
        // Falls back to 0 when either the program info or its popularity is missing, so the text
        // is always overwritten.
        updateFollowNum(
            LiveRoomDataManager.getInstance().programInfo2?.popularity?.toInt() ?: 0
        )
    }

    override fun updateAnchorInfo(anchor: AnchorInfo?) {
        // A null anchor leaves both the stored anchor and the displayed views unchanged.
        if (anchor == null) return
        mAnchorInfo = anchor
        mAvatar!!.setImageURI(mAnchorInfo.icon)
        mTvName!!.text = mAnchorInfo.nickName
        updateFollowStatus(anchor)
    }

    override fun didReceivedNotification(notificationId: Int, args: Map<String?, Any?>?) {
        when (notificationId) {
            R.id.NID_ON_POPULARITY_UPDATE -> {
                // The safe cast turns a missing key or a non-Long value into null, so that event
                // is ignored rather than clearing the count.
                val popular = args?.get("notification_center_args_key_popularity") as? Long
                if (popular != null) {
                    updateFollowNum(popular.toInt())
                }
            }
            R.id.NID_RESPONSE_FOLLOW_ACTION_SUCCESS -> {
                if (args != null) {
                    // Unlike the safe cast above, this cast throws if the value is present but is
                    // not an ActionBean. A missing value only yields null.
                    val actionBean = args["notification_center_args_single_parameter"] as ActionBean?
                    val uid = actionBean?.targetUid
                    // Only follow results for the room's current anchor refresh the bar. If both
                    // uid and anchorId are null, they compare equal and the refresh still runs.
                    if (uid == LiveRoomDataManager.getInstance().anchorInfo2?.anchorId) {
                        updateFollowStatus(LiveRoomDataManager.getInstance().anchorInfo2)
                    }
                }
            }
            else -> {
                // Other notification ids go to the base class handler.
                super.didReceivedNotification(notificationId, args)
            }
        }
    }

    private fun initView(root: View) {
        mAvatar = root.findViewById(R.id.img_avatar)
        mTvName = root.findViewById(R.id.tv_anchor_name)
        mTvFans = root.findViewById(R.id.tv_anchor_fans)
        mTvFollow = root.findViewById(R.id.tv_follow_status)
        mImgFollow = root.findViewById(R.id.img_follow)
        mAvatar?.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                (context as? FragmentActivity)?.let {
                    ComicAnchorInfoDialogFragment.showComicAnchorInfoDialog(it.supportFragmentManager)
                }
            }
        })
        mImgFollow?.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                // The follow request targets the anchor held by LiveRoomDataManager, not
                // mAnchorInfo, and does nothing when that anchor is absent.
                LiveRoomDataManager.getInstance().anchorInfo2?.apply {
                    AcgLiveManager.liveReqFollowAction(context, anchorId, true)
                }
            }

        })
        initViewBySwitcher(LiveRoomDataManager.getInstance().liveRoomInfo.switcher)
    }
}
