/* Stand-in for a parameter type of the native player engine (mctoplayer, a device decoder and renderer, not rebuilt): the fields its callers set and read. */
package com.norvabex.player.mctoplayer;

/** An error the engine reports: business (1 play address, 2 m3u8 address, ...), type, details. */
public class MctoPlayerError {
    public int business;
    public int type;
    public String details = "";
    public String extend_info = "";
}
