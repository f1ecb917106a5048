/* Stand-in for a parameter type of the native player engine (mctoplayer, a device decoder and renderer, not rebuilt): the fields its callers set and read. */
package com.norvabex.player.mctoplayer;

/** How a stream switch is made (switch_mode 1: with the rate's own switch parameters). */
public class MctoPlayerSwitchStreamParams {
    public int switch_mode;
    public String extend_info = "";
}
