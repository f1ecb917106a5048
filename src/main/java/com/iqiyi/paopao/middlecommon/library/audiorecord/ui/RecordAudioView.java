package com.iqiyi.paopao.middlecommon.library.audiorecord.ui;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.iqiyi.paopao.tool.debug.PPLog;

import java.io.IOException;

/**
 * The hold-to-record button: pressing it records into the file its listener names, sliding up
 * past the cancel line offers to cancel, and letting go keeps the recording (or cancels it above
 * the line). The listener decides what a recording is worth.
 */
public class RecordAudioView extends AppCompatImageView {

    public interface RecordAudioListener {
        boolean checkRecordPermission();

        /** Returns the file to record into. */
        String startRecording();

        boolean stopRecording();

        boolean cancelRecording();

        void showCancelHint();

        void showRecordingHint();
    }

    private RecordAudioListener listener;
    private MediaRecorder recorder;
    private boolean recording;
    private boolean inCancelZone;
    private final float cancelDistance;

    public RecordAudioView(Context context) {
        this(context, null);
    }

    public RecordAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cancelDistance = 60 * context.getResources().getDisplayMetrics().density;
    }

    public void setRecordAudioListener(RecordAudioListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener.checkRecordPermission()) {
                    startRecorder(listener.startRecording());
                    inCancelZone = false;
                    setPressed(true);
                    listener.showRecordingHint();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (recording) {
                    boolean cancel = event.getY() < -cancelDistance;
                    if (cancel != inCancelZone) {
                        inCancelZone = cancel;
                        if (cancel) {
                            listener.showCancelHint();
                        } else {
                            listener.showRecordingHint();
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (recording) {
                    stopRecorder();
                    if (inCancelZone) {
                        listener.cancelRecording();
                    } else {
                        listener.stopRecording();
                    }
                }
                setPressed(false);
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (recording) {
                    stopRecorder();
                    listener.cancelRecording();
                }
                setPressed(false);
                return true;
            default:
                return true;
        }
    }

    /**
     * Ends the recording under way as if the finger were lifted (the time limit was reached).
     */
    public void finishRecord() {
        if (recording) {
            stopRecorder();
            setPressed(false);
            if (listener != null) {
                listener.stopRecording();
            }
        }
    }

    private void startRecorder(String path) {
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
            recording = true;
        } catch (IOException | RuntimeException e) {
            PPLog.e("[PP][AudioRecord] recorder failed to start ", e);
            recorder.release();
            recorder = null;
            recording = false;
        }
    }

    private void stopRecorder() {
        recording = false;
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // Stopped with no data recorded: the file is unusable, the listener decides.
                PPLog.e("[PP][AudioRecord] recorder stopped with no data ", e);
            }
            recorder.release();
            recorder = null;
        }
    }
}
