/*
 * Supplies the album detail layout to the ImageRightView base and returns the container child
 * inside that layout, looked up by id.
 */
package com.iqiyi.danmaku.sideview.floatpanel

import android.content.Context
import android.view.View

import com.iqiyi.danmaku.R
import com.iqiyi.danmaku.sideview.BaseSideView
import com.iqiyi.danmaku.sideview.ImageRightView

class AlbumViewPanel(context: Context, absDanmakuUI: BaseSideView) : ImageRightView(context, absDanmakuUI) {
    override fun getLayoutRes(): Int {
        return R.layout.layout_album_detail
    }

    /**
     * Looks the container up again on every call rather than keeping a reference.
     */
    fun getContanierView(): View {
        return findViewById<View>(R.id.fl_album_container)
    }
}
