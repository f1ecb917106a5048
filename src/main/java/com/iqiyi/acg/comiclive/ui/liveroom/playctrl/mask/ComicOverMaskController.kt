/*
 * Shows the overlay for a finished live broadcast. In portrait full screen it shows the anchor's
 * avatar, name, category, room id and popularity plus a close icon; otherwise it shows only a hint
 * on a landscape background. getView inflates the layout once and caches every child view.
 * renderView and onScreenChanged both go through handlerView, which reads lateinit views, so
 * getView must run before either of them. Display data is read fresh from the LiveRoomDataManager
 * and GlobalConfigManager singletons; the stored mask bean is only handed back by getMaskBean.
 */
package com.iqiyi.acg.comiclive.ui.liveroom.playctrl.mask

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group

import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.acg.comiclive.R
import com.iqiyi.acg.march.March
import com.velreren.zt.live.player.ScreenMode
import com.velreren.zt.live.player.masklayer.IMaskController
import com.velreren.zt.live.player.masklayer.bean.MaskOverBean
import com.velreren.zt.live.player.ui.AbsControllerView
import com.velreren.zt.live.room.GlobalConfigManager
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager

class ComicOverMaskController(activity: Activity) : IMaskController<MaskOverBean>, View.OnClickListener {

    private var mActivity: Activity? = activity

    private var mMaskBean: MaskOverBean? = null
    /**
     * Stays uninitialized until the first getView call; the isInitialized check there keys off
     * this field.
     */
    private lateinit var mContentView: View

    private lateinit var mTvHint: TextView
    private lateinit var mTvHintP: TextView
    private lateinit var mIvClose: ImageView

    /**
     * Built in code rather than inflated, so one visibility change shows or hides every
     * portrait-only view at once.
     */
    private lateinit var mGroup: Group
    private lateinit var mIvAvatar: SimpleDraweeView
    private lateinit var mTvName: TextView
    private lateinit var mTvCategory: TextView
    private lateinit var mTvRoomId: TextView
    private lateinit var mTvPopularity: TextView


    override fun getMaskType(): Int {
        return 262
    }

    override fun getMaskBean(): MaskOverBean? {
        return mMaskBean
    }


    /**
     * A null controller gives a null screen mode, which handlerView lays out as landscape.
     */
    override fun renderView(controller: AbsControllerView?, maskBean: MaskOverBean?) {
        mMaskBean = maskBean
        handlerView(controller?.screenMode)
    }


    override fun handleCutout(orientation: Int) {

    }


    override fun getView(): View {
        // Inflates only on the first call; later calls return the same cached view and do not
        // refresh the hint texts.
        if (!this::mContentView.isInitialized) {
            mContentView = LayoutInflater.from(mActivity).inflate(R.layout.live_zt_mask_over, null)
            mTvHint = mContentView.findViewById(R.id.tv_hint_over_mask)
            // Both hint views start with the same stop tip; handlerView may later replace
            // mTvHint's text with the ban tip.
            mTvHint.text = GlobalConfigManager.getInstance().getCopyWriting(LiveRoomDataManager.getInstance().userId).stopLiveTip
            mTvHintP = mContentView.findViewById(R.id.tv_hint_p_over_mask)
            mTvHintP.text = GlobalConfigManager.getInstance().getCopyWriting(LiveRoomDataManager.getInstance().userId).stopLiveTip
            mIvClose = mContentView.findViewById(R.id.iv_close_over_mask)
            mIvAvatar = mContentView.findViewById(R.id.iv_header_over_mask)
            mTvName = mContentView.findViewById(R.id.tv_name_over_mask)
            mTvCategory = mContentView.findViewById(R.id.tv_category_over_mask)
            mTvRoomId = mContentView.findViewById(R.id.tv_room_id_over_mask)
            mTvPopularity = mContentView.findViewById(R.id.tv_popularity_over_mask)

            mGroup = Group(mActivity)
            mGroup.referencedIds = intArrayOf(
                R.id.tv_hint_p_over_mask,
                R.id.iv_header_over_mask,
                R.id.tv_name_over_mask,
                R.id.tv_category_over_mask,
                R.id.tv_room_id_over_mask,
                R.id.tv_popularity_over_mask,
                R.id.view_divider1,
                R.id.view_divider1,
                R.id.iv_bg_over_mask
                )

            // A Group only controls its referenced views once it is attached to a
            // ConstraintLayout; with any other root the group is never added, and its visibility
            // changes have no effect.
            if (mContentView is ConstraintLayout) {
                (mContentView as ConstraintLayout).addView(mGroup)
                // Starts hidden so the portrait-only views stay out of sight until handlerView
                // picks a layout.
                mGroup.visibility = View.GONE
            }


            mIvClose.setOnClickListener(this)
            mIvAvatar.setOnClickListener(this)
        }
        return mContentView
    }

    override fun showBackBtn(): Boolean {
        //竖屏全屏类型时返回按钮不显示
        return LiveRoomDataManager.getInstance().playInfo?.let {
            !it.isPortraitFullType
        } ?: true
    }

    override fun getViewHierarchy(screenMode: ScreenMode?, maskBean: MaskOverBean?): Int {
        return 0
    }


    override fun onClick(v: View?) {
        // Clicks are told apart by view id: the close icon finishes the activity, and the avatar
        // opens the anchor's personal page, passing anchorId even when it is null.
        if (v?.id == R.id.iv_close_over_mask) {
            mActivity?.finish()
        } else if (v?.id == R.id.iv_header_over_mask) {
            //主播头像点击跳转
            March.request("COMMUNITY_COMPONENT", mActivity, "personal_main")
                .extra("user_id", LiveRoomDataManager.getInstance().anchorInfo2?.anchorId).build().execute()
        }
    }

    override fun onScreenChanged(screenMode: ScreenMode?, videoWidth: Int, videoHeight: Int) {
        handlerView(screenMode)
    }
    private fun handlerView(screenMode: ScreenMode?){
        // Only an explicit true takes the portrait path; a null mode or false falls back to
        // landscape.
        if (screenMode?.isPortraitFull == true){
            protraitFull()
        }else{
            landscape()
        }
        // Runs after the layout step so it overrides it, even in portrait: the hint shows and the
        // group hides, while the close icon keeps whatever visibility the layout gave it. The ban
        // text stays on mTvHint for later calls, because landscape never resets it.
        if(LiveRoomDataManager.getInstance().programInfo2?.playStatus==2){
            mTvHint.visibility = View.VISIBLE
            mGroup.visibility = View.GONE
            val banStopLiveTip=GlobalConfigManager.getInstance().getCopyWriting(LiveRoomDataManager.getInstance().userId).banStopLiveTip
            mTvHint.text = banStopLiveTip
        }
    }

    private fun landscape() {
        mContentView.setBackgroundResource(com.velreren.zt.live.player.R.drawable.player_err_bg_land)
        mGroup.visibility = View.GONE
        mIvClose.visibility = View.GONE
        mTvHint.visibility = View.VISIBLE

    }

    private fun protraitFull() {
        mContentView.setBackgroundResource(com.velreren.zt.live.player.R.drawable.player_gaosi_bg_portrait)
        mGroup.visibility = View.VISIBLE
        mIvClose.visibility = View.VISIBLE
        mTvHint.visibility = View.GONE
        // A missing anchor or icon loads an empty URI instead of passing null.
        mIvAvatar.setImageURI(LiveRoomDataManager.getInstance().anchorInfo2?.icon ?: "")
        mTvName.text = (LiveRoomDataManager.getInstance().anchorInfo2?.nickName ?: "")
        // If mActivity is null the safe-call chain yields null, so the text is set to null.
        mTvCategory.text = mActivity?.getString(R.string.live_category_format)?.let { it1 ->
            String.format(
                it1,
                LiveRoomDataManager.getInstance().programInfo2?.categoryName ?: ""
            )
        }
        mTvRoomId.text =mActivity?.getString(R.string.live_room_id_format)?.let { it1 ->
            String.format(
                it1,
                (LiveRoomDataManager.getInstance().programInfo2?.liveStudioId ?: "").toString()
            )
        }
        mTvPopularity.text =mActivity?.getString(R.string.live_popularity_format)?.let { it1 ->
            String.format(
                it1,
                (LiveRoomDataManager.getInstance().programInfo2?.popularity ?: "0").toString()
            )
        }
    }


    override fun release() {

    }

}
