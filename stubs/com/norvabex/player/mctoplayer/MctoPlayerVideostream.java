/* Stand-in for a parameter type of the native player engine (mctoplayer, a device decoder and renderer, not rebuilt): the fields its callers set and read. */
package com.norvabex.player.mctoplayer;

/** A video stream (bit stream code, HDR type, frame rate) as the engine names it. */
public class MctoPlayerVideostream {
    public int bitstream;
    public int hdr_type;
    public int frame_rate;
    public String extend_info = "";

    public MctoPlayerVideostream() {
    }

    public MctoPlayerVideostream(int bitstream, int hdr_type, String extend_info) {
        this.bitstream = bitstream;
        this.hdr_type = hdr_type;
        this.extend_info = extend_info;
    }

    public MctoPlayerVideostream(int bitstream, int hdr_type, int frame_rate, String extend_info) {
        this(bitstream, hdr_type, extend_info);
        this.frame_rate = frame_rate;
    }
}
