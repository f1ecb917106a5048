/*
 * Draws a vertical column of index letters in equal slots between a top and bottom margin.
 * Touching or dragging converts the finger's Y into a slot, highlights that letter and reports it
 * to a listener. The default listener, installed in init, shows the letter in an optional popup
 * TextView. It also scrolls a linked LinearLayoutManager to the first region, past the pinned top
 * block, whose first letter matches. Slot height depends on both view size and letter count, so it
 * is recomputed when either changes. Setters return this for chaining.
 */
package org.velreren.android.video.ui.account.areacode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.bean.Region;

import java.util.ArrayList;
import java.util.List;

public class IndexBar extends View {
    private int mWidth, mHeight;//这个view的宽度和高度
    private int mGapHeight;//每个字母的高度
    private List<String> mIndexDatas;//字母表
    private Paint mPaint;//画笔
    /**
     * Blank space above and below the letters: 150dp by default, 80dp after setIsLite(true).
     */
    private int mIndexbarMargin; //margin
    //按下的index
    private int position = -1;//默认-1
    private TextView mPressedShowTextView;//用来显示当前按下的字母

    public interface onIndexPressedListener {

        void onIndexPressed(int index , String text);
        void onMotionEventEnd();
    }

    private onIndexPressedListener mOnIndexPressedListener;

    public IndexBar(Context context) {
        this(context , null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        this(context, attrs , 0);
    }

    public IndexBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    private void init() {
        int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        mIndexbarMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources().getDisplayMetrics());
        mIndexDatas = new ArrayList<>();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);//抗锯齿
        mPaint.setTextSize(textSize);
        mPaint.setColor(Color.parseColor("#999999"));
        // Replacing this through setmOnIndexPressedListener drops both the popup and the
        // auto-scroll.
        setmOnIndexPressedListener(new onIndexPressedListener() {
            @Override
            public void onIndexPressed(int index, String tag) {
                if (mPressedShowTextView != null) {
                    mPressedShowTextView.setVisibility(VISIBLE);
                    mPressedShowTextView.setText(tag);
                }
                if (mLayoutManager != null) {
                    int pos = getPosByTag(tag);
                    // getPosByTag returns -1 for an empty or unmatched tag, otherwise an index at
                    // or past the top block, so this check skips only the not-found case.
                    if (pos >= mCustomDatas.size()) {
                        mLayoutManager.scrollToPositionWithOffset(pos, 0);
                    }

                }
            }

            @Override
            public void onMotionEventEnd() {
                if (mPressedShowTextView != null) {
                    mPressedShowTextView.setVisibility(GONE);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Content size is the widest glyph times one column, and the tallest glyph times the
        // letter count. Padding and margin are not added. Drawing slots instead come from the real
        // height in computeGapHeight.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);//宽的模式
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);//宽的尺寸

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);//高的测量模式
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);//高的测量尺寸
        int height = 0, width = 0;
        for (int i = 0; i < mIndexDatas.size(); i++) {
            String text = mIndexDatas.get(i);
            mPaint.getTextBounds(text, 0, text.length(), indexBounds);
            width = Math.max(indexBounds.width(), width);
            height = Math.max(indexBounds.height() , height);
        }
        // For example, 27 letters whose tallest bounds are 14px give a content height of 378px.
        height*=(mIndexDatas.size());
        // AT_MOST caps the content size and EXACTLY takes the parent's size. UNSPECIFIED keeps the
        // content size.
        switch (widthMode) {
            case MeasureSpec.AT_MOST:
                width = Math.min(width, widthSize);
                break;
            case MeasureSpec.EXACTLY: width = widthSize;
                break;
            default:
                break;
        }
        switch (heightMode) {
            case MeasureSpec.AT_MOST:
                height = Math.min(height, heightSize);
                break;
            case MeasureSpec.EXACTLY: height = heightSize;
                break;
            default:
                break;
        }
        setMeasuredDimension(width , height);
    }

    /**
     * Scratch rect filled by getTextBounds for each letter during measuring.
     */
    Rect indexBounds = new Rect();

    @Override
    protected void onDraw(Canvas canvas) {
        // Slot 0 begins below the top padding and the margin, matching the origin used in
        // onTouchEvent.
        int start = getPaddingTop() + mIndexbarMargin;
        for (int i = 0; i < mIndexDatas.size(); i++) {
            String text = mIndexDatas.get(i);
            if (position == i) {
                mPaint.setColor(Color.parseColor("#0bbe06"));
            } else {
                mPaint.setColor(Color.parseColor("#999999"));
            }
            Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
            // FontMetrics.top is negative, so this centres the baseline in the slot. With a 26px
            // slot, top -11 and bottom 3, it gives (26 - 3 + 11) / 2 = 17px below the slot's top.
            float bottom = (mGapHeight - fontMetrics.bottom - fontMetrics.top)/ 2 ;
            float x = mWidth / 2.0F - mPaint.measureText(text) / 2;
            //绘制当前字母
            canvas.drawText(text, x , start + i * mGapHeight + bottom , mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                //计算当前按下的是哪个字母的下标
                int index = (int) ((event.getY() - getPaddingTop() - mIndexbarMargin) / mGapHeight);
                // Touches above or below the column clamp to the first or last letter. With an
                // empty list the clamp can give -1 or 0, and the range check below then skips the
                // callback.
                if (index < 0) {
                    index = 0;
                } else if (index >= mIndexDatas.size()) {
                    index = mIndexDatas.size() - 1;
                }
                position = index;
                invalidate();//刷新
                if (mOnIndexPressedListener != null) {
                    if (index > -1 && index < mIndexDatas.size()) {
                        mOnIndexPressedListener.onIndexPressed(index , mIndexDatas.get(index));
                    }
                }
                break;
            // UP, CANCEL and every other action end the gesture, clearing the highlight and hiding
            // the popup.
            default:
                position = -1;//还原
                invalidate();//刷新
                if (mOnIndexPressedListener != null) {
                    mOnIndexPressedListener.onMotionEventEnd();
                }
                break;
        }
        // Always consuming the event keeps MOVE and UP events coming to this view for the whole
        // gesture.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        // Skipped while there are no letters, because computeGapHeight divides by the letter
        // count.
        if (mIndexDatas != null && !mIndexDatas.isEmpty()) {
            computeGapHeight();
        }
    }

    public onIndexPressedListener getmOnIndexPressedListener() {
        return mOnIndexPressedListener;
    }

    public void setmOnIndexPressedListener(onIndexPressedListener l) {
        this.mOnIndexPressedListener = l;
    }

    /**
     * Only shrinks the margin; false leaves it as is. It does not recompute the slot height, so
     * the change shows once onSizeChanged or setmSourceDatas runs computeGapHeight.
     */
    public IndexBar setIsLite(boolean isLite) {
        if (isLite) {
            mIndexbarMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
        }
        return this;
    }

    public IndexBar setmPressedShowTextView(TextView tv) {
        this.mPressedShowTextView = tv;
        return this;
    }

    private LinearLayoutManager mLayoutManager;
    public IndexBar setmLayoutManager(LinearLayoutManager manager) {
        this.mLayoutManager = manager;
        return this;
    }

    private List<Region> mSourceDatas;
    private List<Region> mCustomDatas;
    /**
     * getPosByTag treats the first topData.size() entries of datas as the pinned block and never
     * matches them. indexs are the letters drawn, in order.
     */
    public IndexBar setmSourceDatas(List<Region> datas , List<Region> topData, List<String> indexs) {
        mSourceDatas = datas;
        mCustomDatas = topData;
        mIndexDatas = indexs;
        initSourceDatas();
        return this;
    }

    private void initSourceDatas() {
        // The slot height is computed here only when region data is present. Before layout mHeight
        // is still 0, and onSizeChanged recomputes it once the real size is known.
        if (mSourceDatas != null && !mSourceDatas.isEmpty()) {
            computeGapHeight();
        }
    }

    private void computeGapHeight() {
        // Integer division. A 1000px view with no padding, 150px margins and 26 letters gives
        // (1000 - 300) / 26 = 26px per slot.
        mGapHeight = (mHeight - getPaddingTop() - getPaddingBottom()-mIndexbarMargin*2) / mIndexDatas.size();
    }

    private int getPosByTag(String tag) {
        int position = -1;
        if (mSourceDatas != null && !mSourceDatas.isEmpty()) {
            if (TextUtils.isEmpty(tag)) {
                return position;
            }

            // Starts past the pinned top block and compares only the first character of
            // regionFirstLetters. The first match wins; for example, with 3 pinned entries and the
            // first "B" region at index 7, it returns 7.
            for (int i = mCustomDatas.size(); i < mSourceDatas.size(); i++) {
                Region contactBean = mSourceDatas.get(i);
                String c = contactBean.regionFirstLetters.substring(0, 1);
                if (tag.equals(c)) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }
}
