/*
 * A music track bar under a video timeline: a horizontally scrollable sound-wave strip sized from
 * the audio and video durations, plus a border that marks the video span. refresh() reads the
 * shared selection from MusicHelper.INSTANCE, and scrolling writes the start position back to it.
 * `state` is 0 without audio and 2 once audio is shown. Tapping the layout moves it to 1, which
 * shows the border and lets drags on the border scroll the strip. Each scroll restarts a 200 ms
 * timer, so callback.onScrollStopped fires once scrolling pauses. release() drops the callback and
 * cancels that timer.
 */
package com.iqiyi.acg.feedpublishcomponent.video.music;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Outline;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.muses.resource.audio.MusesAudio;

public class MusesMusicBar extends FrameLayout implements View.OnTouchListener, View.OnClickListener, MusesMusicScrollView.ScrollListener {
    public interface BarCallback {
        void onStateChanged(int state);
        void onPlayRequested();
        void onScrollStopped();
    }

    private View root;
    private MusesMusicScrollView scrollContainer;
    private View layout;
    private ImageView soundWave;
    private TextView tipView;
    private ImageView border;

    /**
     * The bar width used when there is no audio or when the video geometry is unknown.
     */
    private int fullWidth;
    /**
     * Set to 0 here. The border's width adds it twice and its left margin subtracts it once.
     */
    private int sideMargin;
    /**
     * A width floor for the container outline, applied only when no audio is selected.
     */
    private int minWidth;
    /**
     * The width in pixels of the sound-wave strip, which may be wider than the visible video span.
     */
    private int barWidth;
    /**
     * A value of 0 keeps the border hidden in updateLayout.
     */
    private int borderWidth;
    /**
     * The horizontal scroll in pixels that restores the saved start position.
     */
    private int scrollOffset;

    private String tips;

    /**
     * 0 without audio, 2 with audio collapsed, 1 expanded with the border shown. Changed only
     * through setState.
     */
    private volatile int state;
    /**
     * When true, the border is shown in any state, as long as borderWidth is non-zero.
     */
    private boolean allEnableBorder = false;
    private BarCallback callback;

    public MusesMusicBar(@NonNull Context context) {
        this(context, null);
    }

    public MusesMusicBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * refresh() runs last because it needs the inflated views and the dimensions set just before
     * it.
     */
    public MusesMusicBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
        initDimensions();
        refresh();
    }

    private void initViews(Context context) {
        View.inflate(context, R.layout.layout_muses_music_bar, this);
        root = findViewById(R.id.muses_music_bar_root);
        root.setOnClickListener(this);

        scrollContainer = (MusesMusicScrollView) findViewById(R.id.muses_music_bar_scroll_container);
        scrollContainer.setOnClickListener(this);
        scrollContainer.setOnScrollListener(this);

        layout = findViewById(R.id.muses_music_bar_layout);
        layout.setOnClickListener(this);

        soundWave = (ImageView) findViewById(R.id.muses_music_bar_sound_wave);

        tipView = (TextView) findViewById(R.id.muses_music_bar_tip);

        border = (ImageView) findViewById(R.id.muses_music_bar_border);
        border.setOnTouchListener(this);
    }

    private void initDimensions() {
        // 宽 : 375
        fullWidth = DisplayUtils.dpToPxSafe(AppGlobals.appContext, 375.0F);
        sideMargin = 0;

        // 最小宽 : 160
        minWidth = DisplayUtils.dpToPxSafe(AppGlobals.appContext, 160.0F);

        setState(0);
    }


    ///////////////////////////////////////////////////////////////////////////
    // 界面展示逻辑更新
    ///////////////////////////////////////////////////////////////////////////

    /*
     * 根据视频的长度、选择的声音的长度更新音乐栏的尺寸
     */
    private void updateBarGeometry() {
        // When the music is longer than the video, the strip is scaled by their ratio. For
        // example, a 300 px span, a 10000 ms video and a 30000 ms track give barWidth 900. A 5000
        // ms start then gives scrollOffset 150. The long casts keep pixel × millisecond products
        // from overflowing int.
        MusesAudio audio = MusicHelper.INSTANCE.getAudioData();
        if (audio != null) {
            long offset = MusicHelper.INSTANCE.getStartPosInMillis();
            long videoDuration = MusicHelper.INSTANCE.getVideoDurationInMillis();
            int viewWidth = MusicHelper.INSTANCE.getVideoViewLength();
            long musicDuration = audio.getDurationMs();

            if (videoDuration == 0 || viewWidth == 0) {
                barWidth = fullWidth;
                borderWidth = 0;
                scrollOffset = 0;
            } else {
                if (videoDuration >= musicDuration) {
                    barWidth = viewWidth;
                    scrollOffset = 0;
                } else {
                    barWidth = (int) ((long) viewWidth * musicDuration / videoDuration);
                    scrollOffset = (int) ((long) barWidth * offset / musicDuration);
                }
                // The border covers the visible video span plus a side margin on each side.
                borderWidth = viewWidth + sideMargin * 2;
            }
        } else {
            barWidth = fullWidth;
            borderWidth = 0;
            scrollOffset = 0;
        }
    }

    private void updateSoundWave() {
        // Uses barWidth and scrollOffset, so it must run after updateBarGeometry. The wave bitmap
        // is decoded on each call and tiled horizontally across barWidth.
        MusesAudio audio = MusicHelper.INSTANCE.getAudioData();
        if (audio == null) {
            soundWave.setVisibility(GONE);
            setState(0);
        } else {
            soundWave.setVisibility(VISIBLE);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_muses_music_sound_wave);
            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
            drawable.setTileModeX(Shader.TileMode.REPEAT);
            drawable.setDither(true);
            soundWave.getLayoutParams().width = barWidth;
            soundWave.setBackground(drawable);
            setState(2);
            scrollContainer.scrollTo(scrollOffset, 0);
        }
    }

    private void updateTips() {
        MusesAudio audio = MusicHelper.INSTANCE.getAudioData();
        // An empty tip falls back to the resource string. The chosen audio's name takes precedence
        // whenever audio is set.
        if (TextUtils.isEmpty(tips)) {
            tips = getResources().getString(R.string.muses_music_bar_tips);
        }
        tipView.setText(audio == null ?  tips : audio.getName());
    }

    /**
     * 回放区开始时间相对于时间轴的偏移量，单位pix
     */
    public void setLeftMargin(final int startPixInPlaybackRange,final int leftPixInPlaybackRange,final int widthPixInPlaybackRange,final int heightPx){
        ((FrameLayout.LayoutParams)scrollContainer.getLayoutParams()).leftMargin = startPixInPlaybackRange;//回放区
        ((LayoutParams) border.getLayoutParams()).leftMargin = startPixInPlaybackRange - sideMargin;//选定区
    }

    public void setAllEnableBorder(boolean allEnableBorder) {
        // Re-applies the layout, keeping the border visible when the bar is expanded.
        this.allEnableBorder = allEnableBorder;
        updateLayout(state == 1);
    }

    public void setCallback(BarCallback callback) {
        this.callback = callback;
    }

    public void setTips(String text) {
        tips = text;
        updateTips();
    }

    public void refresh() {
        // Geometry comes first because the later steps read its widths. updateLayout(false) runs
        // again because setState(0) leaves the layout untouched.
        updateBarGeometry();
        updateTips();
        updateSoundWave();
        updateLayout(false);
        scrollContainer.setDisallowIntercept(false);
        invalidate();
    }

    @Override
    public void onClick(View v) {
        // A tap on the layout toggles between states 2 and 1 and notifies the callback. In state 0
        // it reports 0 and asks for playback. A tap on the root collapses the bar.
        int id = v.getId();
        if (id == R.id.muses_music_bar_root) {
            collapse();
        } else if (id == R.id.muses_music_bar_layout) {
            if (state == 2) {
                setState(1);
                if (callback != null) {
                    callback.onStateChanged(1);
                }
            } else if (state == 1) {
                setState(2);
                if (callback != null) {
                    callback.onStateChanged(2);
                }
            } else if (state == 0) {
                if (callback != null) {
                    callback.onStateChanged(0);
                    callback.onPlayRequested();
                }
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only in state 1, and only when the strip is wider than the video span, does a touch on
        // the border stop ancestors from intercepting, so the drag scrolls the music. Returning
        // false lets the event continue.
        if (v.getId() == R.id.muses_music_bar_border) {
            if (state == 1 && barWidth > MusicHelper.INSTANCE.getVideoViewLength()) {
                // 音乐宽度小于等于视频宽度时，不应该拦截滚动事件
                scrollContainer.setDisallowIntercept(true);
            } else {
                scrollContainer.setDisallowIntercept(false);
            }
        } else {
            scrollContainer.setDisallowIntercept(false);
        }
        return false;
    }

    @Override
    public void onScrolled(int scrollX, int scrollY, int oldX, int oldY) {
        long offset;
        if (MusicHelper.INSTANCE.getAudioData() != null) {
            // Converts pixels to milliseconds with the video's ratio, the reverse of
            // updateBarGeometry, then wraps the result within the track. For example, scrollX 150
            // on a 300 px, 10000 ms video gives 5000 ms.
            offset = (long) scrollX * MusicHelper.INSTANCE.getVideoDurationInMillis() / MusicHelper.INSTANCE.getVideoViewLength();
            offset = offset % MusicHelper.INSTANCE.getAudioData().getDurationMs();
        } else {
            offset = 0L;
        }
        MusicHelper.INSTANCE.setStartPosInMillis(offset);

        if (countDownTimer != null) {
            // Each scroll event restarts the 200 ms countdown, so onScrollStopped fires only after
            // 200 ms without new scrolling.
            if (scrollX != oldX) {
                countDownTimer.cancel();
            }
            countDownTimer.start();
        }
    }

    public void collapse() {
        // Only state 1 changes. Dropping the intercept block returns drags to the ancestors.
        if (state == 1) {
            scrollContainer.setDisallowIntercept(false);
            setState(2);
        }
    }

    private void updateLayout(boolean allEnable) {
        // The container and the layout take the video span's width. When there is no audio and the
        // span is narrower than minWidth, they take minWidth instead. For example, a 100 px span
        // with no audio becomes 160 dp wide.
        if ((allEnableBorder || allEnable) && borderWidth != 0) {
            border.setVisibility(VISIBLE);
            border.getLayoutParams().width = borderWidth;
        } else {
            border.setVisibility(GONE);
        }

        int outlineWidth = MusicHelper.INSTANCE.getAudioData() == null && minWidth > MusicHelper.INSTANCE.getVideoViewLength() ? minWidth : MusicHelper.INSTANCE.getVideoViewLength();
        scrollContainer.getLayoutParams().width = outlineWidth;
        layout.getLayoutParams().width = outlineWidth;
        // A new provider is set on each call and captures the current outlineWidth. It clips the
        // container to a rounded rectangle 40 dp tall with a 6 dp radius.
        scrollContainer.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                if (outline == null) {
                    return;
                }
                outline.setRoundRect(0, 0, outlineWidth, DisplayUtils.dpToPxSafe(AppGlobals.appContext, 40.0F), DisplayUtils.dpToPxSafe(AppGlobals.appContext, 6.0F));
            }
        });
        scrollContainer.setClipToOutline(true);
    }

    /**
     * A 200 ms countdown with 1 ms ticks. The ticks are ignored, and only onFinish is used.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(200, 1) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        // 计时器倒计时时间完成后调用
        @Override
        public void onFinish() {
            if (callback != null) {
                callback.onScrollStopped();
            }
        }
    };

    private void setState(int stateCode) {
        // State 0 changes no layout, so callers that enter it must update the layout themselves.
        state = stateCode;
        if (state == 0) {
            // DO NOTHING
        } else if (state == 1) {
            updateLayout(true);
        } else if (state == 2) {
            updateLayout(false);
        }
    }

    public void release() {
        // Drops the callback first so that a pending onFinish cannot reach it, then cancels the
        // timer.
        callback = null;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

}
