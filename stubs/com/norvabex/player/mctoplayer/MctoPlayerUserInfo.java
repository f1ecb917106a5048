/* Stand-in for a parameter type of the native player engine (mctoplayer, a device decoder and renderer, not rebuilt): the fields its callers set and read. */
package com.norvabex.player.mctoplayer;

/** The signed-in user as the engine is told of it (an empty passport_id is signed out). */
public class MctoPlayerUserInfo {
    public String passport_id = "";
    public String passport_cookie = "";
    public String user_type = "";
    public String user_mail = "";
    public String extend_info = "";
}
