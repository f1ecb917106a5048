/*
 * Lets the user trim a video. The file in the inherited filePath is loaded into an NleController
 * preview, and a VideoCutSeekBar slides in below it and follows the preview progress. Once the
 * controller reports a duration, thumbnails are extracted at evenly spaced offsets and handed to
 * the seek bar. Dragging a handle or the whole range pauses playback and seeks the preview;
 * releasing resumes playback and applies the range. Saving opens LongFeedPublishActivity with the
 * range and a cover frame. Lifecycle events go to the controller, and audio focus is taken on
 * resume and released on pause.
 */
package com.iqiyi.acg.feedpublishcomponent.video;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.feedpublishcomponent.a21aux.PlayerEventCallback;
import com.iqiyi.acg.feedpublishcomponent.longfeed.release.LongFeedPublishActivity;
import com.iqiyi.acg.feedpublishcomponent.video.edit.EncodeOptions;
import com.iqiyi.acg.feedpublishcomponent.video.edit.NleBaseActivity;
import com.iqiyi.acg.feedpublishcomponent.video.edit.NleController;
import com.iqiyi.acg.feedpublishcomponent.video.edit.VideoCutSeekBar;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.BitmapFileSaver;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.dataloader.beans.iface.IPreviewProgressListener;
import com.iqiyi.acg.feedpublishcomponent.video.edit.FrameImageModel;
import com.iqiyi.muses.model.VideoConfig;
import com.iqiyi.nle_editengine.editengine.EditEngine_Enum;

import java.io.File;

public class VideoEditActivity extends NleBaseActivity implements PlayerEventCallback, View.OnClickListener, VideoSeekListener, IPreviewProgressListener {
    private final String TAG = VideoEditActivity.class.getSimpleName();

    private View cancelView;
    private View saveView;
    private LinearLayout previewContainer;
    private VideoCutSeekBar seekBar;

    private AudioFocusHelper audioFocusHelper;

    /**
     * Zero until the first duration report; after it is set, later reports are ignored, so frames
     * are extracted only once.
     */
    private int videoDuration;

    /**
     * Set by pausePlayback and cleared by resumePlayback, so repeated drag starts pause the
     * controller only once.
     */
    private volatile boolean paused;

    /**
     * Holds the result of the latest seekBar.addFrame; onResume restarts playback only while it is
     * true.
     */
    private boolean frameReady;

    private PingbackSender pingbackHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_edit);

        getSwipeBackLayout().setEnableGesture(false);

        // Order matters: initNleController reads previewContainer and seekBar, which initView
        // assigns.
        initView();
        initNleController();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sendPingback(RPageRegistry.rpageValue, "videocut", "", "");
        audioFocusHelper.acquireFocus();
        if (nleController != null) {
            nleController.onActivityResumed(this);
        }

        // Before the seek bar has accepted a thumbnail, resuming only forwards the lifecycle
        // event; after that it also restarts playback.
        if (frameReady) {
            nleController.restartPlayback(true, true);
        }
    }

    public void animateSeekBarIn() {
        // Runs from the delayed post in initView. It slides the bar up from one bar-height below
        // its place to its laid-out position; a height of 0 would animate from 0 to 0 and not move
        // it.
        ObjectAnimator translate = ObjectAnimator.ofFloat(seekBar, "translationY", seekBar.getHeight(), 0);
        translate.setDuration(300);
        translate.start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.video_edit_cancel) {
            sendPingback(RPageRegistry.clickType, "videocut", "hdvc0102", "videocut_cancel");
            finish();
        } else if (id == R.id.video_edit_save) {
            sendPingback(RPageRegistry.clickType, "videocut", "hdvc0102", "videocut_done");
            publishEditedVideo();
        }

    }

    private void initView() {
        cancelView = findViewById(R.id.video_edit_cancel);
        cancelView.setOnClickListener(this);

        saveView = findViewById(R.id.video_edit_save);
        saveView.setOnClickListener(this);

        previewContainer = findViewById(R.id.video_edit_preview_container);

        seekBar = findViewById(R.id.video_edit_seek_bar);
        seekBar.setVideoSeekListener(this);

        // The bar appears only after 300 ms, then animates in.
        seekBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                seekBar.setVisibility(View.VISIBLE);
                animateSeekBarIn();
            }
        }, 300);
    }

    private void initNleController() {

        // createProject may return null, or a config without videoSize; both cases fall back to
        // portrait.
        VideoConfig config = NleController.createProject(filePath);
        boolean mIsLandscapeMode = false;
        if (config != null && config.videoSize != null) {
            // For example 1920x1080 is landscape and uses KeepRatio, while 720x1280 is portrait
            // and uses KeepRatioClipped; a square video counts as portrait.
            mIsLandscapeMode = config.videoSize.width > config.videoSize.height;
        }
        EncodeOptions encodeOptions = new EncodeOptions();
        encodeOptions.setAudioEnabled(false);
        encodeOptions.setScaleMode(mIsLandscapeMode ? EditEngine_Enum.PictureScaleMode.KeepRatio : EditEngine_Enum.PictureScaleMode.KeepRatioClipped);
        nleController = new NleController(this, previewContainer, encodeOptions);
        nleController.loadVideo(filePath, true, true);
        // Created here in onCreate, so onResume can call acquireFocus without a null check.
        audioFocusHelper = new AudioFocusHelper(this);
        seekBar.setIsLandscape(mIsLandscapeMode);

    }

    private void initData() {
        pingbackHelper = new PingbackSender(RPageRegistry.defaultRPage);
    }

    @Override
    public void onMessageEvent(ValueHolder valueHolder) {
        super.onMessageEvent(valueHolder);
        // A ValueHolder with code 36 closes this screen; any other code only reaches the base
        // handler.
        if (valueHolder.code == 36) {
            finish();
        }
    }

    /**
     * 生命周期
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (nleController != null) {
            nleController.onActivityPaused(this);
        }
        if (audioFocusHelper != null) {
            audioFocusHelper.abandonFocus();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        if (nleController != null) {
            nleController.onActivityStopped(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (nleController != null) {
            nleController.onActivityStarted(this);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (nleController != null) {
            nleController.onActivityDestroyed(this);
        }
    }


    /**
     * videoSeekListener
     */
    @Override
    public void onRangeMoveStart(int type) {
        AcgLog2.debug(TAG, "  rangeMove==> start");
        pausePlayback();
        // Types -1 and 1 send different click pingbacks; any other type only pauses.
        if (type == -1) {
            sendPingback(RPageRegistry.clickType, "videocut", "hdvc0101", "v_shiftleft");
        } else if (type == 1) {
            sendPingback(RPageRegistry.clickType, "videocut", "hdvc0101", "v_shiftright");
        }
    }

    @Override
    public void onRangeMoveEnd(int type) {
        if (nleController != null) {
            // Playback resumes for every type, even when seekBar is null.
            resumePlayback();
            if (seekBar != null) {
                // Type 3 applies no range. Type 2 passes false as the third argument, and every
                // other type passes true.
                if (type != 3) {
                    nleController.changeResolution(seekBar.getSeekStartPos(), seekBar.getSeekEndPos(), type != 2);
                    AcgLog2.debug(TAG, "  rangeMove==> end,  start=" + seekBar.getSeekStartPos() + ", end=" + seekBar.getSeekEndPos() + ", duration=" + (seekBar.getSeekEndPos() - seekBar.getSeekStartPos()));
                }
            }
        }
    }

    @Override
    public void onRangeChangedWithDirection(float start, float end, int direction) {
        if (nleController == null) return;
        AcgLog2.debug(TAG, "rangeChanged==>" + start + "   " + end);
        // Directions -1 and 0 seek to the start and 1 seeks to the end; any other direction does
        // nothing. The cast truncates, so 1234.9 seeks to 1234.
        if (direction == -1) {
            nleController.seekTo((int) start);
        } else if (direction == 1) {
            nleController.seekTo((int) end);
        } else if (direction == 0) {
            nleController.seekTo((int) start);
        }
    }

    @Override
    public void onRangeChanged(float start, float end) {
        // Treated as a left-handle move, so the preview seeks to the start.
        onRangeChangedWithDirection(start, end, -1);
    }

    @Override
    public void onBackRangeMoveStart(float start, float end) {
        sendPingback(RPageRegistry.clickType, "videocut", "hdvc0102", "v_shiftv");
        AcgLog2.debug(TAG, "backRangeMove==> start");
        pausePlayback();
    }

    @Override
    public void onBackRangeMoveEnd(float start, float end) {
        AcgLog2.debug(TAG, "backRangeMove==> end");
        // Reuses the handle-release path with -1, so the new range is applied with true.
        onRangeMoveEnd(-1);
    }

    @Override
    public void onSeekTo(float position) {
        if (nleController != null) {
            nleController.seekTo((int) position);
        }
    }


    private void publishEditedVideo() {
        openPublish(filePath);
    }

    private void openPublish(String editFilePath) {
        // A null or empty path shows a toast and opens nothing.
        if (TextUtils.isEmpty(editFilePath)) {
            ToastHelper.showToast(this, "该路径视频不存在~");
            return;
        }

        Intent intent = new Intent(this, LongFeedPublishActivity.class);
        intent.putExtra("FEED_TYPE", 8);
        intent.putExtra("edit_file_path", editFilePath);
        // Range positions are truncated to int, and the cover is the thumbnail at the start
        // position.
        intent.putExtra("VIDEO_RANGE_START", (int) seekBar.getSeekStartPos());
        intent.putExtra("VIDEO_RANGE_END", (int) seekBar.getSeekEndPos());
        FrameImageModel frameImageModel = seekBar.getFrameAt((int) seekBar.getSeekStartPos());
        // The frame is saved only if its bitmap exists and is not recycled. If saving returns
        // null, the cover extra is left out and publishing still opens.
        if (frameImageModel != null && frameImageModel.mBitmap != null && !frameImageModel.mBitmap.isRecycled()) {
            File coverFile = BitmapFileSaver.saveToFile(this, frameImageModel.mBitmap);
            if (coverFile != null) {
                intent.putExtra("edit_conver_path", coverFile.getAbsolutePath());
            }
        }

        startActivity(intent);
    }

    /**
     * Spreads count offsets from 0 to durationMs inclusive. For example, durationMs 10000 and
     * count 5 give 0, 2500, 5000, 7500, 10000. A duration of zero or less yields the single offset
     * 0, whatever count is.
     */
    private int[] evenlySpacedOffsets(int durationMs, int count) {
        // 防止视频时长异常
        if (durationMs <= 0) {
            return new int[]{0};
        }
        int[] offsets = new int[count];
        for (int i = 0; i < count; i++) {
            offsets[i] = durationMs * i / (count - 1);
        }
        return offsets;
    }


    private void pausePlayback() {
        // The paused flag keeps repeated drag starts from pausing the controller twice.
        if (nleController != null && !paused) {
            nleController.pausePreview();
            nleController.pausePlayback();
            paused = true;
        }
    }

    private void resumePlayback() {
        // Unlike pausePlayback, this runs whenever the controller exists, even if nothing was
        // paused.
        if (nleController != null) {
            nleController.refreshPlayback();
            nleController.restorePlayback();
            paused = false;
        }

    }

    private void sendPingback(String type, String rpage, String block, String rseat) {
        // Creates the sender lazily in case a callback fires before initData has run.
        if (pingbackHelper == null) {
            pingbackHelper = new PingbackSender(RPageRegistry.defaultRPage);
        }
        pingbackHelper.sendPingback(type, rpage, block, rseat);
    }

    /**
     * Event callback
     */
    @Override
    public void getFrameImageResult(FrameImageModel frameImageModel) {
        super.getFrameImageResult(frameImageModel);
        // Only the latest frame's result is kept, so one rejected frame clears frameReady.
        frameReady = seekBar.addFrame(frameImageModel);
    }

    @Override
    public void videoDurationUpdate(int i) {
        super.videoDurationUpdate(i);
        if (videoDuration == 0) {
            videoDuration = i;
            // The seek bar returns how many thumbnails it wants, which sets how many offsets are
            // extracted.
            int count = seekBar.setDuration(i);
            nleController.extractFrames(evenlySpacedOffsets(videoDuration, count), 500, 500);
            // The progress listener is registered only here, so the seek bar starts following
            // playback once the duration is known.
            nleController.setPreviewProgressListener(this);
        }
    }

    @Override
    public void onUpdateProgress(int progress) {
        if (seekBar != null) {
            seekBar.seekTo(progress);
        }
    }
}
