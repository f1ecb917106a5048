/*
 * Holds one rate-limit command whose fields are filled through setters, several of them from JSON
 * arrays. isLegalCmd checks the whole command against the clock, the process run time and the
 * device's area, ISP and platform. match decides whether a given request falls under the command
 * by time window and host+path prefix (grade). changeRequest then changes the request or vetoes
 * sending it. getResponseEntity can answer with mock data, and compareTo orders commands so that
 * more specific grades come first and an empty grade comes last. Cold-time throttling of forbidden
 * sends needs initRequestLastSendMap to be called first.
 */
package org.velreren.net.ratelimit;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.LruCache;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.velreren.net.HttpManager;
import org.velreren.net.Request;
import org.velreren.net.adapter.ResponseEntity;
import org.velreren.net.httpengine.AbsDnsAddressListPolicy;
import org.velreren.net.httpengine.impl.GatewayHelper;

public class RateLimitCmd implements Comparable<RateLimitCmd> {
    public static final String NO_LOOP_ENABLE = "nl";
    public static final String RETURN_MOCK_DATA = "mk";
    public static final String MATCH_ONE_CMD = "mt";
    public static final String CMD_LIST_SIZE = "sz";
    public static final String TYPE_DEFAULT = "df";
    /**
     * Type codes are compared with equals against type; a type not handled in changeRequest leaves
     * the request unchanged and still allowed.
     */
    public static final String TYPE_RECOVER_NORMAL = "0";
    public static final String TYPE_FORBIDDEN_RETRY = "1";
    public static final String TYPE_FORBIDDEN_SEND = "2";
    public static final String TYPE_ALLOW_ONE_RETRY = "3";
    public static final String TYPE_ALLOW_ONE_SEND = "4";
    public static final String TYPE_FORBIDDEN_GATEWAY = "5";
    public static final String TYPE_ALLOW_ONE_GATEWAY = "6";
    @Deprecated
    public static final String TYPE_ENABLE_LOOP = "7";
    @Deprecated
    public static final String TYPE_DISABLE_LOOP = "8";
    public static final String TYPE_FORBIDDEN_GW_FORBIDDEN_RETRY = "9";
    public static final String TYPE_ALLOW_ONE_GW_RETRY = "10";
    public static final String TYPE_REPLACE_BIZ_HOST = "11";
    public static final String TYPE_REPLACE_SERVER_IP = "12";
    public static final String TYPE_REPLACE_GW_HOST = "13";

    /**
     * Spans in milliseconds: one hour, 1.5 hours, two hours and 1.5 hours. isEndTimeLegal returns
     * true when endTime - startTime exceeds the span for its type, and isLegalCmd requires it to
     * be false.
     */
    public static final long FORBIDDEN_SEND_TIME_MAX_RANGE = 1000 * 3600L;
    public static final long FORBIDDEN_RETRY_TIME_MAX_RANGE = 1000 * 5400L;
    public static final long FORBIDDEN_GATEWAY_TIME_MAX_RANGE = 1000 * 7200L;
    public static final long FORBIDDEN_GW_FORBIDDEN_RETRY_TIME_MAX_RANGE = 1000 * 5400L;
    /**
     * Capacity of the per-URL last-send map; beyond 256 URLs the least recently used entry is
     * evicted.
     */
    public static final int REQUEST_LAST_SEND_TIME_MAP_SIZE = 256;
    /**
     * Captured at construction; runTimeStart and runTimeEnd are offsets in elapsed-realtime
     * milliseconds from this point.
     */
    private final long initElapsedTime = HttpManager.getInstance().getInitElapsedTime();

    private String version = null;
    private String type = null;
    private String grade = null;
    /**
     * startTime, endTime and randomEndTime are wall-clock milliseconds compared with
     * System.currentTimeMillis.
     */
    private long startTime = 0;
    private long endTime = 0;
    private long randomEndTime = 0;
    private List<PlatformVersion> platformList = null;
    private List<String> ispList = null;
    private List<String> areaList = null;
    private String mockData = null;
    /**
     * Zero means no run-time bound on that side.
     */
    private long runTimeStart = 0;
    private long runTimeEnd = 0;
    /**
     * Minimum gap in milliseconds between allowed sends of one URL under a forbidden-send command.
     */
    private long coldTime = 0;
    private String replaceHost = null;
    private List<InetAddress> replaceServerIP = null;
    /**
     * Stays null until initRequestLastSendMap runs; while null, forbidden send blocks every
     * request.
     */
    private LruCache<String, Long> requestLastSendTimeMap;

    /**
     * Returns false only when the request must not be sent (forbidden send); every other path
     * returns true, including types that change nothing.
     */
    public boolean changeRequest(Request req) {
        req.getPerformanceListener().setRlmt(type);
        if (type.equals(TYPE_RECOVER_NORMAL)) {
            return true;
        } else if (type.equals(TYPE_FORBIDDEN_RETRY)) {
            req.setForbiddenRetry(true);
            // The send policy list is rebuilt after the flags change so that it reflects them.
            req.generateSendPolicyList();
            req.addMarker("rlmt forbidden retry.");
            return true;
        } else if (type.equals(TYPE_FORBIDDEN_SEND)) {
            // With coldTime 60000, the first request for a URL is stored and sent, a repeat within
            // 60 s is refused, and one after 60 s is sent and its time refreshed.
            if (coldTime > 0 && requestLastSendTimeMap != null) {
                String url = req.getUrl();
                long now = SystemClock.elapsedRealtime();
                Long lastRequestTime = requestLastSendTimeMap.get(url);
                if (lastRequestTime == null || now - lastRequestTime > coldTime) {
                    requestLastSendTimeMap.put(url, now);
                } else {
                    return false;
                }
            } else {
                // Without a cold time, every matching request is blocked.
                req.addMarker("rlmt forbidden send.");
                return false;
            }
        } else if (type.equals(TYPE_FORBIDDEN_GATEWAY)) {
            req.setSendByGateway(false);
            req.generateSendPolicyList();
            req.addMarker("rlmt forbidden gateway.");
            return true;
        } else if (type.equals(TYPE_ENABLE_LOOP)) {
            return true;
        } else if (type.equals(TYPE_DISABLE_LOOP)) {
            return true;
        } else if (type.equals(TYPE_FORBIDDEN_GW_FORBIDDEN_RETRY)) {
            req.setSendByGateway(false);
            req.setForbiddenRetry(true);
            req.generateSendPolicyList();
            req.addMarker("rlmt forbidden retry and gateway.");
        } else if (type.equals(TYPE_REPLACE_BIZ_HOST) && !TextUtils.isEmpty(replaceHost)) {
            req.reBuildUrl(req.getUrl().replaceFirst(grade, replaceHost));
            req.addMarker("rlmt replace " + grade + " to " + replaceHost);
        } else if (type.equals(TYPE_REPLACE_GW_HOST) && !TextUtils.isEmpty(replaceHost)) {
            // Only requests already going through the gateway get the forced gateway host.
            if (req.isSendByGateway()) {
                req.setForceGatewayHost(replaceHost);
                req.addMarker("rlmt set gw to " + replaceHost);
            }
        } else if (type.equals(TYPE_REPLACE_SERVER_IP)) {
            if (replaceServerIP != null && replaceServerIP.size() > 0) {
                // The installed DNS policy returns the replacement addresses only for a domain
                // equal to grade and null for every other domain.
                req.setDnsPolicy(new AbsDnsAddressListPolicy() {
                    @Override
                    public List<InetAddress> getIpAddressListByHostName(String domain) {
                        if (domain.equals(grade)) {
                            return replaceServerIP;
                        }
                        return null;
                    }
                });
                req.addMarker("rlmt set dns to " + replaceServerIP.toString());
            }
        }
        return true;
    }

    /**
     * Case-insensitive membership test; a null list or param gives false.
     */
    public boolean containsContentIgnoreCase(List<String> list, String param) {
        if (list == null || param == null) {
            return false;
        }
        for (String one : list) {
            if (one.equalsIgnoreCase(param)) {
                return true;
            }
        }
        return false;
    }

    public List<String> getAreaList() {
        return areaList;
    }

    public long getEndTime() {
        return endTime;
    }

    public List<String> getIspList() {
        return ispList;
    }

    public String getMockData() {
        return mockData;
    }

    public List<PlatformVersion> getPlatformList() {
        return platformList;
    }

    public long getRandomEndTime() {
        return randomEndTime;
    }

    public String getReplaceHost() {
        return replaceHost;
    }

    public List<InetAddress> getReplaceServerIP() {
        return replaceServerIP;
    }

    /**
     * Builds a status-200 entity whose length is the mock string's byte count in the platform
     * default charset; returns null when no mock data is set.
     */
    public ResponseEntity getResponseEntity(Request request) {
        if (mockData != null) {
            ResponseEntity entity = new ResponseEntity(200);
            entity.stringContent = mockData;
            entity.length = mockData.getBytes().length;
            entity.finalUrl = request.getUrl();
            return entity;
        }
        return null;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Must be called before changeRequest for cold-time throttling to work.
     */
    public void initRequestLastSendMap() {
        requestLastSendTimeMap = new LruCache<>(REQUEST_LAST_SEND_TIME_MAP_SIZE);
    }

    /**
     * With type forbidden send, startTime 0 and endTime 7,200,000, the span exceeds 3,600,000, so
     * this returns true and isLegalCmd rejects the command. Other types always give false, so
     * their span has no cap.
     */
    public boolean isEndTimeLegal(long endTime, long startTime) {
        if (type.equals(TYPE_FORBIDDEN_SEND)) {
            return endTime - startTime > FORBIDDEN_SEND_TIME_MAX_RANGE;
        } else if (type.equals(TYPE_FORBIDDEN_RETRY)) {
            return endTime - startTime > FORBIDDEN_RETRY_TIME_MAX_RANGE;
        } else if (type.equals(TYPE_FORBIDDEN_GATEWAY)) {
            return endTime - startTime > FORBIDDEN_GATEWAY_TIME_MAX_RANGE;
        } else if (type.equals(TYPE_FORBIDDEN_GW_FORBIDDEN_RETRY)) {
            return endTime - startTime > FORBIDDEN_GW_FORBIDDEN_RETRY_TIME_MAX_RANGE;
        }
        return false;
    }

    /**
     * A randomEndTime left at 0 is below any current time, so the command counts as expired.
     */
    public boolean isExpired(long now, long nowRealTime) {
        if (randomEndTime < now) {
            return true;
        }
        // Expired once the process has run longer than runTimeEnd since initElapsedTime.
        if (runTimeEnd != 0 && nowRealTime - initElapsedTime > runTimeEnd) {
            return true;
        }
        return false;
    }

    /**
     * All conditions must hold. A null area or ISP list means no filter, and a forbidden-send
     * command with an empty grade and no cold time is refused, so a command cannot block every URL
     * outright. A gateway-host replacement is valid only when grade equals the current gateway
     * host.
     */
    public boolean isLegalCmd() {
        long now = System.currentTimeMillis();
        long nowRealTime = SystemClock.elapsedRealtime();
        if (!TextUtils.isEmpty(version) &&
                !TextUtils.isEmpty(type) &&
                endTime > 0 &&
                startTime < endTime &&
                endTime >= now &&
                !isEndTimeLegal(endTime, startTime) &&
                !isExpired(now, nowRealTime) &&
                (runTimeStart == 0 || runTimeStart < runTimeEnd) &&
                (!TextUtils.isEmpty(grade) || !type.equals(TYPE_FORBIDDEN_SEND) || coldTime != 0) &&
                (areaList == null || containsContentIgnoreCase(areaList, HttpManager.getArea())) &&
                matchPlatform(HttpManager.getPlatform(), HttpManager.getVersion()) &&
                (ispList == null || containsContentIgnoreCase(ispList, HttpManager.getIsp())) &&
                (!type.equals(TYPE_REPLACE_GW_HOST) || grade.equals(GatewayHelper.getGatewayHost()))
                ) {
            return true;
        }
        return false;
    }

    /**
     * Applies the start time and the run-time window first. An empty grade then matches every
     * request; otherwise grade is a prefix of host plus path without the scheme, so "h.com/api"
     * matches host "h.com" with path "/api/v2".
     */
    public boolean match(Request request, long now, long nowRealTime) {
        Uri uri = request.getUri();
        if (startTime > now) {
            return false;
        }
        if (runTimeStart > 0 && nowRealTime - initElapsedTime < runTimeStart) {
            return false;
        }
        if (runTimeEnd > 0 && nowRealTime - initElapsedTime > runTimeEnd) {
            return false;
        }
        if (TextUtils.isEmpty(grade)) {
            return true;
        }
        if ((uri.getHost() + uri.getPath()).startsWith(grade)) {
            return true;
        } else {
            // For a gateway request that fails the prefix test: a gateway-host replacement always
            // matches, and a server-IP replacement matches only when its grade is the gateway
            // host.
            if (request.isSendByGateway() && GatewayHelper.gatewayEnable) {
                if (type.equals(TYPE_REPLACE_GW_HOST)) {
                    return true;
                } else if (type.equals(TYPE_REPLACE_SERVER_IP) && grade.equals(GatewayHelper.getGatewayHost())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A null or empty platform list matches any client. Otherwise the platform and version must
     * both be non-empty and at least one entry must match.
     */
    public boolean matchPlatform(String platform, String version) {
        if (platformList == null || platformList.size() == 0) {
            return true;
        }
        if (TextUtils.isEmpty(platform) || TextUtils.isEmpty(version)) {
            return false;
        }
        for (PlatformVersion p : platformList) {
            if (p.match(platform, version)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null or empty array leaves areaList null, which means no filter. An array of only empty
     * strings yields an empty list, which then matches no area.
     */
    public void setAreaList(JSONArray areaArray) {
        if (areaArray != null && areaArray.length() > 0) {
            areaList = new ArrayList<>();
            for (int i = 0; i < areaArray.length(); i++) {
                String area = areaArray.optString(i);
                if (!TextUtils.isEmpty(area)) {
                    areaList.add(area);
                }
            }
        }
    }

    public void setColdTime(long coldTime) {
        this.coldTime = coldTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setIspList(JSONArray ispArray) {
        if (ispArray != null && ispArray.length() > 0) {
            ispList = new ArrayList<>();
            for (int i = 0; i < ispArray.length(); i++) {
                String isp = ispArray.optString(i);
                if (!TextUtils.isEmpty(isp)) {
                    ispList.add(isp);
                }
            }
        }
    }

    public void setMockData(String mockData) {
        this.mockData = mockData;
    }

    /**
     * Operators are tested in the order >=, <=, != and then =, because "=" also occurs inside the
     * other operators. For example, "p>=5.2" becomes PlatformVersion("p", "5.2", 2). An entry that
     * does not split into exactly two parts is dropped, and one with no operator gets a null
     * version.
     */
    public void setPlatformList(JSONArray platformArray) {
        if (platformArray != null && platformArray.length() > 0) {
            platformList = new ArrayList<>();
            for (int i = 0; i < platformArray.length(); i++) {
                String pv = platformArray.optString(i);
                if (pv.contains(">=")) {
                    String[] kv = pv.split(">=");
                    if (kv.length == 2) {
                        platformList.add(new PlatformVersion(kv[0].trim(), kv[1].trim(), 2));
                    }
                } else if (pv.contains("<=")) {
                    String[] kv = pv.split("<=");
                    if (kv.length == 2) {
                        platformList.add(new PlatformVersion(kv[0].trim(), kv[1].trim(), 3));
                    }
                } else if (pv.contains("!=")) {
                    String[] kv = pv.split("!=");
                    if (kv.length == 2) {
                        platformList.add(new PlatformVersion(kv[0].trim(), kv[1].trim(), 1));
                    }
                } else if (pv.contains("=")) {
                    String[] kv = pv.split("=");
                    if (kv.length == 2) {
                        platformList.add(new PlatformVersion(kv[0].trim(), kv[1].trim(), 0));
                    }
                } else {
                    platformList.add(new PlatformVersion(pv, null, 0));
                }
            }
        }
    }

    public void setRandomEndTime(long randomEndTime) {
        this.randomEndTime = randomEndTime;
    }

    public void setReplaceHost(String replaceHost) {
        this.replaceHost = replaceHost;
    }

    /**
     * Empty strings are skipped. An entry that InetAddress.getByName cannot turn into an address
     * has its stack trace printed and is left out.
     */
    public void setReplaceServerIP(JSONArray ipArray) {
        if (ipArray != null && ipArray.length() > 0) {
            replaceServerIP = new ArrayList<>();
            List<InetAddress> tmp = new LinkedList<>();
            for (int i = 0; i < ipArray.length(); i++) {
                String ip = ipArray.optString(i);
                if (!TextUtils.isEmpty(ip)) {
                    try {
                        tmp.add(InetAddress.getByName(ip));
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    }
                }
            }
            // shuffle the resolved addresses into replaceServerIP
            Random random = new Random();
            // Each pass moves one randomly chosen address from tmp, so replaceServerIP ends up as
            // a random permutation of the parsed addresses.
            while (tmp.size() > 0) {
                int index = random.nextInt(tmp.size());
                replaceServerIP.add(tmp.get(index));
                tmp.remove(index);
            }
        }
    }

    public void setRunTimeEnd(long runTimeEnd) {
        this.runTimeEnd = runTimeEnd;
    }

    public void setRunTimeStart(long runTimeStart) {
        this.runTimeStart = runTimeStart;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        // Times are printed in the default time zone, with zero shown as 0 and an empty grade
        // shown as "all".
        SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        b.append("{version: ").append(version).append(";")
                .append(" grade: ").append(TextUtils.isEmpty(grade) ? "all" : grade).append(";")
                .append(" type: ").append(type).append(";")
                .append(" start time: ").append(startTime == 0 ? 0 : d.format(startTime)).append(";")
                .append(" end time: ").append(endTime == 0 ? 0 : d.format(endTime)).append(";")
                .append(" random end time: ").append(randomEndTime == 0 ? 0 : d.format(randomEndTime)).append(";")
                .append(" platform: ").append(platformList == null ? "" : platformList.toString()).append(";")
                .append(" isp: ").append(ispList == null ? "" : ispList.toString()).append(";")
                .append(" area: ").append(areaList == null ? "" : areaList.toString()).append(";")
                .append(" run time(ms): ").append(runTimeStart).append(" - ").append(runTimeEnd).append(";")
                .append(" cold time(ms): ").append(coldTime)
                .append("}");
        return b.toString();
    }

    @Override
    public int compareTo(RateLimitCmd o) {
        if (TextUtils.isEmpty(this.grade)) {
            return TextUtils.isEmpty(o.grade) ? 0 : 1;
        }
        if (TextUtils.isEmpty(o.grade)) {
            return -1;
        }
        if (this.grade.equals(o.grade)) {
            return 0;
        }
        if (this.grade.startsWith(o.grade)) {
            return -1;
        }
        if (o.grade.startsWith(this.grade)) {
            return 1;
        }
        return this.grade.compareTo(o.grade);
    }
}
