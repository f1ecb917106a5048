/*
 * Basic playback commands: start from a path, pause, resume, stop.
 */
package com.iqiyi.acg.runtime.video.control;

public interface PlayerControl {

    void start(String path);

    void pause();

    void resume();

    void stop();
}
