/* Stand-in for a type of the native player engine (mctoplayer, a device decoder and renderer, not rebuilt). */
package com.norvabex.player.mctoplayer;

/** The engine could not create a player. */
public class CreatePumaPlayerException extends Exception {
    public CreatePumaPlayerException() {
    }

    public CreatePumaPlayerException(String message) {
        super(message);
    }
}
