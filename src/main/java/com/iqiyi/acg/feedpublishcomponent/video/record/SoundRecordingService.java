/*
 * An unbound Service that records microphone audio to a file. Each start command stops any
 * recording in progress and begins a new one, and onDestroy stops it as well. startRecording
 * prepares a MediaRecorder writing to a fresh file in the app's external cache "SoundRecorder"
 * folder. stopRecording gives the current SoundRecordingItem its duration and a running id and
 * appends it to a static list. The list, the counter and the current item are static, so they
 * outlive the service instance until clearRecordings deletes the folder and resets the list and
 * counter.
 */
package com.iqiyi.acg.feedpublishcomponent.video.record;

import android.app.Service;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.IBinder;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.acg.runtime.baseutils.DateTimeUtils;
import com.iqiyi.dataloader.utils.lightning.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class SoundRecordingService extends Service {

    private static final String TAG = "SoundRecordingService";

    private MediaRecorder recorder = null;
    private File outputFile = null;
    private long startTime = 0;
    /**
     * Becomes true only after recorder.start() succeeds, so stopRecording does nothing after a
     * failed start.
     */
    private boolean recording = false;

    private static List<SoundRecordingItem> recordingItems = new ArrayList<SoundRecordingItem>();
    private static int recordingCount = 0;

    /**
     * Set with the file path when recording begins and set to null after a failure. A successful
     * stop leaves it pointing at the finished item, which getCurrentItem then returns.
     */
    private static SoundRecordingItem currentItem = null;

    private TimerTask stopTimer = null;

    public SoundRecordingService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The recorder is null again after a failed start, because it was released then.
        if (recorder != null) {
            stopRecording();
        }
        startRecording();
        // With START_NOT_STICKY the system does not recreate the service after killing it unless
        // intents are still pending.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (recorder != null) {
            stopRecording();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * On any failure, in prepare or in start, the recorder is released and currentItem is cleared,
     * so recording stays false.
     */
    private void startRecording() {
        if (prepareRecorder()) {
            startTime = System.currentTimeMillis();
            currentItem = new SoundRecordingItem();
            currentItem.setFilePath(outputFile.getAbsolutePath());
            try {
                recorder.start();
                recording = true;
            } catch (IllegalStateException e) {
                LogUtils.error(TAG, "IllegalStateException start MediaRecorder: " + e.getMessage());
                e.printStackTrace();
                releaseRecorder();
                currentItem = null;
            }
        } else {
            releaseRecorder();
            currentItem = null;
        }
    }

    /**
     * MediaRecorder needs the source and output format set before the encoder, and the output file
     * set before prepare, or it throws IllegalStateException. The settings give mono AAC at 44.1
     * kHz and 192 kbit/s in an MPEG-4 container.
     */
    private boolean prepareRecorder() {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setAudioChannels(1);
        recorder.setAudioSamplingRate(44100);
        recorder.setAudioEncodingBitRate(192000);

        outputFile = createOutputFile();
        // The recorder is not released on this path; the else branch in startRecording releases
        // it.
        if (outputFile == null) {
            return false;
        }
        recorder.setOutputFile(outputFile.getAbsolutePath());

        try {
            recorder.prepare();
            return true;
        } catch (IllegalStateException e) {
            LogUtils.error(TAG, "IllegalStateException preparing MediaRecorder: " + e.getMessage());
            e.printStackTrace();
            releaseRecorder();
            return false;
        } catch (IOException e) {
            LogUtils.error(TAG, "IOException preparing MediaRecorder: " + e.getMessage());
            e.printStackTrace();
            releaseRecorder();
            return false;
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.reset();
            recorder.release();
            recorder = null;
        }
    }

    private void stopRecording() {
        if (recording) {
            try {
                // stop() throws a RuntimeException when no valid audio was captured, for example
                // right after start. The file is then deleted and the item never reaches the list.
                recorder.stop();

                currentItem.setTime(System.currentTimeMillis() - startTime);
                // Ids start at 1 and grow by one for each successful stop until clearRecordings
                // resets the counter to 0.
                currentItem.setRecordingId(++recordingCount);

                recordingItems.add(currentItem);

                if (stopTimer != null) {
                    stopTimer.cancel();
                    stopTimer = null;
                }

                LogUtils.info(TAG, "current record info stopping.....: " + currentItem.toString());
            } catch (RuntimeException e) {
                LogUtils.error(TAG, "RuntimeException: stop() is called immediately after start()");
                //noinspection ResultOfMethodCallIgnored
                outputFile.delete();
                currentItem = null;
            }
            // Runs on both the success and the failure path, so each stop ends with no recorder.
            releaseRecorder();
            recording = false;
        }
    }

    /**
     * All tries share one timestamp and only the suffix grows. For example, if
     * Rec_<date>_<time>_1.mp3 exists, the next try is _2. A directory with that name ends the loop
     * and is returned.
     */
    private File createOutputFile() {
        int count = 0;
        File f;
        long now = System.currentTimeMillis();

        do {
            ++count;
            String fileName = "Rec_"
                    + DateTimeUtils.formatDate(now)
                    + "_" + DateTimeUtils.formatTime(now)
                    + "_" + count + ".mp3";

            File dir = getRecordDir();
            if (dir == null) {
                return null;
            }
            f = new File(dir.getAbsolutePath() + File.separator + fileName);

        } while (f.exists() && !f.isDirectory());

        return f;
    }

    /**
     * Returns null when the external cache is unavailable. The result of mkdir is ignored, so the
     * folder can still be missing after this returns.
     */
    private static File getRecordDir() {
        File recordDir = AppGlobals.application.getExternalCacheDir();

        if (recordDir == null) {
            return null;
        }
        recordDir = new File(recordDir.getAbsolutePath() + File.separator + "SoundRecorder" );
        if (!recordDir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            recordDir.mkdir();
        }
        return recordDir;
    }

    /**
     * Deletes the whole folder with every recording file, then empties the list and resets the
     * counter. currentItem is left as it was.
     */
    public static void clearRecordings() {
        File dir = getRecordDir();
        if (dir != null) {
            if (dir.exists()) {
                FileUtils.deleteFileOrFolderSilently(dir);
            }
        }
        recordingItems.clear();
        recordingCount = 0;
    }

    public static SoundRecordingItem getCurrentItem() {
        return currentItem;
    }

}
