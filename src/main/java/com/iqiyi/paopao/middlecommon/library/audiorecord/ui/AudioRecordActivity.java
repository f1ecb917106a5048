/*
 * Shows a bottom sheet for recording a voice clip and acts as the listener RecordAudioView calls
 * to check permission, start, stop, cancel and switch hints. startRecording resets the elapsed
 * count, schedules a one-second Timer whose ticks are posted to a main-thread Handler, and returns
 * a fresh .amr path in the external cache dir; each tick updates the countdown and, at ten
 * minutes, tells the view to finish. stopRecording posts the path on EventBus, keyed by the
 * entry's source type, and slides the sheet away, or, under two seconds, cancels and deletes the
 * file. The animating flag blocks back presses while either slide runs, and finish happens only
 * when the hide slide ends.
 */
package com.iqiyi.paopao.middlecommon.library.audiorecord.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.iqiyi.acg.R;
import com.iqiyi.paopao.autopingback.utils.ViewPingbackMonitor;
import com.iqiyi.paopao.base.context.PPContext;
import com.iqiyi.paopao.middlecommon.entity.event.EventMessage;
import com.iqiyi.paopao.middlecommon.library.audiorecord.entity.EnterRecordAudioEntity;
import com.iqiyi.paopao.middlecommon.library.audiorecord.entity.RecordAudioResult;
import com.iqiyi.paopao.tool.uitls.ImmersiveCompatUtil;
import com.iqiyi.paopao.tool.uitls.PermissionUtil;
import org.velreren.basecore.utils.StringUtils;
import com.iqiyi.danmaku.util.ViewUtils;
import com.iqiyi.paopao.widget.toast.ToastHelper;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * Requires the launching intent to carry an EnterRecordAudioEntity under audio_bundle /
 * enter_record_audio, plus an optional message_handle string.
 */
public class AudioRecordActivity extends FragmentActivity implements View.OnClickListener, RecordAudioView.RecordAudioListener {
    private RecordAudioView recordView;
    private ImageView closeButton;
    private TextView tipsText;
    private LinearLayout cancelLayout;
    private String[] tipTexts;
    private Timer recordTimer;
    private TimerTask timerTask;
    /**
     * Grows by 1000 on each timer tick, applied on the main thread through uiHandler.
     */
    private long elapsedMillis;
    /**
     * 10 * 60 * 1000 = 600000 ms; updateCountdown ends the recording once elapsedMillis reaches
     * it.
     */
    private long maxDurationMillis = 10 * 60 * 1000; // 10 minutes
    /**
     * Takes shorter than this are discarded by stopRecording instead of being delivered.
     */
    private long minDurationMillis = 2000; // 2 seconds
    private Handler uiHandler;

    private String audioPath;
    private View contentLayout;
    private EnterRecordAudioEntity entity;
    private TextView replyNameView;
    private LineWaveVoiceView waveView;

    /* 录音区域的view */
    private View recordLayout;
    private View emptyLayout;

    //动画进行中时忽略返回键
    private boolean animating;
    private String messageHandle; // 评论回复时，跟踪这条消息
    private Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.setOrientationPortrait(this);
        setContentView(R.layout.wg);
        recordView = (RecordAudioView) findViewById(R.id.pp_iv_recording);
        recordView.setRecordAudioListener(this);
        closeButton = (ImageView) findViewById(R.id.pp_close_record);
        closeButton.setOnClickListener(this);
        tipsText = (TextView) findViewById(R.id.pp_record_tips);
        cancelLayout = (LinearLayout) findViewById(R.id.pp_layout_cancel);
        contentLayout = findViewById(R.id.pp_record_content);
        recordLayout = findViewById(R.id.pp_layout_record_audio);
        replyNameView = (TextView) findViewById(R.id.pp_reply_name);
        waveView = (LineWaveVoiceView) findViewById(R.id.horvoiceview);

        emptyLayout = findViewById(R.id.audio_empty_layout);
        emptyLayout.setOnClickListener(this);
        tipTexts = new String[]{getString(R.string.ajv), getString(R.string.ajw)};
        uiHandler = new Handler();
        // getBundleExtra returns null when audio_bundle is absent, so this line needs that extra;
        // the entity inside may still be null, which updateSourceViews tolerates.
        entity = (EnterRecordAudioEntity) getIntent().getBundleExtra("audio_bundle").getSerializable("enter_record_audio");
        messageHandle = getIntent().getStringExtra("message_handle");
        updateSourceViews();
        showWithAnimation();
        ImmersiveCompatUtil.setStatusBarImmersive(this);
    }

    private void showWithAnimation() {
        // Moves from fromY = 1f of its own height, just below its place, up to 0 over 300 ms.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contentLayout.startAnimation(animation);
        // Set after starting so onBackPressed ignores presses until onAnimationEnd clears it.
        animating = true;
    }

    private void updateSourceViews() {
        if (entity != null) {
            // Feed entries only swap the close icon; comment entries also clear the outer
            // background, color the record area and show the reply target.
            switch (entity.getSourceType()) {
                case AUDIO_FEED:
                    closeButton.setImageResource(R.drawable.pp_title_bar_close);
                    break;
                case AUDIO_COMMENT:
                    closeButton.setImageResource(R.drawable.pp_keyboard_btn);
                    closeButton.setSelected(true);
                    contentLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    recordLayout.setBackgroundColor(getResources().getColor(R.color.a4n));
                    if (!TextUtils.isEmpty(entity.getReplyName())) {
                        String content = "@回复 " + entity.getReplyName();
                        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
                        ForegroundColorSpan atSpan = new ForegroundColorSpan(getResources().getColor(R.color.dk));
                        ForegroundColorSpan textSpan = new ForegroundColorSpan(getResources().getColor(R.color.dh));
                        // The prefix "@回复 " is four chars, so 0–4 gets the at color and the rest
                        // the name color; for the name "abc" the content has length 7 and the name
                        // span is 4–7.
                        ssb.setSpan(atSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ssb.setSpan(textSpan, 4, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        replyNameView.setText(ssb);
                        replyNameView.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 检查录音功能权限
     *
     * @return true代表有权限
     */
    @Override
    public boolean checkRecordPermission() {
        boolean result = false;
        // When permission is missing this returns false at once, and the outcome arrives later in
        // onRequestPermissionsResult under request code 2.
        boolean hasPermission = PermissionUtil.checkPermission(this, Manifest.permission.RECORD_AUDIO);
        if (!hasPermission) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 2);
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 开始录音
     */
    @Override
    public String startRecording() {
        elapsedMillis = 0;
        createTimer();
        // Delay 0 makes the first tick run at once, so elapsedMillis is 1000 almost immediately
        // and reaches 2000 after about one second.
        recordTimer.schedule(timerTask, 0L, 1000L);
        // A new name on each call, stored in audioPath, which stopRecording and deleteRecordFile
        // later use.
        audioPath = PPContext.getAppContext().getExternalCacheDir() + File.separator + generateFileName();
        waveView.startRecord();
        return audioPath;
    }

    /**
     * 停止录音
     */
    @Override
    public boolean stopRecording() {
        // At or above 2000 ms the take is kept; e.g. 3000 is delivered, while 1000 goes to
        // cancelRecording, which deletes the file.
        if (elapsedMillis >= minDurationMillis) {
            recordTimer.cancel();
            // Starts the hide slide; the activity finishes when it ends, while the event below is
            // posted right away.
            onBackPressed();
            switch (entity.getSourceType()) {
                case AUDIO_FEED:
                    // Feed entries post only the path under code 200029; comment entries wrap
                    // path, page id and messageHandle in a RecordAudioResult under 200031.
                    EventMessage message = new EventMessage(200029,
                            audioPath);
                    EventBus.getDefault().post(message);
                    break;
                case AUDIO_COMMENT:
                    RecordAudioResult result = new RecordAudioResult(audioPath, entity.getPageId(), messageHandle);
                    EventMessage commentMessage = new EventMessage(200031,
                            result);
                    EventBus.getDefault().post(commentMessage);
                    break;
                default:
                    break;
            }
        } else {
            cancelRecording();
        }
        return false;
    }

    /**
     * 取消录音并删除录音文件
     */
    @Override
    public boolean cancelRecording() {
        // The null check covers a cancel before any recording started, when no Timer exists yet.
        if (recordTimer != null) recordTimer.cancel();
        resetRecordingUi();
        return false;
    }

    /**
     * Shared by cancelRecording and the permission callback: restores the tipTexts[0] text, hides
     * wave and cancel views, and removes the file.
     */
    private void resetRecordingUi() {
        waveView.setVisibility(View.INVISIBLE);
        tipsText.setVisibility(View.VISIBLE);
        cancelLayout.setVisibility(View.INVISIBLE);
        tipsText.setText(tipTexts[0]);
        waveView.stopRecord();
        deleteRecordFile();
    }

    private void deleteRecordFile() {
        // audioPath is null until startRecording first runs; the result of delete is ignored.
        if (audioPath != null) {
            File file = new File(audioPath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * 显示上滑取消录音
     */
    @Override
    public void showCancelHint() {
        waveView.setVisibility(View.INVISIBLE);
        tipsText.setVisibility(View.INVISIBLE);
        cancelLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 显示录音中
     */
    @Override
    public void showRecordingHint() {
        waveView.setVisibility(View.VISIBLE);
        tipsText.setVisibility(View.VISIBLE);
        tipsText.setText(tipTexts[1]);
        cancelLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissions != null && permissions.length > 0
                && grantResults != null && grantResults.length > 0) {
            // Only the first grant result is read, and requestCode is not checked; either way a
            // toast shows and the UI resets, and the toast is kept so onDestroy can cancel it.
            boolean result = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (result) {
                toast = ToastHelper.show(PPContext.getAppContext(), getResources().getString(R.string.alv));
            } else {
                toast = ToastHelper.show(PPContext.getAppContext(), getResources().getString(R.string.alw));
            }
            resetRecordingUi();
        }
    }

    @Override
    public void onClick(View v) {
        ViewPingbackMonitor.onViewClick(v);

        if (v.getId() == R.id.pp_close_record) {
            onBackPressed();
            // Comment entries post a RecordAudioResult with a null path under the same code 200031
            // a finished comment take uses; feed entries post nothing on close.
            if (entity.getSourceType() == EnterRecordAudioEntity.SourceType.AUDIO_COMMENT) {
                EventMessage commentMessage = new EventMessage(200031,
                        new RecordAudioResult(null, entity.getPageId(), messageHandle));
                EventBus.getDefault().post(commentMessage);
            }
        } else if (v.getId() == R.id.audio_empty_layout) {
            // Tapping outside the record area just slides the sheet away, with no event.
            onBackPressed();
        }
    }

    private void createTimer() {
        // A new Timer for each recording, since a cancelled java.util.Timer cannot schedule tasks
        // again.
        recordTimer = new Timer("TimerAudioRecord");
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the work is posted to uiHandler,
                // created on the main thread in onCreate, to touch views and elapsedMillis there.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        elapsedMillis += 1000; // 每秒累加1000
                        updateCountdown();
                    }
                });
            }
        };
    }

    /**
     * 更新录音时间进度，达到最长时长时结束录音
     */
    private void updateCountdown() {
        if (elapsedMillis >= maxDurationMillis) {
            // At 600000 ms the view is told to finish instead of showing a countdown; the timer is
            // not cancelled here.
            recordView.finishRecord();
        } else {
            String formatTime = StringUtils.formatRecordTime(elapsedMillis, maxDurationMillis);
            String text = " 倒计时 %s ";
            String tips = String.format(text, formatTime);
            waveView.setText(tips);
        }
    }

    @Override
    public void onBackPressed() {
        // Ignoring back while a slide runs also keeps a second hide from starting and calling
        // finish again.
        if (animating) return;
        hideWithAnimation();
    }

    private void hideWithAnimation() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1f);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                contentLayout.setVisibility(View.GONE);
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        contentLayout.startAnimation(animation);
        animating = true;
    }

    public String generateFileName() {
        // The name is a random UUID with the current millis appended, e.g. 36 UUID chars, then the
        // millisecond digits, then .amr.
        long generateTime = System.currentTimeMillis();
        return UUID.randomUUID().toString() + generateTime + ".amr";
    }

    @Override
    public void onStop() {
        super.onStop();
        waveView.stopRecord();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (recordTimer != null) recordTimer.cancel();
        // Dropping queued runnables keeps tick work already posted from running after destroy.
        uiHandler.removeCallbacksAndMessages(null);
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
