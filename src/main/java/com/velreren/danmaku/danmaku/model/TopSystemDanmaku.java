/*
 * Shows a system message centred at the top: it drops from above the top edge to a fixed row while
 * its alpha fades, then holds there. measure must run first to fill the begin and end points.
 * layout then calls getRectAtTime, which caches the rect for the edge getters and decides when the
 * icon animation may run. updateMeasure recentres after a width change.
 */
package com.velreren.danmaku.danmaku.model;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.velreren.danmaku.R;

public class TopSystemDanmaku extends SystemDanmaku {

    public long translationDuration = 500;
    public long translationStartDelay;
    public long alphaDuration;

    public int beginAlpha;
    public float beginX;
    public float beginY;

    public float endX;
    public float endY;
    public int endAlpha;

    public float deltaX;
    public float deltaY;
    public int deltaAlpha;

    /**
     * Holds left, top, right and bottom from the latest getRectAtTime; they stay zero until it
     * runs on a measured item.
     */
    private float[] currStateValues = new float[4];
    private int mIconAnimtionEndX;
    private int mIconAnimtionStartY;
    private boolean mIsIconAnimtionStart = false;
    private boolean mIsIconAnimtionEnd = false;

    public TopSystemDanmaku(Duration duration) {
        super(duration);
        init();
    }

    /**
     * This is separate from the superclass's private init, which runs first through its
     * constructor, so track 1 here replaces track 2.
     */
    private void init() {
        tracks = 1;
        afterDanmakuId = "0";
        this.setZOrder(1);
    }

    @Override
    public float[] getRectAtTime(IDisplayer disp, long currTime) {
        if (!isMeasured()) {
            return null;
        }

        long timeOffset = currTime - getActualTime();
        // Alpha interpolates linearly; e.g. beginAlpha 0, deltaAlpha 255 and alphaDuration 1000
        // give 102 at 400 ms, and endAlpha from 1000 ms on.
        if (this.alphaDuration > 0l && this.deltaAlpha != 0) {
            if (timeOffset >= alphaDuration) {
                this.alpha = this.endAlpha;
            } else {
                float alphaProgress = (float) timeOffset / alphaDuration;
                this.alpha = this.beginAlpha + (int) (this.deltaAlpha * alphaProgress);
            }
        }

        float x = beginX;
        float y = beginY;

        long translationOffset = timeOffset - translationStartDelay;
        // Before the start delay the item stays at its begin point; e.g. beginY -40, deltaY 80 and
        // translationDuration 500 put y at 0 at 250 ms after the delay.
        if (this.translationDuration > 0l && translationOffset >= 0l && translationOffset <= translationDuration) {
            float translationProgress = (float) translationOffset / translationDuration;
            if (this.deltaX != 0) {
                x += (this.deltaX * translationProgress);
            }
            if (this.deltaY != 0) {
                y = this.beginY + (this.deltaY * translationProgress);
            }

        } else if (translationOffset > translationDuration) {
            x = this.endX;
            y = this.endY;
        }

        currStateValues[0] = x;
        currStateValues[1] = y;
        currStateValues[2] = x + this.paintWidth;
        currStateValues[3] = y + this.paintHeight;

        // The icon animation may start only while the item rests on a positive end row; any other
        // position resets both flags so it can replay.
        if (y == endY && y > 0) {
            mIsIconAnimtionStart = true;
        } else {
            mIsIconAnimtionEnd = false;
            mIsIconAnimtionStart = false;
        }
        this.setVisibility(true);

        // The item is marked displayed in its final half second, and also before it starts; e.g.
        // with duration 4000 it counts as present only between 0 and 3500 ms, and with no timer it
        // counts as gone.
        if (isDisappear()) {
            setDisplayStatus(3);
        }

        return currStateValues;
    }

    private boolean isDisappear() {
        boolean isDisappear = true;
        if (mTimer == null) {
            return true;
        }
        long currTime = mTimer.currMillisecond;
        long deltaDuration = currTime - getActualTime();
        if (deltaDuration > 0 && deltaDuration < duration.value - 500) {//500 mils ahead of end
            isDisappear = false;
        }
        return isDisappear;
    }

    @Override
    public float getLeft() {
        return currStateValues[0];
    }

    @Override
    public float getTop() {
        return currStateValues[1];
    }

    @Override
    public float getRight() {
        return currStateValues[2];
    }

    @Override
    public float getBottom() {
        return currStateValues[3];
    }

    @Override
    public void measure(IDisplayer disp, boolean fromWorkerThread) {
        super.measure(disp, fromWorkerThread);

        // beginX centres the item; e.g. width 1080 and paintWidth 400 give 340. endX equals
        // beginX, so deltaX is zero and only y moves, from one paint height above the top to one
        // below it.
        float beginX = getBeginX(disp);
        float beginY = getBeginY();
        float endY = getEndY();
        this.beginX = beginX;
        this.beginY = beginY;
        this.endX = this.beginX;
        this.endY = endY;

        this.deltaX = this.endX - this.beginX;
        this.deltaY = this.endY - this.beginY;
    }

    @Override
    public void layout(IDisplayer disp, float fromX, float fromY) {
        // The base layout is skipped, so position and visibility come only from getRectAtTime.
        getRectAtTime(disp, mTimer.currMillisecond);
    }

    /**
     * 绘制一次动画
     *
     * @param canvas
     */
    @Override
    public void drawAnimtion(ICanvas canvas) {
        if (canvas == null) return;

        // Once the sweep reaches twice the icon width it resets and stays ended until
        // getRectAtTime sees the item off its end row.
        if (mIconAnimtionStartY >= iconWidth * 2) {
            mIconAnimtionStartY = 0;
            mIsIconAnimtionStart = false;
            mIsIconAnimtionEnd = true;
        }

        drawHandIcon(canvas, R.drawable.system_danmaku_hand);
        if (mIsIconAnimtionStart && !mIsIconAnimtionEnd) {
            canvas.save();
            canvas.translate(endX, endY);
            Path path = new Path();
            int halfIcon = iconWidth / 2;
            path.addCircle(halfIcon, halfIcon, iconWidth / 2, Path.Direction.CCW);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(iconWidth / 10.0f);
            // The sweep advances by an integer step on each draw; e.g. iconWidth 60 gives step 2,
            // so 60 draws reach 120.
            mIconAnimtionStartY += iconWidth * 2 / 60;
            mIconAnimtionEndX = mIconAnimtionStartY;
            canvas.drawLine(0, mIconAnimtionEndX, mIconAnimtionEndX, 0, paint);
            canvas.restore();
        }

    }

    // 系统消息 直播 游戏 公告 在顶部中央显示
    private float getBeginX(IDisplayer disp) {
        if (disp == null) return 0;
        return (disp.getWidth() - this.paintWidth) / 2.0f;
    }

    // 系统消息 直播 游戏 公告 在顶部显示
    private float getBeginY() {
        return -this.paintHeight;
    }

    // 系统消息 直播 游戏 公告 在顶部显示
    private float getEndY() {
        return this.paintHeight;
    }

    @Override
    public int getType() {
        return 9;
    }

    /**
     * baselayout初始化完成后, begin and end must be updated center after Adjust width
     * 
     * @param width 保证和baselayout下的一条top和bottom弹幕宽度一致。
     */
    public void updateMeasure(int width) {
        // This keeps the centre fixed; e.g. beginX 340, paintWidth 400 and width 600 give (680 +
        // 400 - 600) / 2 = 240, and the centre stays at 540.
        float paintWidth = (this.beginX * 2 + this.paintWidth - width) / 2;
        this.beginX = paintWidth;
        this.endX = paintWidth;
        this.paintWidth = width;
    }
}
