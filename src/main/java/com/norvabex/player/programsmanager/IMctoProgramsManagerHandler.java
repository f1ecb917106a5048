package com.norvabex.player.programsmanager;

/**
 * What the engine's preload list tells its owner; each call carries the engine's JSON text (the
 * program's tvid, its result or status).
 */
public interface IMctoProgramsManagerHandler {

    void OnProgramPushed(String json);

    void OnProgramDeleted(String json);

    void OnProgramPreloaded(String json);

    void OnProgramPlaying(String json);

    void OnProgramPreloadStatusNotify(String json);
}
