package com.iqiyi.acg.feedpublishcomponent.video.voice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.feedpublishcomponent.video.MusesImageActivity;
import com.iqiyi.acg.feedpublishcomponent.video.record.SoundRecordingItem;
import com.iqiyi.acg.feedpublishcomponent.video.record.SoundRecorder;
import com.iqiyi.acg.permission.AcgPermission;
import com.iqiyi.acg.permission.callback.PermissionCallback;
import com.iqiyi.acg.permission.PermissionRequest2;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.TypeFaceHelper;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Recording panel holding the record button, the mm:ss time text and the confirm button. It drives
 * SoundRecorder from the button's start and stop callbacks.
 */
public class VoiceRecordPopView extends RelativeLayout{

    private int seconds;
    private long elapsedMillis;
    private SoundRecorder recordManager = new SoundRecorder();

    private View rootView;
    private TextView timeText;
    private Timer timer;
    private Handler timeHandler = null;
    /**
     * Tags time messages so stopTimer can drop any still queued after the timer is cancelled.
     */
    private int timeMessageWhat = 1;
    private VoiceRecordPopView.VoiceRecordListener listener;
    private MusesImageActivity activity;
    private VoiceRecordButton recordButton;
    private ImageView sureButton;

    public interface VoiceRecordListener{
        public void onRecordFinished(SoundRecordingItem item);
        public void onSureClicked();
        public void onRecordStart();
        public void onRecordTick(long timeMillis);
        public void onPopVisibilityChanged(int visibility);
    }

    public VoiceRecordPopView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * One permission result sets both the button's touch gate and its enabled or forbidden look.
     */
    private void setHasRecordPermisson(boolean hasPermisson) {
        if (recordButton == null) {
            return;
        }
        recordButton.setHasRecordPermisson(hasPermisson);
        setRecordEnable(hasPermisson);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if(listener != null){
            listener.onPopVisibilityChanged(visibility);
        }
    }

    /**
     * 是否可以录音，权限通过才能录音
     */
    public void setRecordEnable(boolean enable) {
        if (recordButton == null) {
            return;
        }
        recordButton.setRecordEnabled(enable);
    }

    /**
     * Every time the panel is shown, the audio permission is requested again. The grant or denial
     * arrives later through the callback, which enables or disables the button.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            checkPermission();
        }
    }

    public void setVoiceRecordListener(VoiceRecordPopView.VoiceRecordListener listener){
        this.listener = listener;
    }

    public VoiceRecordPopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * 录音权限校验
     */
    private void checkPermission() {
        // activity is only set when the view was built inside a MusesImageActivity.
        PermissionRequest2 request = AcgPermission.with(activity);
        request.requestAudio();
        request.request(new PermissionCallback() {
            @Override
            public void onAllGranted() {
                setHasRecordPermisson(true);
            }

            @Override
            public void onDenied(@NonNull List<String> deniedPermissions) {
                ToastHelper.showToast(activity, "请到设置-应用-权限中开启录音储权限");
                setHasRecordPermisson(false);
            }
        });
    }

    private void stopTimer() {
        if(timer != null){
            timer.cancel();
        }
        if(timeHandler != null){
            timeHandler.removeMessages(timeMessageWhat);
        }
    }

    private void startRecording(){
        if(listener != null){
            listener.onRecordStart();
        }

        recordManager.start();
        long startMillis = SystemClock.elapsedRealtime();
        timer = new Timer();
        // Ticks every 60 ms on the Timer's own thread. The text therefore goes through
        // timeHandler, which runs on the looper of the thread that built the view.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // elapsedRealtime is monotonic, so changing the wall clock does not disturb the
                // count.
                elapsedMillis = SystemClock.elapsedRealtime() - startMillis;
                seconds = (int) (elapsedMillis / 1000);
                DecimalFormat df = new DecimalFormat("00");
                // 75,000 ms gives seconds = 75, shown as "01:15". Hours are dropped, so 3,661 s
                // shows "01:01".
                String time = df.format((seconds % 3600) / 60) + ":" + df.format(seconds % 60);
                Message msg = new Message();
                msg.obj = time;
                msg.what = timeMessageWhat;
                timeHandler.sendMessage(msg);
                // onRecordTick is called on the timer thread, not the main thread.
                if(listener != null){
                    listener.onRecordTick(elapsedMillis);
                }
                AcgLog2.verboseObject("record total time: " + seconds);
            }
        }, 0, 60);
    }

    /**
     * The item reported is whatever SoundRecorder holds statically right after requestStop. It is
     * reported even when the clip is under 1 second; the toast only informs.
     */
    private void endRecording() {
        AcgLog2.verboseObject("record end: .......");
        recordManager.requestStop();
        if (SoundRecorder.getCurrentItem() != null) {
            AcgLog2.verboseObject("get current static record item: " + SoundRecorder.getCurrentItem().toString());
            if (listener != null) {
                listener.onRecordFinished(SoundRecorder.getCurrentItem());
            }
        }
        stopTimer();

        // seconds holds the value from the last tick and is not reset here.
        if(seconds < 1){
            ToastHelper.showToast(getContext(), "录音时长不能小于1秒");
        }

        if(timeText != null){
            timeText.setText("00:00");
        }
    }

    public VoiceRecordPopView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        if(context instanceof MusesImageActivity){
            this.activity = (MusesImageActivity) context;
            AcgLog2.verboseObject("record :  yes");
        }
        rootView = inflate(context, R.layout.view_voice_pop, this);
        rootView.setOnClickListener((v) -> {
            // consume clicks so they do not reach views underneath
        });
        timeText = rootView.findViewById(R.id.tv_record_time);
        timeText.setTypeface(TypeFaceHelper.getInstance().getConcertOneTypeface());
        recordButton = rootView.findViewById(R.id.btn_record);
        recordButton.setVoiceRecordActionInterface(new VoiceRecordButton.VoiceRecordActionListener() {
            @Override
            public void onRecordStop() {
                endRecording();
            }

            @Override
            public void onRecordStart() {
                startRecording();
            }
        });
        sureButton = rootView.findViewById(R.id.img_sure);
        // Only the timer is stopped here. The recorder itself is stopped through the button's
        // onRecordStop.
        sureButton.setOnClickListener((v) -> {
            if(listener != null){
                listener.onSureClicked();
            }
            stopTimer();
        });
        timeHandler = new TimeHandler();
    }

    /**
     * stopRecording reports onRecordStop, which runs endRecording. Calling this therefore stops
     * the recorder and reports the current item even when idle.
     */
    public void resetRecord() {
        if (recordButton != null) {
            recordButton.stopRecording();
            recordButton.reset();
        }
    }

    class TimeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (timeText != null) {
                timeText.setText((String) msg.obj);
            }
        }
    }
}
