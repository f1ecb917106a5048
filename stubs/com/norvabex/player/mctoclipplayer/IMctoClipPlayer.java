/* Stand-in for a type of the native clip player (mctoclipplayer, the engine's frame extractor, a device library not rebuilt). */
package com.norvabex.player.mctoclipplayer;

import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;

/** A clip player: extracts the frames of a stretch of a movie (start in the params, seconds, frame interval, kind). */
public interface IMctoClipPlayer {
    void Initialize(IMctoClipPlayerHandler handler);

    void PrepareClipMovie(MctoPlayerMovieParams params, int durationSeconds, int frameInterval, int type);

    void Stop();

    void Release();
}
