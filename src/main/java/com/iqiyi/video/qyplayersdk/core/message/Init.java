/*
 * Message that prepares the kernel. Execute calls BigCoreModuleManager.reloadSoExceptSimpleCore
 * with the global player context, then builds the player from the stored setting and user info,
 * and afterExecute tells DLController that the player was entered.
 */
package com.iqiyi.video.qyplayersdk.core.message;

import com.iqiyi.video.qyplayersdk.core.IPlayerCore;
import com.iqiyi.video.qyplayersdk.core.data.model.PlayerSetting;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;

import org.teldetix.video.mode.PlayerGlobalStatus;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.coreplayer.bigcore.BigCoreModuleManager;
import org.velreren.android.coreplayer.bigcore.DLController;

/**
 * 功能描述：
 * <pre>
 * 初始化播放内核。
 * </pre>
 */
public class Init extends PlayerMessage {

    private final IPlayerCore mPlayerCore;
    private final PlayerSetting mSetting;
    private final MctoPlayerUserInfo mPlayerUserInfo;

    public Init(IPlayerCore playerCore, PlayerSetting setting, MctoPlayerUserInfo userInfo) {
        mPlayerCore = playerCore;
        mSetting = setting;
        mPlayerUserInfo = userInfo;
    }

    @Override
    public void beforeExecute() {
        DebugLog.i("PLAY_SDK_CORE", "{Init}", "; begin to execute init.");
    }

    @Override
    public void execute() {
        // The reload runs even when no core was given. It uses the global context rather than one
        // tied to the core.
        BigCoreModuleManager.getInstance().reloadSoExceptSimpleCore(PlayerGlobalStatus.playerGlobalContext);

        if (mPlayerCore != null) {
            mPlayerCore.buildPlayer(mSetting, mPlayerUserInfo);
        }
    }

    @Override
    public void afterExecute() {
        DLController.getInstance().onEnterPlayer();
        DebugLog.i("PLAY_SDK_CORE", "{Init}", "; init finished.");
    }

    @Override
    public String toString() {
        return "{Init}" + super.toString();
    }

}
