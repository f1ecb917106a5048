/*
 * Customises the base live room manager's UI-building hooks for the comic app. It adds
 * more-buttons, anchor and title views, praise widgets, a comic gift card layout and mask
 * controllers to the player. The anchor, program, screen mode and bottom-button setting are read
 * from the LiveRoomDataManager singleton rather than stored here. Lifecycle overrides pause and
 * resume the video view, and the anchor's follow status is requested again through AcgLiveManager
 * on each resume and whenever room info is set.
 */
package com.iqiyi.acg.comiclive.ui.liveroom

import androidx.fragment.app.FragmentActivity
import com.iqiyi.acg.comiclive.AcgLiveManager
import com.iqiyi.acg.comiclive.ui.liveroom.gift.card.ComicGiftCardLayout
import com.iqiyi.acg.comiclive.ui.liveroom.playctrl.mask.ComicErrorMaskController
import com.iqiyi.acg.comiclive.ui.liveroom.playctrl.mask.ComicOverMaskController
import com.iqiyi.acg.comiclive.ui.liveroom.playerbtns.ComicAnchorInfoView
import com.iqiyi.acg.comiclive.ui.liveroom.playerbtns.ComicLiveMoreBtnView
import com.velreren.baselib.utils.ui.DensityUtils
import com.velreren.zt.live.player.LiveVideoView
import com.velreren.zt.live.player.ScreenMode
import com.velreren.zt.live.player.ui.ViewStateListener
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn
import com.velreren.zt.live.room.bean.liveroom.LiveRoomInfo
import com.velreren.zt.live.room.liveroom.LiveRoomCallback
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager
import com.velreren.zt.live.room.liveroom.SimpleLiveRoomManager
import com.velreren.zt.live.room.liveroom.gift.card.GiftCardLayout
import com.velreren.zt.live.room.liveroom.playctrl.TitleBtn
import com.velreren.zt.live.room.liveroom.playctrl.mask.NotStartedMaskController
import com.velreren.zt.live.room.liveroom.playctrl.mask.WarningMaskController
import com.velreren.zt.live.room.liveroom.playctrl.portrait.PortraitBottomBtn
import com.velreren.zt.live.room.liveroom.playctrl.portrait.PortraitCustomBtn
import com.velreren.zt.live.room.liveroom.playctrl.portrait.PortraitExtLayer
import com.velreren.zt.live.room.praise.PraiseBtn
import com.velreren.zt.live.room.praise.PraiseEffectLayer
import com.velreren.zt.live.room.praise.PraiseLayer

class ComicLiveRoomManager(activity: FragmentActivity?, videoView: LiveVideoView?, listener: LiveRoomCallback?) : SimpleLiveRoomManager(activity, videoView, listener) {

    override fun addPortraitAndLandCustomUi() {
        // Keeps the base UI, then adds a top more-button for portrait and another for landscape.
        super.addPortraitAndLandCustomUi()
        addPlayerBtn(1, IPlayerBtn.Gravity.TOP, ComicLiveMoreBtnView(100, ScreenMode.PORTRAIT))
        addPlayerBtn(2, IPlayerBtn.Gravity.TOP, ComicLiveMoreBtnView(100, ScreenMode.LANDSCAPE))
    }

    override fun addPortraitFullOtherUi() {
        // Super is not called, so only these widgets are added for portrait-full; the bottom
        // button appears only when the data manager enables it.
        addPlayerExtLayer(PortraitExtLayer())
        if (LiveRoomDataManager.getInstance().isBottomBtnEnabled()) {
            addPlayerBtn(3, IPlayerBtn.Gravity.BOTTOM, PortraitBottomBtn(3))
        }
        addPlayerBtn(3, IPlayerBtn.Gravity.CUSTOM, PortraitCustomBtn(60, DensityUtils.dip2px(mActivity, 52f)))
        addPlayerBtn(3, IPlayerBtn.Gravity.BOTTOM, ComicLiveMoreBtnView(21))
    }

    override fun addPraiseWidget(isPortraitFull: Boolean) {
        if (isPortraitFull) {
            // In portrait-full, the button and its effect layer are linked to each other. The
            // button then goes in the bottom row and the layer is added as an overlay. Other modes
            // get only a PraiseLayer.
            val btn = PraiseBtn(20)
            val ext = PraiseEffectLayer(DensityUtils.dpToPx(46f))
            ext.setPraiseBtn(btn)
            btn.setEffectLayer(ext)
            addPlayerBtn(3, IPlayerBtn.Gravity.BOTTOM, btn)
            addPlayerExtLayer(ext)
        } else {
            addPlayerExtLayer(PraiseLayer())
        }
    }

    override fun getGiftCardLayout(): GiftCardLayout {
        // Created once on first call. The screen mode is applied only at creation, so later calls
        // return the cached layout without updating its mode.
        if (mGiftCardLayout == null) {
            mGiftCardLayout = ComicGiftCardLayout(mActivity)
            mGiftCardLayout!!.setScreenMode(LiveRoomDataManager.getInstance().screenMode)
        }
        return mGiftCardLayout!!
    }

    override fun onActivityPause() {
        super.onActivityPause()
        // With no video view, only the base pause runs.
        mLiveVideoView?.pause()
    }

    override fun onActivityResume() {
        super.onActivityResume()
        mLiveVideoView?.resume()
        // Follow status is requested again on every resume for the current anchor; with no anchor
        // info, the id passed is null.
        AcgLiveManager.reqFollowStatus(LiveRoomDataManager.getInstance().anchorInfo2?.anchorId)
    }

    override fun setLiveRoomInfo(roomInfo: LiveRoomInfo?, refresh: Boolean) {
        super.setLiveRoomInfo(roomInfo, refresh)
        // The request uses the anchor from the passed room info rather than the data manager, so
        // it matches the room just set.
        AcgLiveManager.reqFollowStatus(roomInfo?.anchorInfo?.anchorId)
    }

    override fun addAnchorOrTitleBtn(isPortraitFull: Boolean) {
        // isPortraitFull is not read. Anchor views for portrait-full and landscape and the program
        // title are always added, and the title is null when there is no program info.
        addPlayerBtn(3, IPlayerBtn.Gravity.CUSTOM, ComicAnchorInfoView(mActivity, LiveRoomDataManager.getInstance().anchorInfo2, 11, ScreenMode.PORTRAIT_FULL))

        val title = LiveRoomDataManager.getInstance().programInfo2?.programName
        val textView = TitleBtn(mActivity, title, 1, 11)
        addPlayerBtn(1, IPlayerBtn.Gravity.TOP, textView)
        addPlayerBtn(2, IPlayerBtn.Gravity.TOP, ComicAnchorInfoView(mActivity, LiveRoomDataManager.getInstance().anchorInfo2, 11, ScreenMode.LANDSCAPE))
    }

    override fun addCustomMaskLayer(layer: ViewStateListener?) {
        // A null layer gets no controllers. The over and error controllers are comic versions,
        // while not-started and warning come from the base library.
        if (layer == null) return
        layer.setMaskController(NotStartedMaskController(mActivity))
        layer.setMaskController(ComicOverMaskController(mActivity))
        layer.setMaskController(WarningMaskController(mActivity))
        layer.setMaskController(ComicErrorMaskController(mActivity))
    }
}
