/* Stand-in for a parameter type of the native player engine (mctoplayer, a device decoder and renderer, not rebuilt): the fields its callers set and read. */
package com.norvabex.player.mctoplayer;

/** The stream, audio track and subtitle a movie starts with. */
public class MctoPlayerMovieSetting {
    public MctoPlayerVideostream bitstream = new MctoPlayerVideostream();
    public MctoPlayerAudioTrackLanguage audiotrack_lang = new MctoPlayerAudioTrackLanguage();
    public int subtitle_lang;
}
