/* Stand-in for the native player engine's data callback (mctoplayer, not rebuilt); the engine stand-in sends no data. */
package com.norvabex.player.mctoplayer;

public interface IMctoPlayerDataListener {
}
