/*
 * Error mask layer for the live player. getView inflates the error view once. renderView fills it
 * from a MaskErrorBean and the room's program info. onClick on the refresh button swaps in a
 * loading mask and restarts playback. changeBackground picks a portrait or landscape error image,
 * and it runs both on render and on screen changes. getView must run before renderView or
 * onScreenChanged, because the lateinit views are only assigned there.
 */
package com.iqiyi.acg.comiclive.ui.liveroom.playctrl.mask

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.velreren.zt.live.player.R
import com.velreren.zt.live.player.ScreenMode
import com.velreren.zt.live.player.masklayer.IMaskController
import com.velreren.zt.live.player.masklayer.bean.MaskErrorBean
import com.velreren.zt.live.player.masklayer.bean.MaskLoadingBean
import com.velreren.zt.live.player.masklayer.bean.MaskNotBeginBean
import com.velreren.zt.live.player.ui.AbsControllerView
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager

/**
 * 播放器错误
 */
class ComicErrorMaskController : IMaskController<MaskErrorBean>,View.OnClickListener{

    /**
     * Holds the bean from the latest renderView so getMaskBean can return it. It is null before
     * the first render.
     */
    private var mMaskBean: MaskErrorBean? = null
    private lateinit var mContentView: View

    /**
     * Set by renderView. The retry click and the delayed replay both use it.
     */
    private var mControllerView: AbsControllerView? = null

    private lateinit var mIvBg: ImageView
    private var mCover: SimpleDraweeView? = null
    private lateinit var mTvError: TextView
    private lateinit var mTvRetry: TextView
    private val mActivity: Activity

    constructor(activity: Activity) {
        mActivity = activity
    }

    override fun getView(): View {
        // Inflates only on the first call. Later calls return the same view, so the view lookups
        // and the click listener are set up once.
        if (!this::mContentView.isInitialized) {
            val inflateView = LayoutInflater.from(mActivity)
                    .inflate(com.iqiyi.acg.comiclive.R.layout.common_player_mask_netoff_view, null)

            mIvBg = inflateView.findViewById(com.iqiyi.acg.comiclive.R.id.iv_bg)
            mCover = inflateView.findViewById(com.iqiyi.acg.comiclive.R.id.img_bg)
            mTvError = inflateView.findViewById(com.iqiyi.acg.comiclive.R.id.tv_hint_net_off_mask)
            mTvRetry = inflateView.findViewById(com.iqiyi.acg.comiclive.R.id.mask_refresh)


            mContentView = inflateView
            mTvRetry.setOnClickListener(this)
        }
        return mContentView
    }

    override fun onClick(v: View?) {
        // Only the refresh button is handled here. Clicks on other views are ignored.
        if(v?.id == com.iqiyi.acg.comiclive.R.id.mask_refresh){

            if (mControllerView != null) {
                // The loading mask shows at once. Playback restarts 1000 ms later through the
                // controller held at that moment, so a null controller or player then skips the
                // restart.
                mControllerView!!.showMaskLayer(MaskLoadingBean())

                v.postDelayed({
                    mControllerView?.livePlayer?.startPlay()
                },1000)
            }
        }
    }

    override fun release() {
    }

    override fun onScreenChanged(orientation: ScreenMode?, width: Int, height: Int) {
        changeBackground(orientation)
    }

    override fun getMaskBean(): MaskErrorBean? {
        return mMaskBean
    }

    override fun renderView(controller: AbsControllerView?, bean: MaskErrorBean?) {
        mControllerView = controller
        mMaskBean = bean

        val error = bean?.des
        // A non-null des text wins over the resource id, which is used only when des is null. A
        // null bean leaves the current text as it is.
        if (bean != null && error != null) {
            mTvError.text = error
        } else if (bean != null) {
            mTvError.setText(bean.resId)
        }

        bean?.isRetry
        mTvRetry.visibility = View.VISIBLE

        val dataManager = LiveRoomDataManager.getInstance()

        // Without program info, the cover and the not-begin check are both skipped.
        dataManager.programInfo2?.also { programInfo ->
            val cover = programInfo.coverImage
            if (mCover != null && cover != null) {
                mCover?.setImageURI(cover)
            }

            // A playStatus of 0 together with a retryable bean replaces this error mask with the
            // not-begin mask.
            if (programInfo.playStatus == 0
                    && bean?.isRetry == true){
                mControllerView?.showMaskLayer(MaskNotBeginBean())
            }
        }

        changeBackground(controller?.screenMode)

    }

    override fun getMaskType(): Int {
        return 260
    }


    override fun getViewHierarchy(mode: ScreenMode?, bean: MaskErrorBean?): Int {
        return 0
    }

    override fun handleCutout(orientation: Int) {
    }

    override fun showBackBtn(): Boolean {
        return true
    }

    /**
     * A null mode does nothing. The image changes only while mIvBg is visible: portrait-full mode
     * gets the portrait image, and any other mode gets the landscape one.
     */
    private fun changeBackground(screenMode: ScreenMode?) {
        screenMode?.apply {
            if (mIvBg.visibility == View.VISIBLE) {
                if (isPortraitFull) {
                    mIvBg.setImageResource(R.drawable.player_err_bg_portrait)
                } else {
                    mIvBg.setImageResource(R.drawable.player_err_bg_land)
                }
            }
        }
    }

}
