/* Stand-in for a type of the native clip player (mctoclipplayer, the engine's frame extractor, a device library not rebuilt). */
package com.norvabex.player.mctoclipplayer;

import com.norvabex.player.mctoplayer.MctoPlayerError;

/** Hears a clip player: each extracted frame, the end of the frames, an error. */
public interface IMctoClipPlayerHandler {
    void OnClipPlayerError(MctoPlayerError error);

    void OnPicture(byte[] picture, int width, int height, int index, long position, long endPosition);

    void OnPictureComplete();
}
