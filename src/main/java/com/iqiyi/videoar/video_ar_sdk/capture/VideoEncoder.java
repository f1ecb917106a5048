/*
 * Encodes H.264 video from an input Surface with MediaCodec and writes it into an MP4 through a
 * MediaMuxer. It shares that muxer with at most one audio source: an AudioFileWriter playing
 * background music or an AudioRecorder capturing the microphone. The caller renders frames into
 * getInputSurface and calls drainEncoder repeatedly. On the codec's format change the video track
 * is added and muxer start is coordinated with the audio side. Later output buffers are written
 * with wall-clock timestamps scaled by the aspect ratio. release stops the audio side first, then
 * the surface, the codec and the muxer.
 */
package com.iqiyi.videoar.video_ar_sdk.capture;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import com.iqiyi.videoar.video_ar_sdk.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * This class wraps up the core components used for surface-input video encoding.
 * <p>
 * Once created, frames are fed to the input surface.
 */
@TargetApi(18)
public class VideoEncoder {
    private final String tag = VideoEncoder.class.getSimpleName();

    private MediaCodec encoder;
    private AudioRecorder audioRecorder = null;
    private Surface inputSurface;
    private MediaMuxer muxer;
    /**
     * -1 until the codec's output format is added as a track.
     */
    private int videoTrack;
    private MediaCodec.BufferInfo bufferInfo;
    /**
     * Used only when there is no AudioRecorder; with one, the recorder's encoder flag decides
     * whether the muxer has started.
     */
    private boolean muxerStarted;
    private float aspectRatio;

    /**
     * Set by release or markReleased; read by the wait for the audio side in drainEncoder.
     */
    private volatile Boolean released = false;
    private StatsListener statsListener;

    public interface StatsListener
    {
        public void OnStats(String json);

    }

    private AudioFileWriter audioFileWriter = null;

    /**
     * Holds the first written buffer's time in microseconds, or -1 before any.
     */
    private long startTimeNs = -1;

    /**
     * Elapsed microseconds since the first written buffer, times denominator over numerator: with
     * aspectRatio 2.0 the ratio is 2/1, so 1,000,000 us elapsed becomes 500,000 us.
     */
    private long computePresentationTimeUs() {
        long presentationTimeUs = System.nanoTime() / 1000;
        if (startTimeNs == -1)
            startTimeNs = presentationTimeUs;
        AspectRatio.Ratio ratio = AspectRatio.toRatio(aspectRatio);
        return (presentationTimeUs - startTimeNs) * ratio.denominator / ratio.numerator;
    }

    /**
     * Configures encoder and muxer state, and prepares the input Surface.
     */
    public VideoEncoder(int width, int height, int bitRate, File outputFile, float aspectRatio, boolean enableAudio, int _frameRate, int _intraFrameCount, String bgm, boolean enableAcousticEchoCanceler, StatsListener _statsListener) throws IOException {
        this.statsListener = _statsListener;

        int frameRate = _frameRate;
        int IFRAME_INTERVAL = _intraFrameCount;

        bufferInfo = new MediaCodec.BufferInfo();

        Log.i(tag, "VideoEncoderCore create: width " + width + " height " + height + " bitrate " + bitRate);

        // Round the size down to a multiple of 4
        if ((width % 4) != 0)
            width = (width / 4) * 4;
        // Height gets the same treatment: 722 becomes 720, while 720 is kept.
        if ((height % 4) != 0)
            height = (height / 4) * 4;

        MediaFormat format = null;
        boolean retryWithoutCqMode = false;
        // Runs once normally and a second time only when the first configure with CQ mode fails.
        do {
            format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);

            if (IFRAME_INTERVAL == 0) {
                double factor = 0.07;
                // For example 1280x720 at 30 fps gives 1280*720*12*0.07*30 = 23,224,320 bps.
                int newRate = (int) (width * height * 12 * factor * frameRate);
                Logger.info(tag, "Allkeyframe recording , bitrate is " + newRate);
                format.setInteger(MediaFormat.KEY_BIT_RATE, newRate);
                // CQ is requested only on API 21 and up, and never on the retry.
                if (!retryWithoutCqMode) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ);
                        Logger.info(tag, "build " + Build.VERSION.SDK_INT + " using CQ mode for allkeyframe rec");
                    }
                }
            } else
                format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);

            try {
                encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
                MediaCodecInfo info = encoder.getCodecInfo();
                if (info != null && info.getName().startsWith("OMX.k3")) {
                    // Round down to a multiple of 16 on OMX.k3 encoders
                    width = (width / 16) * 16;
                    height = (height / 16) * 16;
                    format.setInteger(MediaFormat.KEY_WIDTH, width);
                    format.setInteger(MediaFormat.KEY_HEIGHT, height);
                    Log.i(tag, "OMX.k3 detected, round w/h to " + width + " / " + height);
                }
                encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                // The input surface is created between configure and start, as MediaCodec requires
                // for surface input.
                inputSurface = encoder.createInputSurface();
                encoder.start();

                retryWithoutCqMode = false;
            } catch (Exception ex) {
                Log.v("ex", ex.toString());
                // The half-configured codec is released before retrying or failing.
                if (encoder != null) {
                    encoder.release();
                    encoder = null;
                }

                // One more try without CQ mode
                if (!retryWithoutCqMode && IFRAME_INTERVAL == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    retryWithoutCqMode = true;
                    // continue in a do-while jumps to the condition, which is now true, so the
                    // format is rebuilt without CQ mode. Any other failure is thrown as an IOException.
                    continue;
                }
                retryWithoutCqMode = false;
                throw new IOException(ex);
            }
        } while (retryWithoutCqMode);

        synchronized (released) {
            released = false;
        }
        // The muxer is created only after the codec started, and is handed to the audio side
        // below.
        muxer = new MediaMuxer(outputFile.toString(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        videoTrack = -1;
        this.aspectRatio = aspectRatio;
        this.muxerStarted = false;

        // Background music takes precedence; microphone recording is used only without it, and a
        // recording failure is logged while video continues.
        if (bgm != null && !bgm.isEmpty()) {
            audioFileWriter = new AudioFileWriter();
            audioFileWriter.startWriting(bgm, muxer);
        } else if (enableAudio) {
            audioRecorder = new AudioRecorder();
            boolean ret = audioRecorder.start(2, this.muxer, aspectRatio, enableAcousticEchoCanceler, statsListener);//立体声录制
            if (ret)
                ret = audioRecorder.startRecordingLoop();
            if (ret)
                Logger.info(tag, "AudioRecord started!");
            else
                Logger.error(tag, "AudioRecord failed, no audio!");
        }
    }

    /**
     * Returns the encoder's input surface.
     */
    public Surface getInputSurface() {
        return inputSurface;
    }

    /**
     * Extracts all pending data from the encoder and forwards it to the muxer.
     * <p>
     * If endOfStream is not set, this returns when there is no more data to drain.  If it
     * is set, we send EOS to the encoder, and then iterate until we see EOS on the output.
     * If singlePass is set, this returns after one output buffer has been handled.
     */
    public void drainEncoder(boolean endOfStream, boolean singlePass) {
        // With surface input, end of stream is signalled to the codec rather than queued as a
        // buffer.
        if (endOfStream) {
            encoder.signalEndOfInputStream();
        }

        ByteBuffer[] encoderOutputBuffers = encoder.getOutputBuffers();
        while (true) {
            // Waits up to 10 ms for each output buffer.
            int encoderStatus = encoder.dequeueOutputBuffer(bufferInfo, 10000);
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // no output available yet
                if (!endOfStream) {
                    // With endOfStream set, a timeout does not exit; polling continues until the
                    // end-of-stream buffer arrives.
                    break;      // out of while
                }
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                encoderOutputBuffers = encoder.getOutputBuffers();
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // A format change after the muxer has started throws, since the track cannot be
                // added again.
                if ((audioRecorder != null && audioRecorder.getEncoder().isMuxerStarted()) || muxerStarted) {
                    throw new RuntimeException("format changed twice");
                }
                MediaFormat newFormat = encoder.getOutputFormat();
                Log.d(tag, "encoder output format changed: " + newFormat);

                synchronized (muxer) {
                    // Locked because the audio side adds tracks and writes samples on the same
                    // muxer from its own thread.
                    videoTrack = muxer.addTrack(newFormat);
                }

                // With a recorder, spins every 10 ms until its encoder reports the muxer started
                // or release sets released; this side's muxerStarted stays false. The wait is
                // skipped when the audio encoder is stopped.
                if (audioRecorder != null) {
                    if (!audioRecorder.getEncoder().isStopped())
                        while (!released) {
                            if (audioRecorder.getEncoder().isMuxerStarted())
                                break;
                            try {
                                Thread.sleep(10);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                } else {
                    // With background music this is the second half of the rendezvous; with no
                    // audio at all the muxer is started right here.
                    if (audioFileWriter != null) {
                        audioFileWriter.awaitMuxerStart();
                    } else {
                        //启动muxer
                        muxer.start();
                    }
                    muxerStarted = true;
                }
            } else if (encoderStatus < 0) {
                Log.w(tag, "unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
            } else { // encoderStatus >= 0
                ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
                if (encodedData == null) {
                    throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");
                }

                // Codec config data is not written as a sample, because the format passed to
                // addTrack already carries it.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    bufferInfo.size = 0;
                }

                if (bufferInfo.size != 0) {
                    // Buffers that arrive before the muxer has started are dropped with a log, not
                    // queued.
                    if ((audioRecorder != null && !audioRecorder.getEncoder().isMuxerStarted()) || (audioRecorder == null && !muxerStarted)) {
                        Log.e(tag, "muxer hasn't started");
                    } else {
                        encodedData.position(bufferInfo.offset);
                        encodedData.limit(bufferInfo.offset + bufferInfo.size);
                        // The codec's own timestamp is replaced with the wall-clock based one.
                        bufferInfo.presentationTimeUs = computePresentationTimeUs();
                        synchronized (muxer) {
                            muxer.writeSampleData(videoTrack, encodedData, bufferInfo);
                        }
                        if (statsListener != null)
                            synchronized (statsListener) {
                                // Reports the capture length in milliseconds, taken from the
                                // scaled timestamp.
                                statsListener.OnStats("{\"capture_length\":" + bufferInfo.presentationTimeUs / 1000 + "}");
                            }
                    }
                }

                // Every dequeued buffer goes back to the codec, including dropped and config ones.
                encoder.releaseOutputBuffer(encoderStatus, false);

                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    if (!endOfStream) {
                        Log.w(tag, "reached end of stream unexpectedly");
                    }
                    return;
                }
                // singlePass returns after the first data buffer; format and buffer-change events
                // do not count.
                if (singlePass)
                    break;
            }
        }
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    /**
     * Only sets the flag, which ends drainEncoder's wait for the audio side without freeing
     * anything.
     */
    public void markReleased() {
        synchronized (released) {
            released = true;
        }
    }

    /**
     * Releases encoder resources.
     */
    public void release() {
        synchronized (released) {
            released = true;
        }

        statsListener = null;
        if (audioFileWriter != null) {
            audioFileWriter.stop();
            audioFileWriter = null;
        }

        if (audioRecorder != null) {
            audioRecorder.stopRecordingLoop();
            audioRecorder = null;
        }

        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }

        if (encoder != null) {
            encoder.stop();
            encoder.release();
            encoder = null;
        }

        if (muxer != null) {
            try {
                muxer.stop();
            } catch (Throwable th) {
                Log.d(tag, "muxer stop throws an exception");
                th.printStackTrace();
            } finally {
                muxer.release();
            }
            muxer = null;
        }
    }
}
