/*
 * A RelativeLayout that draws a timeline axis beneath its children, with positions taken from
 * anchor views given by setAnchorPoint. With one anchor it draws a vertical line through that
 * anchor's centre. The line runs from the top of the align-top view, or y 0, down to the bottom of
 * the align-bottom view, or the layout's measured height. With two or more anchors it joins
 * consecutive anchor centres, then runs a horizontal tail from the last anchor and draws the info
 * text after its end. Anchor positions are found by summing offsets up the parent chain to this
 * layout. Only setAnchorPoint triggers a redraw.
 */
package com.velreren.card.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 电影时间轴
 */
public class MovieTimeAxisRelativeLayout extends RelativeLayout {

    /**
     * Tag for the CardLog messages written while drawing each anchor rectangle.
     */
    private static final String TAG = "MovieTimeAxisRelativeLayout";
    /**
     * 时间轴颜色
     */
    private int color;
    /**
     * 时间轴宽度
     */
    private float strokeWidth;

    /**
     * 定位参考点
     */
    private View[] views;

    /**
     * 电影报讯图标
     */
    private View rightMarginView;

    /**
     * 电影公告报讯
     */
    private String info;

    /**
     * 时间轴上端对齐的view
     */
    private View alianTopView;

    //时间轴下端对齐的view
    private View alianBottomView;

    //画笔
    private Paint mPaint;

    public MovieTimeAxisRelativeLayout(Context context) {
        this(context, null);
    }


    public MovieTimeAxisRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MovieTimeAxisRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sets the 1px default stroke and the default axis colour; both are read only when the
        // paint is first built in drawTimeAxis.
        initView(context);
    }

    private void initView(Context context) {
        setStrokeWidth(1.0f);
        // The colour id is looked up by name through the host resource tool, then resolved with
        // this view's own resources.
        ResourcesToolForPlugin pluginResourse = ContextUtils.getHostResourceTool(ContextUtils.getOriginalContext(context));
        //时间轴默认颜色为绿色
        color = getResources().getColor(pluginResourse.getResourceIdForColor("green_mormal"));
    }

    /**
     * 两个view之间画一条线
     */
    public void setAnchorPoint(View... views) {
        // One view gives a vertical axis; two or more give a polyline with a text tail.
        // Invalidating makes the new anchors show at the next draw.
        this.views = views;
        invalidate();
    }

    /**
     * This and the other plain setters below do not invalidate, so their values apply only at the
     * next draw.
     */
    public void setAlianTopView(View alianTopView) {
        this.alianTopView = alianTopView;
    }

    public void setRightText(String info){
        // On the multi-anchor path this text is read with contains() and split, so it must be set
        // before that draw.
        this.info  = info;
    }

    public void setAlianBottomView(View alianBottomView) {
        this.alianBottomView = alianBottomView;
    }


    /**
     * Copied into mPaint only when the paint is first created; after the first draw, changes here
     * and in setTimeAxisColor do not reach it.
     */
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setTimeAxisColor(int color) {
        this.color = color;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    //先画时间轴，再绘制自身
    @Override
    protected void onDraw(Canvas canvas) {
        // Children are drawn later in dispatchDraw, so the axis lies beneath them.
        drawTimeAxis(canvas);
        super.onDraw(canvas);
    }

    public void setRightMarginView(View rightMarginView) {
        this.rightMarginView = rightMarginView;
    }

    private void drawTimeAxis(Canvas canvas) {
        // One Rect is reused for every lookup; each getViewRect call overwrites it entirely.
        Rect targetRect = new Rect();
        if (views == null || views.length <= 0) {
            return;
        }
        // The paint is built once and reused, taking the colour and stroke width current at that
        // moment.
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setColor(color);
            mPaint.setStrokeWidth(strokeWidth);
            mPaint.setDither(true);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
        }
        if (views.length == 1) {
            getViewRect(views[0], targetRect);
            // The top is in this layout's coordinates via getChildTop, so the align-top view may
            // be nested deeper than a direct child.
            float starty = alianTopView == null ? 0.0f : getChildTop(alianTopView);
            float stopx = targetRect.centerX();
            float stopy = getMeasuredHeight() - 0.0f;
            stopy = alianBottomView == null ? stopy : getChildBotttom(alianBottomView);
            canvas.drawLine(targetRect.centerX(), starty, stopx, stopy, mPaint);
            return;
        }
        final int N = views.length;
        for (int i = 0; i < N; i++) {
            // Each anchor except the last is joined centre to centre with the next. For example,
            // three anchors draw 0→1 and 1→2, and the last iteration draws the tail.
            if (i + 1 < N) {
                getViewRect(views[i], targetRect);
                CardLog.e(TAG, "views[i]= ", targetRect);
                float startCx = targetRect.centerX();
                float startCy = targetRect.centerY();
                getViewRect(views[i + 1], targetRect);
                CardLog.e(TAG, "views[i + 1]= ", targetRect);
                canvas.drawLine(startCx, startCy, targetRect.centerX(), targetRect.centerY(), mPaint);
            } else {
                //绘制最后一个点
                getViewRect(views[i], targetRect);
                CardLog.e(TAG, "views[i  1] last= ", targetRect);
                //起点
                float startX = targetRect.centerX();
                float eY = targetRect.centerY();
                //计算终点横坐标
                float eX;
                // With no right-margin view the tail is 40dp long; at density 3 that is 120px
                // right of the last centre.
                if (rightMarginView == null) {
                    eX = startX + UIUtils.dip2px(getContext(), 1) * 40;
                } else if (rightMarginView.getLayoutParams() instanceof MarginLayoutParams) {
                    MarginLayoutParams mWidthParams = (MarginLayoutParams) rightMarginView.getLayoutParams();
                    // The tail stops 10dp before the space the right-margin view takes at this
                    // layout's right edge, margins included. For example, width 1080, margins 0
                    // and 30, view width 60 and 10dp = 30px give eX = 1080 − 120 = 960.
                    eX = getMeasuredWidth() - (mWidthParams.leftMargin + rightMarginView.getMeasuredWidth() + mWidthParams.rightMargin + UIUtils.dip2px(getContext(), 10));
                } else {
                    float rightViewWidth = rightMarginView.getMeasuredWidth();
                    // Without margin params, only the view's width and the 10dp gap are
                    // subtracted.
                    eX = getMeasuredWidth() - (rightViewWidth + UIUtils.dip2px(getContext(), 10));
                }
                float eY1 = targetRect.centerY();
                canvas.drawLine(startX, eY, eX, eY1, mPaint);
                Paint paint;
                // The text paint is borrowed from the second anchor when it is a TextView,
                // otherwise the axis paint is used. Either way its size is set to 12dp.
                if (views[1] instanceof TextView) {
                    paint = ((TextView) views[1]).getPaint();
                    paint.setTextSize(UIUtils.dip2px(getContext(), 12));
                } else {
                    mPaint.setTextSize(UIUtils.dip2px(getContext(), 12));
                    paint = mPaint;
                }
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                float top = fontMetrics.ascent;
                float bottom = fontMetrics.descent;
                // Ascent is negative, so descent minus ascent is the full line height, used as the
                // gap between the two text lines.
                float dy = (bottom - top);
                int diff = UIUtils.dip2px(getContext(), 3);
                // Text starts 13dp right of the tail's end. Two-line text puts its first baseline
                // 3dp above the axis.
                float itemx = eX + UIUtils.dip2px(getContext(), 13);
                float itemy = eY1 - diff;
                if (info.contains("\n")) {
                    // The limit −1 keeps empty pieces. Only the first two pieces are drawn, so
                    // "a\nb\nc" shows a and b.
                    String[] strings = info.split("\n", -1);
                    canvas.drawText(strings[0], itemx, itemy, paint);
                    itemy += dy;
                    canvas.drawText(strings[1], itemx, itemy, paint);
                } else {
                    // Single-line text sits on the axis baseline and uses the same 12dp text paint
                    // as two-line text.
                    canvas.drawText(info, itemx, eY1, paint);
                }
                // The last anchor's tail ends the loop.
                break;
            }
        }
    }

    /**
     * 获取childview 相对于MovieTimeAxisRelativeLayout的位置
     */
    private int getChildLeft(View child) {
        //判断父视图是爸爸还是爷爷
        if (child.getParent() == this) {
            // Walks up the parents, summing each left offset until this layout is reached. The
            // view must be a descendant of this layout for every parent on the walk to be a View.
            return child.getLeft();
        } else {
            //如果是爷爷级别父布局
            return getChildLeft((View) child.getParent()) + child.getLeft();
        }
    }

    /**
     * 获取childview 相对于MovieTimeAxisRelativeLayout的位置
     */
    private int getChildTop(View child) {
        if (child.getParent() == this) {
            return child.getTop();
        } else {
            return getChildTop((View) child.getParent()) + child.getTop();
        }
    }

    /**
     * 获取childview 相对于MovieTimeAxisRelativeLayout的位置
     */
    private int getChildBotttom(View child) {
        // The bottom uses the measured height, so it is valid only after measuring.
        return getChildTop(child) + child.getMeasuredHeight();
    }


    /**
     * 获取点的坐标，参考点是MovieTimeAxisRelativeLayout
     */
    public void getViewRect(View view, Rect outrect) {
        // All four sides are overwritten below. Size comes from measured width and height, and
        // position comes from the parent-chain sums.
        outrect.setEmpty();

        outrect.left = getChildLeft(view);
        outrect.top = getChildTop(view);
        outrect.right = outrect.left + view.getMeasuredWidth();
        outrect.bottom = outrect.top + view.getMeasuredHeight();
    }

}
