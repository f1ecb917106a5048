/*
 * Lets the user cut a short GIF out of a video. After storage permission is granted, a clip player
 * captures frames over up to 5 seconds from the chosen start, and each frame is written as a PNG
 * into the GIF cache directory. The video view then loops a muted preview of the selected range.
 * The range container reports the chosen window through onPositionChanged, the radio groups change
 * crop aspect and speed, and sharing turns the frame files in the range (cropped first for the
 * square size) into a GIF whose generator callbacks drive the progress and share screens. The
 * cache directory is wiped before capture and on destroy.
 */
package com.iqiyi.acg.videocomponent.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.permission.AcgPermission;
import com.iqiyi.acg.permission.PermissionRequest2;
import com.iqiyi.acg.permission.callback.PermissionCallback;
import com.iqiyi.acg.runtime.gif.GenerateCallback;
import com.iqiyi.acg.runtime.gif.GifGenerator;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.BitmapFileSaver;
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.barrage.ControlConfigManager;
import com.iqiyi.acg.videocomponent.controllers.ScreenshotController;
import com.iqiyi.acg.videocomponent.iface.PositionCallback;
import com.iqiyi.acg.videoview.widgets.GifRangeContainer;
import com.iqiyi.commonwidget.common.PageChangeCallback;
import com.iqiyi.commonwidget.crop.CropImageView;
import com.iqiyi.commonwidget.crop.cropwindow.edge.Edge;
import com.iqiyi.dataloader.beans.share.CommonShareBean;
import com.iqiyi.dataloader.utils.lightning.LightningFiles;
import com.iqiyi.video.qyplayersdk.player.PlayerDefaultListener;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.norvabex.player.mctoclipplayer.IMctoClipPlayer;
import com.norvabex.player.mctoclipplayer.IMctoClipPlayerHandler;
import com.norvabex.player.mctoclipplayer.MctoClipPlayerInvalidException;
import com.norvabex.player.mctoclipplayer.PumaClipPlayer;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;
import com.norvabex.player.mctoplayer.MctoPlayerError;
import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;
import com.norvabex.player.mctoplayer.MctoPlayerMovieSetting;
import com.norvabex.player.mctoplayer.MctoPlayerVideostream;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.teldetix.video.mode.PlayData;

/**
 * The activity is its own click, radio, range-position, page-scroll and GIF-generation callback,
 * so every UI event lands on the shared fields below.
 */
public class GifCutActivity extends AcgBaseCompatActivity implements View.OnClickListener, PositionCallback, PageChangeCallback, RadioGroup.OnCheckedChangeListener, GenerateCallback {

    /**
     * Read from the intent; entityId is sent to the player as tvId only when it differs from
     * qipuId, and is always used as the clip player's tvid.
     */
    private String qipuId;
    private String entityId;

    private Drawable arrowDrawable;
    private int iconSize;
    /**
     * All three times are in milliseconds; endTime is kept at or below videoDuration wherever it
     * is set.
     */
    private long videoDuration;
    private long startTime;
    private long endTime;
    /**
     * Advanced 100 ms per timer tick instead of being read from the player; 0 is treated as not
     * started and replaced by startTime on the next tick.
     */
    private long previewPosition; //预览播放进度

    private View cancelView;
    private TextView shareText;
    private RadioGroup sizeGroup;
    private RadioButton sizeOriginRadio;
    private RadioButton sizeSquareRadio;
    private TextView selectTimeText;
    private RelativeLayout videoContainer;
    private TextView durationText;
    private TextView speedText;
    private View bottomRangeLayout;
    private View progressLayout;  //gif生成进度view
    private TextView progressText;    //gif生成进度文字
    private ProgressBar progressBar; //gif生成进度
    private GifRangeContainer rangeContainer;   //调节选取范围
    private RadioGroup speedGroup; //调节倍速
    private RadioButton speed100Radio;
    private RadioButton speed150Radio;
    private RadioButton speed300Radio;
    private SimpleDraweeView previewImage; //gif预览
    private View shareLayout;
    private View shareCommunityView;
    private View shareQqView;
    private View shareWechatView;
    private View saveLocalView;

    /**
     * Recreated lazily in trackEvent if it is ever null.
     */
    private PingbackSender shareHelper = new PingbackSender();

    /**
     * Set when a share tap starts generation, and cleared by the success and failure callbacks or
     * a crop error, so a second tap only shows a toast.
     */
    private boolean generating;

    private QYVideoView videoView;

    /**
     * A live subscription means the preview timer is running; startProgressTimer checks it to
     * avoid starting a second one.
     */
    private Disposable progressDisposable;

    /**
     * Must run after initView, because the tab indicator updates use durationText and speedText,
     * which are found there.
     */
    private void initData() {
        iconSize = DisplayUtils.dpToPx(this, 12.0F);
        arrowDrawable = getResources().getDrawable(R.drawable.corner_radius_25dp_white);
        // setCompoundDrawables draws nothing without bounds; with 12 dp at density 3 the bar is 36
        // px wide and 9 px tall.
        arrowDrawable.setBounds(0, 0, iconSize, iconSize / 4);

        qipuId = getIntent().getStringExtra("QIPU_ID");
        entityId = getIntent().getStringExtra("ENTITY_ID");
        startTime = getIntent().getLongExtra("CUT_START_TIME", 0);
        videoDuration = getIntent().getLongExtra("VIDEO_DURATION", 0);
        // The default selection is 3 seconds, clamped to the video end: a start of 58000 in a
        // 60000 video gives an end of 60000.
        endTime = startTime + 3000L;
        if(endTime > videoDuration)
            endTime = videoDuration;

        updateDurationTabIndicator(true);
        updateSpeedTabIndicator(false);
    }

    /**
     * Runs only after storage permission is granted, so the lifecycle forwards check videoView for
     * null; the container stays hidden until onMovieStart.
     */
    private void initVideoView() {
        videoView = new QYVideoView(this)
                .setParentAnchor(videoContainer);
        videoView.setPlayerListener(playerListener);

        videoContainer.setVisibility(View.INVISIBLE);

    }

    /**
     * Also assigns cropImageView, which is declared at the bottom of the class and used by the
     * player listener and crop code.
     */
    private void initView() {
        cancelView = findViewById(R.id.cancel);
        cancelView.setOnClickListener(this);
        shareText = findViewById(R.id.share);
        shareText.setOnClickListener(this);

        sizeGroup = findViewById(R.id.size_group);
        sizeGroup.setOnCheckedChangeListener(this);
        sizeOriginRadio = findViewById(R.id.size_origin);
        sizeSquareRadio = findViewById(R.id.size_square);
        videoContainer = findViewById(R.id.video_container);
        selectTimeText = findViewById(R.id.select_time);
        durationText = findViewById(R.id.duration);
        durationText.setOnClickListener(this);
        speedText = findViewById(R.id.speed);
        speedText.setOnClickListener(this);
        bottomRangeLayout = findViewById(R.id.bottom_range_lay);
        progressLayout = findViewById(R.id.gif_progress_lay);
        progressBar = findViewById(R.id.production_progress);
        progressText = findViewById(R.id.gif_progress_text);
        rangeContainer = findViewById(R.id.gif_range);
        rangeContainer.setIGifRangeContainer(this);
        cropImageView = findViewById(R.id.crop_image);
        speedGroup = findViewById(R.id.speed_group);
        speedGroup.setOnCheckedChangeListener(this);
        speed100Radio = findViewById(R.id.speed_100);
        speed150Radio = findViewById(R.id.speed_150);
        speed300Radio = findViewById(R.id.speed_300);

        previewImage = findViewById(R.id.preview_image);
        shareLayout = findViewById(R.id.share_lay);
        shareCommunityView = findViewById(R.id.share_community);
        shareCommunityView.setOnClickListener(this);
        // The community share entry appears only when the config manager's flag is on.
        shareCommunityView.setVisibility(ControlConfigManager.getInstance().isLikeAlwaysEnabled() ? View.VISIBLE : View.GONE);
        shareQqView = findViewById(R.id.share_qq);
        shareQqView.setOnClickListener(this);
        shareWechatView = findViewById(R.id.share_wechart);
        shareWechatView.setOnClickListener(this);
        saveLocalView = findViewById(R.id.save_local);
        saveLocalView.setOnClickListener(this);

    }

    /**
     * Keeps the range indicator line and the simulated progress timer in step with the player:
     * they are shown and started on start or play, and hidden and stopped on pause.
     */
    private PlayerDefaultListener playerListener = new PlayerDefaultListener() {
        @Override
        public void onMovieStart() {
            super.onMovieStart();
            videoContainer.setVisibility(View.VISIBLE);

            rangeContainer.setNeedDrawIndicationLine(true);

            startProgressTimer();

            // The size fields survive playback restarts, so the video size is read and the crop
            // aspect set only on the first start; a missing video info falls back to 1x1 so the
            // aspect stays non-zero.
            if (videoWidth == 0 || videoHeight == 0) {
                if(videoView.getVideoInfo() != null) {
                    videoWidth = videoView.getVideoInfo().getWidth();
                    videoHeight = videoView.getVideoInfo().getHeight();
                } else {
                    videoHeight = videoWidth = 1;
                }
                cropImageView.setVisibility(View.VISIBLE);
                applyCropAspect(videoWidth, videoHeight);
            }
        }

        @Override
        public void onPaused() {
            super.onPaused();

            rangeContainer.setNeedDrawIndicationLine(false);
            // Stopping the timer here freezes previewPosition; onPlaying starts a fresh timer,
            // which resumes from the same value.
            RxUtils.dispose(progressDisposable);
        }

        @Override
        public void onPlaying() {
            super.onPlaying();

            rangeContainer.setNeedDrawIndicationLine(true);
            startProgressTimer();
        }

        @Override
        public void onProgressChanged(long currentPosition) {
            super.onProgressChanged(currentPosition);

        }
    };

    /**
     * Plays from startTime at the current speed multiplier (100, 150 or 300), muted, because the
     * screen only previews the chosen range.
     */
    private void startPlayback() {
        PlayData.Builder playdataBuilder = new PlayData.Builder()
                .albumId(qipuId).ctype(0).playTime((int)startTime)
                .playerStatistics(new PlayerStatistics.Builder().fromType(116).build())
                .currentSpeed(getSpeedMultiplier())
                .rcCheckPolicy(2);

        if(!TextUtils.equals(qipuId, entityId)) {
            playdataBuilder.tvId(entityId);
        }

        videoView.doPlay(playdataBuilder.build());
        videoView.setMute(true);
    }

    /**
     * Simulates playback progress for the range bar instead of polling the player, looping the
     * preview between startTime and endTime.
     */
    private void startProgressTimer() {
        // onMovieStart and onPlaying both call this, so the guard keeps only one interval running.
        if (RxUtils.isNotDisposed(progressDisposable))
            return;

        Observable.interval(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                               @Override
                               public void onSubscribe(Disposable d) {
                                   progressDisposable = d;
                               }

                               @Override
                               public void onNext(Long value) {
                                   // With startTime 12000, the first tick shows 12000 and the next
                                   // shows 12100; the step is always 100 whatever the speed.
                                   if (previewPosition == 0)
                                       previewPosition = startTime;

                                   rangeContainer.setProgress(previewPosition);
                                   previewPosition += 100L;

                                   // With start 12000 and end 15000 this is reached after 30
                                   // ticks; the bar is pinned to the end and playback pauses
                                   // before the loop restarts.
                                   if (previewPosition >= endTime) {
                                       rangeContainer.setProgress(endTime);
                                       videoView.pause();
                                       RxUtils.dispose(progressDisposable);

                                       // The delay is 600 / speed in integer ms: 6 at 100, 4 at
                                       // 150 and 2 at 300. Calling start makes onPlaying restart
                                       // the timer.
                                       MainThreadHandler.getInstance().postDelayed(() -> {
                                           previewPosition = startTime;
                                           videoView.seekTo(startTime);
                                           videoView.start();
                                       }, 600 / getSpeedMultiplier());
                                   }
                               }

                               @Override
                               public void onError(Throwable e) {
                                   RxUtils.dispose(progressDisposable);
                               }

                               @Override
                               public void onComplete() {

                               }
                           }
                );
    }

    /**
     * Both radio groups share this listener and are told apart by the checked id. Square mode
     * passes videoHeight for both sides, giving a 1:1 crop.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.size_origin) {
            applyCropAspect(videoWidth, videoHeight);
        } else if (checkedId == R.id.size_square) {
            applyCropAspect(videoHeight, videoHeight);
        } else if (checkedId == R.id.speed_100 || checkedId == R.id.speed_150 || checkedId == R.id.speed_300) {
            // Changing speed restarts the preview from startTime so the new rate applies across
            // the whole loop.
            videoView.pause();
            videoView.seekTo(startTime);
            videoView.changeVideoSpeed(getSpeedMultiplier());
            videoView.start();
        }
    }

    /**
     * Handles two screen states, with shareText's selected flag marking the share screen: cancel
     * goes back to editing and share finishes, and otherwise they go back and start GIF
     * generation.
     */
    @Override
    public void onClick(View v) {
        if (v == durationText) {
            updateDurationTabIndicator(true);
            updateSpeedTabIndicator(false);
            speedGroup.setVisibility(View.GONE);
            rangeContainer.setVisibility(View.VISIBLE);
        } else if (v == speedText) {
            updateDurationTabIndicator(false);
            updateSpeedTabIndicator(true);
            speedGroup.setVisibility(View.VISIBLE);
            rangeContainer.setVisibility(View.GONE);
        } else if (v == cancelView) {
            // Going back to editing restores the size, range and crop views and restarts playback,
            // because onGenerateSuccess stopped it.
            if (shareText.isSelected()) {
                shareText.setSelected(false);
                shareText.setText("确定");
                sizeGroup.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.INVISIBLE);
                bottomRangeLayout.setVisibility(View.VISIBLE);
                cropImageView.setVisibility(View.VISIBLE);
                shareLayout.setVisibility(View.GONE);
                startPlayback();

                previewImage.setVisibility(View.GONE);
            } else {
                onBackPressed();
            }
        } else if (v == shareText) {
            if (shareText.isSelected()) {
                finish();
            } else {
                // The event is tracked before the checks, so it is sent even when no frames exist
                // or generation is already running.
                trackEvent("", "shotshare");
                if (pictureFrames == null || pictureFrames.size() == 0)
                    return;

                if (generating) {
                    ToastHelper.showToast(this, "正在生成gif，请稍后");
                    return;
                }

                generating = true;

                downloadHidden();
            }
        } else if (v == shareCommunityView) {
            trackEvent("gifshare", "share_comm");
            shareGif("community", gifPath);
        } else if (v == shareQqView) {
            trackEvent("gifshare", "share_qqfir");
            shareGif("qq", gifPath);
        } else if (v == shareWechatView) {
            trackEvent("gifshare", "share_wechat");
            shareGif("wechat", gifPath);
        } else if (v == saveLocalView) {
            trackEvent("gifshare", "download");
            // gifPath is set by onGenerateSuccess; the share and save views are shown only after
            // that.
            BitmapFileSaver.saveToAlbum(this, new File(gifPath));
            ToastHelper.showToast(this, "成功保存到相册~");
        }
    }

    /**
     * The status bar and system bars are styled before super.onCreate; the layout, then the view
     * lookups, then the intent data must come before the permission request, whose grant callback
     * uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtils.applyStatusBarStyleLegacy(this, 0, true, 0);
        ScreenUtils.hideSystemBarsActivity(this);
        super.onCreate(savedInstanceState);
        getSwipeBackLayout().setEnableGesture(false);
        setContentView(R.layout.activity_gif_cut);
        initView();
        initData();
        checkStoragePermission();
    }

    /**
     * Denial shows a toast and finishes the activity; the dialog is turned off for this request.
     */
    private void checkStoragePermission() {
        PermissionRequest2 permissionRequest = AcgPermission.with(this);
        permissionRequest.requestStorage();
        permissionRequest.showDialog(false);
        permissionRequest.request(new PermissionCallback() {
            @Override
            public void onDenied(@NonNull List<String> permissions) {
                ToastHelper.showToast(GifCutActivity.this, "请到设置-应用-权限中开启存储权限");
                finish();
            }

            @Override
            public void onGranted() {
                if (GifCutActivity.this == null || GifCutActivity.this.isFinishing()) {
                    return;
                }

                initVideoView();

                // Capture length is capped at 5 seconds or the rest of the video: a start of 58000
                // in a 60000 video gives 2000.
                long duration = videoDuration - startTime > 5000L ? 5000L : videoDuration - startTime;
                prepareClip(startTime, duration);
            }
        });
    }

    /**
     * Created lazily by initClipPlayer, stopped once capture completes, and stopped and released
     * on destroy.
     */
    IMctoClipPlayer piclips;


    /**
     * Filled in capture order from the clip player callback; every range lookup and generation
     * step indexes into this list.
     */
    List<ScreenshotController.CaptureData> pictureFrames; //截帧数据，编码后存储为文件供后续使用

    /**
     * A five-thread pool used for the parallel frame encoding and cropping; shut down on destroy.
     */
    ExecutorService frameExecutor;

    final void ensureExecutor() {
        if(frameExecutor == null)
            frameExecutor = Executors.newFixedThreadPool(5);
    }

    /**
     * Resets the frame list and cache, then asks the clip player for frames; the frames come back
     * through the handler set in initClipPlayer.
     */
    private void prepareClip(long startTime, long duration) {
        initClipPlayer();

        if (pictureFrames == null)
            pictureFrames = new ArrayList<>();
        else
            pictureFrames.clear();

        // Frames are saved under names built from their time, so clearing first drops files from
        // any earlier capture.
        clearCacheDir();

        // Aims for about 15 frames, at least 100 ms apart: 5000 ms gives 333 ms, and 1000 ms gives
        // 66, raised to 100.
        frameInterval = (int) (duration / 15.f);
        if (frameInterval < 100)
            frameInterval = 100; //最小间隔为100ms
        try {
            // Duration is passed in whole seconds and truncated, so 2500 ms becomes 2.
            piclips.PrepareClipMovie(buildMovieParams(startTime), (int) (duration /1000), frameInterval, 1);
        } catch (MctoClipPlayerInvalidException e) {
            // A failed prepare reports not-ready, which finishes the activity with a toast.
            onClipDataReady(false);
            e.printStackTrace();
            try {
                piclips.Stop();
            } catch (MctoClipPlayerInvalidException e1) {
                e1.printStackTrace();
            }
        }
    }

    private void clearCacheDir() {
        File gifCacheDir = GifGenerator.getCacheDir(GifCutActivity.this);
        LightningFiles.deleteFile(gifCacheDir.getPath());
    }

    /**
     * Builds fresh, empty setting objects and sets only the start time in ms, the type and the
     * tvid.
     */
    private MctoPlayerMovieParams buildMovieParams(long startTime) {
        MctoPlayerMovieParams mp = new MctoPlayerMovieParams();
        mp.player_movie_setting = new MctoPlayerMovieSetting();
        mp.player_movie_setting.bitstream = new MctoPlayerVideostream();
        mp.player_movie_setting.audiotrack_lang = new MctoPlayerAudioTrackLanguage();
        mp.start_time = startTime; //ms
        mp.type = 1;
        mp.tvid = entityId;

        return mp;
    }

    /**
     * The handler only reaches the UI thread through runOnUiThread or observeOn; OnPicture adds to
     * pictureFrames on the thread that calls it.
     */
    private void initClipPlayer() {
        if (piclips == null) {
            piclips = PumaClipPlayer.CreateMctoClipPlayer();

            piclips.Initialize(new IMctoClipPlayerHandler() {
                @Override
                public void OnClipPlayerError(MctoPlayerError arg0) {
                    runOnUiThread(() -> {
                        onClipDataReady(false);
                    });
                }

                @Override
                public void OnPicture(byte[] bytes, int width, int height, int index, long pos, long endPos) {
                    ScreenshotController.CaptureData captureData = new ScreenshotController.CaptureData();
                    // Stores a copy, so the frame does not depend on the array passed in; the copy
                    // is freed in onClipDataReady after encoding.
                    captureData.pixels = bytes.clone();
                    captureData.width = width;
                    captureData.height = height;
                    captureData.time = pos;

                    pictureFrames.add(captureData);
                }

                @Override
                public void OnPictureComplete() {
                    // Stops the player and encodes on an io thread, then moves to the main thread
                    // only to report the result.
                    Schedulers.io().scheduleDirect(() -> {
                        try {
                            piclips.Stop();
                        } catch (MctoClipPlayerInvalidException e) {
                            e.printStackTrace();
                        }

                        ensureExecutor();
                        Scheduler scheduler = Schedulers.from(frameExecutor);

                        List<Observable<String>> observables = new ArrayList<>();
                        for (int index = 0; index < pictureFrames.size(); index++) {
                            Observable<String> observable = encodeFrame(scheduler, pictureFrames.get(index));
                            observables.add(observable);
                        }

                        // zip emits once after every frame's encode observable has emitted, so
                        // onClipDataReady runs only when all PNGs are written. An empty list makes
                        // zip complete without onNext.
                        Observable.zip(observables, objects -> "")
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<Object>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        clipDisposable = d;
                                    }

                                    @Override
                                    public void onNext(Object o) {
                                        onClipDataReady(true);
                                        RxUtils.dispose(clipDisposable);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        RxUtils.dispose(clipDisposable);
                                        onClipDataReady(false);
                                    }

                                    @Override
                                    public void onComplete() {
                                        RxUtils.dispose(clipDisposable);
                                    }
                                });
                    });
                }
            });
        }
    }

    Disposable clipDisposable;

    /**
     * Any failure, or an empty frame list, finishes the activity with a toast. On success it snaps
     * the selection to captured frames, fills the range bar and starts the preview.
     */
    final void onClipDataReady(boolean dataReady) {
        if(pictureFrames == null || pictureFrames.size() <= 0 || !dataReady) {
            finish();
            ToastHelper.showToast(this, "资源获取失败~");
            return;
        }

        //移除字节数组，防止过多数据占用内存
        for (ScreenshotController.CaptureData data : pictureFrames) {
            if (data != null)
                data.pixels = null;
        }

        // Snaps the start to the nearest frame: a start of 12040 with frames at 12000 and 12333
        // becomes 12000, giving an end of 15000.
        startIndex = findFrameIndex(startTime);
        startTime = pictureFrames.get(startIndex).time;
        endTime = startTime + 3000L;
        if (endTime > videoDuration)
            endTime = videoDuration;

        rangeContainer.setAllRange(startTime);
        rangeContainer.setSelectRange(startTime, endTime, false);

        // The thumbnail strip covers up to 5 seconds from the snapped start, clamped to the video
        // end.
        long previewEnd = startTime + 5000L;
        previewEnd = previewEnd > videoDuration ? videoDuration : previewEnd;
        endIndex = findFrameIndex(previewEnd);
        // subList excludes its end index, so +1 keeps the frame at endIndex.
        rangeContainer.setPreviewImage(pictureFrames.subList(startIndex, endIndex + 1));

        startPlayback();
    }

    /**
     * Starts GIF generation for the frames between startTime and endTime; the GIF frame delay is
     * frameInterval scaled by 100 / speed, so 333 gives 333 at 100 and 222 at 150.
     */
    private void downloadHidden() {
        progressLayout.setVisibility(View.INVISIBLE);
        startIndex = findFrameIndex(startTime);
        endIndex = findFrameIndex(endTime);

        final List<String> paths = new ArrayList<>();

        // In square mode each frame in the inclusive range is cropped in parallel, and generation
        // starts on the main thread once zip has seen every crop.
        if (sizeSquareRadio.isChecked()) {
            ensureExecutor();
            Scheduler scheduler = Schedulers.from(frameExecutor);

            List<Observable<String>> observables = new ArrayList<>();
            for (int index = startIndex; index <= endIndex; index++) {
                Observable<String> observable = cropFrame(scheduler, pictureFrames.get(index));
                observables.add(observable);
            }

            Observable.zip(observables, objects -> "")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Object>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            generateDisposable = d;
                        }

                        @Override
                        public void onNext(Object o) {
                            for (int index = startIndex; index <= endIndex; index++) {
                                ScreenshotController.CaptureData data = pictureFrames.get(index);
                                paths.add(data.cropFilePath);
                            }

                            // Crop paths are read only after all crops finish; output size comes
                            // from Edge's current width and height.
                            GifGenerator.generate(GifCutActivity.this, paths, (int) (frameInterval * (100f / getSpeedMultiplier())),
                                    (int) Edge.getWidth(), (int) Edge.getHeight(), GifCutActivity.this);

                            RxUtils.dispose(generateDisposable);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A crop error clears generating so the user can tap share again.
                            generating = false;
                            ToastHelper.showToast(GifCutActivity.this, "生成失败~");
                            RxUtils.dispose(generateDisposable);
                        }

                        @Override
                        public void onComplete() {
                            RxUtils.dispose(generateDisposable);
                        }
                    });
        } else {
            // Original size uses the encoded PNGs from startIndex up to but not including
            // endIndex, sized by the first frame.
            for (int index = startIndex; index < endIndex; index++) {
                ScreenshotController.CaptureData data = pictureFrames.get(index);
                paths.add(data.filePath); //编码后的文件路径
            }
            int weight = pictureFrames.get(startIndex).width;
            int height = pictureFrames.get(startIndex).height;
            GifGenerator.generate(this, paths, (int) (frameInterval * (100f / getSpeedMultiplier())),
                    weight, height, this);
        }

    }

    /**
     * Holds the square-mode crop subscription; it is disposed after generation starts or on error.
     */
    private Disposable generateDisposable;

    /**
     * Clears the cache files, releases the video view, stops the timer, interrupts any running
     * encode or crop threads, then stops and releases the clip player before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        clearCacheDir();

        try {
            if (videoView != null)
                videoView.onActivityDestroyed();
        } catch (Exception e) {
        }
        RxUtils.dispose(progressDisposable);
        if (frameExecutor != null)
            frameExecutor.shutdownNow();
        try {
            if (piclips != null) {
                piclips.Stop();
                piclips.Release();
            }
        } catch (MctoClipPlayerInvalidException e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * Forwarded only when videoView exists, which is after permission is granted; any exception
     * from the player is swallowed.
     */
    @Override
    protected void onPause() {
        try {
            if (videoView != null)
                videoView.onActivityPaused();
        } catch (Exception e) {
        }
        super.onPause();
    }

    /**
     * Forwarded only once the video view exists.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null)
            videoView.onActivityResumed(false);
    }

    /**
     * Forwarded only once the video view exists.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (videoView != null)
            videoView.onActivityStart();
    }

    /**
     * Shows or clears the bar drawable under the tab text to mark the selected tab.
     */
    private void updateSpeedTabIndicator(boolean isSelected) {
        speedText.setCompoundDrawables(null, null, null, isSelected ? arrowDrawable : null);
    }

    private void updateDurationTabIndicator(boolean isSelected) {
        durationText.setCompoundDrawables(null, null, null, isSelected ? arrowDrawable : null);
    }

    /**
     * Formats the progress value into the resource string and shows the progress layout on every
     * update.
     */
    @Override
    @SuppressLint({"StringFormatMatches", "StringFormatInvalid"})
    public void onGenerateProgress(int progress) {
        progressText.setText(String.format(getResources().getString(R.string.gif_production_progress_text), progress));
        progressLayout.setVisibility(View.VISIBLE);

        progressBar.setProgress(progress);
    }

    /**
     * Switches to the share state: the selected shareText flag is what onClick later reads.
     * Playback and the timer stop, and the new GIF plays in the preview through Fresco with
     * autoplay, fitted to the center.
     */
    @Override
    public void onGenerateSuccess(String filePath) {
        gifPath = filePath;
        generating = false;
        shareText.setText("继续观看");
        shareText.setSelected(true);
        sizeGroup.setVisibility(View.INVISIBLE);
        progressLayout.setVisibility(View.INVISIBLE);
        bottomRangeLayout.setVisibility(View.INVISIBLE);
        cropImageView.setVisibility(View.INVISIBLE);
        shareLayout.setVisibility(View.VISIBLE);
        videoView.stopPlayback(true);
        RxUtils.dispose(progressDisposable);

        previewImage.setVisibility(View.VISIBLE);
        AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse("file:///" + filePath))
                .setAutoPlayAnimations(true).build();
        previewImage.setController(draweeController);

        if (previewImage.getHierarchy() != null) {
            previewImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        }
    }

    /**
     * Set only by onGenerateSuccess; the share and save actions read it.
     */
    private String gifPath;

    /**
     * Does nothing for an empty path; otherwise it builds a share bean holding only the GIF file
     * path and sends it to the share component with the platform key. Cancel shows the same toast
     * as failure.
     */
    private void shareGif(String platform, String filePath) {
        if (TextUtils.isEmpty(filePath))
            return;

        CommonShareBean shareBean = new CommonShareBean(new CommonShareBean.GifShareBean("",
                "", "", "", filePath), new CommonShareBean.OnShareResultListener() {
            @Override
            public void onShareSuccess(@NonNull String platform) {
                ToastHelper.showToast(GifCutActivity.this, "分享成功");
            }

            @Override
            public void onShareFailed(String platform) {
                ToastHelper.showToast(GifCutActivity.this, "分享失败");
            }

            @Override
            public void onShareCancel(String platform) {
                ToastHelper.showToast(GifCutActivity.this, "分享失败");
            }
        },
                null);


        March.newRequest("ShareComponent", this, "ACTION_SHARE_WITH_PLATFORM")
                .extra("EXTRA_COMMON_SHARE_BEAN", shareBean)
                .extra("EXTRA_SHARE_PLATFORM", platform)
                .build()
                .execute();


    }

    /**
     * Sends a click event with the block and seat names plus both video ids.
     */
    private void trackEvent(String block, String rseat) {
        if (shareHelper == null)
            shareHelper = new PingbackSender();

        shareHelper.sendEvent(shareHelper.buildCommonParams(this), RPageRegistry.clickType, "player", block, rseat, qipuId, entityId);
    }

    /**
     * Clears generating and hides the progress, leaving the editing screen as it was so the user
     * can retry.
     */
    @Override
    public void onGenerateFailed(String errorMsg) {
        generating = false;
        progressLayout.setVisibility(View.INVISIBLE);

        ToastHelper.showToast(this, "生成失败~");
    }

    /**
     * Takes the new range from the range container, updates the label and shows the frame nearest
     * the new start.
     */
    @Override
    public void onPositionChanged(long start, long end) {
        this.startTime = start;
        this.endTime = end;

        // The cast applies to the difference, and integer division gives whole seconds; a
        // remainder of 0.5 s or more adds one. For example, 12000 to 14600 gives 2 plus 1, shown
        // as 3s.
        int duration = (int) (end - start) / 1000;
        int rest = end / 1000.f - start / 1000.f - duration >= 0.5 ? 1 : 0;

        selectTimeText.setText(String.format("已选%ds/5s", (rest+ duration)));

        //预览
        if (pictureFrames == null || pictureFrames.size() == 0)
            previewImage.setVisibility(View.GONE);
        else {
            int index = findFrameIndex(start);
            ScreenshotController.CaptureData frameData = pictureFrames.get(index);
            // Loads the frame's saved PNG, so this needs the encoding step to have set filePath.
            previewImage.setImageURI("file:///" + frameData.filePath); //直接加载外部文件
        }
    }

    /**
     * 查找距落点最近的帧数据
     *
     * @param startTime 落点时间
     * @return 定位帧所在pictureFrames的索引
     */
    private int findFrameIndex(long startTime) {
        // Times before the first frame map to 0 and times after the last frame map to the last
        // index, so the scan below always lies between the two.
        if (pictureFrames == null || pictureFrames.size() == 0 || startTime <= pictureFrames.get(0).time)
            return 0;
        else if (startTime >= pictureFrames.get(pictureFrames.size() - 1).time)
            return pictureFrames.size() - 1;
        else {
            // Linear scan for the first pair of neighbours that brackets the time; the frames are
            // assumed to be in time order.
            for (int index = 0; index < pictureFrames.size(); index++) {
                ScreenshotController.CaptureData frameData = pictureFrames.get(index);
                if (frameData != null && frameData.time <= startTime) {
                    int next = index + 1;
                    if (next < pictureFrames.size() && startTime <= pictureFrames.get(next).time) {
                        //就近选取
                        long offset0 = Math.abs(startTime - frameData.time);
                        long offset1 = Math.abs(startTime - pictureFrames.get(next).time);

                        // Ties go to the earlier frame. With frames at 12000 and 12333, a time of
                        // 12200 has offsets 200 and 133, so the later frame is chosen.
                        if (offset0 > offset1)
                            return next;

                        return index;
                    }
                }
            }

            // Reached only if no bracketing pair is found, for example when null entries break
            // every pair.
            return 0;
        }
    }

    /**
     * Inclusive indices into pictureFrames, recomputed in onClipDataReady and downloadHidden; the
     * square-mode zip reads them again when the crops finish.
     */
    private int startIndex;
    private int endIndex;

    /**
     * Replaced by prepareClip, then reused as the base GIF frame delay.
     */
    private int frameInterval = 100; //默认100ms一张

    /**
     * Zero until the first onMovieStart reads the video size.
     */
    private int videoWidth;
    private int videoHeight;
    private CropImageView cropImageView;

    /**
     * Skips only when both sides are non-positive; a single zero side is still passed on to the
     * crop view.
     */
    private void applyCropAspect(int width, int height) {
        if (cropImageView == null) {
            return;
        }
        if (width <= 0 && height <= 0) {
            return;
        }
        cropImageView.setAspectRatio(width, height);
    }

    /**
     * Speed as a percentage, taken from the checked radio button, with 100 when neither the 150
     * nor the 300 button is checked.
     */
    private int getSpeedMultiplier() {
        if (speed150Radio.isChecked()) {
            return 150;
        } else if (speed300Radio.isChecked()){
            return 300;
        }
        return 100;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        //暂停播放并显示预览图
        if (videoView != null && videoView.getCurrentState().getStateType() != 7) {
            videoView.pause();
        }

        if(previewImage.getHierarchy() != null) {
            previewImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        }

        previewImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {

    }

    @Override
    public void onPageSelected(int position) {
        //从选取起点恢复播放，隐藏预览图
        if (videoView != null) {
            videoView.seekTo(startTime);
            // Resetting previewPosition with the seek keeps the simulated progress timer in line
            // with the player.
            previewPosition = startTime;
            videoView.start();
        }

        previewImage.setVisibility(View.GONE);
    }

    /**
     * Decodes the raw frame into a bitmap, saves it as a PNG named by its time in the GIF cache,
     * records the path and recycles the bitmap. It always emits exactly once, an empty string on
     * failure, so the zip waiting on all frames can finish.
     */
    private Observable<String> encodeFrame(Scheduler scheduler, ScreenshotController.CaptureData data) {
        return Observable.<String>create((emitter) -> {
            Bitmap bitmap = decodeFrame(data.pixels, data.width, data.height);
            // A null bitmap or a failed save leaves file null, which becomes an empty path below.
            File file = BitmapFileSaver.saveBitmap(GifCutActivity.this, GifGenerator.getCacheDir(GifCutActivity.this).getPath(), data.time + ".png", bitmap);

            data.filePath = file == null ? "" : file.getAbsolutePath();

            if (bitmap != null && !bitmap.isRecycled())
                bitmap.recycle();

            emitter.onNext(TextUtils.isEmpty(data.filePath) ? "" : data.filePath);
            emitter.onComplete();
        }).subscribeOn(scheduler);
    }

    /**
     * Maps the crop window from view coordinates to frame pixels, then saves the cut-out as a crop
     * PNG. An unreadable frame file gives an empty crop path instead of an error.
     */
    private Observable<String> cropFrame(Scheduler scheduler, ScreenshotController.CaptureData data) {
        return Observable.<String>create((emitter) -> {
            // The crop rect is read from the view on the worker thread, once per frame.
            Rect rect = cropImageView.getCroppedImageRect();
            Bitmap bitmap = BitmapFactory.decodeFile(data.filePath);
            Bitmap targetBitmap = null;
            File file = null;
            if (bitmap != null) {
                // Scales by the frame-to-container ratio: a 1280x720 frame in a 640x360 container
                // gives 2, so (100,50,400,350) becomes (200,100,800,700).
                float xRatio = bitmap.getWidth() / (float) videoContainer.getWidth();
                float yRatio = bitmap.getHeight() / (float) videoContainer.getHeight();

                Rect targetBitmapRect = null;
                if (rect == null) {
                    targetBitmapRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                } else {
                    targetBitmapRect = rect;
                }

                //取值
                targetBitmapRect.left = (int) (targetBitmapRect.left * xRatio);
                targetBitmapRect.top = (int) (targetBitmapRect.top * yRatio);
                targetBitmapRect.right = (int) (targetBitmapRect.right * xRatio);
                targetBitmapRect.bottom = (int) (targetBitmapRect.bottom * yRatio);
                // Clamps the scaled rect inside the bitmap so the sub-bitmap request stays within
                // bounds.
                if (targetBitmapRect.left < 0 || targetBitmapRect.left > bitmap.getWidth()) {
                    targetBitmapRect.left = 0;
                }
                if (targetBitmapRect.right > bitmap.getWidth()) {
                    targetBitmapRect.right = bitmap.getWidth();
                }
                if (targetBitmapRect.top < 0 || targetBitmapRect.top > bitmap.getWidth()) {
                    targetBitmapRect.top = 0;
                }
                if (targetBitmapRect.bottom > bitmap.getHeight()) {
                    targetBitmapRect.bottom = bitmap.getHeight();
                }

                // If createBitmap throws, the error is passed on and no crop file is saved.
                try {
                    targetBitmap = Bitmap.createBitmap(bitmap, targetBitmapRect.left, targetBitmapRect.top,
                            targetBitmapRect.width(), targetBitmapRect.height());
                } catch (Exception e) {
                    if (!bitmap.isRecycled())
                        bitmap.recycle();
                    if (!emitter.isDisposed())
                        emitter.onError(e);
                    return;
                }
                file = BitmapFileSaver.saveBitmap(GifCutActivity.this, GifGenerator.getCacheDir(GifCutActivity.this).getPath(), "crop_" + data.time + ".png", targetBitmap);
            }
            data.cropFilePath = file == null ? "" : file.getAbsolutePath();

            if (bitmap != null && !bitmap.isRecycled())
                bitmap.recycle();

            if (targetBitmap != null && !targetBitmap.isRecycled())
                targetBitmap.recycle();

            // Nothing is emitted once the subscriber has disposed, for example after another
            // frame's error.
            if(emitter.isDisposed()) return;

            emitter.onNext(TextUtils.isEmpty(data.cropFilePath) ? "" : data.cropFilePath);
            emitter.onComplete();
        }).subscribeOn(scheduler);
    }

    /**
     * An empty array gives null; otherwise the bytes are copied as ARGB_8888 pixels, which needs
     * width*height*4 bytes, for example 921600 for 640x360.
     */
    private Bitmap decodeFrame(byte[] bytes, int width, int height) {
        if (bytes.length == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(bytes));
        return bitmap;
    }

}
