/*
 * Records microphone audio into an AAC file in the external cache directory. start() sets up an
 * AudioRecord and an AudioEncoder, creates a SoundRecordingItem for the new file, and runs a read
 * loop on a single-thread executor; each chunk read is amplified and passed to the encoder.
 * requestStop() clears a volatile flag, after which the loop thread stops the encoder and
 * recorder, stores the duration and a sequence id in the static list, and releases both. The list,
 * counter and current item are static, so all instances share them.
 */
package com.iqiyi.acg.feedpublishcomponent.video.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.os.Build;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.DateTimeUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.dataloader.utils.lightning.LightningFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 录音实现类
 */
public class SoundRecorder {

    private static List<SoundRecordingItem> recordingItems = new ArrayList<>();
    /**
     * Source of recording ids; the first finished recording gets 1, and clearRecordings() resets
     * the counter.
     */
    private static int recordCount = 0;
    private static SoundRecordingItem currentItem = null;
    private AudioRecord audioRecord = null;
    private long startTime = 0;
    /**
     * Volatile because start() and requestStop() write it on the caller's thread while the
     * executor thread reads it in the loop.
     */
    private volatile boolean recording = false;
    /**
     * Replaced in initRecorder() by the platform minimum buffer size before any read happens.
     */
    private int bufferSize = 1012;
    private AudioEncoder encoder;
    private File outputFile;
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Returns false when there is no output file (no external cache directory), when AudioRecord
     * rejects its parameters, or when the encoder cannot be prepared. One bufferSize sizes
     * AudioRecord's buffer, the encoder's max input and each read chunk.
     */
    private boolean initRecorder() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            ToastHelper.showToast(AppGlobals.appContext, "系统版本过低，暂不支持此功能");
            return false;
        }

        final int RECEIVER_CHANNEL = AudioFormat.CHANNEL_IN_STEREO;
        final int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
        final int SAMPLERATE_IN_HZ = 44100;
        final int MEDIA_FORMAT = MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4;
        final int BIT_RATE = 128000;

        outputFile = createOutputFile();
        if(outputFile == null){
            return false;
        }

        // The sample rate, channel setup and encoding here match what the encoder is given: 44100
        // Hz, stereo, 16-bit.
        bufferSize = AudioRecord.getMinBufferSize(SAMPLERATE_IN_HZ,
                RECEIVER_CHANNEL,
                AUDIO_ENCODING);

        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    SAMPLERATE_IN_HZ,
                    RECEIVER_CHANNEL,
                    AUDIO_ENCODING,
                    bufferSize);
        } catch (IllegalArgumentException e) {
            AcgLog2.verbose("zhangsan", "IllegalArgumentException preparing AudioRecord: " + e.getMessage());
            e.printStackTrace();
            return false;
        }

        encoder = new AudioEncoder();
        boolean success = encoder.prepare(BIT_RATE, SAMPLERATE_IN_HZ, outputFile, MEDIA_FORMAT, bufferSize);
        if (!success) {
            // An encoder failure releases both objects; failures before this point return before
            // any encoder exists.
            releaseRecorder();
        }
        return success;
    }

    private void releaseRecorder() {
        encoder.release();
        audioRecord.release();
        audioRecord = null;
    }

    /**
     * Runs on the executor thread after the loop ends. For example, a start at 1000 ms and a stop
     * at 6500 ms give a time of 5500.
     */
    private void finishRecording(){
        try {
            encoder.stop();
            audioRecord.stop();
            long timeEnd = System.currentTimeMillis();
            currentItem.setTime(timeEnd - startTime);
            currentItem.setRecordingId(++recordCount);
            recordingItems.add(currentItem);
            AcgLog2.warn("zhangsan", "current record info stopping.....: " + currentItem.toString());

        } catch (IllegalStateException e) {
            AcgLog2.verbose("zhangsan", "IllegalStateException stopping recorder: " + e.getMessage());
            e.printStackTrace();
            // On failure the partial file is removed and the item is not added to the list.
            outputFile.delete();
            currentItem = null;
        }
    }

    /**
     * Deletes every file in the recording directory and restarts ids at 1.
     */
    public static void clearRecordings() {
        File recordingDir = getRecordDir();
        if (recordingDir != null && recordingDir.exists()) {
            LightningFiles.deleteDir(recordingDir);
        }
        recordingItems.clear();
        recordCount = 0;
    }

    public static SoundRecordingItem getCurrentItem() {
        return currentItem;
    }

    /**
     * Names follow Rec_<date>_<time>_<n>.mp4, with n counting up from 1 while a file of that name
     * exists; if _1 exists, _2 is returned. Returns null when there is no external cache
     * directory. The file itself is not created here.
     */
    public static File createOutputFile() {
        long timeStamp = System.currentTimeMillis();
        int count = 0;
        File file;
        do {
            count++;
            String name = "Rec_" +
                    DateTimeUtils.formatDate(timeStamp) + "_" +
                    DateTimeUtils.formatTime(timeStamp) + "_" +
                    count +
                    ".mp4";
            File recordingDir = getRecordDir();
            if(recordingDir == null){
                return null;
            }
            file = new File(recordingDir
                    .getAbsolutePath() + File.separator + name);

        } while (file.exists() && !file.isDirectory());
        return file;
    }

    /**
     * Creates the SoundRecorder subfolder on first use.
     */
    private static File getRecordDir() {
        File audioCacheDir = AppGlobals.appContext.getExternalCacheDir();
        if(audioCacheDir == null){
            return null;
        }
        File recordDir = new File(audioCacheDir.getAbsolutePath() + File.separator + "SoundRecorder");
        if(!recordDir.exists()){
            recordDir.mkdir();
        }
        return recordDir;
    }

    /**
     * Only clears the flag; finishing happens later on the executor thread, after the current read
     * returns.
     */
    public void requestStop() {
        recording = false;
    }

    /**
     * If a recording is already active, nothing happens. Otherwise initRecorder() runs first; if it
     * fails, currentItem is cleared and nothing starts.
     */
    public void start() {
        if(recording) {
            return;
        }
        if(!initRecorder()) {
            currentItem = null;
            return;
        }
        // startTime is taken after setup, so setup time is not counted in the duration.
        startTime = System.currentTimeMillis();
        currentItem = new SoundRecordingItem();
        currentItem.setFilePath(outputFile.getAbsolutePath());
        // The flag is set before the task is queued, so the loop condition holds when the task
        // first runs.
        recording = true;
        executor.execute(recordRunnable);
    }

    private Runnable recordRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // initRecorder() set bufferSize before this task was queued.
                byte data[] = new byte[bufferSize];
                byte[] outPut = new byte[data.length];
                int buffersize = bufferSize;
                audioRecord.startRecording();

                // 振幅放大指数
                double charge = Math.pow(10, 0.6);
                // A gain of 10^0.6 is about 3.98, roughly +12 dB. The loop runs until
                // requestStop() clears the flag.
                while (recording) {
                    // 开始读取底层音频采样数据到data中，读取buffersize个byte
                    int read = audioRecord.read(data, 0, buffersize);
                    // A negative count is an AudioRecord error code; throwing sends control to the
                    // catch, which discards the recording.
                    if (read < 0) {
                        throw new IllegalStateException("AudioRecord read error: " + read);
                    }
                    if (read == 0) {
                        continue;
                    }
                    // amplify converts the whole buffer, but only the first read bytes are
                    // encoded; Arrays.copyOf trims the data to that length when a read is short.
                    amplify(data, outPut, charge);
                    // encoder.start() is idempotent, so the codec starts on the first non-empty
                    // read.
                    encoder.start();
                    encoder.encode(read == outPut.length ? outPut : Arrays.copyOf(outPut, read));
                }
                finishRecording();
                releaseRecorder();
            }
            catch(IllegalStateException e){
                // Also catches codec failures, since MediaCodec.CodecException is an
                // IllegalStateException; the file is deleted and currentItem is cleared.
                AcgLog2.verbose("zhangsan", "IllegalStateException running recordRunnable: " + e.getMessage());
                e.printStackTrace();
                releaseRecorder();
                recording = false;
                outputFile.delete();
                currentItem = null;
            }
        }
    };

    // 音频放大算法
    private void amplify(byte[] buf, byte[] out, double charge) {
        // Treats buf as little-endian signed 16-bit PCM and writes each sample, multiplied by
        // charge and clamped to the 16-bit range, into out. It reads the bytes in pairs, so
        // buf.length must be even.
        int pp;
        short ps;
        int pt;
        // 振幅放大指数
        double d = charge;
        int temp;
        for (int i = 0; i < buf.length; i = i + 2) {
            pp = buf[i] & 0xff;
            // The shift sign-extends the high byte, which gives the sample its sign.
            pt = buf[i + 1] << 8;
            ps = (short) (pp | pt);
            // With a gain of 3.98, 8192 becomes 32613 and fits, while 12288 becomes 48920 and is
            // clamped to 32767. The cast truncates toward zero.
            temp = (int) (ps * d);
            // limiter
            if (temp > 0x7FFF) {
                ps = 0x7FFF;
            } else if (temp < -0x8000) {
                ps = (short) 0x8000;
            } else {
                ps = (short) temp;
            }
            // Writes the low byte first, matching the input order.
            out[i] = (byte) (ps & 0xff);
            out[i + 1] = (byte) (ps >> 8 & 0xff);
        }
    }
}
