/* Stand-in for a parameter type of the native player engine (mctoplayer, a device decoder and renderer, not rebuilt): the fields its callers set and read. */
package com.norvabex.player.mctoplayer;

/** What the engine is asked to play: the video's ids or file, where to start, and its setting. */
public class MctoPlayerMovieParams {
    public int type;
    public String tvid = "";
    public String vid = "";
    public long start_time;
    public String filename = "";
    public boolean is_charge;
    public boolean is_video_offline;
    public long cupid_vvid;
    public String vrs_param = "";
    public String vrs_vd_data = "";
    public String extend_info = "";
    public MctoPlayerMovieSetting player_movie_setting = new MctoPlayerMovieSetting();
}
