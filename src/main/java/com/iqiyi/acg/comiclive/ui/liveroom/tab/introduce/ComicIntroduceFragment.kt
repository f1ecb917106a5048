/*
 * Introduce tab for comic live rooms: a RecyclerView backed by ComiceIntroduceAdapter. It always
 * holds an anchor-detail row, plus a notice row when the program has a non-empty description.
 * onViewCreated assigns the adapter before calling super.onViewCreated, so anything the base class
 * runs from there finds mAdapter set.
 */
package com.iqiyi.acg.comiclive.ui.liveroom.tab.introduce

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.iqiyi.acg.basewidget.SpaceItemDecoration
import com.iqiyi.acg.comiclive.R
import com.iqiyi.acg.runtime.baseutils.ScreenUtils
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager
import com.velreren.zt.live.room.liveroom.tab.BaseTabFragment
import com.velreren.zt.live.room.liveroom.tab.introduce.IntroduceData

class ComicIntroduceFragment : BaseTabFragment() {
    /**
     * lateinit: reading this before onViewCreated assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mAdapter: ComiceIntroduceAdapter
    override fun initData() {
        ArrayList<IntroduceData>().let {
            // anchor detail item
            it.add(IntroduceData().apply {
                // Type 2 matches the adapter's case that creates a ComicAnchorDetail.
                type = 2
            })

            // The notice row is added only when programInfo2, its description and non-empty text
            // are all present. A description of "" gives a one-row list.
            LiveRoomDataManager.getInstance().programInfo2?.let { programInfo ->
                programInfo.description?.let { description ->
                    if (description.isNotEmpty()) {
                        // notice item
                        it.add(IntroduceData().apply {
                            type = 14
                        })
                    }
                }
            }
            // Each call replaces the adapter's rows entirely rather than appending.
            mAdapter.update(it)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
            = inflater.inflate(R.layout.live_activity_introduce, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mAdapter = ComiceIntroduceAdapter()
        val rv_introduce = view.findViewById<RecyclerView>(R.id.rv_introduce)
        rv_introduce.adapter = mAdapter
        rv_introduce.addItemDecoration(SpaceItemDecoration(1 , ScreenUtils.dipToPx(context, 12f), 1))
        rv_introduce.addItemDecoration(SpaceItemDecoration(1 , ScreenUtils.dipToPx(context, 8f), 3))
        super.onViewCreated(view, savedInstanceState)
    }
}
