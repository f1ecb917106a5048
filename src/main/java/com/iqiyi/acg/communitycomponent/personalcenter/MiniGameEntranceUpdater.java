/*
 * Decides, on the UI thread, whether a profile header's mini-game entrance is shown, using a
 * fetched config and the viewed user's id, and loads the config's icon into it either way.
 */
package com.iqiyi.acg.communitycomponent.personalcenter;

import android.view.View;

import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.config.ConfigInfo;

/**
 * Holds the values captured when the config reply arrives, so run() uses them when the posted task
 * later executes.
 */
class MiniGameEntranceUpdater implements Runnable {
    final UserProfileHeader header;
    final ConfigInfo info;
    final String userId;

    MiniGameEntranceUpdater(UserProfileHeader header, ConfigInfo info, String userId) {
        this.header = header;
        this.info = info;
        this.userId = userId;
    }

    @Override
    public void run() {
        // 审核版本不显示游戏入口
        boolean show = !info.isCurrentVersionReview()
                // 个人主页入口开关为1时才显示
                && info.miniGame.personalPage == 1
                // 自己的个人主页不显示入口
                && !userId.equals(UserInfoModule.getUserId());

        header.gameEntranceView.setVisibility(show ? View.VISIBLE : View.GONE);
        header.gameEntranceView.setImageURI(info.miniGame.personalPageIcon);
    }
}
