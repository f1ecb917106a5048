/*
 * Draws an animated circular loading indicator: a stroked arc whose head and tail chase each other
 * around a circle, which can close into a full ring with a check mark for success or a bar and dot
 * for failure. Setting bounds builds the circle rectangle and both mark paths, marks the drawable
 * ready and starts the spin. On each frame a ValueAnimator update calls calculateDstPath to
 * rebuild mDstPath and invalidates, and draw then paints that path according to mLoadingState. One
 * shared listener moves the state from mPendingState at the start or repeat of a spin cycle.
 * calculateDstPath then steers the arc onto an anchor angle and hands off to a short mark animator
 * once the arc has nearly closed. The degree fields, mLoadingState and mLoadingIsRunning are read
 * and written in turn by these callbacks.
 */
package com.iqiyi.acg.basewidget;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class BaseLineProgressLoadingDrawable extends Drawable implements Animatable{
    /**
     * Success defaults to the loading color, so the closing arc keeps its hue by default; draw
     * compares against these defaults to pick a separate mark color.
     */
    private static final int DEFAULT_LOADING_COLOR = Color.parseColor("#1CDD74");
    private static final int DEFAULT_LOAD_SUCCESS_COLOR = DEFAULT_LOADING_COLOR;
    private static final int DEFAULT_LOAD_FAIL_COLOR = Color.parseColor("#FFA800");

    /**
     * Shared by every frame: the accelerating curve drives the arc's tail and the decelerating
     * curve drives its head, so their gap sets the arc length.
     */
    private static final Interpolator ACC_INTERPOLATOR = new AccelerateInterpolator();
    private static final Interpolator DEC_INTERPOLATOR = new DecelerateInterpolator();

    // loading states
    private static final int STATE_RUNNING = 0;
    /**
     * STATE_STOP has no case in draw, so a stopped drawable paints nothing.
     */
    private static final int STATE_SUCCESS = 1;
    private static final int STATE_FAIL = 2;
    private static final int STATE_STOP = 3;

    // animation events reported to LoadListener
    private static final int EVENT_START = 1;
    /**
     * Passed as loadEvent to LoadListener.onLoad.
     */
    private static final int EVENT_END = 2;
    private static final int EVENT_CANCEL = 3;
    private static final int EVENT_REPEAT = 4;

    private ValueAnimator mLoadingAnimator;
    private Paint mPaint;
    private PathMeasure mPathMeasure;
    private RectF mRectF;
    private Path mDstPath;
    private Path mSuccessPath, mFailPath;

    /**
     * Stroke width in pixels; onBoundsChange takes 10dp off the diameter so this stroke stays
     * inside the bounds.
     */
    private int mStokeWidth = dp2px(4);
    private int mLoadingColor = DEFAULT_LOADING_COLOR;
    private int mLoadSuccessColor = DEFAULT_LOAD_SUCCESS_COLOR;
    private int mLoadFailColor = DEFAULT_LOAD_FAIL_COLOR;
    /**
     * Length in milliseconds of one spin cycle.
     */
    private long mLoadingDuration = 800;

    /**
     * Degrees in the Canvas convention, 0 at three o'clock and increasing clockwise, so -90 is
     * twelve o'clock; mStartDegree is the arc's tail, mEndDegree its head and mDegreeOffset the
     * base angle of the current cycle.
     */
    private float mStartDegree = 0, mEndDegree = 0, mDegreeOffset = -90;
    /**
     * mLoadingIsRunning stays true while the spin animator drives frames, even after mLoadingState
     * has switched to success or fail, and becomes false once a mark animator takes over.
     */
    private boolean mLoadingIsRunning = false, mDrawDot = false;
    /**
     * The angle where the tail is pinned before the mark: 200 for success, matching the check
     * path's first point, and -90 for failure, the top where the bar begins.
     */
    private int mAnchorAngle = 200;
    /**
     * mPendingState is only read when a spin cycle starts or repeats, so a requested outcome takes
     * effect at a cycle boundary.
     */
    private int mLoadingState = STATE_STOP, mPendingState = STATE_STOP;
    private boolean mIsReady = false;

    /**
     * The round cap rounds the arc ends and also makes drawPoint paint a round dot; the one
     * listener built here is attached to every animator.
     */
    public BaseLineProgressLoadingDrawable(){
        mPaint = new Paint();
        mPaint.setColor(mLoadingColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(mStokeWidth);
        mPaint.setAntiAlias(true);

        mPathMeasure = new PathMeasure();
        mDstPath = new Path();

        mLoadingAnimatorListener = createAnimatorListener();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Adds anti-aliasing and bitmap filtering to everything drawn on this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        switch (mLoadingState){
            case STATE_RUNNING:
                canvas.drawPath(mDstPath, mPaint);
                break;
            case STATE_FAIL:
                // While the spin animator still drives frames, the closing arc is drawn with the
                // blended color set in calculateDstPath.
                if(mLoadingIsRunning) {
                    canvas.drawPath(mDstPath, mPaint);
                } else {
                    // The ring takes the fail color; with the default colors the bar uses a second
                    // color. The paint keeps the last color until reset restores it.
                    mPaint.setColor(mLoadFailColor);
                    canvas.drawCircle(mRectF.centerX(), mRectF.centerY(), mRectF.width()/2, mPaint);
                    if(mLoadFailColor == DEFAULT_LOAD_FAIL_COLOR){
                        mPaint.setColor(Color.parseColor("#FF7E00"));
                    }
                    canvas.drawPath(mDstPath, mPaint);

                    if(mDrawDot) {
                        // The dot sits 0.55 radius below center (width 2r times 1.1/4); for r = 40
                        // that is 22px, while the bar ends at r/4 = 10px, leaving a gap.
                        mPaint.setStrokeWidth(mStokeWidth * 1.2f);
                        canvas.drawPoint(mRectF.centerX(), mRectF.centerY() + mRectF.width() * 1.1f / 4, mPaint);
                    }
                }
                break;
            case STATE_SUCCESS:
                if(mLoadingIsRunning) {
                    canvas.drawPath(mDstPath, mPaint);
                } else {
                    mPaint.setColor(mLoadSuccessColor);
                    canvas.drawCircle(mRectF.centerX(), mRectF.centerY(), mRectF.width()/2, mPaint);
                    if(mLoadSuccessColor == DEFAULT_LOAD_SUCCESS_COLOR){
                        mPaint.setColor(Color.parseColor("#23D41E"));
                    }
                    // Rounds the joint at the bottom of the check; cleared right after so the arc
                    // and ring stay unaffected.
                    mPaint.setPathEffect(new CornerPathEffect(8));
                    canvas.drawPath(mDstPath, mPaint);
                    mPaint.setPathEffect(null);
                }
                break;
        }

    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        int width = bounds.width(), height = bounds.height();
        int centerX = bounds.left + width / 2, centerY = bounds.top + height / 2;
        // Example: bounds 120x100 at density 2 make 10dp = 20px, so radius = (100 - 20) / 2 = 40,
        // leaving 5dp on each side for the 4dp stroke.
        int radius = (Math.min(width, height) - dp2px(10)) / 2;

        // Stopping resets the state to STATE_STOP before mRectF and the paths are replaced, so any
        // mark animation in progress is dropped and the spin restarts below.
        if(isRunning()){
            stop();
        }

        mRectF = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        mSuccessPath = new Path();

        // (cx - r cos20°, cy - r sin20°) is the circle point at 200°, the success anchor, so the
        // check grows out of where the arc was pinned; it dips to just left of center and rises to
        // the right.
        mSuccessPath.moveTo((float)(mRectF.centerX() - radius * Math.cos(Math.PI/9)),
                (float)(mRectF.centerY() - radius * Math.sin(Math.PI/9)));
        mSuccessPath.lineTo(mRectF.centerX() - 0.103f * radius, mRectF.centerY() + 0.347f * radius);
        mSuccessPath.lineTo(mRectF.centerX() + 0.49f * radius, mRectF.centerY() - 0.347f * radius);

        mFailPath = new Path();
        // The bar starts at the top of the circle, the -90° fail anchor, and ends a quarter radius
        // below center.
        mFailPath.moveTo(mRectF.centerX(), mRectF.centerY() - radius);
        mFailPath.lineTo(mRectF.centerX(), mRectF.centerY() + radius/4.0f);

        mIsReady = true;
        resetAnimator(STATE_RUNNING);
    }

    @Override
    public void start() {
        resetAnimator(STATE_RUNNING);
    }

    @Override
    public void stop() {
        // Cancelling notifies the shared listener of cancel and end before reset, so those reports
        // carry the state from before the stop; reset then nulls the animator so isRunning turns
        // false.
        if(mLoadingAnimator != null) {
            mLoadingAnimator.cancel();
            mLoadingAnimator.removeAllUpdateListeners();
            reset();
        }
    }

    @Override
    public boolean isRunning() {
        return mLoadingAnimator != null && mLoadingAnimator.isRunning();
    }

    private void reset(){
        mLoadingState = STATE_STOP;
        mPendingState = STATE_STOP;

        mLoadingAnimator = null;
        mLoadingIsRunning = false;
        mDrawDot = false;
        mAnchorAngle = 200;
        mDegreeOffset = -90;
        mPaint.setColor(mLoadingColor);
        mPaint.setStrokeWidth(mStokeWidth);
    }

    private void resetAnimator(int state){

        // mRectF and the mark paths exist only after onBoundsChange.
        if(!mIsReady){
            return;
        }

        // A repeated start while spinning is ignored so the arc keeps its place in the cycle.
        if (mLoadingIsRunning && state == STATE_RUNNING) {
            return;
        }

        // Removing the update listeners keeps the old animator from rebuilding mDstPath; cancel
        // still reaches the shared listener with cancel and end events.
        if(mLoadingAnimator != null){
            mLoadingAnimator.cancel();
            mLoadingAnimator.removeAllUpdateListeners();
        }

        // Set before the new animator starts so its first listener and update callbacks see the
        // new state.
        mLoadingState = state;
        if (state == STATE_RUNNING){
            mLoadingAnimator = createLoadingRunningAnimator();
            mLoadingAnimator.start();
            mLoadingIsRunning = true;
        } else if (state == STATE_SUCCESS) {
            // Clearing mLoadingIsRunning before starting makes calculateDstPath trace the mark;
            // PathMeasure is loaded with that mark so getLength and getSegment measure it.
            mLoadingIsRunning = false;
            mLoadingAnimator = createLoadingSuccessAnimator();
            mPathMeasure.setPath(mSuccessPath, false);
            mLoadingAnimator.start();
        } else if(state == STATE_FAIL) {
            mLoadingIsRunning = false;
            mDrawDot = false;
            mLoadingAnimator = createLoadingFailAnimator();
            mPathMeasure.setPath(mFailPath, false);
            mLoadingAnimator.start();
        }
    }

    private ValueAnimator createLoadingRunningAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(mLoadingDuration);
        // The infinite repeat means this animator only ends through cancel; each repeat lets the
        // listener flip mDegreeOffset.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(mLoadingAnimatorListener);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float fraction = animation.getAnimatedFraction();
                calculateDstPath(fraction);
                invalidateSelf();
            }
        });
        return animator;
    }

    private ValueAnimator createLoadingSuccessAnimator(){
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setRepeatCount(0);
        animator.setInterpolator(new LinearInterpolator());
        // A one-shot 200ms animator that traces the check mark.
        animator.setDuration(200);
        animator.addListener(mLoadingAnimatorListener);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float fraction = animation.getAnimatedFraction();
                calculateDstPath(fraction);
                invalidateSelf();
            }
        });

        return animator;
    }

    private ValueAnimator createLoadingFailAnimator(){
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setRepeatCount(0);
        animator.setInterpolator(new LinearInterpolator());
        // A one-shot 200ms animator for the bar; when it ends the listener turns on the dot.
        animator.setDuration(200);
        animator.addListener(mLoadingAnimatorListener);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float fraction = animation.getAnimatedFraction();
                calculateDstPath(fraction);
                invalidateSelf();
            }
        });
        return animator;
    }

    private void calculateDstPath(float fraction){
        float rawFraction = fraction;
        // With the default interpolators the tail follows f² and the head follows 1 - (1 - f)²;
        // the raw fraction is kept to place the start of the mark segment.
        fraction = ACC_INTERPOLATOR.getInterpolation(fraction);
        float decFraction = DEC_INTERPOLATOR.getInterpolation(rawFraction);
        // The path is rebuilt from scratch every frame.
        mDstPath.reset();
        if(mLoadingState == STATE_RUNNING){
            // Example with offset -90 at f = 0.5: start = -90 + 540*0.25 = 45, end = -90 +
            // 540*0.75 = 315, a 270° sweep, the longest; at f = 1 both ends meet at 450, i.e. 90°.
            mStartDegree = mDegreeOffset + 540 * fraction;
            mEndDegree = mDegreeOffset + 540 * decFraction;
            mDstPath.addArc(mRectF, mStartDegree, mEndDegree - mStartDegree);
        }else if(mLoadingState == STATE_SUCCESS){
            if(!mLoadingIsRunning){
                float length = mPathMeasure.getLength();
                // The segment end runs to the full length while its start trails to 28% of it, so
                // for length 100 the last frame shows 28..100 and the first part of the stroke is
                // trimmed.
                mPathMeasure.getSegment(rawFraction * length * 0.28f, decFraction * length, mDstPath, true);
            }else if(Math.abs(mEndDegree - mStartDegree - 360) <= 10 || (mEndDegree - mStartDegree) >= 360){
                mDstPath.addArc(mRectF, mStartDegree, 359.9f);
                resetAnimator(STATE_SUCCESS);
            }else if(Math.abs(mStartDegree % 360 - mAnchorAngle) <= 2){
                mStartDegree = mAnchorAngle;
                mEndDegree = mDegreeOffset + 540 * decFraction;
                ArgbEvaluator evaluator = new ArgbEvaluator();
                int color = (Integer)evaluator.evaluate(decFraction, mLoadingColor, mLoadSuccessColor);
                mPaint.setColor(color);
                mDstPath.addArc(mRectF, mStartDegree, mEndDegree - mStartDegree);
            }else if(Math.abs(mDegreeOffset - 90) <= 10
                    && (mDegreeOffset + 540 * fraction) % 360 - mAnchorAngle <= 10
                    && (mDegreeOffset + 540 * fraction) % 360 - mAnchorAngle >= 0){
                mStartDegree = mDegreeOffset + 540 * fraction;
                mEndDegree = mDegreeOffset + 540 * decFraction;
                mDstPath.addArc(mRectF, mStartDegree, mEndDegree - mStartDegree);
                mDegreeOffset = mDegreeOffset + mAnchorAngle - mStartDegree;
                mEndDegree = mEndDegree + mAnchorAngle - mStartDegree;
                mStartDegree = mAnchorAngle;
            }else{
                mStartDegree = mDegreeOffset + 540 * fraction;
                mEndDegree = mDegreeOffset + 540 * decFraction;
                mDstPath.addArc(mRectF, mStartDegree, mEndDegree - mStartDegree);
            }
        }else if(mLoadingState == STATE_FAIL){
            if(!mLoadingIsRunning){
                float length = mPathMeasure.getLength();
                // Same tracing as the check, with the bar's first 30% trimmed by the end.
                mPathMeasure.getSegment(rawFraction * length * 0.3f, decFraction * length, mDstPath, true);
            }else if(Math.abs(mEndDegree - mStartDegree - 360) <= 10 || (mEndDegree - mStartDegree) >= 360){
                mDstPath.addArc(mRectF, mStartDegree, 359.9f);
                resetAnimator(STATE_FAIL);
            }else if(Math.abs(mStartDegree % 360 - mAnchorAngle) <= 2){

                mStartDegree = mAnchorAngle;
                mEndDegree = mDegreeOffset + 540 * decFraction;
                ArgbEvaluator evaluator = new ArgbEvaluator();
                int color = (Integer)evaluator.evaluate(decFraction, mLoadingColor, mLoadFailColor);
                mPaint.setColor(color);
                mDstPath.addArc(mRectF, mStartDegree, mEndDegree - mStartDegree);
            }else if(Math.abs(mDegreeOffset + 90) <= 10
                    && (mDegreeOffset + 540 * fraction) % 360 - mAnchorAngle <= 10
                    && (mDegreeOffset + 540 * fraction) % 360 - mAnchorAngle >= 0){
                mStartDegree = mDegreeOffset + 540 * fraction;
                mEndDegree = mDegreeOffset + 540 * decFraction;
                mDstPath.addArc(mRectF, mStartDegree, mEndDegree - mStartDegree);
                mDegreeOffset = mDegreeOffset + mAnchorAngle - mStartDegree;
                mEndDegree = mEndDegree + mAnchorAngle - mStartDegree;
                mStartDegree = mAnchorAngle;
            }else{
                mStartDegree = mDegreeOffset + 540 * fraction;
                mEndDegree = mDegreeOffset + 540 * decFraction;
                mDstPath.addArc(mRectF, mStartDegree, mEndDegree - mStartDegree);
            }
        }
    }

    private Animator.AnimatorListener mLoadingAnimatorListener;
    /**
     * The callbacks act on mLoadingState and mLoadingIsRunning rather than on which animator
     * fired, since every animator shares this listener.
     */
    private Animator.AnimatorListener createAnimatorListener(){
        return new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if(mListener != null){
                    // Reports the state as it was before any pending switch below.
                    mListener.onLoad(mLoadingState, EVENT_START, false);
                }

                // The state changes while mLoadingIsRunning stays true, so the same spin animator
                // starts steering toward the anchor in calculateDstPath.
                if(mLoadingState == STATE_RUNNING &&
                        (mPendingState == STATE_SUCCESS || mPendingState == STATE_FAIL)){
                    mLoadingState = mPendingState;
                    mAnchorAngle = mPendingState == STATE_SUCCESS ? 200 : -90;
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Fires for the bar animator's natural end and for its cancel alike.
                if(mLoadingState == STATE_FAIL){
                    mDrawDot = true;
                    invalidateSelf();
                }

                if(mListener != null){
                    // A spin end, which comes only from cancel, including the hand-off to a mark,
                    // reports STATE_RUNNING with false; any other end reports true unless the
                    // state is STATE_RUNNING.
                    if(mLoadingIsRunning){
                        mListener.onLoad(STATE_RUNNING, EVENT_END, false);
                    }else {
                        mListener.onLoad(mLoadingState, EVENT_END, mLoadingState != STATE_RUNNING);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if(mListener != null){
                    mListener.onLoad(mLoadingState, EVENT_CANCEL, false);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

                if(mLoadingState == STATE_RUNNING){
                    // A cycle ends at offset + 540, which is offset + 180 modulo 360, so the next
                    // cycle starts there: -90 becomes 90 and 90 becomes 630, i.e. -90.
                    mDegreeOffset = Math.abs(mDegreeOffset - 90) < 10 ? -90 : 90;

                    // Same pending switch as at animation start, applied at each cycle boundary.
                    if(mPendingState == STATE_SUCCESS || mPendingState == STATE_FAIL){
                        mLoadingState = mPendingState;
                        mAnchorAngle = mPendingState == STATE_SUCCESS ? 200 : -90;
                    }
                }else if(mLoadingState == STATE_SUCCESS){
                    // An offset near -90 flips to 90 so the anchor shift, which needs an offset
                    // near 90, can fire; a pinned tail instead keeps the head where it stopped so
                    // the arc continues growing from there.
                    if(Math.abs(mDegreeOffset + 90) < 10){
                        mDegreeOffset = 90;
                    } else {
                        if(Math.abs(mStartDegree - mAnchorAngle) > 0.5f){
                            mDegreeOffset = -90;
                        }else{
                            mDegreeOffset = mEndDegree;
                        }
                    }
                }else if(mLoadingState == STATE_FAIL){

                    // Mirror of the success case, flipping toward -90 because the fail shift needs
                    // an offset near -90.
                    if(Math.abs(mDegreeOffset - 90) < 10){
                        mDegreeOffset = -90;
                    } else {
                        if(Math.abs(mStartDegree - mAnchorAngle) > 0.5f){
                            mDegreeOffset = 90;
                        }else{
                            mDegreeOffset = mEndDegree;
                        }
                    }
                }

                if(mListener != null){
                    // Reports the state after any switch made above.
                    mListener.onLoad(mLoadingState, EVENT_REPEAT, false);
                }
            }
        };
    }

    private int dp2px(int dp){
        // Uses the system display density and rounds; at density 2.625, 4dp gives 10.5 + 0.5 =
        // 11px.
        return (int)(Resources.getSystem().getDisplayMetrics().density * dp + 0.5);
    }

    /**
     * state is one of the STATE_ values and loadEvent one of the EVENT_ values; result is true
     * only on an end event reported while the spin animator is not driving frames and the state is
     * not STATE_RUNNING.
     */
    public interface LoadListener{
        void onLoad(int state, int loadEvent, boolean result);
    }

    /**
     * Each callback checks this for null, so running without a listener is allowed.
     */
    private LoadListener mListener;

}
