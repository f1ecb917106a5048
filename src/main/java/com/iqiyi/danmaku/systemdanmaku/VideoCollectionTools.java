/*
 * Wraps collection and video-info network requests in DanmakuRequestJob builders and reports
 * results through small callback interfaces. The three collection calls share one builder that
 * sends the user id, the device id and the tv id with a timeout of 400. The two video-info calls
 * send the user id and the qipuId, and the QR-code variant also sends a seconds value and uses a
 * timeout of 4500. In every request the server code A00000 is the only path to the success
 * callback; an error, a transport failure or any other code goes to onFail.
 */
package com.iqiyi.danmaku.systemdanmaku;

import com.iqiyi.danmaku.comment.VideoAlbumInfo;
import com.iqiyi.danmaku.contract.job.DanmakuRequestJob;
import com.iqiyi.danmaku.contract.network.BaseRequestCallback;
import com.iqiyi.danmaku.util.PassportUtils;

import org.json.JSONObject;
import org.velreren.context.QyContext;

public class VideoCollectionTools {
    public static void cancelCollect(long tvId, final CollectionCallback callback) {
        // Each collection call builds a job and starts it at once; the result arrives only through
        // the callback.
        DanmakuRequestJob cancelJob = buildCollectionJob("https://api.danmaku.example/myna-api/collect/cancel", tvId, callback);
        cancelJob.requestDanmaku();
    }

    public static void checkCollected(long tvId, final CollectionCallback callback) {
        DanmakuRequestJob checkJob = buildCollectionJob("https://api.danmaku.example/myna-api/collect/orNot", tvId, callback);
        checkJob.requestDanmaku();
    }

    public static void addCollect(long tvId, final CollectionCallback callback) {
        DanmakuRequestJob collectJob = buildCollectionJob("https://api.danmaku.example/myna-api/collect", tvId, callback);
        collectJob.requestDanmaku();
    }

    /**
     * Same reply handling as requestVideoInfo, with the seconds value as an extra parameter and
     * the longer timeout.
     */
    public static void requestVideoInfoWithQRCode(String qipuId, float seconds, AlbumInfoCallback albumInfoCallback) {
        sendQRCodeVideoInfoRequest("https://api.danmaku.example/myna-api/collect/videoInfoWithQRCode", qipuId, seconds, albumInfoCallback);
    }

    public static void requestVideoInfo(String qipuId, AlbumInfoCallback albumInfoCallback) {
        sendVideoInfoRequest("https://api.danmaku.example/myna-api/collect/videoInfo", qipuId, albumInfoCallback);
    }

    private static void sendVideoInfoRequest(String url, String qipuId, final AlbumInfoCallback callback) {
        DanmakuRequestJob.DanmakuRequestBuilder builder = new DanmakuRequestJob.DanmakuRequestBuilder();
        builder.setUrl(url);
        builder.setConnectionTimeout(400);
        builder.putString("authcookie", PassportUtils.getUserId());
        builder.putString("qipuId", qipuId);

        builder.setCallback(new BaseRequestCallback<VideoAlbumInfo>() {
            @Override
            protected void onError(String code, String msg) {
                callback.onFail();
            }

            @Override
            public void onFail(int code, Object object) {
                callback.onFail();
            }

            // A reply with a code other than A00000 is reported as failure even if a body was
            // parsed.
            @Override
            protected void onSuccess(String code, VideoAlbumInfo info) {
                if ("A00000".equals(code)) {
                    callback.onSuccess(info);
                } else {
                    callback.onFail();
                }
            }
        });

        DanmakuRequestJob job = builder.build();
        job.requestDanmaku();
    }

    private static void sendQRCodeVideoInfoRequest(String url, String qipuId, float seconds, final AlbumInfoCallback callback) {
        DanmakuRequestJob.DanmakuRequestBuilder builder = new DanmakuRequestJob.DanmakuRequestBuilder();
        builder.setUrl(url);
        builder.setConnectionTimeout(4500);
        builder.putString("authcookie", PassportUtils.getUserId());
        builder.putString("qipuId", qipuId);
        builder.putFloat("seconds", seconds);

        builder.setCallback(new BaseRequestCallback<VideoAlbumInfo>() {
            @Override
            protected void onError(String code, String msg) {
                callback.onFail();
            }

            @Override
            public void onFail(int code, Object object) {
                callback.onFail();
            }

            @Override
            protected void onSuccess(String code, VideoAlbumInfo info) {
                if ("A00000".equals(code)) {
                    callback.onSuccess(info);
                } else {
                    callback.onFail();
                }
            }
        });

        DanmakuRequestJob job = builder.build();
        job.requestDanmaku();
    }

    /**
     * Returns an unstarted job, so the public callers must call requestDanmaku themselves. The
     * device id comes from the application context, which must already be available.
     */
    private static DanmakuRequestJob buildCollectionJob(String url, long tvId, final CollectionCallback cb) {
        DanmakuRequestJob.DanmakuRequestBuilder builder = new DanmakuRequestJob.DanmakuRequestBuilder();
        builder.setUrl(url);
        builder.setConnectionTimeout(400);
        builder.putString("authcookie", PassportUtils.getUserId());
        builder.putString("ckuid", QyContext.getQiyiId(QyContext.getAppContext()));
        builder.putString("tvid", Long.toString(tvId));

        builder.setCallback(new BaseRequestCallback<JSONObject>() {
            @Override
            protected void onError(String code, String msg) {
                cb.onFail();
            }

            @Override
            public void onFail(int code, Object object) {
                cb.onFail();
            }

            @Override
            protected void onSuccess(String code, JSONObject json) {
                if ("A00000".equals(code)) {
                    cb.success();
                } else {
                    cb.onFail();
                }
            }
        });

        DanmakuRequestJob cancelJob = builder.build();
        return cancelJob;
    }

    /**
     * Each of the three request outcomes reaches exactly one of these methods.
     */
    public static interface CollectionCallback {
        void success();

        void onFail();
    }

    /**
     * onSuccess receives the parsed VideoAlbumInfo only when the code is A00000.
     */
    public static interface AlbumInfoCallback {
        void onSuccess(VideoAlbumInfo info);

        void onFail();
    }
}
