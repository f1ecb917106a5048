/*
 * Renders a two-sided popularity comparison. Each top corner shows a label and count, and two bent
 * lines lead toward a centre ring split into two arcs sized by the counts, with "VS" and a
 * participant total in the middle. In View mode the handler only invalidates the view. In
 * SurfaceView mode a background HandlerThread locks the canvas, draws and posts it. Each frame
 * grows the arcs by SPEED degrees and, while an arc is unfinished, queues the next frame 10 ms
 * later. changeCount resets both arcs to zero sweep, so later frames animate them right arc first.
 */
package com.velreren.card.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.text.DecimalFormat;

import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * Geometry (top line Y, radius, centre, ring rectangle) is computed on the first frame and cached,
 * so later size changes of the view do not move the drawing.
 */
@SuppressWarnings("unused")
public class RunManPKViewDrawer {

    private final String TEXT_VS = "VS";
    private final String TEXT_HOT = "人气值";
    private final String TEXT_IN = "人参与";
    /**
     * Degrees added to an arc's sweep per frame; at 10 ms per frame a 250° arc needs 17 frames.
     */
    private int SPEED = 15; //刷新速度
    /**
     * Both gaps are DIVIDE degrees, so the two arcs share 360 − 2·DIVIDE = 356 degrees.
     */
    private int DIVIDE = 2; //两环分割线的角度
    /**
     * getStartAngle uses the fixed start near twelve o'clock only when both arcs exceed this.
     */
    private int MIN_ANGLE = 90; //两侧环最普通情况下的最小角度
    private int RING_BODER_WIDTH = 10; //圆环宽度
    /**
     * When both counts are positive, getLeftAngle keeps the left arc between 2 and 354 degrees, so
     * each side stays visible.
     */
    private int MIN_SIDE_ANGLE = 2; //两侧环的极限最小角度

    private final int MSG_KEY_RING = 100; //更新圆环的消息

    private final int TOP_TEXT_MARGIN = 10; //文字距离顶部的边距
    private final int HORIZONTAL_MARGIN = 0; //直线距离屏幕左右各边距

    private final int TOP_LINE_MARGIN = 5; //直线距离文字的顶边距
    private final int TOP_TEXT_H_MARGIN = 5; //人气值距离直线的左边距
    private final int TOP_TEXT_SIZE_SP = 13; //“人气”颜色字体大小
    private final int VS_TEXT_SIZE_SP = 45; //“VS”颜色字体大小
    private final int TOTAL_TEXT_SIZE_SP = 13; //“人参与”颜色字体大小

    //参数
    private int COLOR_RING_LEFT = 0;
    private int COLOR_RING_RIGHT = 0;
    private int COLOR_LINE = 0;
    private int COLOR_TEXT_TOP_HOT = 0;
    private int COLOR_TEXT_TOP_COUNT_LEFT = 0;
    private int COLOR_TEXT_TOP_COUNT_RIGHT = 0;
    private int COLOR_TEXT_VS = 0;
    private int COLOR_TEXT_TOTAL = 0;
    private int mCountLeft, mCountRight; //两侧人气计数
    /**
     * Zero from the View constructor; then derived on the first frame from the top text height
     * plus margins.
     */
    private int mTopLineBaseY; //顶部直线底边距离顶部的距离

    private int mViewWidth;
    private int mViewHeight;

    //用于绘制rect的缓存
    private RectF mRectF;

    //人员参与数
    private int mUserJoinCount;

    //中点
    private float[] mCenter;

    //环半径
    private int mRadius;

    //用于绘制的两侧弧线的状态
    private DrawRingState mLeftState;
    private DrawRingState mRightState;

    private Paint mLinePaint;
    private Paint mRingPaint;
    private TextPaint mTextPaint;

    //View or SurfaceView
    private View mView;
    private SurfaceHolder mSurfaceHolder;

    /**
     * True selects the invalidate path; false means frames are drawn and posted on the
     * HandlerThread.
     */
    private boolean drawOnUIThread = false;
    /**
     * Set by any drawing exception, and by stopDraw in View mode; every draw step checks it, and
     * each startDraw clears it again.
     */
    private boolean forceFinished = false; //强制停止标记

    private Context mContext;
    private ResourcesToolForPlugin mResourcesTool;

    //Handler for drawing
    private Handler mHandler;

    /**
     * The handler only invalidates this view, so frames appear only if the view's drawing pass
     * calls startDraw(Canvas).
     */
    public RunManPKViewDrawer(final View view) {
        this.mView = view;
        initContext();
        initHandler(true);
        initColor();
        initPaint();
        initState();
    }

    /**
     * A positive mTopLineBaseY fixes where the top lines sit instead of deriving it from the text
     * height.
     */
    public RunManPKViewDrawer(final SurfaceView surfaceView, final int mTopLineBaseY) {
        this.mView = surfaceView;
        this.mTopLineBaseY = mTopLineBaseY;
        initContext();
        initHandler(false);
        initColor();
        initPaint();
        initState();
    }

    private void initContext() {
        mContext = ContextUtils.getOriginalContext(mView.getContext());
        mResourcesTool = ContextUtils.getHostResourceTool(mContext);
    }

    private void initHandler(boolean uiThread) {
        drawOnUIThread = uiThread;
        if (uiThread) {
            // With no looper argument the handler binds to the looper of the thread running the
            // constructor.
            mHandler = new MyHandler();
        } else {
            HandlerThread thread = new HandlerThread("drawing");
            thread.setPriority(Thread.NORM_PRIORITY);
            thread.start();
            // All SurfaceView frames, from lockCanvas to unlockCanvasAndPost, run on this thread's
            // looper.
            mHandler = new MyHandler(thread.getLooper());
        }
    }

    private void initColor() {
        COLOR_LINE = getColor("run_man_pk_top_line");
        COLOR_RING_LEFT = getColor("run_man_pk_left_ring");
        COLOR_RING_RIGHT = getColor("run_man_pk_right_ring");
        COLOR_TEXT_TOP_COUNT_LEFT = getColor("run_man_pk_top_left_count_text");
        COLOR_TEXT_TOP_COUNT_RIGHT = getColor("run_man_pk_top_right_count_text");
        COLOR_TEXT_TOP_HOT = getColor("run_man_pk_top_hot_text");
        COLOR_TEXT_TOTAL = getColor("run_man_pk_total_text");
        COLOR_TEXT_VS = getColor("run_man_pk_vs_text");
    }

    private void initPaint() {
        mRingPaint = initRingPaint();
        mTextPaint = initTextPaint();
        mLinePaint = initLinePaint();
    }

    private void initState() {
        mRightState = new DrawRingState();
        mLeftState = new DrawRingState();
        // States are built complete (full sweep, both valid), so the first frame shows a finished
        // ring without animation; with both counts zero the halves are 177° and 179°.
        buildDrawRingState(true);
    }

    private Paint initRingPaint() {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(dpToPx(RING_BODER_WIDTH));
        return paint;
    }

    private TextPaint initTextPaint() {
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        return textPaint;
    }

    private Paint initLinePaint() {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(COLOR_LINE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
        return paint;
    }

    /**
     * Acts only when a side count changes; a new userJoinCount alone is ignored. It cancels the
     * queued frame and rebuilds the arcs with zero sweep and the left arc hidden, but posts no
     * frame itself, so the animation starts on the next startDraw.
     */
    public void changeCount(int countLeft, int countRight, int userJoinCount) {
        if (countLeft != this.mCountLeft || countRight != this.mCountRight) {

            this.mCountLeft = countLeft;
            this.mCountRight = countRight;
            this.mUserJoinCount = userJoinCount;

            mHandler.removeMessages(MSG_KEY_RING);

            if (mRightState == null) {
                mRightState = new DrawRingState();
            }

            if (mLeftState == null) {
                mLeftState = new DrawRingState();
            }

            buildDrawRingState(false);
        }
    }

    /**
     * Lays out the right arc, a DIVIDE gap, then the left arc, clockwise in drawArc degrees with 0
     * at three o'clock. Counts 30/70: left 106, right 360 − 4 − 106 = 250, start 272, so right
     * spans 272–522 and left 524–630, leaving 2° gaps at 522–524 and 630–632.
     */
    private void buildDrawRingState(boolean init) {
        int angleLeft = getLeftAngle();
        // A side holding every vote gets the full 360 and the other 0 with no gaps; otherwise the
        // right takes what remains of 356.
        int angleRight = angleLeft == 0 ? 360 : angleLeft == 360 ? 0 : 360 - DIVIDE * 2 - angleLeft;
        int startPointX = getStartAngle(angleLeft, angleRight);
        mRightState.start = startPointX;
        mRightState.end = startPointX + angleRight;
        mRightState.sweep = init ? mRightState.end - mRightState.start : 0;
        mRightState.valid = true;

        mLeftState.start = startPointX + angleRight + DIVIDE;
        mLeftState.end = mLeftState.start + angleLeft;
        mLeftState.sweep = init ? (mLeftState.end - mLeftState.start) : 0;
        // When animating, the left arc stays hidden until the right arc is within one step of its
        // end.
        mLeftState.valid = init;
    }

    /**
     * Cancels any queued frame first so a redraw never leaves two frame chains running; drawRing
     * queues the next one if an arc is still growing.
     */
    public void startDraw(Canvas canvas) {
        mHandler.removeMessages(MSG_KEY_RING);
        forceFinished = false;
        mViewWidth = mView.getWidth();
        mViewHeight = mView.getHeight();

        if (mTopLineBaseY <= 0) {
            mTopLineBaseY = getTopTextHeight() + dpToPx(TOP_TEXT_MARGIN) + dpToPx(TOP_LINE_MARGIN);
        }

        // Radius and centre are cached after the first frame, so they keep the width seen then.
        if (mRadius <= 0) {
            mRadius = getRadius();
            mCenter = getCenter();
        }

        drawText(canvas);
        drawLine(canvas);
        drawRing(canvas);
    }

    /**
     * Queues an immediate frame; the handler locks the canvas and calls startDraw(Canvas), whose
     * drawRing posts it.
     */
    public void startDraw(SurfaceHolder holder) {
        this.mSurfaceHolder = holder;
        forceFinished = false;
        drawRingInLoop(0);
    }

    /**
     * Only View mode sets the stop flag; in SurfaceView mode, removing the queued frame is what
     * ends the chain.
     */
    public void stopDraw() {
        mHandler.removeMessages(MSG_KEY_RING);
        if (drawOnUIThread) {
            forceFinished = true;
        }
    }

    private void drawText(Canvas canvas) {
        drawTopText(canvas, false);
        drawTopText(canvas, true);
        drawTextTotal(canvas);
        drawTextVS(canvas);
    }

    /**
     * Centres text horizontally by its bounds width; VS sits on the ring centre's baseline, other
     * text 25dp lower.
     */
    private void drawText(String text, Canvas canvas, boolean vs) {
        if (forceFinished) return;

        Rect rect = new Rect();
        mTextPaint.getTextBounds(text, 0, text.length(), rect);
        int startX = mViewWidth / 2 - rect.width() / 2;
        int baseY = (int) mCenter[1];
        baseY = vs ? baseY : baseY + dpToPx(25);
        try {
            canvas.drawText(text, startX, baseY, mTextPaint);
        } catch (Exception e) {
            forceFinished = true;
        }
    }

    /**
     * The shared text paint's previous typeface is restored after this call.
     */
    @SuppressWarnings("deprecation")
    private void drawTextVS(Canvas canvas) {
        mTextPaint.setTextSize(spToPx(VS_TEXT_SIZE_SP));
        mTextPaint.setColor(COLOR_TEXT_VS);
        Typeface oldTypeface = mTextPaint.getTypeface();
        Typeface typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC);
        mTextPaint.setTypeface(typeface);
        drawText(TEXT_VS, canvas, true);
        mTextPaint.setTypeface(oldTypeface);
    }

    /**
     * Above 100000 the total is shown in units of 10000 with at most one decimal: 150000 gives
     * "15万人参与" and 123456 gives "12.3万人参与"; exactly 100000 stays "100000人参与".
     */
    private void drawTextTotal(Canvas canvas) {
        mTextPaint.setTextSize(spToPx(TOTAL_TEXT_SIZE_SP));
        mTextPaint.setColor(COLOR_TEXT_TOTAL);
        String text;
        if (mUserJoinCount > 100000) {
            DecimalFormat formatTwo = new DecimalFormat(".#");
            String count = formatTwo.format(mUserJoinCount / 10000f);
            text = count + "万" + TEXT_IN;
        } else {
            text = mUserJoinCount + TEXT_IN;
        }
        drawText(text, canvas, false);
    }

    /**
     * Baseline is the label's bounds height plus 10dp. On the left, the label sits at 5dp and the
     * count 3dp after it. On the right, label plus count are offset 5dp from the edge before the
     * 3dp gap is added, so the count's bounds end 2dp from the edge.
     */
    private void drawTopText(Canvas canvas, boolean right) {
        if (forceFinished) return;
        mTextPaint.setTextSize(spToPx(TOP_TEXT_SIZE_SP));
        mTextPaint.setColor(COLOR_TEXT_TOP_HOT);
        String countText = getCountFormatString(right);

        int baseX = dpToPx(5);
        Rect rect = new Rect();
        mTextPaint.getTextBounds(countText, 0, countText.length(), rect);
        int countTextWidth = rect.width();

        mTextPaint.getTextBounds(TEXT_HOT, 0, TEXT_HOT.length(), rect);
        int textHotWidth = rect.width();
        int baseY = rect.height() + dpToPx(10);


        if (right) {
            baseX = mViewWidth - textHotWidth - countTextWidth - dpToPx(5);
        }

        int startX = baseX + textHotWidth + dpToPx(3);

        try {
            canvas.drawText(TEXT_HOT, baseX, baseY, mTextPaint);
        } catch (Exception e) {
            forceFinished = true;
            return;
        }
        // Switches from the shared label colour to this side's count colour.
        mTextPaint.setColor(right ? COLOR_TEXT_TOP_COUNT_RIGHT : COLOR_TEXT_TOP_COUNT_LEFT);
        try {
            canvas.drawText(countText, startX, baseY, mTextPaint);
        } catch (Exception e) {
            forceFinished = true;
        }
    }

    /**
     * Counts above 1000 get digit grouping with the default locale's separator, e.g. 12345 becomes
     * "12,345"; 1000 itself stays "1000".
     */
    private String getCountFormatString(boolean right) {
        int count = right ? mCountRight : mCountLeft;
        return count > 1000 ? new DecimalFormat("###,###").format(count) : String.valueOf(count);
    }

    private void drawLine(Canvas canvas) {
        drawLine(canvas, getLeftLinePoints());
        drawLine(canvas, getRightLinePoints());
    }

    /**
     * points holds three vertices: the outer end on the top line, the inner end, and the end of a
     * 25dp diagonal.
     */
    private void drawLine(Canvas canvas, float[] points) {
        if (forceFinished) return;
        try {
            canvas.drawLine(points[0], points[1], points[2], points[3], mLinePaint);
            canvas.drawLine(points[2], points[3], points[4], points[5], mLinePaint);
        } catch (Exception e) {
            forceFinished = true;
        }
    }

    /**
     * The right arc is drawn first so that, near its end, it can make the left arc valid in the
     * same frame. In SurfaceView mode the canvas is posted even after a drawing failure, keeping
     * each lockCanvas paired with one unlock.
     */
    private void drawRing(Canvas canvas) {
        if (mRightState == null || mLeftState == null) {
            return;
        }
        drawRing(canvas, mRightState, true);
        drawRing(canvas, mLeftState, false);
        if (!drawOnUIThread && mSurfaceHolder != null) {
            try {
                mSurfaceHolder.unlockCanvasAndPost(canvas);
            } catch (Exception e) {
                forceFinished = true;
            }
        }
        if (shouldAgain()) {
            drawRingInLoop();
        }
    }

    /**
     * Adds SPEED degrees, or the remainder once SPEED or less is left. A 250° arc sweeps 15, 30 …
     * 240, then 10 more, and on that last step the right arc marks the left valid. A complete arc
     * adds 0 and is simply redrawn.
     */
    private void drawRing(Canvas canvas, DrawRingState state, boolean isRight) {
        if (!state.valid) {
            return;
        }
        if (forceFinished) return;
        int increase = SPEED;
        int nextSweep = state.end - state.start - state.sweep;
        if (nextSweep <= SPEED) {
            if (isRight) {
                mLeftState.valid = true;
            }
            increase = nextSweep;
        }
        state.sweep += increase;
        // The ring rectangle is cached from the first frame's centre and radius.
        if (mRectF == null) {
            mRectF = getRingRectF();
        }
        mRingPaint.setColor(isRight ? COLOR_RING_RIGHT : COLOR_RING_LEFT);
        try {
            canvas.drawArc(mRectF, state.start, state.sweep, false, mRingPaint);
        } catch (Exception e) {
            forceFinished = true;
        }
    }

    /**
     * A delay of zero or less sends at once; the shared what code lets removeMessages cancel any
     * pending frame.
     */
    private void drawRingInLoop(int delayMillis) {
        Message message = mHandler.obtainMessage();
        message.what = MSG_KEY_RING;
        if (delayMillis > 0) {
            mHandler.sendMessageDelayed(message, delayMillis);
        } else {
            mHandler.sendMessage(message);
        }
    }

    private void drawRingInLoop() {
        drawRingInLoop(10);
    }

    /**
     * True while any valid arc is shorter than its span. A hidden left arc does not count, but it
     * becomes valid in the right arc's last step, so the loop continues into it.
     */
    private boolean shouldAgain() {
        return (mRightState.valid && ((mRightState.end - mRightState.start) > mRightState.sweep))
                || (mLeftState.valid && (mLeftState.end - mLeftState.start) > mLeftState.sweep);
    }

    /**
     * Depends only on screen density, not view size: at density 2 it is 420/3 − 20 = 120 px.
     */
    private int getRadius() {
        return dpToPx(210) / 3 - dpToPx(10);
    }

    private int getTopTextHeight() {
        mTextPaint.setTextSize(spToPx(TOP_TEXT_SIZE_SP));
        Rect rect = new Rect();
        mTextPaint.getTextBounds(TEXT_HOT, 0, TEXT_HOT.length(), rect);
        return rect.height();
    }

    private float[] getCenter() {
        // The centre sits radius + 15dp below the top line, so the ring's top is 15dp under it.
        return new float[]{mViewWidth / 2f, mRadius + dpToPx(15) + mTopLineBaseY};
    }

    private RectF getRingRectF() {
        RectF rectF = new RectF();
        rectF.left = mCenter[0] - mRadius;
        rectF.top = mCenter[1] - mRadius;

        rectF.right = mCenter[0] + mRadius;
        rectF.bottom = mCenter[1] + mRadius;
        return rectF;
    }

    /**
     * Left share of 356 degrees, truncated: 30/70 gives 0.3·356 = 106.8, so 106; 1/999 gives 0,
     * raised to 2; 999/1 gives 355, lowered to 353. Only left votes gives 360, only right gives 0,
     * and neither gives 179.
     */
    private int getLeftAngle() {
        int angle;
        if (mCountLeft > 0) {
            if (mCountRight > 0) {
                float percentage = mCountLeft / (mCountRight + (float) mCountLeft);
                angle = (int) (percentage * (360 - DIVIDE * 2));
                if (angle < MIN_SIDE_ANGLE) {
                    angle = MIN_SIDE_ANGLE;
                } else if ((angle + MIN_SIDE_ANGLE) > (360 - DIVIDE * 2)) {
                    angle -= MIN_SIDE_ANGLE;
                }
            } else {
                angle = 360;
            }
        } else {
            //没人气
            angle = mCountRight > 0 ? 0 : (180 - DIVIDE / 2);
        }
        return angle;
    }

    /**
     * When both arcs exceed 90°, the right arc starts at 272, just past twelve o'clock. Otherwise
     * the start shifts so the smaller arc is centred near 225° (upper left) when the left arc is
     * smaller, or near 315° (upper right) when the right arc is smaller.
     */
    private int getStartAngle(int leftAngle, int rightAngle) {
        int startAngle;
        if (leftAngle > MIN_ANGLE && rightAngle > MIN_ANGLE) {
            //两侧都大于最小角度
            startAngle = 272;
        } else if (leftAngle < rightAngle) {
            //左边小
            startAngle = 225 + leftAngle / 2 + DIVIDE / 2;
        } else {
            //右边小
            startAngle = 315 - rightAngle / 2 + DIVIDE / 2;
        }
        return startAngle;
    }

    /**
     * Runs horizontally from the left edge to radius + 15dp left of centre, then 25dp right and
     * 25dp down toward the ring.
     */
    private float[] getLeftLinePoints() {
        float[] points = new float[6];
        points[0] = HORIZONTAL_MARGIN;
        points[1] = mTopLineBaseY;

        points[2] = mViewWidth / 2f - (mCenter[1] - points[1]);
        points[3] = points[1];

        points[4] = points[2] + dpToPx(25);
        points[5] = points[3] + dpToPx(25);
        return points;
    }

    /**
     * Mirror of the left line: from the right edge to radius + 15dp right of centre, then 25dp
     * left and 25dp down.
     */
    private float[] getRightLinePoints() {
        float[] points = new float[6];
        points[0] = mViewWidth + HORIZONTAL_MARGIN;
        points[1] = mTopLineBaseY;

        points[2] = mViewWidth / 2f + (mCenter[1] - points[1]);
        points[3] = points[1];

        points[4] = points[2] - dpToPx(25);
        points[5] = points[3] + dpToPx(25);
        return points;
    }

    /**
     * Resolves the colour id by name through the host resource tool, then reads the value from the
     * original context's resources.
     */
    private int getColor(String name) {
        int colorId = mResourcesTool.getResourceIdForColor(name);
        return mContext.getResources().getColor(colorId);
    }

    private int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, mContext.getResources().getDisplayMetrics());
    }

    /**
     * Truncates toward zero, e.g. 10dp at density 2.75 gives 27.5, so 27 px.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }

    /**
     * Angles in degrees: end is start plus span and sweep is how much is drawn so far; valid
     * decides whether the arc is drawn and counted by shouldAgain.
     */
    private class DrawRingState {
        public int start;
        public int end;
        public int sweep;
        public boolean valid;
    }

    private class MyHandler extends Handler {

        public MyHandler() {
        }

        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Frames are acted on in both View and SurfaceView mode.
            if (msg.what == MSG_KEY_RING) {
                // View mode only invalidates; the drawing itself happens in the view's draw pass.
                if (drawOnUIThread) {
                    mView.invalidate();
                } else if (mSurfaceHolder != null) {
                    try {
                        Canvas canvas = mSurfaceHolder.lockCanvas();
                        // lockCanvas can return null when the surface is not ready; the frame is
                        // then dropped and no further frame is queued.
                        if (canvas != null) {
                            startDraw(canvas);
                        }
                    } catch (Exception e) {
                        forceFinished = true;
                    }
                }
            }
        }
    }
}
