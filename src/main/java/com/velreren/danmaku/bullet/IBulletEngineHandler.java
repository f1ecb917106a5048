package com.velreren.danmaku.bullet;

/**
 * The native bullet engine's callbacks (BulletEngine hands one to the engine).
 */
public interface IBulletEngineHandler {
    /**
     * A bullet was clicked: its id, the button clicked in it and the click's result.
     */
    void onClick(long danmakuId, int position, String clickResult);

    /**
     * The engine dropped a bullet (it left the screen).
     */
    void onDrop(long danmakuId);

    void onError(int errCode);

    void onLowFps(float fps);

    void onNonfluency(int loseFrames);

    void onSleep();

    void onStart();

    void onStop();

    void onWakeUp();

    void sendLog(int level, String log);
}
