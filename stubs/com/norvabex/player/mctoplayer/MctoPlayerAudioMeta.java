/* Stand-in for a parameter type of the native player engine (mctoplayer, not rebuilt): the fields its callers read. */
package com.norvabex.player.mctoplayer;

/** The timing of a block of decoded audio. */
public class MctoPlayerAudioMeta {
    public double decode_pts;
    public double clock_pts;
}
