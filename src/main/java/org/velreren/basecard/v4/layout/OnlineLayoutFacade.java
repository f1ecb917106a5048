/*
 * Drives the online layout refresh. checkOnlineLayout(Context, JSONObject) first starts loading
 * stored layouts, then acts only on status 1: it parses the reply and compares its timestamp with
 * the stored check entry. Only a strictly newer timestamp is kept as the manager's temporary check
 * data and triggers a download. fetchOnlineLayoutDataFromServer turns the outdated layouts into a
 * query string and hands the request to the loader, and fetchOnlineLayoutFromCache issues a cache
 * request only when the manager has nothing in memory. All shared state lives in the
 * OnlineLayoutManager singleton.
 */
package org.velreren.basecard.v4.layout;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecard.common.http.CardHttpRequest;
import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.v3.loader.ILoadRequest;
import org.velreren.basecard.v4.layout.request.OnlineLayoutLoader;
import org.velreren.basecard.v4.layout.request.OnlineLayoutRequest;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.StringUtils;

public class OnlineLayoutFacade {
    private static final String TAG = OnlineLayoutFacade.class.getSimpleName();

    private static final int NO_RESPONSE_DATA = 0;
    private static final int HAS_RESPONSE_DATA = 1;

    /**
     * Job group name under which the network check runnable is posted.
     */
    private static final String ONLINE_LAYOUT_CHECK = "Online_layout_check";

    public static void checkOnlineLayout(Context context, JSONObject checkData) {
        // 先同步本地文件内容到内存缓存
        fetchOnlineLayoutFromCache(context);

        // status stays 0 when the key is missing or not an int, because getInt throws and the
        // exception is only printed, so a malformed reply is treated as having no data.
        int status = 0;
        try {
            status = checkData.getInt("status");
            DebugLog.d("dynamicCard", "dynamicCard checkData : ", checkData);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        OnlineLayoutManager onlineLayoutManager = OnlineLayoutManager.get();

        // Status 1 is the only value acted on; any other value ends the method after the cache
        // load has been started.
        if (status == HAS_RESPONSE_DATA) {
            //has data return.
            OnlineLayoutCheckData onlineLayoutCheckData = onlineLayoutManager.convert(checkData);
            if (onlineLayoutCheckData != null) {
                // A missing or non-numeric timestamp falls back to Long.MIN_VALUE, which is never
                // greater than the stored value, so such a reply never downloads. With nothing
                // stored, the baseline is also Long.MIN_VALUE, so server timestamp 500 gives 500 >
                // MIN_VALUE and a download.
                long onlineLayoutCheckDataTimeStamp = StringUtils.toLong(onlineLayoutCheckData.timestamp, Long.MIN_VALUE);
                OnlineLayoutCheckData existsOnlineLayoutCheckData = onlineLayoutManager.getOnlineLayoutCheckEntry();
                long existOnlineLayoutCheckDataTimeStamp = Long.MIN_VALUE;
                if (existsOnlineLayoutCheckData != null) {
                    existOnlineLayoutCheckDataTimeStamp = StringUtils.toLong(existsOnlineLayoutCheckData.timestamp, Long.MIN_VALUE);
                }
                // 如果服务端时间戳比本地时间戳要新，存入临时单例缓存  并且 更新二进制数据
                if (onlineLayoutCheckDataTimeStamp > existOnlineLayoutCheckDataTimeStamp) {
                    // The reply is only parked as temporary data and is not made the stored check
                    // entry, so the comparison baseline stays the same until
                    // setOnlineLayoutCheckEntry is called.
                    onlineLayoutManager.setTempOnlineLayoutCheckData(onlineLayoutCheckData);
                    fetchOnlineLayoutDataFromServer(context, onlineLayoutCheckData);
                }
            }
        }
    }

    public static void fetchOnlineLayoutDataFromServer(Context context, OnlineLayoutCheckData onlineLayoutCheckData) {
        if (onlineLayoutCheckData != null) {
            // Example: baseUrl B with items a/1 and b/2 gives B?name_layout=a_1,b_2. Null check
            // data or an empty item list ends the method without a request.
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append(onlineLayoutCheckData.baseUrl);
            urlBuilder.append("?").append("name_layout").append("=");
            List<OnlineLayoutCheckData.Item> items = onlineLayoutCheckData.needUpdateItems;
            if (items == null || items.isEmpty()) {
                DebugLog.d(TAG, TAG, "needUpdateItems is empty ...");
                return;
            }
            StringBuilder tempBuilder = new StringBuilder();
            for (OnlineLayoutCheckData.Item item : items) {
                tempBuilder.append(item.name).append("_").append(item.version).append(",");
            }
            // Removes the trailing comma. needUpdateItems is non-null and non-empty here, as
            // checked above.
            tempBuilder.deleteCharAt(tempBuilder.length() - 1);
            urlBuilder.append(tempBuilder);
            String url = urlBuilder.toString();
            OnlineLayoutRequest onlineLayoutRequest = new OnlineLayoutRequest(url);
            // The loader receives flag 4 here and flag 2 for the cache read below; the two
            // requests differ only in this flag and in the URL.
            onlineLayoutRequest.setLoadFlag(4);
            OnlineLayoutLoader onlineLayoutLoader = new OnlineLayoutLoader();
            // The request is handed off through loadAsync, and the method returns without waiting
            // for it.
            onlineLayoutLoader.loadAsync(context, onlineLayoutRequest);
        } else {
            DebugLog.d(TAG, TAG, "OnlineLayoutCheckData is null ...");
        }
    }

    public static void fetchOnlineLayoutFromCache(Context context) {
        // Only a missing in-memory copy triggers the load, so once the manager holds layout data,
        // later checks skip it.
        OnlineLayoutData onlineLayoutData = OnlineLayoutManager.get().getOnlineLayoutData();
        if (onlineLayoutData == null) {
            OnlineLayoutRequest onlineLayoutRequest = new OnlineLayoutRequest("");
            onlineLayoutRequest.setLoadFlag(2);
            OnlineLayoutLoader onlineLayoutLoader = new OnlineLayoutLoader();
            onlineLayoutLoader.loadAsync(context, onlineLayoutRequest);
        }
    }

    /**
     * Posts the network check to the job queue under the ONLINE_LAYOUT_CHECK group, so the calling
     * thread does not wait on the HTTP call.
     */
    public static void checkOnlineLayout(final Context context, final String url,
                                         final ILoadRequest.ILoadRequestCallback<OnlineLayoutCheckData> callback) {
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                asyncCheckOnlineLayout(context, url, callback);
            }
        },ONLINE_LAYOUT_CHECK);
    }

    /**
     * Sends the check request through the shared card HTTP client and asks it to parse the reply
     * as OnlineLayoutCheckData; the numbers 16 and 49 are passed to the client unchanged.
     */
    public static void asyncCheckOnlineLayout(Context context, String url, ILoadRequest.ILoadRequestCallback<OnlineLayoutCheckData> callback) {
        CardHttpRequest.getHttpClient().sendRequest(context, url, 16, OnlineLayoutCheckData.class, new IQueryCallBack<OnlineLayoutCheckData>() {
            @Override
            public void onResult(Exception e, OnlineLayoutCheckData onlineLayoutCheckData) {

            }
        }, 49);
    }
}
