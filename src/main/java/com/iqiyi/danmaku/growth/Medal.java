package com.iqiyi.danmaku.growth;

/**
 * The danmaku medals of the growth system, per kind (like, report, send) and level, each known by
 * the channel code under which the growth system lists it as complete. NoMedal is the unlit state
 * of every kind.
 */
public enum Medal {
    NoMedal(null, null, 0),
    DIANZAN1("danmaku_dianzan_1", Type.T_DIANZAN, 1),
    DIANZAN2("danmaku_dianzan_2", Type.T_DIANZAN, 2),
    DIANZAN3("danmaku_dianzan_3", Type.T_DIANZAN, 3),
    JUBAO1("danmaku_jubao_1", Type.T_JUBAO, 1),
    JUBAO2("danmaku_jubao_2", Type.T_JUBAO, 2),
    JUBAO3("danmaku_jubao_3", Type.T_JUBAO, 3),
    FASONG1("danmaku_fasong_1", Type.T_FASONG, 1),
    FASONG2("danmaku_fasong_2", Type.T_FASONG, 2),
    FASONG3("danmaku_fasong_3", Type.T_FASONG, 3);

    /** The kinds of medal: for likes, for reports and for sending danmaku. */
    public enum Type {
        T_DIANZAN,
        T_JUBAO,
        T_FASONG
    }

    private final String channelCode;
    private final Type type;
    private final int level;

    Medal(String channelCode, Type type, int level) {
        this.channelCode = channelCode;
        this.type = type;
        this.level = level;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public Type getType() {
        return type;
    }

    public int getLevel() {
        return level;
    }
}
