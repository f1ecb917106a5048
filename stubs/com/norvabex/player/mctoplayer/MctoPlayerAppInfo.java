/* Stand-in for a parameter type of the native player engine (mctoplayer, a device decoder and renderer, not rebuilt): the fields its callers set and read. */
package com.norvabex.player.mctoplayer;

/** What a player is created with: its callbacks, its settings (JSON) and extend info. */
public class MctoPlayerAppInfo {
    public IMctoPlayerHandler handler;
    public IMctoPlayerDataListener data_listener;
    public String settings = "";
    public String extend_info = "";
}
