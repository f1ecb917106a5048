/*
 * Draws a vertical strip of index letters beside a region list and turns touches on it into jumps
 * through that list. setData supplies the full region list, whose leading entries are the common
 * regions, along with the letters. The bar splits its height evenly among the letters, after
 * removing padding and a topOffset gap at both top and bottom. A press or drag picks the letter
 * under the finger, highlights it, shows it in an optional hint view and scrolls the attached
 * LinearLayoutManager to the first non-common region starting with that letter. Lifting the finger
 * hides the hint.
 */
package com.iqiyi.pui.areacode;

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
    private List<Region> allRegions;
    private List<Region> commonRegions;
    private List<String> indexes;
    private TextView hintView;
    /**
     * Index of the highlighted letter, or -1 while nothing is pressed.
     */
    private int position = -1;

    private int mWidth;
    private int mHeight;
    private int itemHeight;
    private Paint mPaint;

    private OnIndexPressedListener onIndexPressedListener;

    /**
     * Empty space above and below the letters: 150dp by default, or 80dp after setCompact(true).
     */
    private int topOffset;

    private LinearLayoutManager layoutManager;

    Rect textBounds = new Rect();

    public IndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        int normalTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        //弹性大小
        topOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources().getDisplayMetrics());

        indexes = new ArrayList<>();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(normalTextSize);

        mPaint.setColor(Color.parseColor("#999999"));

        // The bar installs its own listener here; a later setmOnIndexPressedListener call replaces
        // it, and with it the hint and scrolling behaviour.
        setmOnIndexPressedListener(new OnIndexPressedListener() {

            @Override
            public void onIndexSelected(int index, String text) {
                if (hintView != null) {
                    hintView.setVisibility(View.VISIBLE);
                    hintView.setText(text);
                }
                if (layoutManager != null) {
                    int pos = findPositionForIndex(text);
                    // A letter with no match gives -1, which is below the common-region count, so
                    // the method ends here without scrolling; a real match is never below that
                    // count because the search starts there.
                    if (pos < commonRegions.size()) {
                        return;
                    }
                    // Offset 0 puts the first region of the chosen letter at the top of the list.
                    layoutManager.scrollToPositionWithOffset(pos, 0);
                }
            }

            @Override
            public void onIndexReleased() {
                if (hintView != null) {
                    hintView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int indexBarAbleWidth = 0;
        int indexBarAbleHeight = 0;
        // The natural size is the widest letter by the tallest letter times the letter count; it
        // is used only when the parent does not fix the size.
        for (int i = 0; i < indexes.size(); i++) {
            String item = indexes.get(i);
            mPaint.getTextBounds(item, 0, item.length(), textBounds);
            indexBarAbleWidth = Math.max(textBounds.width(), indexBarAbleWidth);
            indexBarAbleHeight = Math.max(textBounds.height(), indexBarAbleHeight);
        }
        indexBarAbleHeight *= indexes.size();
        int width = indexBarAbleWidth;
        int height = indexBarAbleHeight;
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                width = widthSize;
                break;
            case MeasureSpec.AT_MOST:
                width = Math.min(width, widthSize);
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                break;
        }
        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                height = heightSize;
                break;
            case MeasureSpec.AT_MOST:
                height = Math.min(height, heightSize);
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                break;
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int startPointY = getPaddingTop() + topOffset;
        for (int i = 0; i < indexes.size(); i++) {
            String item = indexes.get(i);

            if (position == i) {
                mPaint.setColor(Color.parseColor("#0bbe06"));
            } else {
                mPaint.setColor(Color.parseColor("#999999"));
            }
            Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
            // With itemHeight 40, top -11 and bottom 3, the baseline lands at (40 - 3 + 11) / 2 =
            // 24, which centres the glyphs in their slot.
            float baseLine = (itemHeight - fontMetrics.bottom - fontMetrics.top) / 2;  //top为负值
            // Letter i goes in slot i below startPointY and is centred horizontally on the view's
            // width.
            canvas.drawText(item, mWidth / 2.0f - mPaint.measureText(item) / 2, startPointY + itemHeight * i + baseLine, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_DOWN:
                // Maps the finger to a slot: with topOffset 300, no padding and itemHeight 20, y =
                // 350 gives (350 - 300) / 20 = 2, the third letter. Touches above or below the
                // letters are clamped to the first or last one.
                int newPosition = (int) ((event.getY() - getPaddingTop()- topOffset) / itemHeight);

                if (newPosition < 0) {
                    newPosition = 0;
                } else if (newPosition >= indexes.size()) {
                    newPosition = indexes.size() - 1;
                }

                position = newPosition;
                invalidate();

                if (onIndexPressedListener != null && newPosition > -1 && newPosition < indexes.size()) {
                    onIndexPressedListener.onIndexSelected(newPosition, indexes.get(newPosition));
                }
                break;
            // Any other action, such as up or cancel, clears the highlight and reports the
            // release.
            default:
                position = -1;
                invalidate();

                if (onIndexPressedListener != null) {
                    onIndexPressedListener.onIndexReleased();
                }

                break;
        }
        // Consuming every event keeps the move events of a drag coming to this view.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        // Before data arrives the letter list is empty, so the slot height is left for setData to
        // compute.
        if (indexes != null && !indexes.isEmpty()) {
            computeItemHeight();
        }
    }

    public OnIndexPressedListener getmOnIndexPressedListener() {
        return onIndexPressedListener;
    }

    public void setmOnIndexPressedListener(OnIndexPressedListener onIndexPressedListener) {
        this.onIndexPressedListener = onIndexPressedListener;
    }

    /**
     * Does not recompute itemHeight, so call it before the data is set or the view is sized if the
     * smaller offset should take effect.
     */
    public IndexBar setCompact(boolean compact) {
        if (compact) {
            topOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
        }
        return this;
    }

    public IndexBar setHintView(TextView hintView) {
        this.hintView = hintView;
        return this;
    }

    public IndexBar setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        return this;
    }

    /**
     * Stores the given list references; allRegions is expected to begin with the entries of
     * commonRegions, which the letter search skips.
     */
    public IndexBar setData(List<Region> allRegions, List<Region> commonRegions, List<String> indexes) {
        this.allRegions = allRegions;
        this.commonRegions = commonRegions;
        this.indexes = indexes;
        updateLayoutIfReady();
        return this;
    }

    private void updateLayoutIfReady() {
        // With no regions there is no slot height yet; onSizeChanged computes it later once
        // letters exist.
        if (allRegions == null || allRegions.isEmpty()) {
            return;
        }
        computeItemHeight();
    }

    /**
     * Example: height 1000, no padding, topOffset 300 and 20 letters give (1000 - 600) / 20 = 20
     * pixels per letter; integer division drops any remainder.
     */
    private void computeItemHeight() {
        //平均分成n份
        itemHeight = (mHeight - getPaddingTop() - getPaddingBottom() - 2*topOffset) / indexes.size();
    }

    private int findPositionForIndex(final String index) {
        if (allRegions == null || allRegions.isEmpty()) {
            return -1;
        }
        if (TextUtils.isEmpty(index)) {
            return -1;
        }
        int totalSize = allRegions.size();
        // Starts past the common regions that lead allRegions and returns the first region whose
        // indexKey begins with the letter, so the jump lands on the earliest such region.
        for (int position = commonRegions.size(); position < totalSize; position++) {
            String char1 = allRegions.get(position).indexKey.substring(0, 1);
            if (index.equals(char1)) {
                return position;
            }
        }
        return -1;
    }

    /**
     * Receives the slot and letter under the finger on each down or move, and a release call for
     * any other touch action.
     */
    public interface OnIndexPressedListener {
        void onIndexSelected(int index, String text);

        void onIndexReleased();
    }

}
