package com.velreren.zt.live.room.bean;

import com.velreren.zt.live.room.chat.ExtraInfo;

import java.util.List;

/** The result of a vote on a host message: the topic, the option chosen and the counts. */
public class HostMsgVoteResp {
    public long topicId;
    public int voteSelect;
    public List<ExtraInfo.VoteOption> voteOptions;
    public int voteStatus;
}
