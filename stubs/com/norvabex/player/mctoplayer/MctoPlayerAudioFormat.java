/* Stand-in for a parameter type of the native player engine (mctoplayer, not rebuilt): the fields its callers read. */
package com.norvabex.player.mctoplayer;

/** A block of decoded audio (PCM) and its format. */
public class MctoPlayerAudioFormat {
    public int type;
    public byte[] data;
    public int size;
    public int sample_rate;
    public int channel;
    public int bits_per_sample;
}
