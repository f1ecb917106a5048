/*
 * Plays an audio file into a shared MediaMuxer on a background thread, pacing samples to
 * wall-clock time and looping the file until stopped. Each pass's elapsed time is added to a
 * running offset, so timestamps keep increasing across loops. awaitMuxerStart is a two-party
 * rendezvous. The writer thread calls it after adding its track, and VideoEncoder.drainEncoder
 * calls it after adding the video track, so the muxer starts only after both callers have arrived.
 * stop clears the rendezvous state and asks the thread to end.
 */
package com.iqiyi.videoar.video_ar_sdk.capture;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.nio.ByteBuffer;

public class AudioFileWriter {
    private Thread writerThread = null;
    private volatile boolean stopRequested = false;
    private MediaMuxer muxer = null;

    /**
     * Arrivals at the rendezvous, guarded by this; reset to 0 once the muxer starts and in stop.
     */
    private int startCount = 0;
    /**
     * Volatile so the thread spinning in awaitMuxerStart sees the second caller's write.
     */
    private volatile boolean muxerStarted = false;

    /**
     * The second caller starts the muxer, the first one waits until it has been started.
     */
    @TargetApi(18)
    public void awaitMuxerStart() {
        synchronized (this) {
            if (++startCount > 1) {
                Log.d("TAG", "muxer 2");
                // Locked on the muxer because addTrack and writeSampleData from the video and
                // writer threads lock the same object.
                synchronized (muxer) {
                    muxer.start();
                }
                startCount = 0;
                muxerStarted = true;
                return;
            }
        }
        //等待muxer启动完成
        Log.d("TAG", "muxer 1");
        // Polls every 10 ms with no timeout until the second caller sets the flag.
        while (!muxerStarted) {
            try {
                Thread.sleep(10);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.d("TAG", "muxer 1 end");
    }

    public void startWriting(String path, MediaMuxer _muxer) {
        // Ends any previous writer and clears the rendezvous before the new muxer is stored.
        stop();
        stopRequested = false;
        muxer = _muxer;

        writerThread = new Thread(new Runnable() {
            @Override
            @TargetApi(18)
            public void run() {
                MediaExtractor audioExtractor = new MediaExtractor();
                try {
                    // 设置音源数据
                    audioExtractor.setDataSource(path);

                    // 添加音轨track
                    for (int i = 0; i < audioExtractor.getTrackCount(); i++) {
                        MediaFormat audioFormat = audioExtractor.getTrackFormat(i);
                        String mime = audioFormat.getString(MediaFormat.KEY_MIME);
                        // Only the first audio track is used, since its branch returns once the
                        // write loop ends.
                        if (mime.startsWith("audio/")) {
                            // An audio/ffmpeg track is relabelled as AAC before the muxer sees it;
                            // other audio types pass through unchanged.
                            if (!mime.equalsIgnoreCase("audio/mp4a-latm")) {
                                if (mime.equalsIgnoreCase("audio/ffmpeg")) {
                                    Log.e("AudioFileDecoder", "invalid format : " + audioFormat);
                                    audioFormat.setString(MediaFormat.KEY_MIME, "audio/mp4a-latm");
                                }
                            }
                            audioExtractor.selectTrack(i);
                            Log.d("AudioFileDecoder", "format : " + audioFormat);
                            int audioTrack;
                            synchronized (muxer) {
                                audioTrack = muxer.addTrack(audioFormat);
                            }
                            // Samples may be written only after the muxer has started, which needs
                            // the video track too.
                            awaitMuxerStart();

                            // Throws when the track lacks these keys
                            audioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                            audioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

                            //循环播放模式
                            //添加帧数据
                            final ByteBuffer audioBuffer = ByteBuffer.allocate(10240);
                            final MediaCodec.BufferInfo audioBufferInfo = new MediaCodec.BufferInfo();
                            long audio_pts_start = System.currentTimeMillis();
                            // Milliseconds of completed passes; audio_pts_start marks when the
                            // current pass began.
                            long audio_pts_offset = 0;

                            do {
                                int audio_pkt_size = audioExtractor.readSampleData(audioBuffer, 0);

                                // A negative size means end of file: rewind and add this pass's
                                // wall time to the offset, so a 5000 ms pass makes the next pass
                                // start at 5,000,000 us.
                                if (audio_pkt_size < 0) {
                                    audioExtractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                                    audio_pts_offset += System.currentTimeMillis() - audio_pts_start;
                                    audio_pts_start = System.currentTimeMillis();
                                    Log.d("TAG", "got " + audio_pkt_size + " byte" + ", eof step " + audio_pts_start + " start_pts " + audio_pts_offset);
                                } else {
                                    audioBufferInfo.set(0, audio_pkt_size, audio_pts_offset * 1000 + audioExtractor.getSampleTime(), audioExtractor.getSampleFlags());
                                    muxer.writeSampleData(audioTrack, audioBuffer, audioBufferInfo);

                                    // Sample time in ms minus elapsed wall time: a sample at 2000
                                    // ms with 1500 ms elapsed sleeps 500 ms, keeping writes near
                                    // real time.
                                    long audio_pkt_play_time = audioExtractor.getSampleTime() / 1000 - (System.currentTimeMillis() - audio_pts_start);
                                    if (audio_pkt_play_time > 0) {
                                        try {
                                            Thread.sleep(audio_pkt_play_time);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    audioExtractor.advance();
                                }
                                if (stopRequested)
                                    break;
                            } while (true);

                            // An empty end-of-stream sample is written before the thread returns.
                            audioBufferInfo.set(0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            muxer.writeSampleData(audioTrack, audioBuffer, audioBufferInfo);
                            return;
                        }
                    }

                    // No audio track: let the video side start the muxer alone
                    Log.e("AudioFileDecoder", "add track failed! No audio!!");
                    awaitMuxerStart();
                } catch (Throwable th) {
                    th.printStackTrace();
                    Log.e("AudioFileDecoder", "add track failed! No audio!!");
                    // Unless stop was requested, still counts as one arrival so the video side is
                    // not left waiting; if the muxer is already started, the flag is true and this
                    // returns at once.
                    if (!stopRequested) {
                        awaitMuxerStart();
                    }
                } finally {
                    audioExtractor.release();
                }
            }
        });
        writerThread.start();
    }

    /**
     * Waits at most 100 ms for the thread, so it can still be running on return; the muxer is only
     * dereferenced, not stopped.
     */
    public void stop() {
        muxerStarted = false;
        startCount = 0;
        stopRequested = true;
        if (writerThread != null && writerThread.isAlive()) {
            try {
                writerThread.join(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        muxer = null;
    }

}
