/*
 * Wraps a danmaku view for the comic reader and gates every call to it behind four flags: ready,
 * paused, danmakuEnabled and inputEnabled. The constructor sets up a DanmakuContext with a cached
 * track height. It builds a DanmakuViewImpl backed by a repository over DanmakuApi, and routes
 * draw-handler and cache events into the inner callback. ready turns true only when the view
 * reports it is prepared. User-sent danmaku go through a PublishSubject that is debounced by one
 * second before being inserted. After release, ready is false, so gated calls do nothing, but
 * setTouch, setCallback and refresh are not gated by ready.
 */
package com.iqiyi.acg.comic.creader.danmaku.business;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.comic.creader.core.danmaku.ChapterInfo;
import com.iqiyi.acg.comic.creader.core.danmaku.ReaderCallback;
import com.iqiyi.acg.comic.creader.core.danmaku.model.DanmakuInfo;
import com.iqiyi.acg.comic.creader.danmaku.business.data.DanmakuRepository;
import com.iqiyi.acg.comic.creader.danmaku.controller.DrawHandler;
import com.iqiyi.acg.comic.creader.danmaku.controller.h;
import com.iqiyi.acg.comic.creader.danmaku.danmaku.custom.e;
import com.velreren.danmaku.danmaku.model.TextStyle;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import com.iqiyi.acg.comic.creader.danmaku.danmaku.model.g;
import com.iqiyi.acg.comic.creader.danmaku.danmaku.model.n;
import com.iqiyi.acg.comic.creader.danmaku.sdk.displayconfig.DisplayConfig;
import com.iqiyi.acg.comic.creader.danmaku.sdk.displayconfig.LocalTrackHeight;
import com.iqiyi.acg.comic.creader.danmaku.sdk.displayconfig.TextStyleProvider;
import com.iqiyi.acg.comic.creader.danmaku.sdk.fetch.parser.DanmakuParser;
import com.iqiyi.acg.comic.creader.danmaku.sdk.libproxy.DanmakuCallback;
import com.iqiyi.acg.comic.creader.danmaku.sdk.libproxy.DanmakuViewImpl;
import com.iqiyi.acg.comic.creader.danmaku.sdk.libproxy.DanmakuViewProxy;
import com.iqiyi.acg.network.NetworkConfig;
import com.iqiyi.acg.runtime.config.RuntimeConfig;
import com.iqiyi.dataloader.apis.DanmakuApi;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * CReader里面使用弹幕的辅助类。
 */
public class CReaderDanmakuHelper {

    /**
     * Passed both to the cached-height lookup and to the context in the constructor.
     */
    private static final int MIN_TRACK_HEIGHT = LocalTrackHeight.HEIGHT_MIN.size;

    /**
     * Set only by pause and cleared only by resume, so repeated pause calls change nothing after
     * the first.
     */
    private boolean paused;
    /**
     * Becomes true only in onPrepared, which the draw handler's b() triggers, and false again in
     * release; until then start, seekTo, clearDanmaku, the view calls in pause and resume, and
     * debounced inserts are skipped.
     */
    private boolean ready = false;
    /**
     * Showing needs both this and inputEnabled; in setDanmakuEnabled and setInputEnabled, either
     * one false hides and clears the view.
     */
    private boolean danmakuEnabled = true;
    private boolean inputEnabled = true;

    /**
     * Receives events forwarded by the draw handler and by the cache listener built in the
     * constructor; only onPrepared acts on them.
     */
    private final DanmakuCallback callback = new DanmakuCallback() {
        @Override
        public void onPrepared() {
            ready = true;
            // Display config is applied here because the view has only just become usable.
            DisplayConfig config = new DisplayConfig(8);
            config.setLimit(100);
            danmakuView.setDisplayConfig(config);
        }

        @Override
        public List<com.iqiyi.acg.comic.creader.danmaku.danmaku.model.d> getDanmakusAt(long time) {
            return null;
        }

        @Override
        public void onDrawingFinished() {
        }

        @Override
        public void onDanmakuShown(com.iqiyi.acg.comic.creader.danmaku.danmaku.model.d danmaku) {
        }

        @Override
        public void prepareDrawing(com.iqiyi.acg.comic.creader.danmaku.danmaku.model.d danmaku, boolean fromWorkerThread) {
        }

        @Override
        public void onDrawTime(g drawTime) {
        }

        @Override
        public void onTimerUpdate(n timer) {
        }

        @Override
        public void releaseResource(com.iqiyi.acg.comic.creader.danmaku.danmaku.model.d danmaku) {
        }
    };

    private DanmakuViewProxy danmakuView;
    private DanmakuContext danmakuContext;
    private h.a listener;
    private ChapterInfo chapter;

    /**
     * Every send request goes here first; the subscription in the constructor debounces it.
     */
    private Subject<DanmakuInfo> inputSubject = PublishSubject.create();


    public CReaderDanmakuHelper(ViewGroup container, ChapterInfo chapterInfo,
                                h.a listener) {

        // A static field, so the debug flag applies to DanmakuContext process-wide, not just to
        // this helper's context.
        DanmakuContext.y = RuntimeConfig.debugMode;

        this.listener = listener;
        danmakuContext = DanmakuContext.q();
        // The same cached height goes to the context and to the e instance below, so both use one
        // value.
        float trackHeight = LocalTrackHeight.getCacheHeight(container.getContext(), MIN_TRACK_HEIGHT); // 获取弹幕高度
        danmakuContext.a(MIN_TRACK_HEIGHT, trackHeight);
        danmakuContext.a(
                new e(trackHeight),
                new com.iqiyi.acg.comic.creader.danmaku.danmaku.model.android.a.a_2() {
                    @Override
                    public void a(com.iqiyi.acg.comic.creader.danmaku.danmaku.model.d danmaku, boolean fromWorkerThread) {
                        callback.prepareDrawing(danmaku, fromWorkerThread);
                    }

                    @Override
                    public void a(com.iqiyi.acg.comic.creader.danmaku.danmaku.model.d danmaku) {
                        callback.releaseResource(danmaku);
                    }
                });

        // Assigned before createDanmakuView, which receives it.
        chapter = chapterInfo;
        // b() marks the helper prepared through onPrepared, then installs a screen feeder that
        // asks callback.getDanmakusAt for each time.
        danmakuView = createDanmakuView(container, danmakuContext, new DrawHandler.b() {
            @Override
            public void b() {
                callback.onPrepared();
                danmakuView.setScreenFeeder(time -> callback.getDanmakusAt(time));
            }

            @Override
            public void a(g drawTime) {
                callback.onDrawTime(drawTime);
            }

            @Override
            public void a(com.iqiyi.acg.comic.creader.danmaku.danmaku.model.d danmaku) {
                callback.onDanmakuShown(danmaku);
            }

            @Override
            public void a() {
                callback.onDrawingFinished();
            }

            @Override
            public void a(n timer) {
                callback.onTimerUpdate(timer);
            }

        }, chapter, new h.a() {
            @Override
            public void a(com.iqiyi.acg.comic.creader.danmaku.danmaku.model.d danmaku) {
                // The field is read at call time, so once release sets it to null, events are
                // dropped instead of forwarded.
                if (CReaderDanmakuHelper.this.listener != null) {
                    CReaderDanmakuHelper.this.listener.a(danmaku);
                }
            }

            @Override
            public void a(n timer) {
                if (CReaderDanmakuHelper.this.listener != null) {
                    CReaderDanmakuHelper.this.listener.a(timer);
                }
            }
        });

        // Each emission restarts a one-second timer, and only the latest value is delivered after
        // a quiet second; sends at 0 s and 0.5 s yield a single insert of the second one at about
        // 1.5 s.
        inputSubject.debounce(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<DanmakuInfo>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(DanmakuInfo danmakuInfo) {
                        // This also drops the blank entry that clearDanmaku submits, which is how
                        // a pending send gets discarded.
                        if (danmakuInfo == null || TextUtils.isEmpty(danmakuInfo.text)) {
                            return;
                        }

                        // 暂停时，或者弹幕、输入关闭时，不再插入弹幕。
                        if (ready && !paused && danmakuEnabled && inputEnabled) {
                            // The flags are read when the debounced value arrives, not when it was
                            // sent, so pausing or disabling within that second drops the send.
                            danmakuView.addDanmaku(false, danmakuInfo);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Does not touch paused, so a later resume only acts if pause set the flag.
     */
    public void start() {
        if (ready && danmakuEnabled) {
            danmakuView.start();
        }
    }

    /**
     * The flag is set even when not ready, so a later resume still clears it.
     */
    public void pause() {
        if (paused) {
            return;
        }
        paused = true;

        if (ready && danmakuEnabled) {
            danmakuView.pause();
        }
    }

    public void setTouch(boolean touch) {
        danmakuView.setTouchFlag(touch);
    }

    public void clearDanmaku() {
        if (ready && danmakuEnabled) {
            // 提交一条空数据，替换防抖中尚未发出的数据。
            inputSubject.onNext(new DanmakuInfo("", "", 0, 0));
            // Clearing happens after the blank entry is queued, so a pending send cannot reappear
            // once the timer fires.
            danmakuView.clear();
        }
    }

    /**
     * Only a prior pause makes this do anything; the view is resumed only if also ready and
     * enabled.
     */
    public void resume() {
        if (paused) {
            paused = false;
            if (ready && danmakuEnabled) {
                danmakuView.resume();
            }
        }
    }

    public void refresh() {
        if (danmakuEnabled) {
            // Passes null instead of chapter data; only danmakuEnabled is checked, not ready.
            danmakuView.show((DanmakuInfo) null);
        }
    }

    /**
     * Wires the view to a repository that uses DanmakuApi at the network base URL, then sets the
     * style provider, listener and parser; the same context goes to both the view and the parser.
     */
    @NonNull
    private DanmakuViewImpl createDanmakuView(ViewGroup container,
                                              DanmakuContext context,
                                              DrawHandler.b callback, ChapterInfo chapterInfo,
                                              h.a listener) {
        DanmakuViewImpl danmakuView = new DanmakuViewImpl(3, container,
                new DanmakuRepository(AcgApiFactory.create(DanmakuApi.class, NetworkConfig.getBaseUrl())),
                chapterInfo, context, callback);
        danmakuView.setStyleProvider(new StyleProvider());
        danmakuView.setDanmakuListener(listener);
        danmakuView.setParser(new DanmakuParser(), context);
        return danmakuView;
    }

    public void release() {
        // Cleared first so that any debounced insert arriving afterwards is skipped.
        ready = false;
        danmakuView.release();
        listener = null;
        chapter = null;
    }

    /**
     * When not ready, or when paused, only the flag changes; otherwise both flags decide, e.g.
     * enabled true with input off still hides and clears.
     */
    public void setDanmakuEnabled(boolean enabled) {
        danmakuEnabled = enabled;
        if (ready && !paused) {
            if (!inputEnabled || !enabled) {
                danmakuView.hide();
                danmakuView.clear();
            } else {
                danmakuView.show((DanmakuInfo) null);
            }
        }
    }

    public void setCallback(ReaderCallback callback) {
        danmakuView.setReaderCallback(callback);
    }

    public void sendDanmaku(String text, String uid, int color, int fontType, boolean vip) {
        if (danmakuEnabled && inputEnabled) {
            // Only queues the request; insertion waits for the debounce and for the flags at that
            // time.
            inputSubject.onNext(new DanmakuInfo(text, uid, color, fontType));
        }
    }

    public void hide() {
        if (danmakuEnabled) {
            danmakuView.hide();
        }
    }

    public void showChapter(DanmakuInfo chapterInfo) {
        if (danmakuEnabled && inputEnabled) {
            danmakuView.show(chapterInfo);
        } else {
            // The fallback shows null only if danmakuEnabled, so with danmaku off nothing happens.
            refresh();
        }
    }

    public void seekTo(long timeMills) {
        if (!ready || !danmakuEnabled) {
            return;
        }
        danmakuView.seekTo(timeMills);
    }

    public void setInputEnabled(boolean inputEnabled) {
        // Like setDanmakuEnabled, the flag is kept even when the view is left untouched.
        this.inputEnabled = inputEnabled;

        if (!ready || paused) {
            return;
        }

        if (!inputEnabled || !danmakuEnabled) {
            danmakuView.hide();
            danmakuView.clear();
        } else {
            danmakuView.show((DanmakuInfo) null);
        }
    }

    /**
     * 弹幕样式的提供者，找不到对应样式时使用 -1 对应的样式。
     */
    private class StyleProvider implements TextStyleProvider {
        /**
         * Keyed by each style's e() value; lookups fall back to key -1.
         */
        private SparseArray<TextStyle> styles = new SparseArray<>();

        StyleProvider() {
            addStyle(new TextStyle(0xffd8b67e, 0xff2f2614,
                    new int[]{0xffffdfaa, 0xff9c8353}));
            addStyle(new TextStyle(0xffffffff, 0xff000000));
            addStyle(new TextStyle(0xffff3e3e, 0xff7d2424));
            addStyle(new TextStyle(0xfffef102, 0xff333333));
            addStyle(new TextStyle(0xff00ff10, 0xff143b2c));
            addStyle(new TextStyle(0xffff8eb3, 0xffa22669));
            addStyle(new TextStyle(0xff2db9ff, 0xff003d5c));
            addStyle(new TextStyle(0xffa172fe, 0xff2c2a43));
            addStyle(new TextStyle(0xff000000, 0xfff6f6f6));
        }

        private void addStyle(TextStyle ts) {
            // SparseArray.append replaces an existing key, so a later style with the same key
            // wins.
            styles.append(ts.e(), ts);
        }

        @Override
        public TextStyle getTextStyle(int type) {
            TextStyle ts = styles.get(type);
            // If no style was registered under -1, an unknown type yields null.
            return ts == null ? styles.get(-1) : ts;
        }
    }

}
