/*
 * Encodes raw PCM audio to AAC and writes it into an MP4-style container file through MediaMuxer.
 * prepare() builds the encoder format and creates the codec and muxer, and start() starts the
 * codec once. encode() is then called repeatedly with PCM chunks; each call queues one chunk and
 * drains whatever encoded output is ready. stop() and then release() end the session. The muxer
 * track is added, and the muxer started, only when the codec first reports its output format
 * inside encode().
 */
package com.iqiyi.acg.feedpublishcomponent.video.record;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Used for audio encoding
 */
public class AudioEncoder {

    private MediaCodec codec;
    private MediaCodec.BufferInfo bufferInfo;
    private MediaMuxer muxer;
    /**
     * Muxer track index; -1 until the codec reports its output format and the track is added.
     */
    private int trackIndex = -1;
    /**
     * True from the first start() until an end-of-stream buffer is seen in encode(); keeps start()
     * from starting the codec twice.
     */
    private boolean started = false;

    /**
     * Needs API 18, where MediaMuxer exists; on older releases it shows a toast and returns false.
     * Configures AAC-LC, stereo, the given bit and sample rates, and a max input size of
     * bufferSize so a caller chunk of that size fits one input buffer. Returns false if the
     * encoder or muxer cannot be created or configured; on success the codec is configured but not
     * started.
     */
    public boolean prepare(int bitrate, int SAMPLE_RATE, File outputFile, int muxerFormat, int bufferSize) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            ToastHelper.showToast(AppGlobals.appContext, "系统版本过低，暂不支持此功能");
            return false;
        }

        bufferInfo = new MediaCodec.BufferInfo();
        MediaFormat format = new MediaFormat();
        format.setInteger(MediaFormat.KEY_AAC_PROFILE,
                MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setString(MediaFormat.KEY_MIME, "audio/mp4a-latm");
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 2);
        format.setInteger(MediaFormat.KEY_SAMPLE_RATE, SAMPLE_RATE);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, bufferSize);

        try {
            codec = MediaCodec.createEncoderByType("audio/mp4a-latm");
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            muxer = new MediaMuxer(outputFile.getAbsolutePath(), muxerFormat);

        } catch (IOException e) {
            AcgLog2.verbose("zhangsan", "IOException preparing AudioEncoder: " + e.getMessage());
            e.printStackTrace();
            return false;
        } catch (IllegalStateException e) {
            AcgLog2.verbose("zhangsan", "IllegalStateException preparing AudioEncoder: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Idempotent, so callers may invoke it before every encode().
     */
    public void start() {
        if (!started){
            started = true;
            codec.start();
        }
    }

    /**
     * MediaMuxer.stop() throws IllegalStateException if the muxer was never started, which happens
     * when no output format was reported; the caller catches that exception.
     */
    public void stop() {
        codec.stop();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            muxer.stop();
        }
    }

    private ByteBuffer getOutputBuffer(int index) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return codec.getOutputBuffer(index);
        } else {
            return codec.getOutputBuffers()[index];
        }
    }

    public void encode(byte[] data) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            ToastHelper.showToast(AppGlobals.appContext, "系统版本过低，暂不支持此功能");
            return;
        }

        // A zero timeout makes both dequeue calls non-blocking; if no input buffer is free, this
        // chunk is not queued.
        int timeout = 0;
        int inputIndex = codec.dequeueInputBuffer(timeout);
        ByteBuffer inputBuffer;
        if (inputIndex >= 0) {
            inputBuffer = getInputBuffer(inputIndex);
            ((Buffer) inputBuffer).clear();
            inputBuffer.put(data);
            if (!started) {
                // When not started, the buffer goes in empty with the end-of-stream flag;
                // timestamps are in microseconds, as MediaCodec expects.
                codec.queueInputBuffer(inputIndex, 0, 0,
                        System.nanoTime() / 1000, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            } else {
                codec.queueInputBuffer(inputIndex, 0, data.length,
                        System.nanoTime() / 1000, 0);
            }
        }
        ByteBuffer outputBuffer;
        int outputIndex;
        // Drains output until dequeueOutputBuffer returns a negative code.
        // INFO_OUTPUT_FORMAT_CHANGED is negative too, so the loop stops right after adding the
        // track, and the next encode() call resumes draining.
        do {
            outputIndex = codec.dequeueOutputBuffer(bufferInfo, timeout);
            if (outputIndex >= 0) {
                // Codec-config buffers are skipped because the muxer takes that data from the
                // output format passed to addTrack.
                if (bufferInfo.size != 0 && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                    // Position and limit restrict the buffer to its valid bytes; for example,
                    // offset 0 and size 371 expose bytes 0 to 370.
                    outputBuffer = getOutputBuffer(outputIndex);
                    ((Buffer) outputBuffer).position(bufferInfo.offset);
                    ((Buffer) outputBuffer).limit(bufferInfo.offset + bufferInfo.size);
                    muxer.writeSampleData(trackIndex, outputBuffer, bufferInfo);
                }
                // Every dequeued buffer goes back to the codec, whether it was written or not.
                codec.releaseOutputBuffer(outputIndex, false);
            }
            else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED){
                // The format change arrives before the first encoded sample, so trackIndex is set
                // before writeSampleData uses it.
                trackIndex = muxer.addTrack(codec.getOutputFormat());
                muxer.start();
            }
        } while (outputIndex >= 0);
        // bufferInfo keeps the flags of the last dequeued buffer, so this test sees an
        // end-of-stream buffer drained during this call.
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            started = false;
        }
    }

    /**
     * The null checks allow this to be called after prepare() failed partway.
     */
    public void release() {
        if (codec != null) {
            codec.release();
        }
        if (muxer != null) {
            try {
                muxer.release();
            } catch (IllegalStateException e) {
                AcgLog2.verbose("zhangsan", "IllegalStateException releasing mediaMuxer: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * API 21 added per-index buffer access; older releases index into the buffer array.
     */
    private ByteBuffer getInputBuffer(int index) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return codec.getInputBuffer(index);
        } else {
            return codec.getInputBuffers()[index];
        }
    }
}
