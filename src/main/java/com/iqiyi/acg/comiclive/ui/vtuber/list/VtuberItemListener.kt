package com.iqiyi.acg.comiclive.ui.vtuber.list

import com.iqiyi.dataloader.beans.live.AnchorListBean

/**
 * The taps of a vtuber list row (VtuberListAdapter): the row itself, or its follow icon with the
 * follow state asked for.
 */
interface VtuberItemListener {
    fun onItemClicked(position: Int, vtuberBean: AnchorListBean.VtuberBean?)

    fun onFollowClicked(position: Int, follow: Boolean, vtuberBean: AnchorListBean.VtuberBean?)
}
