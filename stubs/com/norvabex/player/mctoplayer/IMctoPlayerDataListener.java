/* Stand-in for the native player engine's data callback (mctoplayer, not rebuilt); the engine stand-in sends no data. */
package com.norvabex.player.mctoplayer;

/** The decoded audio and video the engine hands out. */
public interface IMctoPlayerDataListener {
    void OnGotAudioData(MctoPlayerAudioFormat format, MctoPlayerAudioMeta meta);

    void OnGotVideoPicture(MctoPlayerVideoPicture picture);
}
