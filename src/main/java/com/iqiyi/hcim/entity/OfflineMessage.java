package com.iqiyi.hcim.entity;

import java.util.ArrayList;
import java.util.List;

/** The messages that came while the user was away: per private session and per group session. */
public class OfflineMessage {
    private List<HistorySession> privateSessions = new ArrayList<>();
    private List<HistorySession> groupSessions = new ArrayList<>();

    public List<HistorySession> getPrivateSessions() {
        return privateSessions;
    }

    public OfflineMessage setPrivateSessions(List<HistorySession> privateSessions) {
        this.privateSessions = privateSessions;
        return this;
    }

    public List<HistorySession> getGroupSessions() {
        return groupSessions;
    }

    public OfflineMessage setGroupSessions(List<HistorySession> groupSessions) {
        this.groupSessions = groupSessions;
        return this;
    }
}
