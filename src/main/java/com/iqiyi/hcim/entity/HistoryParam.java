package com.iqiyi.hcim.entity;

/** What a history request asks of one session: the other user or the group, from which store id, how many. */
public class HistoryParam {
    private long uid;
    private long gid;
    private long start;
    private long num;

    public long getUid() {
        return uid;
    }

    public HistoryParam setUid(long uid) {
        this.uid = uid;
        return this;
    }

    public long getGid() {
        return gid;
    }

    public HistoryParam setGid(long gid) {
        this.gid = gid;
        return this;
    }

    public long getStart() {
        return start;
    }

    public HistoryParam setStart(long start) {
        this.start = start;
        return this;
    }

    public long getNum() {
        return num;
    }

    public HistoryParam setNum(long num) {
        this.num = num;
        return this;
    }
}
