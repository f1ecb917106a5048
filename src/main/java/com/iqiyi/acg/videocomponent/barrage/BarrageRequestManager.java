/*
 * Tracks which 300-second barrage segments of the current video have been fetched and downloads
 * them from the barrage CDN. onProgressChanged builds a 1-based segment table when the video ids
 * change, asks the hosting INormalVideoActivity for cloud barrage once per video, and, looking 10
 * seconds ahead of playback, asks it to start the next pending segment. requestBarrage moves a
 * segment from NO to REQUEST, downloads it on an io thread, and settles it as SUCCESS or back to
 * NO; each new download cancels the previous one.
 */
package com.iqiyi.acg.videocomponent.barrage;

import android.content.Context;
import android.text.TextUtils;

import com.renberia.sdk.job.IRequestCallBack;
import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.api.IServer;
import com.iqiyi.acg.api.NetworkManager;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.acg.runtime.baseutils.L;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.videocomponent.iface.ApiBarrageServer;
import com.iqiyi.acg.videocomponent.iface.INormalVideoActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 弹幕请求管理类
 */
public class BarrageRequestManager {

    private static BarrageRequestManager manager;
    //弹幕每300秒一个分段
    private final static int DATA_TIME_UNIT = 300;

    /**
     * Segment states: NO is not fetched, REQUEST is in flight, SUCCESS is fetched. They are
     * compared with ==, which works because only these three boxed constants are ever stored.
     */
    private static final Integer BLOCK_DATA_NO = Integer.valueOf(1);
    private static final Integer BLOCK_DATA_REQUEST = Integer.valueOf(2);
    private static final Integer BLOCK_DATA_SUCCESS = Integer.valueOf(3);
    /**
     * Keys run from 1 to the segment count; cloudBlockFlags holds one entry for the current tv id.
     */
    private HashMap<Integer, Integer> barrageBlockFlags;
    private HashMap<String, Integer> cloudBlockFlags;
    private String qipuId;
    private String tvId;
    private ApiBarrageServer mApiBarrageServer;
    private Disposable barrageDisposable;
    private Context mContext;

    public static BarrageRequestManager getInstance(Context context) {
        if (manager == null) {
            synchronized (BarrageRequestManager.class) {
                if (manager == null) {
                    manager = new BarrageRequestManager();
                }
            }
            // The context is stored only when the instance is created, so a later caller's context
            // is ignored until destory.
            manager.init(context);
        }
        return manager;
    }

    private void init(Context context) {
        this.mContext = context;
    }

    public void requestBarrage(final String tvId, final int part, final IRequestCallBack mIRequestCallBack) {
        // Proceeds only for a segment from 1 to the table size that is still NO, and only while
        // cloud config enables barrage display; otherwise the callback never fires.
        if (barrageBlockFlags != null
                && part <= barrageBlockFlags.size()
                && barrageBlockFlags.get(part) == BLOCK_DATA_NO
                && CloudConfigManager.getInstance().isCloudShowOpen()) {

            // Cancelling the earlier download runs its doOnDispose, which puts that segment back
            // from REQUEST to NO so it can be asked for again.
            RxUtils.dispose(barrageDisposable);
            barrageBlockFlags.put(part, BLOCK_DATA_REQUEST);

            // Built once and reused; the interceptor derives a key from each request path through
            // AcgHttpUtil.getMD5Key.
            if (mApiBarrageServer == null) {
                String url = URLConstants.URL_DANMU_CDN();
                IServer.IServerParams params = new IServer.IServerParams(NetworkManager.getBarrageInterceptor(new NetworkManager.EncryptCallback() {

                    @Override
                    public String onEncrypt(String path) {
                        return AcgHttpUtil.getMD5Key(mContext.getApplicationContext(), path);
                    }
                }, true), 5L, 5L, 5L);
                mApiBarrageServer = AcgApiFactory.getServerApi(ApiBarrageServer.class, url, params);
            }
            Observable.create(new ObservableOnSubscribe<Response<ResponseBody>>() {
                @Override
                public void subscribe(ObservableEmitter<Response<ResponseBody>> emitter) throws Exception {
                    Response<ResponseBody> responseBody = null;
                    try {
                        String tvid = tvId;
                        // The last four digits of the zero-padded id form two directory levels:
                        // tvId 12345 with part 2 gives 23/45/12345_300_2.z, and tvId 7 gives
                        // 00/07/7_300_2.z, since the file name keeps the unpadded id.
                        while (tvid.length() < 4) {
                            tvid = "0" + tvid;
                        }
                        String dir1 = tvid.substring(tvid.length() - 4, tvid.length() - 2);
                        String dir2 = tvid.substring(tvid.length() - 2, tvid.length());
                        Call<ResponseBody> call = mApiBarrageServer.getBarrages(dir1 + "/" + dir2 + "/" + tvId + "_" + 300 + "_" + part + ".z");
                        responseBody = call.execute();


                    } catch (Exception e) {
                        L.e(e.getMessage());

                    }

                    // An exception, a non-200 code or a null body all end as the error "net",
                    // which onError turns back into NO so a later progress tick can retry.
                    if (responseBody != null && responseBody.code() == 200 && responseBody.body() != null) {
                        emitter.onNext(responseBody);
                    } else {
                        emitter.onError(new Throwable("net"));
                    }
                    emitter.onComplete();

                }

            }).subscribeOn(Schedulers.io()).observeOn(
                    AndroidSchedulers.mainThread()).doOnDispose(new Action() {
                @Override
                public void run() throws Exception {
                    if (barrageBlockFlags != null && barrageBlockFlags.get(part) == BLOCK_DATA_REQUEST) {
                        barrageBlockFlags.put(part, BLOCK_DATA_NO);
                    }
                }
            }).subscribe(new Observer<Response<ResponseBody>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    barrageDisposable = d;

                }

                @Override
                public void onNext(final Response<ResponseBody> response) {
                    if (mIRequestCallBack != null) {
                        if (response == null) {
                            mIRequestCallBack.onFail();
                        } else {
                            if (barrageBlockFlags != null && barrageBlockFlags.get(part) != null) {
                                barrageBlockFlags.put(part, BLOCK_DATA_SUCCESS);
                            }

                            // onNext runs on the main thread, so the body stream is handed to the
                            // callback on a new thread instead.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    mIRequestCallBack.onSuccess(response.body().byteStream());
                                }
                            }).start();

                        }

                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (barrageBlockFlags != null && barrageBlockFlags.get(part) != null) {
                        barrageBlockFlags.put(part, BLOCK_DATA_NO);
                    }
                    if (mIRequestCallBack != null) {
                        mIRequestCallBack.onFail();
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * Cancels any download and drops the singleton, so the next getInstance starts with empty
     * tables and a new context.
     */
    public void destory() {
        RxUtils.dispose(barrageDisposable);
        manager = null;
    }

    /**
     * Forgetting both ids makes the next onProgressChanged treat the video as new and rebuild both
     * tables.
     */
    public void clear() {
        qipuId = null;
        tvId = null;
        if(barrageBlockFlags != null) {
            barrageBlockFlags.clear();
        }
        if (cloudBlockFlags != null) {
            cloudBlockFlags.clear();
        }
    }

    public void onProgressChanged(String qipuId, String tvId, long position, long duration, boolean forceRequest) {
        if (barrageBlockFlags == null) {
            barrageBlockFlags = new HashMap<>();
        }
        if (!TextUtils.equals(this.qipuId, qipuId) || !TextUtils.equals(tvId, this.tvId)) {
            this.qipuId = qipuId;
            this.tvId = tvId;
            barrageBlockFlags.clear();
            int size = 0;
            // One entry per full 300 s, plus one for any remainder: a 700000 ms video is 700 s, so
            // the loop adds keys 1 and 2 and the check below adds key 3 for the last 100 s.
            for (; size < duration / 1000 / DATA_TIME_UNIT; size++) {
                barrageBlockFlags.put(size + 1, BLOCK_DATA_NO);
            }

            if (duration / 1000 % DATA_TIME_UNIT > 0) {
                barrageBlockFlags.put(size + 1, BLOCK_DATA_NO);
            }

            if (cloudBlockFlags == null) {
                cloudBlockFlags = new HashMap<>();
            } else {
                cloudBlockFlags.clear();
            }
            cloudBlockFlags.put(tvId, BLOCK_DATA_NO);
        }

        // Cloud barrage is requested at most once per video: the flag becomes SUCCESS right after
        // asking, whatever the outcome, and the segment passed is the one holding the current
        // position.
        if (cloudBlockFlags != null && cloudBlockFlags.size() > 0
                && cloudBlockFlags.get(tvId) == BLOCK_DATA_NO
                && mContext != null && mContext instanceof INormalVideoActivity) {
            ((INormalVideoActivity) mContext).requestBarrageCloud((int) (position / 1000 / DATA_TIME_UNIT) + 1);
            cloudBlockFlags.put(tvId, BLOCK_DATA_SUCCESS);

        }

        // Looking 10 s ahead asks for a segment before playback reaches it: at 590000 ms the check
        // uses 600000 ms, segment 3, still inside the table in the 700000 ms example.
        position += 10 * 1000;
        // The first test keeps the index inside the table; a segment already in flight or fetched
        // is not asked for again.
        if (position / 1000 / DATA_TIME_UNIT < barrageBlockFlags.size()
                && barrageBlockFlags.get((int) position / 1000 / 300 + 1) == BLOCK_DATA_NO) {
            if (mContext != null && mContext instanceof INormalVideoActivity) {
                ((INormalVideoActivity) mContext).startRequestBarrage((int) (position / 1000 / DATA_TIME_UNIT) + 1, forceRequest);
            }
        }
    }
}
