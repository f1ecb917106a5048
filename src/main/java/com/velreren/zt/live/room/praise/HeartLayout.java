/*
 * Floats heart images over the live room in response to local taps, server praise totals and room
 * configuration, and reports the user's taps to the server in batches. Room config supplies
 * weighted effects. Their URLs are preloaded, then a burst of up to 60 hearts plays from the
 * stored praise total. Chat messages of the praise type start a new burst sized by how far the
 * server total runs ahead of the linked PraiseCountView. A repeating task on the main looper sends
 * that view's pending tap count as an upvote, with at most one request outstanding. Timers run on
 * a main-looper Handler and Fresco callbacks on the UI-thread executor.
 */
package com.velreren.zt.live.room.praise;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.api.ApiService;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.APISubscriber;
import com.velreren.zt.live.room.apiservice.http.HttpManager;
import com.velreren.zt.live.room.bean.liveroom.ProgramInfo;
import com.velreren.zt.live.room.bean.liveroom.RoomConfig;
import com.velreren.zt.live.room.bean.liveroom.UpvoteInterval;
import com.velreren.zt.live.room.chat.ChatMessageListener;
import com.velreren.zt.live.room.chat.ChatRoomManager;
import com.velreren.zt.live.room.chat.MsgInfo;
import com.velreren.zt.live.room.chat.listener.ChatMessageAdapter;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.iqiyi.acg.runtime.baseutils.Md5Utils;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;
import com.velreren.zt.live.widgets.utils.ViewStateHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * the floating hearts container
 */
public class HeartLayout extends RelativeLayout implements NotificationCenter.NotificationObserver {
    /**
     * Count of distinct effect URLs still loading; each success or failure decrements it, and the
     * callback that brings it to zero triggers the first burst.
     */
    private int pendingImages;
    /**
     * Hearts left in the current burst; set by resetBurst or startBurst, capped at 60, and
     * decremented by burstTask after each emit.
     */
    private long burstRemaining;
    /**
     * Milliseconds between upvote checks; taken from config (3000 when that value is not positive)
     * and replaced by any positive interval an upvote response returns.
     */
    private int stayPeriod;
    /**
     * True while an upvote request is outstanding, so upvoteTask never starts a second one;
     * cleared on any response or error and on detach.
     */
    private boolean upvoteInFlight;

    private List<RoomConfig.Effect> effects;
    /**
     * Running totals of effect ratios, one per effect in the same order, used as upper bounds for
     * a draw in 0..99.
     */
    private final List<Integer> cumulativeRatios = new ArrayList<>();
    /**
     * Copies of decoded effect bitmaps keyed by the MD5 of their URL, so repeat emits of an effect
     * skip the fetch.
     */
    private final HashMap<String, Bitmap> bitmapCache = new HashMap<>();
    /**
     * Holds upvote request subscriptions so that detaching can dispose of them.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private HeartAnimator bitmapFloater;
    private Handler handler;
    private PraiseCountView countView;

    public HeartLayout(Context context) {
        this(context, null);
    }

    public HeartLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeartLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Bound to the main looper so burst and upvote runnables run on the UI thread, where child
        // views may be added.
        handler = new Handler(Looper.getMainLooper());
        readAttributes(attrs, defStyleAttr);
    }

    /**
     * Starts a burst sized from the stored praise total, capped at 60. Removing burstTask first
     * keeps a single chain running, and the first heart comes after 300 ms.
     */
    private void resetBurst() {
        burstRemaining = LiveRoomDataManager.getInstance().getPraiseTotal2();
        burstRemaining = Math.min(burstRemaining, 60);
        handler.removeCallbacks(burstTask);
        scheduleBurst(true);
    }

    /**
     * Builds the heart animator from the HeartLayout styleable attributes before recycling the
     * TypedArray, then applies any room config already loaded.
     */
    private void readAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.HeartLayout, defStyleAttr, 0);
        bitmapFloater = new HeartPathAnimator(HeartAnimator.Config.fromTypedArray(styledAttributes));
        styledAttributes.recycle();
        applyRoomConfig();
    }

    /**
     * Keeps the previous effects and stayPeriod when the config or its effect list is missing;
     * otherwise copies them, rebuilds the ratio table and preloads, which ends in a burst.
     */
    private void applyRoomConfig() {
        RoomConfig config = LiveRoomDataManager.getInstance().getRoomConfig();
        if (config == null || config.praise == null || config.praise.effectList == null) {
            return;
        }

        effects = config.praise.effectList;
        this.stayPeriod = config.praise.stayPeriod;
        if (stayPeriod <= 0) {
            stayPeriod = 3000;
        }

        buildRatioTable();
        preloadImages();
    }

    /**
     * For ratios 50, 30 and 20 the table becomes 50, 80, 100; an empty or null effect list leaves
     * it empty.
     */
    private void buildRatioTable() {
        cumulativeRatios.clear();
        if (effects == null || effects.isEmpty()) {
            return;
        }
        int total = 0;
        for (RoomConfig.Effect effect : effects) {
            total += effect.ratio;
            cumulativeRatios.add(total);
        }
    }

    /**
     * Emits one heart and schedules the next until the count runs out; once it reaches zero the
     * next run does nothing and the chain stops.
     */
    private final Runnable burstTask = new Runnable() {
        @Override
        public void run() {
            if (burstRemaining > 0) {
                emitRandomEffect(false);
                burstRemaining--;
                scheduleBurst(false);
            }
        }
    };

    private void scheduleBurst(boolean first) {
        // The first heart waits 300 ms; later ones wait 100 to 299 ms, since the random part
        // truncates to 0..199.
        int delay = first ? 300 : 100 + (int) (Math.random() * 200);
        handler.postDelayed(burstTask, delay);
    }

    /**
     * URLs are collected in a set so each distinct image is fetched once and pendingImages matches
     * the number of callbacks expected.
     */
    private void preloadImages() {
        HashSet<String> unique = new HashSet<>();
        if (effects != null && !effects.isEmpty()) {
            for (RoomConfig.Effect effect : effects) {
                unique.add(effect.image);
            }
        }
        pendingImages = unique.size();
        if (pendingImages > 0) {
            for (String url : unique) {
                preloadImage(url);
            }
        }
    }

    /**
     * Only completion is counted here; the decoded bitmap is not stored, and failures count too,
     * so one bad URL does not hold back the burst.
     */
    private void preloadImage(String url) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setProgressiveRenderingEnabled(true)
                .build();
        ImagePipeline pipeline = Fresco.getImagePipeline();
        DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>>
                dataSource = pipeline.fetchDecodedImage(request, getContext());
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                pendingImages--;
                if (pendingImages <= 0) {
                    onImagesLoaded();
                }
            }

            @Override
            protected void onFailureImpl(DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource) {
                pendingImages--;
                if (pendingImages <= 0) {
                    onImagesLoaded();
                }
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    private void onImagesLoaded() {
        resetBurst();
    }

    /**
     * Ignores a null or recycled bitmap; otherwise wraps it in a new ImageView stretched to fit
     * and hands the view, this parent, the period and the bitmap size to the animator.
     */
    public void showBitmap(Bitmap bitmap, long period) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        ImageView view = new ImageView(getContext());
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setImageBitmap(bitmap);
        bitmapFloater.start(view, this, period, bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * Picks an effect by weighted draw: a value in 0..99 goes to the first index whose running
     * total exceeds it, so with totals 50, 80, 100 a draw of 65 picks index 1. If no total exceeds
     * it, the last effect is used; an empty list gives index -1, which emitEffect ignores.
     */
    public void emitRandomEffect(boolean instant) {
        if (effects == null) {
            return;
        }
        int rand = (int) (Math.random() * 100);
        boolean found = false;
        for (int i = 0; i < cumulativeRatios.size(); i++) {
            if (rand < cumulativeRatios.get(i)) {
                emitEffect(i, instant);
                found = true;
                break;
            }
        }
        if (!found) {
            emitEffect(effects.size() - 1, instant);
        }
    }

    /**
     * Shows a cached bitmap right away, or fetches it through Fresco and shows it in the UI-thread
     * callback; a failed fetch shows nothing.
     */
    private void emitEffect(int position, final boolean instant) {
        if (position < 0) {
            return;
        }
        String imageUrl = "";
        if (effects.size() > position) {
            imageUrl = effects.get(position).image;
        }

        final String key = Md5Utils.md5(imageUrl);
        if (bitmapCache.containsKey(key)) {
            showEffect(instant, key, null, position);
        } else {
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
                    .setProgressiveRenderingEnabled(true)
                    .build();
            ImagePipeline pipeline = Fresco.getImagePipeline();
            DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>>
                    dataSource = pipeline.fetchDecodedImage(request, getContext());
            final int finalPos = position;
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                    showEffect(instant, key, bitmap, finalPos);
                }

                @Override
                protected void onFailureImpl(DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource) {
                }
            }, UiThreadImmediateExecutorService.getInstance());
        }
    }

    /**
     * Does nothing while this view is not VISIBLE, so fetched bitmaps are neither cached nor shown
     * then. A fresh bitmap is stored as a mutable ARGB_4444 copy, and the cached copy is what gets
     * displayed for the effect's period.
     */
    private void showEffect(boolean instant, String key, Bitmap bitmap, int position) {
        if (this.getVisibility() == VISIBLE) {
            if (bitmap != null) {
                bitmapCache.put(key, bitmap.copy(Bitmap.Config.ARGB_4444, true));
            }
            showBitmap(bitmapCache.get(key), effects.get(position).period);
        }
    }

    /**
     * Restarts the burst chain with at most 60 hearts, using the shorter random delay instead of
     * the 300 ms start.
     */
    private void startBurst(long count) {
        burstRemaining = count;
        burstRemaining = Math.min(count, 60);
        handler.removeCallbacks(burstTask);
        scheduleBurst(false);
    }

    private final ChatMessageListener chatListener = new ChatMessageAdapter() {
        @Override
        protected void onMessageReceived(MsgInfo msg) {
            // Hidden views ignore praise messages entirely, so the count view is not updated from
            // them either.
            if (!ViewStateHelper.isViewShown(HeartLayout.this)) {
                return;
            }
            // Only a server total above what the count view shows (server count plus pending taps)
            // has an effect: a total of 120 against 100 shown plays 20 hearts and posts 120 for
            // PraiseCountView to adopt.
            long total = msg.getExtraInfo().getPraiseTotal();
            if (total > countView.getTotalCount()) {
                long diff = total - countView.getTotalCount();
                startBurst(diff);
                NotificationCenter.getInstance().postNotification(R.id.NID_ON_PRAISE_COUNT_CHANGE,
                        NotificationCenter.createArgs("notification_center_args_key_praise_count", total));
            }
        }
    };

    /**
     * Reposts itself every stayPeriod ms, removing any queued copy first so only one is pending;
     * it sends only when shown, with pending taps and no request outstanding.
     */
    private final Runnable upvoteTask = new Runnable() {
        @Override
        public void run() {
            if (ViewStateHelper.isViewShown(HeartLayout.this) && countView.getClickCount() > 0 && !upvoteInFlight) {
                sendUpvote(countView.getClickCount());
            }
            handler.removeCallbacks(this);
            handler.postDelayed(this, stayPeriod);
        }
    };

    /**
     * Sends the pending tap count for the current user and room, with qpId 0 when no program info
     * is loaded.
     */
    private void sendUpvote(int count) {
        upvoteInFlight = true;
        ProgramInfo program = LiveRoomDataManager.getInstance().getProgramInfo2();
        long qpId = 0L;
        if (program != null) {
            qpId = program.getQpId();
        }
        String userId = LiveRoomDataManager.getInstance().getUserId();
        String roomId = LiveRoomDataManager.getInstance().getRoomKey();
        ApiService apiService = HttpManager.createService(ApiService.class);
        Observable<UpvoteInterval> observable = apiService
                .upvote(userId, roomId, count, qpId, 0, 0)
                .compose(new HttpManager.BackgroundTransformer<UpvoteInterval>());
        APISubscriber<UpvoteInterval> subscriber = new APISubscriber<UpvoteInterval>() {
            @Override
            public void onAPIError(APIException e) {
                upvoteInFlight = false;
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                disposables.add(disposable);
            }

            @Override
            public void onSystemError(APIException e) {
                upvoteInFlight = false;
            }

            @Override
            public void onNext(UpvoteInterval value) {
                // A positive next interval from the server becomes the new upvote period.
                if (value.getmNext() > 0) {
                    stayPeriod = value.getmNext();
                }
                upvoteInFlight = false;
            }
        };
        observable.subscribe(subscriber);
        // Posted right after subscribing rather than on success, so PraiseCountView folds the sent
        // taps into its server count at once and they are not sent again.
        NotificationCenter.getInstance().postNotification(R.id.NID_ON_PRAISE_UPVOTE);
    }

    /**
     * Clears each floating child's animation, then removes every child.
     */
    @Override
    public void clearAnimation() {
        for (int i = 0; i < this.getChildCount(); i++) {
            View child = this.getChildAt(i);
            child.clearAnimation();
        }
        this.removeAllViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The upvote loop starts on attach and stops when onDetachedFromWindow clears the handler.
        handler.postDelayed(upvoteTask, stayPeriod);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RECEIVE_ROOM_CONFIG);
        // 1011: praise chat message type
        ChatRoomManager.getInstance().addTypedListener(1011, chatListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposes of outstanding upvotes, resets the in-flight flag so a later attach can send
        // again, and drops every queued burst and upvote runnable.
        disposables.clear();
        upvoteInFlight = false;
        handler.removeCallbacksAndMessages(null);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RECEIVE_ROOM_CONFIG);
        ChatRoomManager.getInstance().removeTypedListener(1011, chatListener);
    }

    /**
     * A new room config rebuilds the effects and preloads their images, which restarts the burst.
     */
    @Override
    public void didReceivedNotification(int id, Map<String, Object> userInfo) {
        if (id == R.id.NID_RECEIVE_ROOM_CONFIG) {
            applyRoomConfig();
        }
    }

    /**
     * Both the praise message listener and upvoteTask read this view, so it has to be set before
     * either runs.
     */
    public void setPraiseCountView(PraiseCountView countView) {
        this.countView = countView;
    }
}
