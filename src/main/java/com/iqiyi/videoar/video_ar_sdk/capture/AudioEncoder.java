package com.iqiyi.videoar.video_ar_sdk.capture;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import com.iqiyi.videoar.video_ar_sdk.Logger;

import java.nio.ByteBuffer;

/**
 * AAC encoder of the microphone's PCM (44.1 kHz, 16 bit) for AudioRecorder: processes each read
 * (gain and level), encodes it and writes it into the muxer it shares with VideoEncoder. The audio
 * side adds its track and starts the muxer; the video side waits for isMuxerStarted (or
 * isStopped) before writing.
 */
@TargetApi(18)
public class AudioEncoder {
    private static final String TAG = "AudioEncoder";
    private static final int SAMPLE_RATE = 44100;
    private static final int BIT_RATE = 128000;

    private MediaCodec codec;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private MediaMuxer muxer;
    private int track = -1;
    private float aspectRatio = 1.0f;
    private volatile boolean running = false;
    private volatile boolean muxerStarted = false;
    private volatile boolean stopped = true;

    /**
     * Creates and starts the AAC encoder for the given channel count; false when the device has
     * none.
     */
    public boolean prepare(int channelCount) {
        try {
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, SAMPLE_RATE, channelCount);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16384);
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            track = -1;
            muxerStarted = false;
            stopped = false;
            return true;
        } catch (Throwable t) {
            Logger.error(TAG, "prepare failed: " + t);
            releaseCodec();
            return false;
        }
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setMuxer(MediaMuxer muxer) {
        this.muxer = muxer;
    }

    /** Stopping also releases the codec; the recording loop ends when it sees running false. */
    public void setRunning(boolean running) {
        this.running = running;
        if (!running) {
            stopped = true;
            releaseCodec();
        }
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isMuxerStarted() {
        return muxerStarted;
    }

    public boolean isStopped() {
        return stopped;
    }

    /** The processing state handed back to ProcessAudioData; the processing here keeps none. */
    public long getProcessHandle() {
        return 0;
    }

    /**
     * Applies the gain to len bytes of 16-bit PCM (clipped to the sample range) and reports the
     * peak level of the result, 0..100, in level[0]; answers the processed bytes.
     */
    public byte[] ProcessAudioData(int sampleRate, int channelCount, long handle, byte[] data, int len, float volume, int[] level) {
        if (data == null || len <= 1) {
            return null;
        }
        int n = len & ~1;
        byte[] out = new byte[n];
        int peak = 0;
        for (int i = 0; i < n; i += 2) {
            int s = (short) ((data[i] & 0xff) | (data[i + 1] << 8));
            int v = Math.round(s * volume);
            if (v > Short.MAX_VALUE) v = Short.MAX_VALUE;
            if (v < Short.MIN_VALUE) v = Short.MIN_VALUE;
            out[i] = (byte) v;
            out[i + 1] = (byte) (v >> 8);
            peak = Math.max(peak, Math.abs(v));
        }
        if (level != null && level.length > 0) {
            level[0] = peak * 100 / Short.MAX_VALUE;
        }
        return out;
    }

    /** Queues size bytes of PCM stamped presentationTimeUs (scaled by the recording speed). */
    public void encode(ByteBuffer pcm, int size, long presentationTimeUs) {
        MediaCodec c = codec;
        if (c == null) return;
        AspectRatio.Ratio ratio = AspectRatio.toRatio(aspectRatio);
        long pts = ratio.numerator == 0 ? presentationTimeUs : presentationTimeUs * ratio.denominator / ratio.numerator;
        int offset = 0;
        while (offset < size && running) {
            int index = c.dequeueInputBuffer(10000);
            if (index < 0) continue;
            ByteBuffer input = c.getInputBuffer(index);
            input.clear();
            int chunk = Math.min(input.remaining(), size - offset);
            pcm.limit(offset + chunk);
            pcm.position(offset);
            input.put(pcm);
            c.queueInputBuffer(index, 0, chunk, pts, 0);
            offset += chunk;
        }
    }

    /** Writes what the encoder has ready into the muxer; samples before the muxer starts are dropped. */
    public void drain() {
        MediaCodec c = codec;
        if (c == null) return;
        while (true) {
            int status = c.dequeueOutputBuffer(bufferInfo, 0);
            if (status == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return;
            } else if (status == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaMuxer m = muxer;
                if (m == null || muxerStarted) continue;
                synchronized (m) {
                    track = m.addTrack(c.getOutputFormat());
                    m.start();
                }
                muxerStarted = true;
            } else if (status >= 0) {
                ByteBuffer encoded = c.getOutputBuffer(status);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    bufferInfo.size = 0;
                }
                MediaMuxer m = muxer;
                if (bufferInfo.size != 0 && muxerStarted && m != null && encoded != null) {
                    encoded.position(bufferInfo.offset);
                    encoded.limit(bufferInfo.offset + bufferInfo.size);
                    synchronized (m) {
                        m.writeSampleData(track, encoded, bufferInfo);
                    }
                }
                c.releaseOutputBuffer(status, false);
            }
        }
    }

    private void releaseCodec() {
        MediaCodec c = codec;
        codec = null;
        if (c != null) {
            try {
                c.stop();
            } catch (Throwable t) {
                Log.d(TAG, "codec stop: " + t);
            }
            c.release();
        }
    }
}
