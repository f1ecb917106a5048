/*
 * Live room screen that overrides the base activity's hooks so that it builds a
 * ComicLiveRoomManager, which gets this activity as both host and callback, and tabs made by
 * ComicTabFactory.
 */
package com.iqiyi.acg.comiclive.ui.liveroom

import android.os.Bundle
import com.iqiyi.acg.comiclive.AcgLiveManager
import com.iqiyi.acg.comiclive.ui.liveroom.tab.ComicTabFactory
import com.velreren.zt.live.player.LiveVideoView
import com.velreren.zt.live.room.bean.liveroom.LiveRoomInfo
import com.velreren.zt.live.room.liveroom.LiveRoomManager
import com.velreren.zt.live.room.liveroom.SimpleLiveRoomActivity
import com.velreren.zt.live.room.liveroom.tab.TabController

class ComicLiveRoomActivity : SimpleLiveRoomActivity() {
    override fun createLiveRoomManager(videoView: LiveVideoView?): LiveRoomManager {
        return ComicLiveRoomManager(this, videoView, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The live SDK is initialised before super.onCreate, so it is set up before the base
        // activity's own creation code runs.
        AcgLiveManager.init(this)
        super.onCreate(savedInstanceState)
    }

    override fun createTabController(roomInfo: LiveRoomInfo?): TabController {
        val tabController = super.createTabController(roomInfo)
        tabController.setTabFactory(ComicTabFactory())
        return tabController
    }
}
