package com.iqiyi.video.qyplayersdk.adapter;

/**
 * The play request's parameters for the player module, from a card's play event: the ids, the
 * channel, the fc and the start point. A clip's start point (snip time) starts the video there and
 * skips the play-record check; otherwise the record is checked, per video where the caller's play
 * record is the fast one (high-performance RC), per album elsewhere.
 */
public class PlayerParamBuilder {
    public static final int TV_CHECK_RC = 0;
    public static final int ALBUM_CHECK_RC = 1;

    public static class PlayerParams {
        public int _pc;
        public String aid;
        public String tvid;
        public String ctype;
        public boolean isCheckRC;
        public long playTime;
        public String fc;
        public int rcCheckPolicy;
    }

    public PlayerParams build(boolean isHighPerfRC, String albumId, String tvId, int openType, int snipTimePoint,
                              int rTcid, String fc, int pc, String ctype, boolean openRecommend) {
        PlayerParams params = new PlayerParams();
        params._pc = pc;
        params.aid = albumId;
        params.tvid = tvId;
        params.ctype = ctype;
        params.fc = fc;
        params.playTime = snipTimePoint > 0 ? snipTimePoint : 0;
        params.isCheckRC = snipTimePoint <= 0;
        params.rcCheckPolicy = isHighPerfRC ? TV_CHECK_RC : ALBUM_CHECK_RC;
        return params;
    }
}
