/*
 * Downloads a zlib-compressed avatar payload over HTTP, inflates it to a UTF-8 string, parses that
 * JSON into an AvatarOfTvs and hands the result to an AvatarLoadCallback on the handler's thread.
 * In requestAvatars, success runs readInflatedString, then parseAvatars, then a posted Runnable,
 * while failure only records a count statistic. getActorList is a separate null-guarded lookup on
 * an AvatarOfTvs the caller already holds.
 */
package com.iqiyi.danmaku.danmaku.parser.android;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.iqiyi.danmaku.contract.network.HttpRequestWrapper;
import com.iqiyi.danmaku.contract.network.IRequestCallback;
import com.iqiyi.danmaku.contract.network.NetworkRequestManager;
import com.iqiyi.danmaku.contract.presenter.SendDanmakuPresenter;
import com.iqiyi.danmaku.danmaku.model.AvatarOfTvs;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.velreren.lens.core.util.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.InflaterInputStream;

import org.velreren.context.QyContext;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;

/**
 * This class is create for requesting the avatars of TVs from server and dispatch to its subscribler.
 */
public class AvatarDanmakuSource {
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * the instance must be created on a thread with a Looper, and avatar callbacks run on that
     * thread.
     */
    private Handler handler = new Handler();

    public void requestAvatars(final SendDanmakuPresenter.AvatarLoadCallback callback) {
        final IRequestCallback IRequestCallback = new IRequestCallback<InputStream>() {
            @Override
            public void onFail(int code, Object content) {
                // Only the statistic is sent here, so on failure the AvatarLoadCallback is never
                // invoked.
                DanmakuPingbackHelper.sendCountStat("danmu_avatarbag", code);
            }

            @Override
            public void onSuccess(int code, InputStream inputStream) {
                DanmakuPingbackHelper.sendCountStat("danmu_avatarbag", code);
                try {
                    String jsonString = readInflatedString(inputStream);
                    // An empty or null string yields a null AvatarOfTvs, which is still delivered
                    // to the callback.
                    final AvatarOfTvs mAvatarOfTvs = parseAvatars(jsonString);
                    // Parsing happens on the network callback's thread; only the delivery is moved
                    // to the handler's thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onAvatarsLoaded(mAvatarOfTvs);
                            }
                        }
                    });
                }catch (Exception e){
                    // Any inflate or parse exception ends here and no callback is posted, yet the
                    // success log below still runs.
                    e.printStackTrace();
                }
                DanmakuLog.debug("AvatarDanmakuSource", "success");
            }

        };
        HttpRequestWrapper request = new HttpRequestWrapper() {
            @Override
            public String buildRequestUrl(Context context, Object... params) {
                // Setting the generic type to InputStream makes the response body match the
                // IRequestCallback<InputStream> above.
                setGenericType(InputStream.class);
                String mUrl =  "http://comments.example/bullet/avatar.z";
                return mUrl;
            }
        };
        NetworkRequestManager networkRequestManager = NetworkRequestManager.getInstance();
        networkRequestManager.enqueue(request);
        networkRequestManager.sendRequest(QyContext.getAppContext(), request, IRequestCallback);
    }

    /**
     * Returns null when cid or the avatar data is null; epid is passed on unchecked.
     */
    public List<AvatarOfTvs.AvatarInTvs.Avatar> getActorList(String cid, String epid,AvatarOfTvs mAvatarOfTvs){
        if(cid!=null&&mAvatarOfTvs!=null){
            return mAvatarOfTvs.getActorList(cid,epid);
        }
        return null;
    }

    /**
     * Null or empty input returns null without calling the JSON parser.
     */
    private AvatarOfTvs parseAvatars(String data) {
        AvatarOfTvs mAvatarOfTvs = null;
        if (!TextUtils.isEmpty(data)) {
            mAvatarOfTvs = JsonUtils.fromJson(data, AvatarOfTvs.class);


        }
        return mAvatarOfTvs;

    }
    /**
     * Returns null for a null stream; otherwise it inflates in 1024-byte chunks into a buffer that
     * starts at 10 KB and grows as needed.
     */
    private String readInflatedString(InputStream inputStream) throws Exception {

        if (inputStream == null) {
            return null;
        }

        InflaterInputStream in = null;
        ByteArrayOutputStream sb = new ByteArrayOutputStream(10 * 1024);
        try {
            int len;
            in = new InflaterInputStream(inputStream);
            byte[] buf = new byte[1024];
            while ((len = in.read(buf, 0, buf.length)) != -1) {
                sb.write(buf, 0, len);
            }
            sb.flush();
        } catch (IOException e) {
            // An IOException mid-stream is only printed, so whatever bytes were inflated before it
            // are still decoded and returned.
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(sb);
        }
        // Closing a ByteArrayOutputStream has no effect, so its bytes can still be read after the
        // finally block.
        return new String(sb.toByteArray(), "UTF-8");
    }


}
