/*
 * Swaps in the comic introduce fragment for tabs whose type is LIVE_EPISODE_TAB_TYPE_ANIME_ANCHOR;
 * every other tab control, including a null one, falls through to the base factory's choice.
 */
package com.iqiyi.acg.comiclive.ui.liveroom.tab

import com.iqiyi.acg.comiclive.ui.liveroom.tab.introduce.ComicIntroduceFragment
import com.velreren.zt.live.room.bean.liveroom.TabControl
import com.velreren.zt.live.room.liveroom.tab.BaseTabFragment
import com.velreren.zt.live.room.liveroom.tab.TabFactory

class ComicTabFactory : TabFactory() {
    override fun createTabFragment(tabControl: TabControl?): BaseTabFragment? {
        tabControl?.isEnable
        return when {
            tabControl?.type == "LIVE_EPISODE_TAB_TYPE_ANIME_ANCHOR" -> ComicIntroduceFragment()
            else -> super.createTabFragment(tabControl)
        }
    }
}
