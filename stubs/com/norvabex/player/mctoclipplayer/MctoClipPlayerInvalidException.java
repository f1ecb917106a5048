/* Stand-in for a type of the native clip player (mctoclipplayer, the engine's frame extractor, a device library not rebuilt). */
package com.norvabex.player.mctoclipplayer;

/** A call reached a clip player the engine has already released. */
public class MctoClipPlayerInvalidException extends RuntimeException {
    public MctoClipPlayerInvalidException() {
    }
}
