/*
 * Creates player state objects; most factories just return a new instance, while createBufferState
 * picks a buffer subclass from a video type code.
 */
package com.iqiyi.video.qyplayersdk.player.utils;

import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.Idle;
import com.iqiyi.video.qyplayersdk.player.state.MiddleAdBuffer;
import com.iqiyi.video.qyplayersdk.player.state.MovieBuffer;
import com.iqiyi.video.qyplayersdk.player.state.PostAdBuffer;
import com.iqiyi.video.qyplayersdk.player.state.PreAdBuffer;
import com.iqiyi.video.qyplayersdk.player.state.PreloadSuccess;
import com.iqiyi.video.qyplayersdk.player.state.Prepared;
import com.iqiyi.video.qyplayersdk.player.state.Unknow;

import com.iqiyi.pushsdk.log.DebugLog;

public class StateFactory {
    public static BaseState createIdleState() {
        return new Idle();
    }

    public static BaseState createPreparedState() {
        return new Prepared();
    }

    /**
     * Type 1 gives PreAdBuffer, 2 gives MiddleAdBuffer, 3 gives MovieBuffer and 4 gives
     * PostAdBuffer, each carrying isRequestVideo. Any other value, for example 0, throws
     * IllegalArgumentException when debug logging is on and otherwise returns an Unknow state, so
     * without debug logging this method does not throw.
     */
    public static BaseState createBufferState(int videoType, boolean isRequestVideo) {
        if(videoType == 1) {
            return new PreAdBuffer(isRequestVideo);
        } else if(videoType == 3) {
            return new MovieBuffer(isRequestVideo);
        } else if(videoType == 2) {
            return new MiddleAdBuffer(isRequestVideo);
        } else if(videoType == 4) {
            return new PostAdBuffer(isRequestVideo);
        } else {
            //调试环境抛异常，方便排查问题
            if(DebugLog.isDebug()) {
                throw new IllegalArgumentException("videoType is unsupport, videoType = " + videoType);
            } else {
                return new Unknow();
            }
        }
    }

    public static BaseState createPreloadSuccessState() {
        return new PreloadSuccess();
    }
}
