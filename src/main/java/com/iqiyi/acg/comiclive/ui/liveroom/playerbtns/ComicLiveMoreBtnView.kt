/*
 * A "more" player button that opens the share panel for the current live room. The screen mode
 * fixed at construction chooses the icon, the layout params and how the panel appears. In
 * landscape, the click asks the "ShareComponent" through March for a content view and shows it in
 * a right-side DialogSheet hosted by the parent, hiding the player controls first. In other modes,
 * it asks the component to show its own share dialog. generateBundle builds the share bean, its
 * item callbacks and the platform list. mDialogSheet is the state shared with those callbacks,
 * which dismiss it only in landscape.
 */
package com.iqiyi.acg.comiclive.ui.liveroom.playerbtns

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.iqiyi.acg.comiclive.R
import com.iqiyi.acg.march.March
import com.iqiyi.acg.runtime.baseutils.DisplayUtils
import com.iqiyi.dataloader.beans.share.CommonShareBean
import com.velreren.baselib.utils.ui.DensityUtils
import com.velreren.zt.live.player.ScreenMode
import com.velreren.zt.live.player.ui.playerbtns.AbsPlayerBtn
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn
import com.velreren.zt.live.player.widgets.DialogSheet
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager
import com.velreren.zt.live.room.liveroom.SimpleReportActivity

class ComicLiveMoreBtnView @JvmOverloads constructor(
    order: Int,
    screenMode: ScreenMode? = ScreenMode.PORTRAIT_FULL
) : AbsPlayerBtn(order) {

    private var mDialogSheet: DialogSheet? = null
    /**
     * Overwritten in init by the constructor argument, which may be null. With null, every
     * comparison below fails: the button gets the 15dp left margin, order 2 at TOP, and the
     * landscape icon, yet a click takes the non-landscape dialog path.
     */
    private var mScreenMode: ScreenMode? = ScreenMode.PORTRAIT_FULL

    init {
        mScreenMode = screenMode
    }

    override fun createLayoutInfo(): IPlayerBtn.LayoutInfo {
        var layoutParams = LinearLayout.LayoutParams(
            DensityUtils.dpToPx(36f), DensityUtils.dpToPx(
                36f
            )
        )
        // The button is a 36dp square. Portrait-full mode adds 8dp above and below and 12dp on the
        // right, while every other mode adds only a 15dp left margin.
        if (mScreenMode == ScreenMode.PORTRAIT_FULL) {
            layoutParams.topMargin = DensityUtils.dpToPx(8f)
            layoutParams.bottomMargin = DensityUtils.dpToPx(8f)
            layoutParams.rightMargin = DensityUtils.dpToPx(12f)
        } else {
            layoutParams.leftMargin = DensityUtils.dpToPx(15f)
        }
        if (mScreenMode == ScreenMode.PORTRAIT_FULL) {
            //全屏小浮窗右下角
            return IPlayerBtn.LayoutInfo(3, IPlayerBtn.Gravity.BOTTOM, layoutParams)
        }
        return IPlayerBtn.LayoutInfo(2, IPlayerBtn.Gravity.TOP, layoutParams)
    }

    override fun createView(context: Context): View {
        var imageBtn = ImageView(context)

        if (mScreenMode == ScreenMode.PORTRAIT_FULL) {
            imageBtn.setImageResource(R.drawable.live_player_fullscreen_btn_more_selector)
        } else {
            imageBtn.setImageResource(R.drawable.live_player_landscape_btn_more_selector)
        }
        imageBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Landscape needs the view returned by executeAndGet. If the component returns
                // null, no sheet is shown and the controls stay visible.
                if (mScreenMode == ScreenMode.LANDSCAPE) {
                    var contentView = March.obtain(
                        "ShareComponent", context,
                        "ACTION_SHOW_SHARE_WITH_COMMON_SHARE_BEAN"
                    )
                        .setParams(generateBundle(context)).build().executeAndGet() as View?
                    if (contentView != null) {
                        // Builds a full-height sheet 360dp wide that slides in from the right. It
                        // is kept in the field so the share callbacks can dismiss it later.
                        mDialogSheet = DialogSheet.create(context).apply {
                            setDirectType(DialogSheet.DirectType.RIGHT_TO_LEFT)
                            setType(DialogSheet.Type.FULL_HEIGHT)
                            setSize(DisplayUtils.dpToPx(context, 360f))
                            setContentView(contentView)
                        }
                        // Controls are hidden before the parent shows the sheet, so the two never
                        // appear together.
                        mParent.setControlVisible(false)
                        mParent.showDialogSheet(mDialogSheet)
                    }
                } else {
                    // In this mode the component shows and owns its dialog, so mDialogSheet stays
                    // unassigned.
                    March.obtain(
                        "ShareComponent", context,
                        "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN"
                    )
                        .setParams(generateBundle(context)).build().execute()
                }
            }
        })
        return imageBtn
    }

    override fun getBtnId(): Long {
        return 0
    }

    private fun generateBundle(context: Context): Bundle {
        // anchorInfo2 is dereferenced without a null check here and in onReportClick, so the
        // room's anchor must be loaded before the button is tapped. The title is a fixed prefix
        // followed by the anchor's nickname.
        var title = "我正在星漫观看" + LiveRoomDataManager.getInstance().anchorInfo2.nickName + ""
        var icon = LiveRoomDataManager.getInstance().anchorInfo2.icon
        // The listener captures both the click's context and this button, so its callbacks can
        // navigate and close this button's sheet.
        var shareBean = CommonShareBean(CommonShareBean.CustomBean(title, "快来星漫与更多虚拟偶像互动吧！", "", icon, true), null,
            object : CommonShareBean.OnShareItemClickListenerV2 {
                override fun onFeedbackClicked() {
                    com.iqiyi.acg.runtime.Router.navigate(
                        context, "",
                        Bundle().apply {
                            putString(
                                "",
                                "https://feedback.example/mobile/feedback.html?entranceId=technical_problem_feedback&locale=zh"
                            )
                        })
                    // Closing the sheet only has an effect in landscape, as dismissDialogSheet
                    // checks.
                    dismissDialogSheet()
                }

                override fun onDeleteClick() {

                }

                override fun onSharePlatformClick(platform: String) {

                    // Closes the landscape sheet after a platform is picked.
                    dismissDialogSheet()
                }

                override fun onReportClick() {
                    // Opens the report screen for the current anchor id and room key, then closes
                    // the sheet.
                    SimpleReportActivity.start(
                        context,
                        LiveRoomDataManager.getInstance().anchorInfo2.anchorId,
                        LiveRoomDataManager.getInstance().roomKey
                    )
                    dismissDialogSheet()
                }

            })
        // The five social platforms always come first. Three extra item keys follow, with separate
        // keys for landscape and for other modes.
        var platformList = arrayListOf<String>("qq", "qqzone", "wechat", "wechat_pyq", "sina")
        if (mScreenMode == ScreenMode.LANDSCAPE) {
            platformList.add("copylink_white")
            platformList.add("feecback_white")
            platformList.add("report_white")
        } else {
            platformList.add("copylink")
            platformList.add("feecback")
            platformList.add("report")
        }

        var params = Bundle().apply {
            // The bean is stored with putSerializable, so the whole CommonShareBean, including the
            // listener attached to it, must be serializable for the bundle to be written.
            putSerializable("EXTRA_COMMON_SHARE_BEAN", shareBean)
            putStringArrayList("EXTRA_SHARE_ITEM_LIST", platformList)

            putBoolean("EXTRA_SHOW_DEFAULT_TITLE", true)
            putBoolean("EXTRA_SHARE_SHIELD_REPORT", true)
        }
        return params
    }

    private fun dismissDialogSheet() {
        // mDialogSheet is only ever assigned in landscape, so other modes have nothing to dismiss
        // here.
        if (mScreenMode == ScreenMode.LANDSCAPE) {
            mDialogSheet?.dismiss()
        }
    }
}
