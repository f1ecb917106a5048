/*
 * Animates a voice-level meter of vertical bars on a transparent surface. Once the surface exists,
 * a background job loops while recording is true. Each pass refreshes the bar heights, locks the
 * canvas, draws, waits about 100 ms and posts the frame. Heights come from a fixed profile while
 * voice is inactive and from random values while it is active. startRecording and stopRecording
 * control the loop through the recording flag and the queued job's id.
 */
package com.iqiyi.danmaku.contract.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.iqiyi.danmaku.contract.job.DanmakuThreadJob;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.velreren.baselib.utils.ui.DensityUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.velreren.basecore.jobquequ.JobManagerUtils;

class WaveVoiceView extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder holder;
    private Paint paint = new Paint();
    private RectF barRect = new RectF();
    private Context context;
    /**
     * -1 means no job has been queued, so stopRecording skips removal.
     */
    private long recordJobId = -1;
    private Random random = new Random();
    /**
     * The loop ends only when recording turns false; it is checked once per frame, so a stop takes
     * effect after the current pass.
     */
    private DanmakuThreadJob recordJob = new DanmakuThreadJob() {

        @Override
        public Object onRun(Object[] objects) throws Throwable {
            while (recording) {
                updateBarSizes();
                Canvas canvas = holder.lockCanvas();
                if (canvas != null) {
                    drawBars(canvas);
                    try {
                        // Sleeping before the post paces the animation at roughly one frame per
                        // 100 ms.
                        Thread.sleep(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        holder.unlockCanvasAndPost(canvas);
                    } catch (Exception e) {
                        DanmakuLog.error("WaveVoiceView", "error happened" + e.getMessage());
                    }
                }
            }
            return null;
        }
    };
    /**
     * Seven idle heights in dp, symmetric around the 24 dp middle bar, converted to pixels in
     * updateBarSizes.
     */
    private static final int[] barHeights = new int[]{
            10, 12, 16, 24, 16, 12, 10
    };

    public WaveVoiceView(Context context) {
        super(context);
        this.context = context;
    }

    public WaveVoiceView(Context context, AttributeSet attrs) {
        // Delegates to the three-argument constructor, which registers the surface callback. The
        // one-argument constructor skips that, so nothing starts automatically there.
        this(context, attrs, 0);
        this.context = context;
    }

    public WaveVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        bindHolder(attrs, context);
    }
    /**
     * Holds exactly seven sizes after each update, and drawBars reads indexes 0 to 6; the job
     * updates before every draw, so the list is filled when read.
     */
    private List<Integer> barSizes = new ArrayList<>();
    private boolean voiceActive = false;
    private int level = 0;

    private synchronized void updateBarSizes() {
        barSizes.clear();
        if (!voiceActive) {
            for (int i : barHeights) {
                barSizes.add(DensityUtils.dipToPx(context, i));
            }
        } else {
            int unit = DensityUtils.dipToPx(context, 2.0F);
            for (int i = 0; i < 7; i++) {
                // Each active bar is a random value from 0 to level+2, floored at 2 and multiplied
                // by 2 dp. With level 0, every bar comes out at 4 dp.
                int len = random.nextInt(level + 3);
                barSizes.add(Math.max(len, 2) * unit);
            }
        }
    }

    private boolean recording = false;

    public synchronized void startRecording() {
        // The guard keeps a second job from being queued while one is running.
        if (recording) return;
        recording = true;
        recordJobId = JobManagerUtils.addJob(recordJob);
        DanmakuLog.debug("WaveVoiceView", "startRecord" + recordJobId);
    }

    public void activateVoice() {
        voiceActive = true;
    }

    public synchronized void stopRecording() {
        // Clearing the flag ends the loop, and removeJob also drops the job if it has not started.
        recording = false;
        DanmakuLog.debug("WaveVoiceView", "stopRecord" + recordJobId);
        if (recordJobId != -1) {
            JobManagerUtils.removeJob(recordJobId);
        }
    }

    public void deactivateVoice() {
        voiceActive = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Drawing on top with a translucent format lets the cleared areas show whatever lies
        // behind the surface.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        DanmakuLog.debug("WaveVoiceView", "surfaceCreated");
        // The animation starts automatically whenever the surface is created.
        startRecording();
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    private void bindHolder(AttributeSet attrs,Context context){
        this.holder = getHolder();
        this.holder.addCallback(this);
    }

    private void drawBars(Canvas canvas) {
        canvas.save();
        int trackWidth = DensityUtils.dipToPx(context, 2.0F);

        int widthInterval = DensityUtils.dipToPx(context, 4.0F);
        // Clearing with CLEAR mode erases the previous frame; without it, old bars would persist
        // on the translucent surface.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        int column = getWidth() / 2;
        int row = getHeight() / 2;

        Shader shader = new LinearGradient(0, 0, 100, 100, Color.parseColor("#B8FF00"), Color.parseColor("#82FD00"), Shader.TileMode.MIRROR);
        paint.setShader(shader);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // Alpha 102 (about 40 % of 255) dims the guide bars drawn in the first loop.
        paint.setAlpha(102);
        // Draws four mirrored pairs of guide bars, 7 down to 4 slots from centre; each slot is 2
        // dp bar + 4 dp gap = 6 dp. Here width is used as the bar height: 2 dp, except the
        // innermost pair, which is 7 dp while voice is active.
        for (int i = 0; i < 4; i++) {
            int width = i == 3 ? DensityUtils.dipToPx(context, voiceActive ? 7.0F : 2.0F) : trackWidth;
            barRect.left = (column - ((7 - i) * trackWidth) - trackWidth / 2 - (7 - i) * widthInterval);
            barRect.top = (row - width / 2);
            barRect.right = (barRect.left + trackWidth);
            barRect.bottom = (row + width / 2);
            canvas.drawRoundRect(barRect, 0, 0, paint);
            barRect.left = (column + ((7 - i) * trackWidth) - trackWidth / 2 + (7 - i) * widthInterval);
            barRect.top = (row - width / 2);
            barRect.right = (barRect.left + trackWidth);
            barRect.bottom = (row + width / 2);
            canvas.drawRoundRect(barRect, 0, 0, paint);
        }
        // Draws barSizes[0..3] at slots 3, 2, 1 and 0 left of centre, the last one sitting on the
        // centre; the outermost is drawn at alpha 153.
        for (int i = 0; i < 4; i++) {
            if (i == 0) {
                paint.setAlpha(153);
            } else {
                paint.setAlpha(255);
            }
            barRect.left = (column - ((3 - i) * trackWidth) - trackWidth / 2 - (3 - i) * widthInterval);
            barRect.top = (row - barSizes.get(i) / 2);
            barRect.right = (barRect.left + trackWidth);
            barRect.bottom = (row + barSizes.get(i) / 2);
            canvas.drawRoundRect(barRect, 0, 0, paint);
        }
        // Mirrors the left side with barSizes[4..6] at slots 1 to 3 right of centre; the outermost
        // again uses alpha 153.
        for (int i = 1; i < 4; i++) {
            if (i == 3) {
                paint.setAlpha(153);
            } else {
                paint.setAlpha(255);
            }
            barRect.left = (column + i * trackWidth - trackWidth / 2 + i * widthInterval);
            barRect.top = (row - barSizes.get(i + 3) / 2);
            barRect.right = (barRect.left + trackWidth);
            barRect.bottom = (row + barSizes.get(i + 3) / 2);
            canvas.drawRoundRect(barRect, 0, 0, paint);
        }
        canvas.restore();
    }

    public boolean isRecording() {
        return recording;
    }
}
