/*
 * A three-column tab bar that draws a small rounded indicator bar under the current column.
 * initViews sets the paint and the bar's size, and onFinishInflate finds the title and container
 * children by id. onMeasure fixes the bar's vertical position and its left inset inside a column.
 * scroll moves the bar by setting offset, updates which tab is selected once the position settles,
 * and redraws, and onDraw paints the bar at offset.
 */
package com.iqiyi.acg.biz.cartoon.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.velreren.baselib.utils.ui.DensityUtils;
public class ComicDetailNewPagerIndicator extends LinearLayout {
    private Paint mPaint;
    private RectF rect;
    /**
     * The default is replaced by 4dp in initViews.
     */
    private int mHeight = 5;
    private int mWidth;
    private int mLeft;
    private int mTop;
    private int mRightPageNum;

    /**
     * -1 means scroll has not yet been called, so onDraw starts the bar at mLeft, under the first
     * column.
     */
    private int offset = -1;

    private TextView leftPageTitle;
    private TextView middlePageTitle;
    private ViewGroup middlePageContainer;
    private ViewGroup rightPageContainer;

    public ComicDetailNewPagerIndicator(Context context) {
        super(context);
        initViews(context);

    }

    public ComicDetailNewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ComicDetailNewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ComicDetailNewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int count = getChildCount();

        leftPageTitle = (TextView) findViewById(R.id.leftPageTitle);
        middlePageTitle = (TextView) findViewById(R.id.middlePageTitle);
        TextView rightPageTitle = (TextView) findViewById(R.id.rightPageTitle);
        TextView middlePageTitleNum = (TextView) findViewById(R.id.commentPageTitleNum);
        ViewGroup leftPageContainer = (ViewGroup) findViewById(R.id.leftPageContainer);
        middlePageContainer = (ViewGroup) findViewById(R.id.middlePageContainer);
        rightPageContainer = (ViewGroup) findViewById(R.id.rightPageContainer);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The width is split into three equal columns, matching the three cases in scroll.
        int childNum = 3;
        int width = getMeasuredWidth();

        // The bar's bottom sits 6dp above the view's bottom edge; at a density of 1 with a height
        // of 48, top = 48 - 4 - 6 = 38.
        mTop = getMeasuredHeight() - mHeight - DensityUtils.dip2px(getContext(),6);

        // Centers the bar in the first column; a width of 360 with a 20-pixel bar gives (120 -
        // 20)/2 = 50.
        mLeft = (width/childNum - mWidth)/2;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if(offset == -1)
            offset = mLeft;

        rect. left = offset;
        rect.top = mTop;
        rect.right = offset + mWidth;
        rect.bottom = mTop + mHeight;
        // The corner radius is half the bar's width, taken from the rect just set.
        canvas.drawRoundRect(rect,rect.width()/2,rect.width()/2,mPaint);

        super.onDraw(canvas);
    }

    private void initViews(Context context) {
        int color = context.getResources().getColor(R.color.fontcolor_deep_pink);

        mPaint = new Paint();
        mPaint.setColor(color);
        mPaint.setAntiAlias(true);

        rect = new RectF(0,0,0,0);
        mWidth = DensityUtils.dip2px(context,20);
        mHeight = DensityUtils.dip2px(context,4);
    }

    /**
     * Expects a page index and a fraction from 0 to 1 toward the next page, and moves the bar
     * continuously between columns.
     */
    public void scroll(int position, float positionOffset){

        int childNum = 3;
        int width = getWidth();

        // For example, mLeft=50, width=360, position 1 and fraction 0.5 give 50 + 1.5*360/3 = 230,
        // halfway between the second and third columns.
        offset = mLeft + (int)((position + positionOffset) * width / childNum);

        // Selection changes only when the page has settled on a whole position; positions outside
        // 0 to 2 leave it unchanged.
        if(positionOffset == 0){
            switch (position){
                case 0:
                    leftPageTitle.setSelected(true);
                    middlePageTitle.setSelected(false);
                    middlePageContainer.setSelected(false);
                    rightPageContainer.setSelected(false);
                    break;
                case 1:
                    leftPageTitle.setSelected(false);
                    middlePageTitle.setSelected(true);
                    middlePageContainer.setSelected(true);
                    rightPageContainer.setSelected(false);
                    break;
                case 2:
                    leftPageTitle.setSelected(false);
                    middlePageTitle.setSelected(false);
                    middlePageContainer.setSelected(false);
                    rightPageContainer.setSelected(true);
                    break;
            }
        }

        invalidate();
    }
}
