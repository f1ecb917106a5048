/*
 * Routes failed requests through a schedule-system relay, in either a baseline or an international
 * mode chosen by the static currentMode. generateScheduleSystemUrl rewrites a request URL so that
 * the relay domain and a business-code path segment come first. setupClientEnv makes sure a relay
 * IP list exists, calling refreshSuperPipeIP when it does not, and installs a DNS policy that pins
 * the relay domain to one of those IPs. updateFailIpIndex records which IP index failed for a
 * host, and the next setupClientEnv call reads it to choose the other IP.
 */
package org.velreren.net.dispatcher;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import org.velreren.net.HttpLog;
import org.velreren.net.HttpManager;
import org.velreren.net.Request;

public class ScheduleSystemHelper {
    private static final String INTL_SERVER_DOMAIN = "access-intl.example";
    private static final String INTL_SERVER_IP1 = "203.0.113.1";
    private static final String INTL_SERVER_IP2 = "203.0.113.2";
    private static final String BASELINE_SERVER_DOMAIN = "access-baseline.example";
    private static final String BEIJING_SCHEDULE_SYSTEM_SERVER_IP = "203.0.113.3";
    private static final String WUHAN_SCHEDULE_SYSTEM_SERVER_IP = "203.0.113.4";
    private static final String ANYCAST_SCHEDULE_SYSTEM_SERVER_IP = "203.0.113.5";
    private static final String INTL_BUSINESS_CODE = "3f5";
    private static final String INTL_GET_PROXY_IP_CODE = "7d1";
    private static final String BASELINE_BUSINESS_CODE = "3f1";
    /**
     * Mode values compared against currentMode; because the field is never assigned here it starts
     * at 0, which is BASELINE_MODE.
     */
    public static final int BASELINE_MODE = 0;
    public static final int INTL_MODE = 1;
    private static final Object monitor = new Object();
    public static int currentMode;
    /**
     * Cached pool that runs the two parallel fetch tasks; it creates threads on demand, so each
     * refresh may start new threads.
     */
    private static ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newCachedThreadPool();
    /**
     * Maps an original host to the last IP index reported as failed for it; written and read only
     * in baseline mode.
     */
    private static ConcurrentHashMap<String, Integer> lastIpFailMap = new ConcurrentHashMap<>();

    /**
     * Relay IPs shared by all requests; volatile so the DNS lambda and other threads see a list
     * published by any refresh. Null means no fetch has succeeded yet.
     */
    private static volatile String[] systemIpList = null;

    public static String generateScheduleSystemUrl(Request request, boolean isHttps) {
        String requestUrl = request.getUrl();
        if (requestUrl == null || !(requestUrl.startsWith("http://") || requestUrl.startsWith("https://"))) {
            return "";
        }
        String url = null;
        if (requestUrl.startsWith("https://")) {
            url = requestUrl.substring("https://".length());
        } else if (requestUrl.startsWith("http://")) {
            url = requestUrl.substring("http://".length());
        }
        StringBuilder urlBuilder = new StringBuilder();
        if (isHttps) {
            urlBuilder.append("https://");
        } else {
            urlBuilder.append("http://");
        }
        // Domain and business code are chosen together from currentMode, so both parts of the
        // prefix always belong to the same mode.
        String domain = currentMode == INTL_MODE ? INTL_SERVER_DOMAIN : BASELINE_SERVER_DOMAIN;
        String businessCode = currentMode == INTL_MODE ? INTL_BUSINESS_CODE : BASELINE_BUSINESS_CODE;
        urlBuilder.append(domain).append("/" + businessCode + "/").append(url);
        return urlBuilder.toString();
    }

    /**
     * Blocks the caller until a relay IP list is available, the wait ends or it is interrupted;
     * returns at once when sending is forbidden. In baseline mode it falls back to a synchronous
     * anycast fetch if the parallel fetches gave nothing.
     */
    public static void refreshSuperPipeIP() {
        if (HttpManager.isForbiddenSend()) {
            return;
        }
        HttpLog.v("refreshSuperPipeIP");
        String primaryIp;
        String secondaryIp;
        String businessCode;
        if (currentMode == INTL_MODE) {
            primaryIp = INTL_SERVER_IP1;
            secondaryIp = INTL_SERVER_DOMAIN;
            businessCode = INTL_GET_PROXY_IP_CODE;
        } else {
            primaryIp = BEIJING_SCHEDULE_SYSTEM_SERVER_IP;
            secondaryIp = WUHAN_SCHEDULE_SYSTEM_SERVER_IP;
            businessCode = BASELINE_BUSINESS_CODE;
        }
        // The two tasks share this counter, starting at 2, together with the monitor; the wait
        // loop below runs only while the counter stays above 0.
        AtomicInteger counter = new AtomicInteger(2);
        IPFetchTask fetchTask = new IPFetchTask(primaryIp, counter, businessCode, monitor);
        IPFetchTask fetchTask1 = new IPFetchTask(secondaryIp, counter, businessCode, monitor);
        executor.execute(fetchTask);
        executor.execute(fetchTask1);
        // Checks both tasks' results under the monitor, taking the first task's list when both are
        // set. It waits up to 6 seconds per round and stops when a list is found, the counter
        // drops to 0, or the thread is interrupted.
        synchronized (monitor) {
            while (counter.get() > 0) {
                if (fetchTask.ipList != null) {
                    systemIpList = fetchTask.ipList;
                } else if (fetchTask1.ipList != null) {
                    systemIpList = fetchTask1.ipList;
                }
                if (systemIpList != null) {
                    break;
                }
                try {
                    HttpLog.v("start to wait...");
                    monitor.wait(6000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
        // Anycast fallback runs on the calling thread and only in baseline mode; in international
        // mode a missing list is left null.
        if (systemIpList == null && currentMode != INTL_MODE) {
            IPFetchTask anyCastTask = new IPFetchTask(ANYCAST_SCHEDULE_SYSTEM_SERVER_IP, null, businessCode, null);
            String[] ips = anyCastTask.fetchIpList();
            if (ips != null && systemIpList == null) {
                // Re-checks under the class lock so a list published by another thread in the
                // meantime is not overwritten by this result.
                synchronized (ScheduleSystemHelper.class) {
                    if (systemIpList == null) {
                        systemIpList = ips;
                    }
                }
            }
        } else {
            HttpLog.v("wait finished, get system ip.");
        }
    }

    /**
     * Only http and https URLs are handled; other requests pass through unchanged. This may block
     * in refreshSuperPipeIP when no list has been fetched yet.
     */
    public static void setupClientEnv(Request request) {
        String originalUrl = request.getUrl();
        if (originalUrl == null || !(originalUrl.startsWith("http://") || originalUrl.startsWith("https://"))) {
            return;
        }
        if (systemIpList == null) {
            refreshSuperPipeIP();
        }
        int flag = 0;
        String host = currentMode == INTL_MODE ? INTL_SERVER_DOMAIN : BASELINE_SERVER_DOMAIN;
        // Example: after updateFailIpIndex(host, 9) this selects index 1; any other recorded
        // value, or none, keeps index 0. International mode always uses index 0.
        if (currentMode != INTL_MODE) {
            String originalHost = request.getOriginalHost();
            Integer lastIpIndex = lastIpFailMap.get(originalHost);
            if (lastIpIndex != null && lastIpIndex == 9) { // the first IP failed last time, use the second one
                flag = 1;
            }
        }
        final String domain = host;
        final int ipFiled = flag;
        // A list of at least two entries is required so that index 1 is valid. The lambda reads
        // systemIpList at lookup time, so a later refresh changes the IP it returns.
        if (systemIpList != null && systemIpList.length > 1) {
            request.setDnsPolicy(lookupHost -> {
                if (domain.equals(lookupHost)) {
                    return systemIpList[ipFiled];
                }
                return null;
            });
            // Records 9 plus the chosen index (9 or 10); 11 is recorded when no usable list exists
            // and no DNS policy is set.
            request.getPerformanceListener().setFallback(9 + ipFiled);
        } else {
            request.getPerformanceListener().setFallback(11);
        }
    }

    /**
     * Ignored in international mode, so only baseline requests switch IPs after a failure.
     */
    public static void updateFailIpIndex(String host, int ipIndex) {
        if (currentMode != INTL_MODE) {
            lastIpFailMap.put(host, ipIndex);
        }
    }
}
