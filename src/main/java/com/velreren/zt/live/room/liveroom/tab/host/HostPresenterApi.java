package com.velreren.zt.live.room.liveroom.tab.host;

/** What the host tab asks of its presenter: the anchor's messages and the votes in them. */
public interface HostPresenterApi {
    void attachView(HostView view);

    void loadHostMsgs(boolean isFresh);

    void vote(long pid, long topicId, int answer);

    void ignoreVote(long topicId);
}
