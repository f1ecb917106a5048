package com.velreren.card.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.velreren.card.R;

import org.velreren.basecore.uiutils.UIUtils;
/**
 * 会员打卡签名的圆形View
 */
public class RoundImageViewForVipSign extends RoundImageView {


    /**
     * 上方字体，或者叫第一行字体
     */
    private String topString = "打卡";
    /**
     * Treated as dp and converted to pixels on every draw, so the top line of text is drawn at 18
     * dp unless changed here.
     */
    private int topTextsize = 18;
    /**
     * 底部字体，也就是第二行字体
     */
    private String bottmoString = "连续365天";
    private int bottomTextsize = 10;
    /**
     * 横线位置比例，此值大于1时横线下移
     */
    private float ratio = 1.1f;
    /**
     * 横线上下距离，用于控制第一行和第二行字体的上下距离。dp为单位
     */
    private int distance = 4;
    /**
     * Stroke paint for the horizontal divider line; its settings are reapplied at the start of
     * each onDraw.
     */
    Paint mPaint = new Paint();
    private PaintFlagsDrawFilter paintFlagsDrawFilter;
    /**
     * Left and right endpoints of the divider as [x, y], rewritten by calcluteLine on every draw.
     */
    private float[] lBegin = new float[2];
    private float[] lEnd = new float[2];
    /**
     * 第一行字体的位置，包含X,Y轴
     */
    private float[] stringTop = new float[2];
    /**
     * 第二行字体位置，包含X,Y轴
     */
    private float[] stringBottom = new float[2];

    private TextPaint topPaint = new TextPaint();
    /**
     * Reused on every draw to hold the measured bounds of topString, so no Rect is allocated per
     * frame for the top text.
     */
    private Rect bound = new Rect();

    private TextPaint bottomPaint = new TextPaint();
    private Rect bottomBound = new Rect();

    /**
     * cacluteBottom 截取后可放下的字符
     */
    private String fitString;
    /**
     * Shared by both text paints; set from a color resource in init and replaceable through
     * setTextColor.
     */
    private int textColor;

    public RoundImageViewForVipSign(Context context) {
        super(context);
        init(context);
    }

    public RoundImageViewForVipSign(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RoundImageViewForVipSign(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    /**
     * Runs from every constructor after the parent constructor, so the color and draw filter exist
     * before the first onDraw.
     */
    private void init(Context context) {
        textColor = context.getResources().getColor(R.color.vip_sign_text_green);

        if (paintFlagsDrawFilter == null) {
            paintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        }

    }


    public void setTopString(String topString) {
        this.topString = topString;
        invalidate();
    }

    public void setBottmoString(String bottmoString) {
        this.bottmoString = bottmoString;
        invalidate();
    }

    /**
     * Clamps the value to the range 1 to 1.5, for example 0.8 becomes 1 and 2 becomes 1.5, so the
     * line sits at most half the radius below the centre and the square root in calcluteLine stays
     * real.
     */
    public void setRatio(float ratio) {
        if (ratio < 1) {
            ratio = 1;
        }
        if (ratio > 1.5F) {
            ratio = 1.5F;
        }
        this.ratio = ratio;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        float hw = getMeasuredWidth() / 2F;
        float vh = getMeasuredHeight() / 2F;
        // The circle's radius is the smaller half-side less distance dp, so a 200 by 300 px view
        // gives 100 px minus the inset.
        float shortLine = (hw < vh ? hw : vh) - dpToPx(distance);
        mPaint.setAlpha(0);
        mPaint.setColor(getResources().getColor(R.color.vip_sign_circle_line));
        mPaint.setAntiAlias(true);// 去锯齿
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.setDrawFilter(paintFlagsDrawFilter);


        // The divider's y depends on ratio, and both text lines below are placed relative to that
        // y.
        calcluteLine(hw, vh, shortLine, lBegin, lEnd);
        // 画横线
        canvas.drawLine(lBegin[0] + dpToPx(10), lBegin[1], lEnd[0] - dpToPx(10), lEnd[1], mPaint);

        //计算Y值==画横线Y值到圆心的距离
        float fl = lEnd[1] - vh;
        // 打卡,连续365天字体二级画laout  start
        float lWidth = lEnd[0] - lBegin[0];
        int top = dpToPx(topTextsize);
        topPaint.setTextSize(top);
        topPaint.setColor(textColor);
        topPaint.getTextBounds(topString, 0, topString.length(), bound);
        cacluteBottom(topString, top, lWidth, bound.width(), stringTop, hw);
        // Places the top text's baseline a fixed twice-distance dp above the divider, whatever the
        // text height.
        stringTop[1] = lEnd[1] - dpToPx(distance * 2);
        canvas.drawText(fitString, stringTop[0], stringTop[1], topPaint);

        int bottom = dpToPx(bottomTextsize);
        TextPaint paint = this.bottomPaint;
        paint.setColor(textColor);
        paint.setTextSize(bottom);

        TextPaint paintBottom = paint;
        paintBottom.getTextBounds(bottmoString, 0, bottmoString.length(), bottomBound);
        // Depth below the centre of the bottom text's baseline: the divider's depth plus the text
        // height plus distance dp.
        float mLineXValue = fl + bottomBound.height() + dpToPx(distance);
        // Chord width of the circle at that depth, for example 2 × sqrt(100² − 30²) ≈ 190.8 px for
        // radius 100 and depth 30, used as the room available for the bottom text.
        float mLineWidth = 2.0F * ((float) Math.sqrt(shortLine * shortLine - mLineXValue * mLineXValue));
        cacluteBottom(bottmoString, bottom, mLineWidth, bottomBound.width(), stringBottom, hw);
        stringBottom[1] = vh + mLineXValue;
        canvas.drawText(fitString, stringBottom[0], stringBottom[1], bottomPaint);
        // 打卡,连续365天字体二字画laout end

        super.onDraw(canvas);

    }

    /**
     * 字符过长，需要截取
     */
    private void cacluteBottom(String string, int textSize, float lWidth, float rWidth, float[] arr, float hw) {

        // The result goes out through the fitString field, so each caller draws fitString right
        // after this call, before the next call overwrites it.
        fitString = string;
        if (TextUtils.isEmpty(string) || arr == null) {
            return;
        }
        // Drops one trailing character at a time and measures again until the text fits, so a long
        // label is cut at its end rather than scaled down.
        while (rWidth > lWidth) {

            int length = string.length();
            string = string.substring(0, length - 1);
            Rect bounds = new Rect();
            cacluetTextSize(string, textSize, bounds);
            rWidth = bounds.width();

        }

        fitString = string;
        // Centres the text on the view's horizontal middle using its final measured width.
        arr[0] = hw - rWidth / 2.0F;

    }

    /**
     * Measures with a fresh default TextPaint at the given size, so only the text size carries
     * over from the paint used for drawing.
     */
    private void cacluetTextSize(String string, int dp, Rect rect) {


        if (string != null) {
            TextPaint paint = new TextPaint();
            paint.setTextSize(dp);
            paint.getTextBounds(string, 0, string.length(), rect);
        }
    }

    /**
     * 计算 前后横线 的两个点
     * 横线穿透圆心，但是这条横线可以通过ratio 来调整位置
     *
     * @param hw      圆形控件中心X轴。
     * @param vh      圆形控件中心Y轴
     * @param s       短半径
     * @param lBegin  左侧横线
     * @param mLineXY 右侧横线
     */
    private void calcluteLine(float hw, float vh, float s, float[] lBegin, float[] mLineXY) {

        if (lBegin == null || mLineXY == null) {

            return;
        }

        // Both branches below reduce to vh + s × (ratio − 1), so with s = 100 and ratio 1.1 the
        // line lies at vh + 10.
        float textRatio = s * ratio;

        //计算Y值,横线，竖线相交点的位置确认
        lBegin[1] = textRatio > s ? textRatio - s + vh : vh - (s - textRatio);
        mLineXY[1] = textRatio > s ? textRatio - s + vh : vh - (s - textRatio);


        float ratioH = textRatio > s ? textRatio - s : s - textRatio;
        // Half the chord length at that depth, for example sqrt(100² − 10²) ≈ 99.5, giving
        // endpoints at hw ± 99.5.
        float mLineXValue = (float) Math.abs(Math.sqrt(s * s - ratioH * ratioH));
        lBegin[0] = hw - mLineXValue;
        mLineXY[0] = hw + mLineXValue;
    }


    /**
     * Updates both paints as well as the field, although onDraw sets the paint colors again from
     * textColor anyway.
     */
    public void setTextColor(int color) {

        textColor = color;
        topPaint.setColor(color);
        bottomPaint.setColor(color);
        invalidate();
    }


    /**
     * Every size that onDraw works out in dp passes through here before being used as pixels.
     */
    private int dpToPx(int dp) {
        return UIUtils.dip2px(getContext(), dp);
    }
}
