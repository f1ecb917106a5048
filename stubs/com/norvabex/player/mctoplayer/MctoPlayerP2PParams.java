/*
 * Stand-in for a type of the native player engine (mctoplayer, a device library that is not
 * rebuilt): the parameters of the engine's P2P module.
 */
package com.norvabex.player.mctoplayer;

public class MctoPlayerP2PParams {
    public int max_cache_size;
    public int type;
    public int platform;
    public String platform_code = "";
    public String mctoid = "";
    public String extend_info = "";
}
