/*
 * Draws a two-part ring chart that compares the mobile and PC shares, with a total in the middle
 * and a grey leader line and label pair on each side. init turns the pcNum and mobileNum fields
 * into two Slice objects, mobile first. On every pass, onDraw lays each slice out around fixed
 * centre angles and sizes the ring to the smaller half of the view. Slice values are copied at
 * init time, but onDraw also reads pcNum and mobileNum directly for the gap and the labels, so the
 * number setters must be followed by init to keep arcs and labels in step. Each change to the
 * slice list posts an invalidate so the next frame picks it up.
 */
package com.iqiyi.qyplayercardview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import com.iqiyi.qyplayercardview.R;

import java.util.ArrayList;

import org.velreren.basecore.utils.FloatUtils;
import org.velreren.basecore.uiutils.UIUtils;

public class PortraitVVPicView extends View {

    private OnSliceClickedListener sliceClickListener;

    public interface OnSliceClickedListener {

    }

    private int pcColor;
    private int mobileColor;
    private String pcPlayNum;
    private String mobilePlayNum;
    private boolean asPc;
    /**
     * Slices are drawn in list order; onDraw centres the first entry at -20 degrees and each later
     * one 180 degrees further on.
     */
    private ArrayList<Slice> slices = new ArrayList<PortraitVVPicView.Slice>();
    private Paint paint = new Paint();
    /**
     * Scratch path that is reset in each onDraw; inside the loop this field is pointed at each
     * slice's own Path, which is rebuilt there.
     */
    private Path path = new Path();
    private String totalPlayNum = "";                           /* 饼图中间的总播放量 */
    private float playAngleStart = 30.0f;
    /**
     * Ring width in pixels: the inner radius is the outer radius minus this, and the total text's
     * baseline sits this far below the centre.
     */
    private float thickness = (float) getResources().getDimension(
            R.dimen.channle_detail_thickness);
    private float rightXOffset = (float) getResources().getDimension(
            R.dimen.channle_detail_right_x_offset1);
    private float leftXOffset = (float) getResources().getDimension(
            R.dimen.channle_detail_left_x_offset1);
    private float lineSize = (float) getResources().getDimension(
            R.dimen.channle_detail_linesize);
    private float playNumTextSize = (float) getResources().getDimension(
            R.dimen.channle_detail_playnum_textsize);
    private float layoutMargin = (float) getResources().getDimension(
            R.dimen.channle_detail_layout_margin);

    /**
     * Percent shares, 50 each by default; they feed the slices built in init, and onDraw reads
     * them directly to decide the slice gap and whether each side's line and labels are drawn.
     */
    float pcNum = 50;
    float mobileNum = 50;

    /**
     * Pixel sizes are converted from dp once, through the application context held by
     * PlayerModeContext rather than the view's own context.
     */
    private final int pcLabelGap = UIUtils.dip2px(org.teldetix.video.mode.PlayerModeContext.appContext, 8.0f);
    private final int mobileLabelInset = UIUtils.dip2px(org.teldetix.video.mode.PlayerModeContext.appContext,
            14.5f);

    private final int lineGap = UIUtils.dip2px(org.teldetix.video.mode.PlayerModeContext.appContext, 8.0f);
    private final int lineEndOffset = UIUtils.dip2px(org.teldetix.video.mode.PlayerModeContext.appContext, 14.5f);
    private RectF outerArcRect = new RectF();
    private RectF innerArcRect = new RectF();
    private RectF shadowOuterRect = new RectF();
    private RectF shadowInnerRect = new RectF();

    public PortraitVVPicView(Context context) {
        this(context, null);
    }

    public PortraitVVPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mobileColor = context.getResources().getColor(R.color.player_detail_ring_mobile);
        pcColor = context.getResources().getColor(R.color.player_detail_ring_pc);
        init();

    }

    /**
     * Rebuilds the slice list from scratch: clearSlices empties it, then a mobile slice and a PC
     * slice, each with a fresh Path and Region, are appended in that order, which puts mobile on
     * the right and PC on the left in onDraw.
     */
    public void init() {
        clearSlices();
        Slice slice = new Slice();
        Path path = new Path();
        Region region = new Region();
        float angle = 200;
        slice.setColor(mobileColor);
        slice.setValue(mobileNum);
        slice.setPath(path);
        slice.setRegion(region);
        addSlice(slice);
        Slice slice1 = new Slice();
        Path path2 = new Path();
        Region region1 = new Region();
        slice1.setColor(pcColor);
        slice1.setValue(pcNum);
        slice1.setPath(path2);
        slice1.setRegion(region1);
        addSlice(slice1);

        // The larger share is scaled by 360/200 and stored as the start angle, and asPc records
        // which side was larger; with the 50/50 default, pcNum wins the tie and gives 50 * 360 /
        // 200 = 90.
        float playAngle = 0;
        if (pcNum >= mobileNum) {
            playAngle = pcNum * 360 / angle;
            setmIsAsPc(true);
        } else {
            playAngle = mobileNum * 360 / angle;
            setmIsAsPc(false);
        }
        setPlayAngleStart(playAngle);
        // Float concatenation keeps the decimal, so the default 50 becomes the label text 50.0%.
        setPcPlayNum(pcNum + "%");
        setMobilePlayNum(mobileNum + "%");
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);

        paint.reset();
        paint.setAntiAlias(true);
        path.reset();

        float offsetAngle = 2;

        // The 2 is used both as degrees cut from each slice's sweep and as pixels taken off the
        // radius; if either share is zero it drops to 0, so the remaining slice closes into a full
        // ring with no gap.
        if (!(FloatUtils.floatsEqual(pcNum, 0f) || FloatUtils.floatsEqual(mobileNum, 0f))) {
            float gap = offsetAngle;
            offsetAngle = gap;
        } else {
            offsetAngle = 0;
        }

        // The ring fits the shorter half-dimension less a 10px margin; a 300x200 view with the 2
        // gap gives radius 100 - 10 - 2 = 88.
        float centerX = getWidth() / 2.0f;
        float centerY = getHeight() / 2.0f;
        float radius;
        if (centerX < centerY) {
            radius = centerX;
            radius -= 10.0f;
        } else {
            radius = centerY;
            radius -= 10.0f;
        }
        radius -= offsetAngle;// 留出偏移量的距离

        float innerRadius = (radius - thickness);
        // The sum goes into an int, so each step truncates the running total; with whole-number
        // shares, as setPcNum and setMobileNum supply, nothing is lost.
        int total = 0;
        for (Slice slice : slices) {
            total += slice.getValue();
        }

        // Slices are centred 180 degrees apart starting at -20 (Android angles run clockwise from
        // 3 o'clock), and because the sweeps add up to 360 the edges meet: at 70/30 the first
        // slice starts at -20 - 252/2 = -146 and ends, before the 2-degree gap, at 106, which is
        // where the second slice (108 degrees centred on 160) begins.
        float angle = -20 ;
        float playAngle = -10 ;// 第一段的绘制角度和扇形占比
        float tempAngle = 0;
        int count = 0 ;
        for (Slice slice : slices) {
            path = slice.getPath();
            if (path == null)
                break;
            path.reset();
            paint.setColor(slice.getColor());
            playAngle = ((float) slice.getValue() / total) * 360;

            if (outerArcRect != null && innerArcRect != null) {
                outerArcRect.set(centerX - radius, centerY - radius, centerX + radius,
                        centerY + radius);
                innerArcRect.set(centerX - innerRadius, centerY - innerRadius, centerX
                        + innerRadius, centerY + innerRadius);
                // The outer arc runs clockwise, the inner arc starts where the outer one ended and
                // sweeps back by the same amount, and close joins the two ends into one ring
                // segment.
                path.arcTo(outerArcRect, angle - (playAngle / 2.0f), playAngle - offsetAngle);
                path.arcTo(innerArcRect, angle - (playAngle / 2.0f) + (playAngle - offsetAngle),
                        -(playAngle - offsetAngle));
                path.close();
            }

            slice.setPath(path);
            // The Region is set to the square that bounds the whole ring, not to the segment's
            // shape, and the segment is drawn only when a Region is attached, as init always does.
            if (slice.getRegion() != null) {
                slice.getRegion().set((int) (centerX - radius), (int) (centerY - radius),
                        (int) (centerX + radius), (int) (centerY + radius));
                canvas.drawPath(path, paint);
            }

            if (-1 == count && sliceClickListener != null) {
                tempAngle = angle;
                path.reset();
                paint.setColor(slice.getColor());
                paint.setColor(0xFF56AAEF);
                paint.setAlpha(100);
                if (slices.size() > 1) {
                    if (shadowOuterRect != null && shadowInnerRect != null) {
                        shadowOuterRect.set(centerX - radius - offsetAngle * 2, centerY - radius
                                - offsetAngle * 2, centerX + radius + offsetAngle * 2, centerY
                                + radius + offsetAngle * 2);
                        shadowInnerRect.set(centerX - innerRadius + offsetAngle * 2, centerY
                                - innerRadius + offsetAngle * 2, centerX + innerRadius - offsetAngle
                                * 2, centerY + innerRadius - offsetAngle * 2);

                        // 比原来的尺寸更小或更大一点
                        path.arcTo(shadowOuterRect, tempAngle, playAngle + offsetAngle);
                        path.arcTo(shadowInnerRect, tempAngle + playAngle + offsetAngle, -(playAngle + offsetAngle));
                        path.close();
                    }
                } else {
                    path.addCircle(centerX, centerY, radius + offsetAngle, Path.Direction.CW);
                }
                canvas.drawPath(path, paint);
                paint.setAlpha(255);// 还原原来的值
            }

                float rightCircleXStart = centerX + innerRadius + thickness + rightXOffset;/* 右边圆圈的左边X共通位置 */
                float rightLineXStart = rightCircleXStart + pcLabelGap;
                float rightLineY = centerY - pcLabelGap;
                float rightLineXEnd = 1.0f * (getWidth() - mobileLabelInset);/* 右边线的终点X坐标，距离右边缘14.5dp */

                float leftCircleXEnd = centerX - innerRadius - thickness - leftXOffset;/*
                                                                              * 左边饼图的终点X坐标
                                                                              */
                float leftLineXEnd = leftCircleXEnd - lineGap;
                float leftLineY = centerY + lineGap;
                float leftLineXStart = lineEndOffset;/* 左边线的起点X坐标，距离左边缘14.5dp */

                /*
                 * 画图的时候，把左边，右边，以及中间的值的画笔置成初始状态
                 */
                paint.reset();
                paint.setAntiAlias(true);
                paint.setColor(0xFF333333);
                paint.setTextSize(playNumTextSize);
                float textWidth = paint.measureText(getTotalPlayNum());
                canvas.drawText(getTotalPlayNum(), centerX - textWidth / 2.0f, centerY + thickness,
                        paint);
                paint.reset();

                paint.setAntiAlias(true);
                paint.setColor(0xFFE6E6E6);
                paint.setStrokeWidth(lineSize);
                paint.setAntiAlias(true);

                // The right line and labels belong to the mobile share and the left ones to PC,
                // matching the mobile slice centred at -20 degrees on the right and the PC slice
                // at 160 on the left.
                if (mobileNum > 0) {
                    // right rect line.
                    canvas.drawLine(rightCircleXStart, centerY, rightLineXEnd, centerY, paint);
                }
                if(pcNum > 0) {
                    // left rect line.
                    canvas.drawLine(leftCircleXEnd, centerY, leftLineXStart, centerY, paint);
                }

                Context context = org.teldetix.video.mode.PlayerModeContext.appContext;
                paint.reset();
                paint.setAntiAlias(true);
                paint.setColor(0xFF333333);
                paint.setTextSize(playNumTextSize);
                // The PC labels are left-aligned at layoutMargin past the line's left end, with
                // the caption above the centre line and the value three margins below; the mobile
                // pair below mirrors this, right-aligned 17.5dp from the right edge by subtracting
                // each text's measured width.
                if (pcNum > 0) {
                    // pc Play percent.
                      canvas.drawText(context.getString(R.string.playpiegraph_pc_percent), layoutMargin +
                              leftLineXStart, centerY - layoutMargin, paint);
                    // pc Play num.
                      canvas.drawText(pcPlayNum, layoutMargin +
                              leftLineXStart, centerY + layoutMargin * 3, paint);
                }
                if (mobileNum > 0) {
                    // mobile Play percent.
                      canvas.drawText(context.getString(R.string.playpiegraph_mobile_percent), getWidth() -
                              UIUtils.dip2px(context, 17.5f) -
                              paint.measureText(context.getString(R.string.playpiegraph_mobile_percent)), centerY - layoutMargin, paint);
                    // mobile Play num.
                    canvas.drawText(mobilePlayNum, getWidth() - UIUtils.dip2px(context,17.5f) -
                            paint.measureText(mobilePlayNum), centerY + layoutMargin * 3, paint);

                }
            // Moves the next slice's centre to the opposite side of the ring.
            angle += 180;

            count++;
        }
    }

    public ArrayList<Slice> getSlices() {
        return slices;
    }

    /**
     * Replaces the list by reference, so later addSlice and clearSlices calls change the caller's
     * list.
     */
    public void setSlices(ArrayList<Slice> slices) {
        this.slices = slices;
        postInvalidate();
    }

    public void addSlice(Slice item) {
        slices.add(item);
        postInvalidate();
    }

    public void setOnSliceClickedListener(OnSliceClickedListener listener) {
        this.sliceClickListener = listener;
    }

    public float getThickness() {
        return thickness;
    }

    /**
     * Takes whole pixels although the field is a float.
     */
    public void setThickness(int thickness) {
        this.thickness = thickness;
        postInvalidate();
    }

    /**
     * Removes from the end so the remaining indices stay valid; the Path and Region objects go
     * with their slices, and init creates new ones.
     */
    public void clearSlices() {
        int size = slices.size();
        for (int i = size - 1; i >= 0; i--) {
            slices.remove(i);
        }
        postInvalidate();
    }

    /**
     * Holds one segment's colour and share, plus the Path and Region objects that onDraw rebuilds
     * in place each frame; the colour stays black until set.
     */
    public class Slice {
        private int color = Color.BLACK;
        private float value;
        private Path path;
        private Region region;

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public float getValue() {
            return value;
        }

        public void setValue(float value) {
            this.value = value;
        }

        public Path getPath() {
            return path;
        }

        public void setPath(Path path) {
            this.path = path;
        }

        public Region getRegion() {
            return region;
        }

        public void setRegion(Region region) {
            this.region = region;
        }
    }

    /**
     * Only updates the field, with no redraw: slice values and the percent label strings stay as
     * built by the last init, so call init afterwards for the chart to follow.
     */
    public void setPcNum(int pc) {
        this.pcNum = pc;
    }

    public void setMobileNum(int mobile) {
        this.mobileNum = mobile;
    }

    public String getPcPlayNum() {
        return pcPlayNum;
    }

    public void setPcPlayNum(String pcPlayNum) {
        this.pcPlayNum = pcPlayNum;
    }

    public String getMobilePlayNum() {
        return mobilePlayNum;
    }

    public void setMobilePlayNum(String mobilePlayNum) {
        this.mobilePlayNum = mobilePlayNum;
    }

    public String getTotalPlayNum() {
        return totalPlayNum;
    }

    /**
     * A null becomes an empty string so onDraw's measureText and drawText always get a string; no
     * redraw is posted.
     */
    public void setTotalPlayNum(String totalPlayNum) {
        if (totalPlayNum == null) {
            totalPlayNum = "";
        }
        this.totalPlayNum = totalPlayNum;
    }

    public float getPlayAngleStart() {
        return playAngleStart;
    }

    public void setPlayAngleStart(float playAngle) {
        this.playAngleStart = playAngle;
    }

    public void setmIsAsPc(boolean isAsPc) {
        this.asPc = isAsPc;
    }
}
