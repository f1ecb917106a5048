/*
 * Collects pingback records from the database and from PingbackSender, groups them by their
 * integer type and posts them to the stats server on a background SenderThread. startSender and
 * stopSender control that thread. On its first pass the thread sends the records it loaded from
 * the database; after that, each second while the network is up, it drains PingbackSender and
 * sends each type in chunks of up to 100 with up to six attempts. Records that still fail are kept
 * in the thread's pendingList with a raised retryCount, and that list is written back to the
 * database when it grows past 500 entries or when a stop is requested. Records of types 18, 19 and
 * 20 go through the Pingback library instead of the Retrofit PingbackApi.
 */
package com.iqiyi.acg.pingback;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.iqiyi.acg.biz.cartoon.database.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.bean.pingback.ComicCommonPingbackDBean;
import com.iqiyi.acg.biz.cartoon.database.dao.ComicPingbackDao;
import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.api.HttpConfig;
import com.iqiyi.acg.runtime.basemodules.DeviceIds;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;

import com.iqiyi.acg.runtime.baseutils.Md5Utils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.ResponseBody;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManager;
import org.velreren.android.pingback.params.GlobalParameterAppender;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Kept as one instance per process, and registered as the database listener when first created, so
 * CartoonDatabaseManager is initialised before any SenderThread can query it.
 */
public class AcgPingbackService implements CartoonDatabaseManager.DatabaseListener {
    /**
     * Current worker; startSender replaces it when it is null, has died, or has been asked to
     * stop.
     */
    private SenderThread senderThread;
    private Context context;
    /**
     * Built lazily by ensurePingbackApi and used only for types 13 and 16; all other types use the
     * API that each SenderThread builds in run.
     */
    private PingbackApi pingbackApi;
    private static AcgPingbackService instance;

    /**
     * Pulls the parsed parameter map out of a bean so that a batch can be turned into a list of
     * maps.
     */
    private static CollectionUtils.ListMapSelector<ComicCommonPingbackDBean, Map<String, String>> beanMapSelector =
            bean -> bean.mMap;

    /**
     * Keeps only maps that are neither null nor empty, so a bean with no parsed data adds no entry
     * to a batched JSON request.
     */
    private static CollectionUtils.ListMapSelector<Map<String, String>, Boolean> notEmptyMapSelector =
            map -> !CollectionUtils.isEmpty(map);

    /**
     * Gson type token that lets a bean's JSON data string be parsed into a String-to-String map.
     */
    private static Type mapType = new TypeToken<Map<String, String>>(){}.getType();


    /**
     * The first caller's Context is kept for the life of the process; the Context arguments of
     * later calls are ignored.
     */
    public static AcgPingbackService getInstance(Context context) {
        if (instance == null) {
            instance = new AcgPingbackService(context);
        }

        return instance;
    }

    private AcgPingbackService(Context context) {
        this.context = context;
        CartoonDatabaseManager.getInstance().init(this.context, this);
    }

    @Override
    public void onEvent(String type, String content) {
        AcgLog2.warn(type, content);
    }

    /**
     * Starts a new worker unless the current one is alive and has not been asked to stop. A dead
     * thread is interrupted and replaced. A thread that was asked to stop but is still running is
     * simply replaced; it goes on to finish its current pass and persist its lists while the new
     * thread starts.
     */
    public void startSender() {
        if (senderThread == null) {
            senderThread = new SenderThread();
            senderThread.start();
        } else if (!senderThread.isAlive()) {
            try {
                senderThread.interrupt();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            senderThread = new SenderThread();
            senderThread.start();
        } else if (senderThread.isStopRequested()) {
            senderThread = new SenderThread();
            senderThread.start();
        }
    }

    /**
     * Only sets a flag. The worker sees it at the top of its next loop, after at most one sleep
     * plus any send in progress, and then writes its unsent records to the database.
     */
    public void stopSender() {
        if (senderThread != null) {
            senderThread.requestStop();
        }
    }

    /**
     * Each instance owns its own pendingList and firstRun flag, so records that a replaced thread
     * still holds reach the next thread only through the database.
     */
    private class SenderThread extends Thread {
        private AtomicBoolean stopRequested = new AtomicBoolean(false);
        /**
         * Records waiting to be sent or stored: first the rows loaded from the database, later the
         * beans that failed every send attempt.
         */
        private List<ComicCommonPingbackDBean> pendingList = new ArrayList<>();
        /**
         * Stays true until the first sendPendingBatches call, which sends the database rows
         * instead of draining PingbackSender.
         */
        private boolean firstRun = true;

        public SenderThread() {
        }

        boolean isStopRequested() {
            return stopRequested.get();
        }

        void requestStop() {
            stopRequested.set(true);
        }

        /**
         * On the first call this sends a copy of pendingList and clears it; on later calls it
         * sends only what PingbackSender.drainPendingPingbacks returns. Records are grouped by
         * type and sent per type in chunks of up to 100. sendTypedBatch appends any records that
         * still fail back to pendingList.
         */
        private void sendPendingBatches(PingbackApi pingbackApi) {
            List<ComicCommonPingbackDBean> allPendingPingbacks = null;
            if (firstRun) {
                firstRun = false;
                // A copy is taken because sendTypedBatch adds failed beans back into pendingList
                // while this list is being iterated.
                allPendingPingbacks = new ArrayList<>(pendingList);
                pendingList.clear();
            } else {
                allPendingPingbacks = PingbackSender.drainPendingPingbacks();
            }

            if (CollectionUtils.isEmpty(allPendingPingbacks)) return;

            Map<Integer, List<ComicCommonPingbackDBean>> typedPingbacks = groupByType(allPendingPingbacks);
            Set<Map.Entry<Integer, List<ComicCommonPingbackDBean>>> set = typedPingbacks.entrySet();
            for (Map.Entry<Integer, List<ComicCommonPingbackDBean>> entry : set) {
                List<List<ComicCommonPingbackDBean>> batches = CollectionUtils.split(entry.getValue(), 100);
                for (int j = 0; j < batches.size(); j++) {
                    List<ComicCommonPingbackDBean> batch = batches.get(j);
                    sendTypedBatch(pingbackApi, entry.getKey(), batch);
                }
            }
            allPendingPingbacks.clear();
        }

        @Override
        public void run() {
            ComicPingbackDao pingbackDao = CartoonDatabaseManager.getInstance().getNovelDao();
            // Runs once at thread start: rows returned by queryPingbacksBelowRetryLimit(30) are
            // moved into pendingList before deletePingbacksWithRetries is called on the DAO.
            List<ComicCommonPingbackDBean> pendingPingbacks = pingbackDao.queryPingbacksBelowRetryLimit(30);
            if (pendingPingbacks != null && pendingPingbacks.size() > 0) {
                pendingList.addAll(pendingPingbacks);
                pingbackDao.deletePingbacksWithRetries();
            }

            HttpConfig config = new HttpConfig(null, 10L, 10L, 10L, false);
            // Each thread builds its own PingbackApi against the stats base URL, with 10-second
            // values in its HttpConfig.
            PingbackApi pingbackApi = AcgApiFactory.createApiWithConfig(PingbackApi.class, "http://msg.stats.example/", config);
            while (!isStopRequested()) {
                // Skipped on the first pass so the database rows just loaded are sent before
                // anything is written back. After that, once more than 500 failed beans pile up
                // they are moved to the database, which bounds memory until a later thread start
                // reloads them.
                if (!firstRun){
                    if (pendingList.size() > 500) {
                        pingbackDao.insertPingbacks(pendingList);
                        pendingList.clear();
                    }
                }

                // Without network nothing is drained, so new records stay in PingbackSender until
                // a later pass.
                if (NetUtils.isNetworkAvailable(context)) {
                    sendPendingBatches(pingbackApi);
                }

                try {
                    // One pass per second. An interrupt only prints a trace, and the loop keeps
                    // going until the stop flag is set.
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Cache pending pingbacks and stored in database
            if (pendingList.size() > 0) {
                pingbackDao.insertPingbacks(pendingList);
                pendingList.clear();
            }

            // Cache PingbackSender.drainPendingPingbacks and stored in database
            List<ComicCommonPingbackDBean> pendingPingbacks2 = PingbackSender.drainPendingPingbacks();
            if (pendingPingbacks2 != null && pendingPingbacks2.size() > 0) {
                pingbackDao.insertPingbacks(pendingPingbacks2);
                pendingPingbacks2.clear();
            }
        }

        /**
         * Each trip through this method adds one to the retryCount of every bean it could not
         * deliver, before those beans rejoin pendingList.
         */
        private void sendTypedBatch(PingbackApi pingbackApi, int type, List<ComicCommonPingbackDBean> batch) {
            List<ComicCommonPingbackDBean> pendingList = sendWithRetry(pingbackApi, type, batch, 0);
            if (pendingList.size() > 0) {
                for (ComicCommonPingbackDBean bean: pendingList) {
                    bean.retryCount++;
                }
                this.pendingList.addAll(pendingList);
            }
        }

        /**
         * Parses each bean's JSON data into mMap and sends the batch by its type. While retryCount
         * is at most 5, it waits one second and calls itself again with only the failed beans.
         * Calls with retryCount 0 to 5 send, so a batch gets up to six attempts; at 6 the
         * remaining beans are returned unsent. Returns an empty list on full success.
         */
        private List<ComicCommonPingbackDBean> sendWithRetry(PingbackApi pingbackApi, int type, List<ComicCommonPingbackDBean> batch, int retryCount) {
            if (retryCount > 5) return batch;
            for (ComicCommonPingbackDBean bean: batch) {
                if (TextUtils.isEmpty(bean.data)) {
                    continue;
                }
                // Re-parsed on each attempt; null values are then turned into empty strings so
                // that no parameter is sent as null.
                Map<String, String> map = JsonUtils.compactGson.fromJson(bean.data, mapType);
                fillNullValues(map);
                bean.mMap = map;
            }

            // Only the batched-string branch below uses this list.
            List<Map<String, String>>  requestMaps = CollectionUtils.filter(CollectionUtils.transform(batch, beanMapSelector), notEmptyMapSelector);

            // Send current batch, failed pingbacks will be collected into failedList
            List<ComicCommonPingbackDBean> failedList = new ArrayList<>();
            // Types 19, 18 and 20 are sent per bean through the Pingback library and never add to
            // failedList, so they are not retried here.
            if (type == 19) {
                for (ComicCommonPingbackDBean bean: batch) {
                    sendPingbackByRoute(bean.mMap);
                }
            } else if (type == 18) {
                for (ComicCommonPingbackDBean bean: batch) {
                    sendDelayedPingback(bean.mMap);
                }
            } else if (type == 20) {
                for (ComicCommonPingbackDBean bean: batch) {
                    sendInstantPingback(bean.mMap);
                }
            } else if (type == 8 || type == 17) {
                // these types are sent one by one as query parameters
                for (ComicCommonPingbackDBean bean: batch) {
                    boolean success = sendByTypeMap(pingbackApi, type, bean.mMap);
                    if (!success) {
                        failedList.add(bean);
                    }
                }
            } else {
                // Every other type is sent as one JSON array of the batch's maps, so a single
                // failed request marks the whole batch as failed.
                boolean success = sendByTypeString(pingbackApi, type, JsonUtils.toJson(requestMaps));
                if (!success) {
                    failedList.addAll(batch);
                }
            }

            if (failedList.size() > 0) {
                // An interrupt during this wait skips the retry, and failedList is returned as it
                // stands.
                try {
                    Thread.sleep(1000);
                    return sendWithRetry(pingbackApi, type, failedList, retryCount + 1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return failedList;
        }

        /**
         * Buckets beans by type and keeps list order within each type. Null beans and beans with
         * empty data are dropped here, so they are neither sent nor put back in pendingList.
         */
        private Map<Integer, List<ComicCommonPingbackDBean>> groupByType(List<ComicCommonPingbackDBean> allPendingPingbacks) {
            Map<Integer, List<ComicCommonPingbackDBean>> typedPingbacks = new HashMap<>();
            for (ComicCommonPingbackDBean bean : allPendingPingbacks) {
                if (bean == null || TextUtils.isEmpty(bean.data)) {
                    continue;
                }
                List<ComicCommonPingbackDBean> list = typedPingbacks.get(bean.type);
                if (list == null) {
                    list = new ArrayList<>();
                    typedPingbacks.put(bean.type, list);
                }
                list.add(bean);
            }
            return typedPingbacks;
        }

        /**
         * Maps a type to its batched endpoint and posts the JSON string. Types 1 and 4 share one
         * endpoint, as do 5 and 6; a type with no case leaves call null, which counts as a
         * failure. Returns true only for a response with a 2xx status, and closes the body either
         * way.
         */
        private boolean sendByTypeString(PingbackApi pingbackApi, int type, String content) {
            Call<ResponseBody> call = null;
            switch (type) {
                case 0:
                    call = pingbackApi.sendBatchedLaunchPingback(content);
                    break;
                case 1:
                case 4:
                    call = pingbackApi.sendBatchedBehaviorPingback(content);
                    break;
                case 2:
                    call = pingbackApi.sendBatchedCustomizedPingback(content);
                    break;
                case 3:
                    call = pingbackApi.sendBatchedReaderPingback(content);
                    break;
                case 5:
                case 6:
                    call = pingbackApi.sendBatchedSeachPingback(content);
                    break;
                case 7:
                    call = pingbackApi.sendBatchedPerformancePingback(content);
                    break;
                case 9:
                    call = pingbackApi.sendVideoTimePingback(content);
                    break;
                case 10:
                    call = pingbackApi.sendLightNovelTimePingback(content);
                    break;
                case 11:
                    call = pingbackApi.sendActReadTimePingback(content);
                    break;
                case 12:
                    call = pingbackApi.sendSearchPingback(content);
                    break;
                case 13:
                    // Types 13 and 16 use the service-level API, which is created on first use
                    // with the same base URL and timeouts.
                    ensurePingbackApi();
                    call = AcgPingbackService.this.pingbackApi.sendCloudSearchPingback(content);
                    break;
                case 14:
                    call = pingbackApi.sendBatchedPFPingback(content);
                    break;
                case 15:
                    call = pingbackApi.sendBabelBatchedLaunchPingback(content);
                    break;
                case 16:
                    ensurePingbackApi();
                    call = AcgPingbackService.this.pingbackApi.sendBabelCloudSearchPingback(content);
                    break;
            }

            Response<ResponseBody> response = null;
            if (call != null) {
                try {
                    response = call.execute();
                } catch (Exception e) {
                    AcgLog2.warn("PingbackService", "sendPingback failed because of exception = " + e.getMessage());
                }
            }

            // An exception from execute leaves response null, so the send is reported as failed.
            boolean success = response != null && response.isSuccessful();
            if (response != null && response.body() != null) response.body().close();
            return success;
        }

        /**
         * Sends one bean's map as query parameters. From sendWithRetry only types 8 and 17 reach
         * here, and the same null-call and success rules as in sendByTypeString apply.
         */
        private boolean sendByTypeMap(PingbackApi pingbackApi, int type, Map<String, String> map) {
            Call<ResponseBody> call = null;
            switch (type) {
                case 0:
                    call = pingbackApi.sendLaunchPingback(map);
                    break;
                case 1:
                case 4:
                    call = pingbackApi.sendBehaviorPingback(map);
                    break;
                case 2:
                    call = pingbackApi.sendCustomizedPingback(map);
                    break;
                case 3:
                    call = pingbackApi.sendReaderPingback(map);
                    break;
                case 5:
                case 6:
                    call = pingbackApi.sendSeachPingback(map);
                    break;
                case 7:
                    call = pingbackApi.sendPerformancePingback(map);
                    break;
                case 14:
                    call = pingbackApi.sendAppStartPingback(map);
                    break;
                case 17:
                    call = pingbackApi.sendBatchedOCPMPingback(map);
                    break;
                case 8:
                    call = pingbackApi.sendPFPingback(map);
                    break;
            }

            Response<ResponseBody> response = null;
            if (call != null) {
                try {
                    response = call.execute();
                } catch (Exception e) {
                    AcgLog2.warn("PingbackService", "sendPingback failed because of exception = " + e.getMessage());
                }
            }

            boolean success = response != null && response.isSuccessful();
            if (response != null && response.body() != null) response.body().close();
            return success;
        }
    }

    /**
     * Posts one record at once to the stats /b endpoint, with global parameters appended and t,
     * rpage, block and rseat as signature keys. No result comes back, so callers treat the record
     * as sent.
     */
    private void sendInstantPingback(Map<String, String> param) {
        Pingback instantPingback = Pingback.instantPingback()
                .initUrl("http://msg.stats.example/b")
                .usePostMethod()
                .addParams(param)
                .setParameterAppender(GlobalParameterAppender.getInstance())
                .setSignatureKeys(new String[]{"t", "rpage", "block", "rseat"})
                .setEnableSchema(false);

        if (instantPingback != null) {
            instantPingback.send();
        }
    }

    /**
     * Sends through ActPingback with a 15-second delay (1000 * 15 ms). The ce value is an MD5 of
     * the channel, the current time and a new Random's toString, so it differs from call to call.
     */
    private void sendDelayedPingback(Map<String, String> param) {
            String channel  = DeviceIds.getChannel(context);
            ActPingback actPingback = ActPingback.obtain();
            actPingback.ce(Md5Utils.md5(channel + System.currentTimeMillis() + new Random().toString()));
            actPingback.setParams(param);
            actPingback.setDelayTimeInMillis(1000 * 15).send();
    }


    /**
     * A record with a useAct key goes to the act endpoint and every other record goes to /b; the
     * map's t value is also passed to buildPingback on its own.
     */
    private void sendPingbackByRoute(Map<String, String> param) {
        String url = null;
        if (param.containsKey("useAct")) {
            url = "http://msg.stats.example/act";
        } else {
            url = "http://msg.stats.example/b";
        }

        Pingback pingback = buildPingback(param.get("t"), url, param, false, new String[]{"t", "rpage", "block", "rseat"});
        pingback.send();
    }

    /**
     * Builds the shared API only once; later calls reuse it.
     */
    private void ensurePingbackApi() {
        if (pingbackApi == null) {
            HttpConfig config = new HttpConfig(null, 10L, 10L, 10L, false);
            pingbackApi = AcgApiFactory.createApiWithConfig(PingbackApi.class, "http://msg.stats.example/", config);
        }
    }

    /**
     * Relative URLs are prefixed with PingbackManager's base URL, and any URL starting with http
     * is used as is. forceH5 is passed to setEnableSchema.
     */
    @NonNull
    private static Pingback buildPingback(String t, String url, @Nullable Map<String, String> param, boolean forceH5,
                                   String[] signKeys) {
        String pingbackUrl;
        if (!url.startsWith("http")) {
            pingbackUrl = PingbackManager.getBaseUrl() + url;
        } else {
            pingbackUrl = url;
        }

        Pingback pingback = Pingback.instantPingback()
                .initUrl(pingbackUrl)
                .usePostMethod()
                .addParams(param)
                .addParam("t", t)
                .setParameterAppender(GlobalParameterAppender.getInstance())
                .setSignatureKeys(signKeys)
                .setEnableSchema(forceH5);
        return pingback;
    }

    /**
     * Replaces null values with empty strings in place, and leaves null or empty maps alone.
     * Setting an existing key does not change the map's structure, so iterating its key set while
     * doing so is allowed.
     */
    private static void fillNullValues(Map<String, String> map) {
        if (CollectionUtils.isEmpty(map)) return;
        for (String key: map.keySet()) {
            if (map.get(key) == null) {
                map.put(key, "");
            }
        }
    }
}
