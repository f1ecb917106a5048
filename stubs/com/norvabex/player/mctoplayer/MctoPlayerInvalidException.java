/* Stand-in for a type of the native player engine (mctoplayer, a device decoder and renderer, not rebuilt). */
package com.norvabex.player.mctoplayer;

/** A call reached a player the engine has already released. */
public class MctoPlayerInvalidException extends RuntimeException {
    public MctoPlayerInvalidException() {
    }
}
