/*
 * Abstract player extension layer declaring the show, hide, destroy and setting-change calls that
 * a danmaku layer implements.
 */
package com.velreren.zt.live.room.liveroom.danmaku;

import com.velreren.zt.live.player.ui.extlayer.BaseExtLayer;

public abstract class IDanmakuController extends BaseExtLayer {

    public abstract void hide();

    public abstract void onDestroy();

    public abstract void onDanmakuSettingChange(DanmakuConfig.TYPE_SETTING typeSetting);

    public abstract void show();
}
