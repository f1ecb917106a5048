/*
 * Records a video in several segments through an ARSession camera preview and hands the finished
 * segments on as ImageItems. Startup runs onCreate, then the permission request, then
 * startPreviewAfterPermission and startPreview, which opens the camera and registers arCallback.
 * Each press of the ring starts or ends a segment. OnStats feeds the running total into
 * recordedDuration, the timer text and the ring, and stopRecording appends (outputPath, duration)
 * to segments. The next button, or passing maxRecordDuration, runs completeRecording, which builds
 * ImageItems from segments and either opens MusesImageActivity or returns them as a result;
 * RecordConfig's static width, height and duration are shared state changed by onCreate,
 * startCapture and finish.
 */
package com.iqiyi.acg.feedpublishcomponent.video.record;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.SensorManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.feedpublishcomponent.RingProgressBar;
import com.iqiyi.acg.feedpublishcomponent.a21aux.PlayerEventCallback;
import com.iqiyi.acg.feedpublishcomponent.utils.VideoUtils;
import com.iqiyi.acg.feedpublishcomponent.video.MusesImageActivity;
import com.iqiyi.acg.feedpublishcomponent.video.AudioFocusHelper;
import com.iqiyi.acg.permission.AcgPermission;
import com.iqiyi.acg.permission.callback.PermissionCallback;
import com.iqiyi.acg.permission.PermissionRequest2;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.BitmapFileSaver;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;
import com.iqiyi.dataloader.beans.imagepicker.PagerBean;
import com.iqiyi.acg.feedpublishcomponent.video.edit.FrameImageModel;
import com.iqiyi.dataloader.utils.lightning.LightningFiles;
import com.iqiyi.iig.shai.detect.bean.DetectionConfig;
import com.iqiyi.muses.utils.MuseLog;
import com.iqiyi.videoar.video_ar_sdk.ARSession;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also implements PlayerEventCallback, whose methods at the end of the class have empty bodies.
 */
public class VideoRecordActivity extends AcgBaseCompatActivity implements View.OnClickListener, PlayerEventCallback {

    private GLSurfaceView glSurfaceView;
    /**
     * Created once in initArSession; every camera, torch, preview and capture call goes through
     * it, and onDestroy closes it.
     */
    private ARSession arSession;
    /**
     * Parent into which createGlSurfaceView inserts the render view at index 0.
     */
    private ViewGroup rootContainer;

    private View closeView;
    private TextView switchCameraView;
    private TextView flashView;
    private TextView editView;
    private TextView timerView;

    /**
     * Doubles as the record button; progress runs 0 to 100 (setMax(100)) and each segment boundary
     * is kept as a cut point.
     */
    private RingProgressBar progressRing;

    private LinearLayout previewContainer;

    private View rerecordView;
    private View deleteView;
    private View nextView;

    /**
     * Audio focus is acquired in onResume and abandoned in onPause.
     */
    private AudioFocusHelper previewHelper;

    /**
     * 录制相关参数
     */
    private boolean recording = false;
    // 摄像头位置
    int cameraPosition = 1;

    // 录制的总时长
    long recordedDuration = 0L;

    // 之前分段录制的时长之和
    long previousSegmentsDuration = 0L;

    // 当前分段录制的时长
    long currentSegmentDuration = 0L;

    // 是否已达最大录制时长
    boolean maxDurationReached = false;

    /**
     * 页面跳转相关的参数
     */
    // 已选择的素材总时长
    long selectedFrameDuration = 0L;
    // 素材添加页最大支持的帧时长，默认180000ms
    long maxFrameDuration = 180000;
    // 可录制视频最大时长
    private long maxRecordDuration = RecordConfig.duration;
    // 最小录制视频时长，默认1000ms；
    private long minRecordDuration = 1000;
    // 录制完成，返回给调用的页面需要的requestCode，由调用方传过来，默认为-1;
    private int requestCode = -1;
    // 录制页的数据，录制完成可以追加到pagerBean里去，为空时内部会初始化为一个新对象
    private PagerBean pagerBean;


    /**
     * Set only when ARSession.initLibrary succeeds in initArLibrary; startPreviewAfterPermission
     * refuses to create the preview without it.
     */
    private boolean renderLibLoaded = false;

    /**
     * Guards the one-time scaling of RecordConfig.width and height in startCapture; those fields
     * are static, so scaling twice in one instance would shrink them again.
     */
    private boolean recordSizeScaled = false;

    // 是否由来源页面进入，否则录制完成后不做处理
    private boolean fromSourcePage = false;

    /**
     * File of the segment currently being captured; set in startCapture and paired with its
     * duration in stopRecording.
     */
    String outputPath;
    /**
     * Recorded segments in order as (file path, duration in ms); the last entry is the one
     * deleteLastSegment removes.
     */
    List<Pair<String, Long>> segments;
    /**
     * Last stats payload parsed in OnStats.
     */
    JSONObject statsJson;

    private OrientationEventListener orientationListener;
    /**
     * Latest OrientationEventListener reading in degrees, or -1 (ORIENTATION_UNKNOWN) when the
     * device lies flat; startCapture reads it to pick the capture rotation.
     */
    private int deviceOrientation;

    private PingbackSender pingbackTracker;

    /**
     * Receives frames and recording stats from arSession; registered in startPreview.
     */
    ARSession.IARCallback arCallback = new ARSession.IARCallback() {
        @Override
        public boolean OnGotFrame(byte[] bytes, String s) {
            // Frames are not consumed here; false is returned for every frame.
            return false;
        }

        /**
         * 录制状态信息回调
         * @param statsJsonData capture_length：当前分段已录制的长度，单位ms
         */
        @Override
        public void OnStats(String statsJsonData) {
            if (TextUtils.isEmpty(statsJsonData)) return;

            try {
                statsJson = new JSONObject(statsJsonData);

                if (statsJson.has("capture_length")) {
                    currentSegmentDuration = statsJson.getLong("capture_length");
                    // The total is the sum of finished segments plus the live one, e.g.
                    // previousSegmentsDuration 4000 and capture_length 2500 give 6500 ms.
                    recordedDuration = previousSegmentsDuration + currentSegmentDuration;
                    updateTimerText();
                } else {
                    // Payloads without capture_length change nothing.
                    return;
                }

                // The flag lets only the first stats past the limit act, so later callbacks
                // arriving before capture stops do not repeat the toast and the stop; onResume and
                // retakeRecording clear it. Reaching exactly the limit does not trigger.
                if (recordedDuration > maxRecordDuration && !maxDurationReached) {
                    // The wording depends on the remaining material budget: with under 60000 ms
                    // left the total-material limit is shown, otherwise the recording limit, each
                    // in whole seconds.
                    runOnUiThread(() -> ToastHelper.showToast(VideoRecordActivity.this,
                            maxFrameDuration - selectedFrameDuration < 60000 ? "所有素材时长不可超过" + maxFrameDuration / 1000
                            + "秒哦" : "拍摄视频不可超过" + maxRecordDuration / 1000 + "秒哦"));

                    maxDurationReached = true;
                    progressRing.setProgress(100.0f);
                    progressRing.stopCutting();

                    // stopRecording then sees recordedDuration above the limit and so also calls
                    // completeRecording.
                    stopRecording();
                } else {
                    // Ring progress is the share of the limit in percent, e.g. 15000 of 60000 ms
                    // gives 25.0.
                    float progress = recordedDuration * 100.0f / maxRecordDuration;
                    progressRing.setProgress(progress);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Shows the ring in cutting mode; a cut point is added only when earlier segments left
     * progress above zero, marking where the new segment begins.
     */
    private void showRingProgress() {
        progressRing.setVisibility(View.VISIBLE);
        progressRing.startCutting();

        if (progressRing.getProgress() > 0) {
            progressRing.addCutPoint();
        }
    }

    /**
     * Ends the current segment on the UI thread: shows the controls again, stops capture, stores
     * the segment, and folds its length into previousSegmentsDuration so the next segment's
     * capture_length adds on top.
     */
    private void stopRecording() {
        runOnUiThread(() -> {
            setControlsVisible(false);

            arSession.stopCapture();
            progressRing.stopCutting();
            recording = false;
            // currentSegmentDuration still holds the last capture_length from OnStats, so that is
            // the duration stored for this file.
            Pair<String, Long> segment = new Pair<>(outputPath, currentSegmentDuration);
            segments.add(segment);

            currentSegmentDuration = 0;
            previousSegmentsDuration = recordedDuration;

            // 停止拍摄时关闭闪光灯
            if (arSession.getCameraTorch()) {
                setTorchOn(false);
            }

            // Only an automatic stop past maxRecordDuration leads straight to completion; a manual
            // stop waits for the next button.
            if (recordedDuration > maxRecordDuration) {
                completeRecording();
            }
        });
    }

    /**
     * Formats recordedDuration as seconds with one tenths digit, e.g. 12345 ms gives 12 and
     * 345/100 = 3, shown as 12.3s; 12045 ms shows 12.0s.
     */
    private void updateTimerText() {
        runOnUiThread(() -> {
            long seconds = recordedDuration / 1000;
            long ms = (recordedDuration % 1000) / 100;

            String displayedTime = seconds + "." + (ms == 0 ? "0" : String.valueOf(ms)) + "s";
            timerView.setText(displayedTime);
        });
    }

    /**
     * Probes the microphone by actually starting and stopping a short-lived AudioRecord; false
     * means no permission, a failed init, a recorder not in stopped state, a start that did not
     * reach recording, or an IllegalStateException. The finally block releases the recorder on
     * every path.
     */
    private boolean isAudioRecordAvailable() {
        if (!AcgPermission.hasAudioPermission(this)) {
            return false;
        }
        // 录音前初始化AudioRecord并判断录音状态，直接尝试录音
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_DEFAULT,
                44100);

        try {
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                return false;
            }

            boolean available = true;
            // 录音未处于停止状态
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
                available = false;
            }

            try {
                // 测试录音
                audioRecord.startRecording();
                if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                    audioRecord.stop();
                    available = false;
                }
                audioRecord.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return false;
            }
            return available;
        } finally {
            audioRecord.release();
        }
    }

    /**
     * Fills missing covers by saving each video's first frame as a PNG in the cache directory,
     * named after the item's file name without extension. One retriever serves all items and is
     * released at the end; any failure for an item, including a name without a dot, is logged and
     * leaves that cover empty.
     */
    private void generateCovers(List<ImageItem> items) {
        if (CollectionUtils.isEmpty(items)) return;

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();

        for (int i = 0, size = items.size(); i < size; i++) {
            ImageItem item = items.get(i);

            if (item != null && TextUtils.isEmpty(item.cover)) {
                try {
                    mmr.setDataSource(item.path);
                    Bitmap firstFrame = mmr.getFrameAtTime();
                    File cover = BitmapFileSaver.saveBitmap(this, getCacheDir().getPath(),
                            item.name.substring(0, item.name.lastIndexOf(".")) + ".png", firstFrame);
                    if (cover != null) {
                        item.cover = cover.getPath();
                    }
                } catch (Exception e) {
                    MuseLog.logError("video record", "cover exception=" + e);
                }
            }
        }
        try {
            mmr.release();
        } catch (Exception e) {
            MuseLog.logError("video record", "release exception=" + e);
        }
    }

    /**
     * Does nothing unless the activity was opened with EXTRA_SOURCE_PAGE. With the default
     * requestCode -1 the new items are appended to pagerBean and the whole bean is sent to
     * MusesImageActivity; otherwise only the new items go back to the caller as RESULT_OK under
     * extra_result_items.
     */
    private void finishWithItems(List<ImageItem> results) {
        if (fromSourcePage) {
            if (requestCode == -1) {
                pagerBean.mImageItems.addAll(results);
                // Covers are made for the whole list, so earlier items lacking a cover get one
                // too.
                generateCovers(pagerBean.mImageItems);

                Intent intent = new Intent(this, MusesImageActivity.class);
                intent.putExtra("IMAGE_PATH", pagerBean);
                intent.putExtra("EXTRA_SOURCE_PAGE", true);
                startActivity(intent);

                finish();
            } else {
                generateCovers(results);

                Intent intent = new Intent();
                intent.putExtra("extra_result_items", (Serializable) results);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    // 初始化数据
    private void initData() {
        if (getIntent() != null) {
            pagerBean = (PagerBean) getIntent().getSerializableExtra("ACTION_VIDEO_RECORD_DATA");

            selectedFrameDuration = getIntent().getLongExtra("EXTRA_SELECTED_FRAME_DURATION", 0);
            maxFrameDuration = getIntent().getLongExtra("EXTRA_MAX_FRAME_DURATION", 180000);

            maxRecordDuration = getIntent().getLongExtra("EXTRA_MAX_RECORD_DURATION", RecordConfig.duration);
            // The record limit is cut to what is left of the material budget, e.g. 180000 max and
            // 150000 selected leave 30000, which replaces a requested 60000.
            if (maxFrameDuration - selectedFrameDuration < maxRecordDuration) {
                maxRecordDuration = maxFrameDuration - selectedFrameDuration;
            }

            minRecordDuration = getIntent().getLongExtra("EXTRA_MIN_RECORD_DURATION", 1000);
            // Likewise the minimum never exceeds the remaining budget, e.g. 500 ms left lowers the
            // default 1000 to 500.
            if (maxFrameDuration - selectedFrameDuration < minRecordDuration) {
                minRecordDuration = maxFrameDuration - selectedFrameDuration;
            }

            requestCode = getIntent().getIntExtra("ACTION_VIDEO_RECORD_REQUESTCODE", -1);
            fromSourcePage = getIntent().getBooleanExtra("EXTRA_SOURCE_PAGE", false);
        }
    }

    /**
     * Looks up the views and routes every button's clicks to onClick; must run before any code
     * that touches these views.
     */
    private void initView() {
        rootContainer = findViewById(R.id.container_root_history_common);

        switchCameraView = findViewById(R.id.tv_switch_camera);
        switchCameraView.setOnClickListener(this);

        flashView = findViewById(R.id.tv_switch_flash);
        flashView.setOnClickListener(this);

        editView = findViewById(R.id.tv_edit);
        editView.setOnClickListener(this);

        closeView = findViewById(R.id.iv_close);
        closeView.setOnClickListener(this);

        timerView = findViewById(R.id.tv_record_timer);

        // 预览容器
        previewContainer = findViewById(R.id.ll_preview_container);

        previewHelper = new AudioFocusHelper(this);

        // 录制按钮的进度条
        progressRing = findViewById(R.id.ring);
        progressRing.setMax(100);
        progressRing.setOnClickListener(this);

        rerecordView = findViewById(R.id.rerecord_view);
        rerecordView.setOnClickListener(this);

        deleteView = findViewById(R.id.delete_view);
        deleteView.setOnClickListener(this);

        nextView = findViewById(R.id.next_view);
        nextView.setOnClickListener(this);
    }

    /**
     * Deletes segment files from disk and empties the list. With clearAll false nothing happens
     * for zero or one segment; with true every existing file is deleted. Null entries and missing
     * files are skipped.
     */
    private void clearSegmentFiles(boolean clearAll) {
        if (!clearAll && (CollectionUtils.isEmpty(segments) || segments.size() == 1)) return;

        if (!CollectionUtils.isEmpty(segments)) {
            for (Pair<String, Long> segment : segments) {
                if (segment == null || segment.first == null) continue;
                File videoSegment = new File(segment.first);
                if (!videoSegment.exists()) continue;
                LightningFiles.deleteDir(videoSegment);
            }
            segments.clear();
        }
    }

    /**
     * The parameter, not the field, decides: true hides every control except the timer while a
     * segment is captured, false shows them all.
     */
    private void setControlsVisible(boolean recording) {
        timerView.setVisibility(View.VISIBLE);
        flashView.setVisibility(recording ? View.GONE : View.VISIBLE);
        switchCameraView.setVisibility(recording ? View.GONE : View.VISIBLE);
        closeView.setVisibility(recording ? View.GONE : View.VISIBLE);
        rerecordView.setVisibility(recording ? View.GONE : View.VISIBLE);
        deleteView.setVisibility(recording ? View.GONE : View.VISIBLE);
        nextView.setVisibility(recording ? View.GONE : View.VISIBLE);
    }

    /**
     * Keeps the flash icon in step with the torch state sent to the session.
     */
    private void setTorchOn(boolean on) {
        int drawable = on ? R.drawable.home_ic_light : R.drawable.home_ic_lightoff;
        flashView.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0);

        arSession.setCameraTorch(on);
    }

    /**
     * With no segments left, the timer becomes invisible while keeping its space, and the segment
     * actions are removed.
     */
    private void hideActionsWhenEmpty() {
        if (CollectionUtils.isEmpty(segments)) {
            timerView.setVisibility(View.INVISIBLE);
            deleteView.setVisibility(View.GONE);
            nextView.setVisibility(View.GONE);
            rerecordView.setVisibility(View.GONE);
        }
    }

    /**
     * Discards all segments and their files and zeroes the totals so the next capture starts from
     * 0; cut points are cleared before the ring is set back.
     */
    private void retakeRecording() {
        timerView.setVisibility(View.INVISIBLE);
        progressRing.clearCutPoints();

        clearSegmentFiles(true);
        hideActionsWhenEmpty();

        previousSegmentsDuration = 0;
        recordedDuration = 0;
        maxDurationReached = false;

        recording = false;
        updateTimerText();
        progressRing.setProgress(progressRing.getLastCutPoint());
    }

    /**
     * Drops the newest segment from the list and subtracts its length from both totals; its file
     * stays on disk. The last entry is read without a check, so at least one segment must exist
     * when this is called.
     */
    private void deleteLastSegment() {
        Pair<String, Long> lastSegment = segments.get(segments.size() - 1);

        recordedDuration -= lastSegment.second;
        previousSegmentsDuration -= lastSegment.second;
        updateTimerText();

        segments.remove(segments.size() - 1);
        hideActionsWhenEmpty();

        // Read before the animation starts, because onAnimationStart removes the last cut point
        // and would change the value; onAnimationEnd then pins the ring to it.
        final float target = progressRing.getLastCutPoint();

        ObjectAnimator animator = ObjectAnimator.ofFloat(progressRing,
                "progress", progressRing.getProgress(), progressRing.getLastCutPoint()).setDuration(1000);
        animator.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) { progressRing.removeLastCutPoint(); }
            @Override public void onAnimationCancel(Animator animation) { }
            @Override public void onAnimationRepeat(Animator animation) { }
            @Override public void onAnimationEnd(Animator animation) { progressRing.setProgress(target); }
        });
        animator.start();

        // outputPath keeps a file only when exactly one segment remains; zero or several leave it
        // empty, and startCapture overwrites it for the next segment.
        if (CollectionUtils.isEmpty(segments)) {
            outputPath = "";
        } else if (segments.size() == 1) {
            outputPath = segments.get(0).first;
        } else {
            outputPath = "";
        }
    }

    /**
     * Runs once per activity: loads the native libraries, then creates the session with its root
     * directory qyar under the app's external files dir and the render ratio the session suggests.
     */
    private void initArSession() {
        //判断是否初始化
        if(arSession != null){
            return;
        }

        initArLibrary();

        arSession = new ARSession();
        arSession.setRootDirectoryPath(getExternalFilesDir(null).getAbsolutePath() + File.separator + "qyar");
        arSession.setCameraRenderRatio(arSession.getSuitableRenderRate());
    }

    // sdk库设置
    private void initArLibrary() {
        // Builds a config of the form {files: [{name, path}, ...]} listing three native libraries;
        // each path is the so directory string with the file name appended directly, with no
        // separator inserted. An exception or a false result leaves renderLibLoaded false.
        JSONObject config = new JSONObject();
        try{
            JSONArray files = new JSONArray();
            String soFileDir = VideoUtils.getSoDir(this);

            //设置该版本使用到的so
            {
                JSONObject file = new JSONObject();
                file.put("name", "videoar_render");
                file.put("path", soFileDir + "libvideoar_render.so");
                files.put(file);
            }
            {
                JSONObject file = new JSONObject();
                file.put("name", "video_ar_sdk");
                file.put("path", soFileDir + "libvideo_ar_sdk.so");
                files.put(file);
            }
            // 算法so路径
            {
                JSONObject file = new JSONObject();
                file.put("name", "qyar_human_analysis");
                file.put("path", soFileDir + "libqyar_human_analysis.so");
                files.put(file);
            }


            config.put("files", files);

            if (ARSession.initLibrary(config.toString())) {
                renderLibLoaded = true;
            }
        }catch (Exception e){
            MuseLog.logError("video record", "ARSession initLibrary Exception=" + e);
        }
    }

    // 监听设备方向
    private void initOrientationListener() {
        orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                deviceOrientation = orientation;
            }
        };
        orientationListener.enable();
    }

    /**
     * Makes sure pagerBean and its item list exist before finishWithItems appends to them, for
     * callers that passed no bean.
     */
    private void ensurePagerBean() {
        if (pagerBean == null) {
            pagerBean = new PagerBean(new ArrayList<>());
        }
        if (pagerBean.mImageItems == null) {
            pagerBean.mImageItems = new ArrayList<>();
        }
    }

    // 返回true表示相机打开失败
    private boolean openCamera() {
        // The return value is inverted: false means the camera is open, either already or after a
        // successful open; a failed or throwing open shows a toast and returns true.
        if (arSession.isOpen()) {
            return false;
        }

        try {
            if (arSession.open(getApplicationContext(), new DetectionConfig())) {
                return false;
            }
        } catch (Exception e) {
            MuseLog.logError("video record", "ARSession open Exception=" + e);
        }

        ToastHelper.showToast(this, "相机打开失败");
        return true;
    }


    // 组装用于编辑的items
    private List<ImageItem> buildImageItems() {
        // Turns each (path, duration) segment into an ImageItem with file name, duration,
        // first-frame cover, width, height and rotation. Any exception while reading a file, such
        // as a missing dimension making parseInt throw, is swallowed and the item is still added
        // with whatever fields were set.
        List<ImageItem> results = new ArrayList<>();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        for (Pair<String, Long> cell : segments) {
            if (cell == null || cell.first == null || cell.second == null) continue;
            ImageItem item = new ImageItem();
            item.sourceType = 1;
            item.path = cell.first.toString();
            // The name is the last path component, e.g. /a/b/bud_1.mp4 gives bud_1.mp4.
            String[] split = item.path.split(File.separator);
            item.name = split[split.length - 1];
            item.duration = cell.second;
            try {
                retriever.setDataSource(item.path);

                if (TextUtils.isEmpty(item.cover)) {
                    Bitmap firstFrame = retriever.getFrameAtTime();
                    File cover = BitmapFileSaver.saveBitmap(this, getCacheDir().getPath(),
                            item.name.substring(0, item.name.lastIndexOf(".")) + ".png", firstFrame);
                    if (cover != null) {
                        item.cover = cover.getPath();
                    }
                }

                String widthStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                item.width = Integer.parseInt(widthStr);
                item.height = Integer.parseInt(heightStr);
                item.rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            } catch (Exception ignored) {}

            results.add(item);
        }
        try {
            retriever.release();
        } catch (Exception e) {
            MuseLog.logError("video record", "release exception=" + e);
        }
        return results;
    }

    private void completeRecording() {
        // An empty segment list leaves the activity as it is.
        if (CollectionUtils.isEmpty(segments)) return;

        ensurePagerBean();

        List<ImageItem> results = buildImageItems();

        // 返回结果或跳转到编辑页
        finishWithItems(results);
    }

    /**
     * Called after permissions are granted; without the native libraries no render view is
     * created.
     */
    private void startPreviewAfterPermission() {
        // 如果初始化动态库失败，直接提示重试
        if (!renderLibLoaded) {
            ToastHelper.showToast(VideoRecordActivity.this, "摄像头初始化失败，请重试!");
            return;
        }
        createGlSurfaceView();
        startPreview();
    }


    private void startPreview() {
        // Posted to the render view's queue so it runs after the current UI work, and skipped if
        // the activity is finishing by then. cameraPosition is applied here, so an earlier switch
        // is kept when preview starts.
        glSurfaceView.post(() -> {
            if (isFinishing()) return;
            // 摄像头开启失败，结束
            if (openCamera()) return;

            arSession.SetCallback(arCallback);
            arSession.setCameraPosition(cameraPosition);
            arSession.startPreview(ARSession.PreviewPresets.PreviewPreset_1280x720);
        });
    }

    /**
     * RecordConfig.resetDuration runs after every finish, whichever path triggers it.
     */
    @Override
    public void finish() {
        super.finish();
        RecordConfig.resetDuration();
    }

    /**
     * Created once, and arSession must already exist. Index 0 puts the render view first in
     * rootContainer, so the buttons draw over it.
     */
    void createGlSurfaceView() {
        if (glSurfaceView != null) return;
        //设置GLsurfaceview
        glSurfaceView = new GLSurfaceView(getApplicationContext());
        arSession.setRenderView(glSurfaceView);
        rootContainer.addView(glSurfaceView, 0);
    }

    /**
     * On API 33 and above media read permissions replace external storage write; camera and
     * microphone are always requested. On denial a toast is shown and the page closes.
     */
    void requestPermissions2() {
        List<String> permissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
            permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
        } else {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        permissions.add(Manifest.permission.CAMERA);
        permissions.add(Manifest.permission.RECORD_AUDIO);
        PermissionRequest2 permissionRequest2 = AcgPermission.with(this);
        permissionRequest2.addPermissions(permissions);
        permissionRequest2.request(new PermissionCallback() {
            @Override
            public void onGranted() {
                startPreviewAfterPermission();
            }

            @Override
            public void onDenied(@NonNull List<String> message) {
                ToastHelper.showToast(VideoRecordActivity.this, "请到设置-应用-权限中开启相机、存储、录音权限");
                finish();
            }
        });
    }

    /**
     * Ends the current segment like stopRecording and also turns the torch off.
     */
    void pauseCapture() {
        stopRecording();
        setTorchOn(false);
    }

    void startCapture() {
        // recording is set before the storage check, and an empty directory ends the page with
        // finish().
        recording = true;

        // 获取存储目录失败
        outputPath = VideoUtils.getRecordDir(this);
        if (TextUtils.isEmpty(outputPath)) {
            ToastHelper.showToast(VideoRecordActivity.this, "获取存储路径失败~");
            finish();
            return;
        }
        // The file name is appended to the directory string directly, with a millisecond timestamp
        // keeping segment files apart.
        outputPath += "bud_"+System.currentTimeMillis()+".mp4";

        setControlsVisible(true);

        // 展示进度条
        showRingProgress();

        // Scaling is done once per instance; e.g. a suitable rate of 0.5 turns the 720x1280 set in
        // onCreate into 360x640.
        if (!recordSizeScaled) {
            RecordConfig.width = (int) (RecordConfig.width * arSession.getSuitableRenderRate());
            RecordConfig.height = (int) (RecordConfig.height * arSession.getSuitableRenderRate());
            recordSizeScaled = true;
        }

        int width = RecordConfig.width;
        int height = RecordConfig.height;

        int rotation = 0;

        // Orientation picks size and rotation: 45 to 134 swaps width and height with 90, 135 to
        // 224 keeps them with 180, 225 to 314 swaps with 270, and anything else, including 315 to
        // 359, 0 to 44 and -1, keeps 0.
        if (deviceOrientation >= 45 && deviceOrientation < 135) {
            width = RecordConfig.height;
            height = RecordConfig.width;
            rotation = 90;
        } else if (deviceOrientation >= 135 && deviceOrientation < 225) {
            width = RecordConfig.width;
            height = RecordConfig.height;
            rotation = 180;
        } else if (deviceOrientation >= 225 && deviceOrientation < 315) {
            width = RecordConfig.height;
            height = RecordConfig.width;
            rotation = 270;
        }

        arSession.startCapture(outputPath, true, 1.0f, 4000000,
                width, height, rotation, 30, false, RecordConfig.label, 1, false);
    }

    @Override
    public void onClick(View v) {
        if (v == progressRing) {
            pingbackTracker.sendPingback(pingbackTracker.getRPage(VideoRecordActivity.this), RPageRegistry.clickType, "videoselect", "hdvs0104", "v_shoot", "");
            if (recording) { // 停止
                // A segment cannot be ended before the whole recording reaches minRecordDuration;
                // the total, not the current segment, is compared.
                if (recordedDuration < minRecordDuration) {
                    ToastHelper.showToast(VideoRecordActivity.this,
                   "视频时长必须大于" + minRecordDuration / 1000 + "s哦~");
                    return;
                }

                stopRecording();
            } else { // 开始
                // Capture starts only after the microphone probe succeeds.
                if (!isAudioRecordAvailable()) {
                    ToastHelper.showToast(v.getContext(),
                            "其他APP拍摄中，请关闭后再试");
                    return;
                }

                startCapture();
            }
        }
        else if (v == switchCameraView) {
            pingbackTracker.sendPingback(pingbackTracker.getRPage(VideoRecordActivity.this), RPageRegistry.clickType, "videoselect", "hdvs0104", "v_lens", "");
            arSession.switchCamera();
            // Toggles between 0 and 1 so the position is known when startPreview runs again; the
            // torch is turned off after every switch.
            cameraPosition = cameraPosition != 0 ? 0 : 1;

            setTorchOn(false);
        }
        else if (v == flashView) {
            pingbackTracker.sendPingback(pingbackTracker.getRPage(VideoRecordActivity.this), RPageRegistry.clickType, "videoselect", "hdvs0104", "v_flash", "");
            // The next torch state comes from the session, not from the icon.
            this.setTorchOn(!arSession.getCameraTorch());
        }
        else if (v.getId() == R.id.iv_close) {
            pingbackTracker.sendPingback(pingbackTracker.getRPage(VideoRecordActivity.this), RPageRegistry.clickType, "videoselect", "hdvs0105", "v_back", "");
            finish();
        }
        else if (v == editView) {
            pingbackTracker.sendPingback(pingbackTracker.getRPage(VideoRecordActivity.this), RPageRegistry.clickType, "videoselect", "hdvs0105", "v_cut", "");

        }
        else if (v == deleteView) {
            pingbackTracker.sendPingback(pingbackTracker.getRPage(VideoRecordActivity.this), RPageRegistry.clickType, "videoselect", "hdvs0104", "v_del", "");
            CartoonDialogDefault dialog = new CartoonDialogDefault(this);
            dialog.setMessage("确定刪除上一段视频？");

            // Only the positive button deletes; it dismisses first and then removes the last
            // segment.
            dialog.setPositiveButton("删除", view -> {
                dialog.dismiss();
                deleteLastSegment();
            });

            dialog.setNegativeButton("取消", view -> dialog.dismiss());
        }
        else if (v == rerecordView) {
            pingbackTracker.sendPingback(pingbackTracker.getRPage(VideoRecordActivity.this), RPageRegistry.clickType, "videoselect", "hdvs0104", "v_retake", "");
            retakeRecording();
        }
        else if (v == nextView) {
            pingbackTracker.sendPingback(pingbackTracker.getRPage(VideoRecordActivity.this), RPageRegistry.clickType, "videoselect", "hdvs0104", "v_next", "");
            completeRecording();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The full-screen status bar setup is applied before super.onCreate.
        ScreenUtils.StatusBarBuilder statusBarBuilder = new ScreenUtils.StatusBarBuilder(this);
        statusBarBuilder.setFullScreen(true);
        statusBarBuilder.hideBars(true);
        statusBarBuilder.apply2();
        super.onCreate(savedInstanceState);

        pingbackTracker = new PingbackSender(RPageRegistry.defaultRPage);

        setContentView(R.layout.activity_video_record);

        // The static record size is reset on each creation, since startCapture scales these shared
        // fields in place.
        RecordConfig.width = 720;
        RecordConfig.height = 1280;

        segments = new ArrayList<>();

        // Order matters: views before data, and the session before the permission request, because
        // the granted path needs arSession and renderLibLoaded.
        initOrientationListener();
        initView();
        initData();
        //内部配置底层so
        initArSession();

        requestPermissions2();
        pingbackTracker.sendPingback(pingbackTracker.getRPage(VideoRecordActivity.this),
                RPageRegistry.blockValue, "videoselect", "hdvs0104", "", "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (arSession != null) {
            // Preview is stopped before the session is closed.
            arSession.stopPreview();
            arSession.close();
        }
        orientationListener.disable();
    }

    @Override
    public void onMessageEvent(ValueHolder valueHolder) {
        super.onMessageEvent(valueHolder);
        if (valueHolder.code == 36) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (arSession != null) {
            // Preview is paused rather than stopped so onResume can resume it on the same session.
            arSession.pausePreview();
        }

        if (previewHelper != null) {
            previewHelper.abandonFocus();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        pingbackTracker.sendPingback(pingbackTracker.getRPage(VideoRecordActivity.this),
                RPageRegistry.rpageValue, "videoselect", "", "", "");
        // 重置最大时长标记
        maxDurationReached = false;

        previewHelper.acquireFocus();

        if (arSession != null) {
            arSession.resumePreview();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (arSession == null) return;

        // Leaving the screen while recording ends the segment through pauseCapture; either way the
        // torch ends up off.
        if (recording) {
            pauseCapture();
        } else {
            setTorchOn(false);
        }
    }

    /**
     * These PlayerEventCallback methods have empty bodies, so player events are ignored here.
     */
    @Override
    public void onPlayerEvent(int eventKey, String eventMsg) {}

    @Override
    public void videoDurationUpdate(int duration) {}

    @Override
    public void getFrameImageResult(FrameImageModel frameImageModel) {}

    @Override
    public void onVideoStateChanged(boolean isStart) {}

    @Override
    public void onPlayerStop() {}
}
