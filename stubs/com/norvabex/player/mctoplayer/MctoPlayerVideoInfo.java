/* Stand-in for a parameter type of the native player engine (mctoplayer, a device decoder and renderer, not rebuilt): the fields its callers set and read. */
package com.norvabex.player.mctoplayer;

/** What the engine tells of the video it plays. */
public class MctoPlayerVideoInfo {
    public int stream_type;
    public int width;
    public int height;
    public int bitstream;
    public int hdr_type;
    public long audio_size;
    public int dimension_type;
    public int drm_type;
    public int pano_type;
    public int vr_render_type;
    public int title_time;
    public int trailer_time;
    public int dropped_frames;
    public int frame_rate;
    public int audio_codec;
    public int video_codec;
    public int blocked_type;
    public String extend_info = "";
    public int file_container;
}
