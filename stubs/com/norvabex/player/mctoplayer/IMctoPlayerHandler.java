/* Stand-in for the native player engine's event callback (mctoplayer, not rebuilt); the engine stand-in sends no events. */
package com.norvabex.player.mctoplayer;

public interface IMctoPlayerHandler {
}
