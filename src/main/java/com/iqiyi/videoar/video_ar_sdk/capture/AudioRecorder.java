/*
 * Captures microphone PCM with AudioRecord and hands it to an AudioEncoder that writes into a
 * shared MediaMuxer. start creates the recorder, trying stereo and then mono across several
 * sources. It then prepares the encoder, attaches noise suppression and optional echo
 * cancellation, and begins recording. startRecordingLoop reads, processes, encodes and drains on
 * its own thread while the encoder is running. stopRecordingLoop clears the running flag, waits
 * for the thread and releases the effects and the recorder. The audioRecord object is the lock
 * that keeps the loop and teardown apart.
 */
package com.iqiyi.videoar.video_ar_sdk.capture;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;
import android.util.Log;

import com.iqiyi.videoar.video_ar_sdk.Logger;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

public class AudioRecorder {

    /**
     * Tried in this order; the first source that builds an initialized recorder is used.
     */
    private static final int[] SOURCES = new int[]{MediaRecorder.AudioSource.CAMCORDER, MediaRecorder.AudioSource.DEFAULT,
            MediaRecorder.AudioSource.MIC, MediaRecorder.AudioSource.VOICE_COMMUNICATION, MediaRecorder.AudioSource.VOICE_RECOGNITION};
    /**
     * Overwritten by createAudioRecord and read by the loop for timestamps and processing.
     */
    int channelCount = 2;
    /**
     * Bytes per read, 4096, and the unit for the recorder's internal buffer size.
     */
    int bufferSize = 2 * 2048;
    private AudioEncoder encoder = new AudioEncoder();
    private Thread recordThread = null;

    AudioRecord audioRecord = null;
    private NoiseSuppressor noiseSuppressor = null;

    private boolean echoCancelEnabled = false;
    private AcousticEchoCanceler echoCanceler = null;

    /**
     * Weak, so this recorder does not keep the listener alive; nulled in stopRecordingLoop.
     */
    private WeakReference<VideoEncoder.StatsListener> listener = null;

    /**
     * Returns null when no source yields an initialized recorder; the channel count field is
     * updated even then.
     */
    private AudioRecord createAudioRecord(int channel_count, boolean enableAcousticEchoCanceler) {
        AudioRecord audioRecord = null;
        int audio_encoding = AudioFormat.ENCODING_PCM_16BIT;
        int sampling_rate = 44100;
        int channel_config = channel_count == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        Logger.info("AudioRecord", "Try create audioRecord with " + channel_count + " channel :enableAcousticEchoCanceler " + enableAcousticEchoCanceler);

        this.channelCount = channel_count;

        int recBufferSize = AudioRecord.getMinBufferSize(sampling_rate, channel_config, audio_encoding);
        // Aims for 25 reads of buffer; if the platform minimum is larger it is rounded up past it
        // in 4096-byte steps, so a 110000-byte minimum gives 27 * 4096 = 110592.
        int audio_record_buffer_size = bufferSize * 25;
        if (audio_record_buffer_size < recBufferSize)
            audio_record_buffer_size = ((recBufferSize / bufferSize + 1) * bufferSize);

        for (int source : SOURCES) {//循环测试直到找到一种录音方式
            // With echo cancellation only VOICE_COMMUNICATION is tried.
            if (enableAcousticEchoCanceler) {
                if (source != MediaRecorder.AudioSource.VOICE_COMMUNICATION) {
                    Logger.debug("AudioRecord", "Skipping source " + source);
                    continue;
                }
            }
            try {
                audioRecord = new AudioRecord(source, sampling_rate, channel_config, audio_encoding, audio_record_buffer_size);
                // An uninitialized recorder is released and nulled so the next source is tried.
                if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                    audioRecord.release();
                    audioRecord = null;
                }
            } catch (Exception e) {
                Log.d("audioRecord", "Audio Record failed to create on source " + source);
                audioRecord = null;
                continue;
            }
            if (audioRecord != null) {
                Log.d("audioRecord", "Audio Source is " + source + " buffersize " + audio_record_buffer_size + " minbufsize " + recBufferSize);
                break;
            }
        }

        return audioRecord;
    }

    public AudioEncoder getEncoder() {
        return encoder;
    }

    /**
     * The first argument is used as the channel count, 2 for stereo; returns true only when
     * recording has started.
     */
    public boolean start(int audio_size_per_record, MediaMuxer muxer, float aspectRatio, boolean enableAcousticEchoCanceler, VideoEncoder.StatsListener _listener) {
        boolean ret = false;
        String errorMessage = null;

        listener = new WeakReference<VideoEncoder.StatsListener>(_listener);

        AudioRecord audioRecord = createAudioRecord(audio_size_per_record, enableAcousticEchoCanceler);
        // Mono is retried only after stereo fails.
        if (audioRecord == null && audio_size_per_record == 2) {
            Logger.error("AudioRecord", "Create audioRecord with 2 channel failed! Retry in mono!");
            audio_size_per_record = 1;
            audioRecord = createAudioRecord(audio_size_per_record, enableAcousticEchoCanceler);
        }
        if (audioRecord == null) {
            errorMessage = "Create audioRecord failed!";
            Logger.error("AudioRecord", errorMessage);
            return false;
        }

        ret = encoder.prepare(audio_size_per_record);
        if (ret) {
            encoder.setAspectRatio(aspectRatio);
            encoder.setMuxer(muxer);
            encoder.setRunning(true);

            // The fields are set only after the encoder is prepared; on the failure branch the
            // local recorder is released instead.
            this.audioRecord = audioRecord;
            this.echoCancelEnabled = enableAcousticEchoCanceler;

            // Holds the recorder lock so stopRecordingLoop cannot stop or release it during setup.
            synchronized (audioRecord) {
                try {
                    //噪声处理
                    Boolean aEffectAvailable = NoiseSuppressor.isAvailable();
                    Logger.info("AudioRecorder", "NoiseSuppressor isAvailabe " + aEffectAvailable);
                    if (aEffectAvailable) {
                        // Effects attach to the recorder's audio session id, so they must be
                        // created after the recorder exists.
                        noiseSuppressor = NoiseSuppressor.create(this.audioRecord.getAudioSessionId());
                        if (noiseSuppressor != null) {
                            noiseSuppressor.setEnabled(true);
                            Logger.info("AudioRecorder", "NoiseSuppressor Enabled!");
                        }
                    }

                    //回声消除
                    if (echoCancelEnabled) {
                        aEffectAvailable = AcousticEchoCanceler.isAvailable();
                        Logger.info("AudioRecorder", "AcousticEchoCanceler isAvailabe " + aEffectAvailable);
                        if (aEffectAvailable) {
                            echoCanceler = AcousticEchoCanceler.create(this.audioRecord.getAudioSessionId());
                            if (echoCanceler != null) {
                                // AudioEffect.setEnabled returns 0 on success.
                                boolean enabled = echoCanceler.setEnabled(echoCancelEnabled) == 0;
                                Logger.info("AudioRecorder", "AcousticEchoCanceler Enabled success " + enabled);
                            }
                        }
                    }
                    audioRecord.startRecording();
                } catch (Throwable th) {
                    th.printStackTrace();
                    return false;
                }
            }
            return true;
        } else {
            audioRecord.release();
            Logger.error("AudioRecord", "Prepare audioEncoder failed!");
        }

        return false;
    }

    /**
     * Needs a prior successful start; returns false when there is no recorder or the thread fails
     * to start.
     */
    public boolean startRecordingLoop() {
        if (audioRecord != null) {
            recordThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("AudioRecorder", "recoding loop started!");
                    // If the encoder is not running, the thread logs and ends without reading.
                    if (encoder.isRunning()) {
                        final ByteBuffer buf = ByteBuffer.allocateDirect(bufferSize);
                        long presentationTimeUs = 0;
                        // 16-bit samples at 44100 Hz
                        double microsPerByte = 1000000.0 / (44100 * 2) / channelCount;

                        // Gain passed to ProcessAudioData; raised to 10 with echo cancellation and
                        // set to 3 on the model checked below.
                        float audioVolumeRatio = 1.52f;
                        if (echoCancelEnabled)
                            audioVolumeRatio = 10.00f;

                        // One-element array used as an out parameter for the level reported to the
                        // listener.
                        int[] audio_level = new int[]{0};
                        byte[] readBuf = new byte[bufferSize];
                        // Held for the whole loop, so teardown in stopRecordingLoop waits here
                        // until the loop exits.
                        synchronized (audioRecord) {
                            try {

                                if (Build.MODEL.equalsIgnoreCase("MIX 2")) {
                                    audioVolumeRatio = 3.0f;
                                    Log.i("AudioRecorder", "MIX2 detected, amplify enabled " + audioVolumeRatio);
                                }

                                while (encoder.isRunning()) {
                                    buf.clear();

                                    // Only a positive count of bytes is processed; zero or an
                                    // error code skips the chunk and reads again.
                                    int nRet = audioRecord.read(buf, bufferSize);
                                    if (nRet > 0) {
                                        // Setting position then flipping makes exactly the nRet
                                        // bytes readable before they are copied out.
                                        buf.position(nRet);
                                        buf.flip();
                                        buf.get(readBuf, 0, (int) nRet);

                                        byte[] output = encoder.ProcessAudioData(44100, channelCount, encoder.getProcessHandle(), readBuf, nRet, audioVolumeRatio, audio_level);

                                        // Copied to a local because stopRecordingLoop can null the
                                        // field from another thread.
                                        WeakReference<VideoEncoder.StatsListener> listenerRef = listener;
                                        VideoEncoder.StatsListener statsListener = listenerRef != null ? listenerRef.get() : null;
                                        if (statsListener != null) {
                                            synchronized (statsListener) {
                                                statsListener.OnStats("{\"audio_level\":" + audio_level[0] + "}");
                                            }
                                        }

                                        if (output != null) {
                                            ByteBuffer output_buffer = ByteBuffer.wrap(output);

                                            encoder.encode(output_buffer, output.length, presentationTimeUs);
                                            // Timestamps follow the amount of audio produced, not
                                            // the wall clock, so they start at 0 and advance by
                                            // output length.
                                            presentationTimeUs += output.length * microsPerByte;

                                            encoder.drain();
                                        }
                                    }
                                }
                            } catch (Throwable t) {
                                Log.d("audioEncoder", "audioEncoder error " + t.getMessage());
                            } finally {
                                // The recorder is stopped whether the loop ended normally or
                                // threw.
                                audioRecord.stop();
                            }
                        }
                    }
                    Logger.debug("AudioRecorder", "recoding loop end!");
                }
            });

            try {
                if (!recordThread.isAlive())
                    recordThread.start();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    //循环录音
    public void stopRecordingLoop() {
        Logger.debug("AudioRecorder", "Try to stopRecordingLoop");

        encoder.setRunning(false);
        encoder.setMuxer(null);

        if (recordThread != null && recordThread.isAlive()) {
            try {
                // Waits at most one second; the thread reference is cleared either way.
                recordThread.join(1000);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                recordThread = null;
            }
        }

        if (audioRecord != null) {
            // Blocks until the loop has left its synchronized block, then releases the effects
            // before the recorder.
            synchronized (audioRecord) {
                try {
                    audioRecord.stop();
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    if (noiseSuppressor != null)
                        noiseSuppressor.release();
                    noiseSuppressor = null;
                    if (echoCanceler != null)
                        echoCanceler.release();
                    echoCanceler = null;
                    audioRecord.release();
                    audioRecord = null;
                }
            }
        }

        listener = null;

        Logger.debug("AudioRecorder", "stopRecordingLoop end");
    }
}
