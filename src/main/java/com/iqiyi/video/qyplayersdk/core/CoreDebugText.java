package com.iqiyi.video.qyplayersdk.core;

import com.norvabex.player.mctoplayer.PumaPlayer;

/** The big core's own log text, for the doctor page. */
public class CoreDebugText {

    public static String getPumaLog() {
        return PumaPlayer.GetMctoPlayerLog();
    }
}
