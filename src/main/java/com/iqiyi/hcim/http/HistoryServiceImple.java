package com.iqiyi.hcim.http;

import com.iqiyi.hcim.constants.Business;
import com.iqiyi.hcim.entity.HistoryParam;
import com.iqiyi.hcim.entity.HistorySession;
import com.iqiyi.hcim.entity.HttpResult;
import com.iqiyi.hcim.entity.OfflineMessage;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The IM history server's requests: offline messages, sessions' history, the latest store ids
 * and what the user has read. The history server is the maker's service, which this build cannot
 * reach: every request answers unsuccessful, with no code and the reason as its message (the
 * callers then keep what the local store holds).
 */
public class HistoryServiceImple {
    static final String UNREACHABLE = "IM history server not reachable";

    private static final HistoryServiceImple INSTANCE = new HistoryServiceImple();

    public static HistoryServiceImple getInstance() {
        return INSTANCE;
    }

    private static <T> HttpResult<T> refused(String token) {
        return new HttpResult<T>().setMsg(token == null || token.isEmpty() ? "authToken 为空！" : UNREACHABLE);
    }

    public HttpResult<OfflineMessage> getOfflineMessage(String token, String deviceId, Business business) {
        return refused(token);
    }

    public HttpResult<List<HistorySession>> getPrivateMessage(String token, Set<HistoryParam> params) {
        return refused(token);
    }

    public HttpResult<List<HistorySession>> getGroupMessage(String token, Set<HistoryParam> params) {
        return refused(token);
    }

    public HttpResult<Map<String, Long>> getPrivateCurrent(String token, Collection<Long> sessionIds) {
        return refused(token);
    }

    public HttpResult<Map<String, Long>> getGroupCurrent(String token, Collection<Long> groupIds) {
        return refused(token);
    }

    public HttpResult<Void> setPrivateViewed(String token, Map<Long, Long> maxReadIds) {
        return refused(token);
    }

    public HttpResult<Void> setGroupViewed(String token, Map<Long, Long> maxReadIds) {
        return refused(token);
    }
}
