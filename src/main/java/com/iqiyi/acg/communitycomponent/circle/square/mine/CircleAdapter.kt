/*
 * Base adapter holding two circle lists for subclasses to render; creating and binding view
 * holders is left to them.
 */
package com.iqiyi.acg.communitycomponent.circle.square.mine

import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.dataloader.beans.feed.CircleVo

abstract class CircleAdapter<T : RecyclerView.ViewHolder>(val inflater:LayoutInflater,
                                                          var latestCircleList: MutableList<CircleVo> = ArrayList<CircleVo>(),
                                                          var joinCircleList: MutableList<CircleVo> = ArrayList<CircleVo>()) : RecyclerView.Adapter<T>() {
    /**
     * Takes the given lists by reference, defaulting to new empty ones, then rebinds every row.
     */
    fun reset(latest: MutableList<CircleVo> = ArrayList<CircleVo>(), join: MutableList<CircleVo> = ArrayList<CircleVo>()) {
        this.latestCircleList = latest
        this.joinCircleList = join
        notifyDataSetChanged()
    }
}
