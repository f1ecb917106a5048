/*
 * Defines a name-keyed command channel to a player: the caller passes one of the What_ strings
 * below to playGeneralChannel together with an int, an error string and an argument object, and
 * gets back a nullable result. Events come back the same way through listenerGeneralChannel on the
 * listener handed to setPlayListener.
 */
package org.velreren.video.module.client.bridge;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 提供的播放器响应接口
 */
public interface IPiecePlay {

    /**
     * 几个用于传递定义指令操作名字的常量
     */
    String What_Start = "_start";
    String What_Pause = "_pause";
    String What_doPlay = "_doPlay";
    String What_doReplay = "_doReplay";
    String What_stopPlayBack = "_stopPlayBack";

    String What_queryDuration = "_query_duration";
    String What_queryPosition = "_query_position";
    String What_queryIsPlaying = "_query_isPlaying";
    String What_actionMute = "_action_mute";
    String What_actionSeek = "_action_seek";
    String What_queryIsPlaybackStatus = "_queryIsPlaybackStatus";

    /**
     * 给外部想要得知播放状态，而设置的监听
     */
    interface IPiecePlayListener {

        /**
         * Event names sent to listenerGeneralChannel, kept apart from the command names above,
         * which go to playGeneralChannel.
         */
        String What_whenPlay = "_whenPlay";
        String What_whenPause = "_whenPause";
        String What_whenError = "_whenError";
        String What_whenComplete = "_whenComplete";
        String What__whenMovieStart = "_whenMovieStart";

        /**
         * 给外部注册的监听的方法，告知事件
         * @param name 指令的名字，放在What_?出现
         * @param element 指令需要的入参
         */
        @Nullable
        Object listenerGeneralChannel(@NonNull String name, int method, String errorString, Object element);
    }

    void setPlayListener(IPiecePlayListener listener);

    void release();

    /**
     * 提供各种播放操作的通用接口
     * @param name 指令的名字，放在What_?出现
     * @param element 指令需要的入参
     */
    @Nullable
    Object playGeneralChannel(@NonNull String name, int method, String errorString, Object element);
}
