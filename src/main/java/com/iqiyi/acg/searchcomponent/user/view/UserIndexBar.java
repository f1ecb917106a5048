/*
 * Draws a vertical strip of index entries and turns touches on it into index selections. setIndexs
 * copies the entries, and onSizeChanged fixes the row height and the offset that centres the block
 * vertically. onDraw and onTouchEvent both map between row number and y with the same itemHeight
 * and topOffset. The entries "SEARCH" and "HISTORY" are drawn as bitmap icons and any other entry
 * as text. While a finger is down, the optional selected TextView shows the entry under it and the
 * listener is told; lifting or cancelling hides that TextView.
 */
package com.iqiyi.acg.searchcomponent.user.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.commonwidget.R;

import java.util.ArrayList;
import java.util.List;

public class UserIndexBar extends View {

    private Paint paint;

    /**
     * Row height in pixels, set from 14dp on each size change; it is zero until the first one.
     */
    private float itemHeight;
    /**
     * Y of the first row's top, chosen so that all rows together sit centred in the view height.
     */
    private float topOffset;
    private TextView selectedTextView;
    private OnIndexChangedListener listener;
    /**
     * Entries in display order; setIndexs replaces them. Editing this public list directly does
     * not recompute topOffset or redraw.
     */
    public List<String> indexes = new ArrayList<>();
    private int viewWidth;
    private int viewHeight;
    private float iconWidth;

    private Bitmap searchIcon;
    private Bitmap historyIcon;

    public UserIndexBar(Context context) {
        this(context, null);
    }

    private void initResources() {
        paint = new Paint();
        paint.setColor(0xFF666666);
        paint.setTextSize(DisplayUtils.spToPx(getContext(), 10));
        paint.setFakeBoldText(true);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        searchIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_search_little);
        historyIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_history_little);
    }

    /**
     * Height of the tight glyph bounds of the text in the current paint, not the font's line
     * height, so it differs between strings.
     */
    public float getTextHeight(String text) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }

    public float getTextWidth(String text) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(indexes.size() <= 0){
            return;
        }

        for (int i = 0; i < indexes.size(); i++) {
            String text = indexes.get(i);
            // Icons are drawn with their top at the row top and centred horizontally by the fixed
            // iconWidth. A recycled or released icon is skipped, which leaves its row empty.
            if (TextUtils.equals("SEARCH", text)) {
                float left = (viewWidth - iconWidth) / 2f;
                float top = itemHeight * i + topOffset;
                if(searchIcon != null && !searchIcon.isRecycled()) {
                    canvas.drawBitmap(searchIcon, left, top, paint);
                }
            } else if(TextUtils.equals("HISTORY", text)) {
                float left = (viewWidth - iconWidth) / 2f;
                float top = itemHeight * i + topOffset;
                if(historyIcon != null && !historyIcon.isRecycled()) {
                    canvas.drawBitmap(historyIcon, left, top, paint);
                }
            } else {
                float textWidth = getTextWidth(text);
                float textHeight = getTextHeight(text);
                float x = (viewWidth - textWidth) / 2f;
                // Puts the baseline half a glyph height below the row's middle. Example:
                // itemHeight 42, topOffset 74, i = 1 and a text height of 20 give y = 10 + 21 + 42
                // + 74 = 147.
                float y = textHeight / 2f + itemHeight / 2f + itemHeight * i + topOffset;
                canvas.drawText(text, x, y, paint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // Row height and icon width depend only on density. They are recomputed here together with
        // topOffset because the view height may have changed.
        itemHeight = DisplayUtils.dpToPxSafe(getContext(), 14);
        iconWidth = DisplayUtils.dpToPxSafe(getContext(), 11);
        // Example: a 400 px tall view, 42 px rows and 6 entries give (400 - 252) / 2 = 74. With
        // more rows than fit, the offset goes negative and the top rows start above the view.
        topOffset = (viewHeight - itemHeight * indexes.size()) / 2f;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // touches outside the index rows are ignored
                int index = (int) Math.floor((event.getY() - topOffset) / itemHeight);
                if(index >= 0 && index < indexes.size()) {
                    if (selectedTextView != null) {
                        selectedTextView.setVisibility(VISIBLE);
                        selectedTextView.setText(indexes.get(index));
                    }

                    // ACTION_MOVE reports again on every move event, so the listener can be called
                    // many times in a row for the same index.
                    if (listener != null) {
                        listener.onIndexChanged(index, indexes.get(index));
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (selectedTextView != null) {
                    selectedTextView.setVisibility(GONE);
                }
                break;
        }
        // Returning true for every action keeps this view receiving the rest of the gesture after
        // ACTION_DOWN.
        return true;
    }

    /**
     * Copies the given entries, so later changes to the caller's list are not seen, and a null
     * list throws from addAll. Before the first layout, viewHeight and itemHeight are both zero,
     * so topOffset is 0 here until onSizeChanged sets it.
     */
    public void setIndexs(List<String> indexes) {
        this.indexes.clear();
        this.indexes.addAll(indexes);
        topOffset = (viewHeight - itemHeight * indexes.size()) / 2f;
        invalidate();
    }

    public void setOnIndexChangedListener(OnIndexChangedListener listener) {
        this.listener = listener;
    }

    public void setSelectedIndexTextView(TextView selectedTextView) {
        this.selectedTextView = selectedTextView;
    }

    public interface OnIndexChangedListener {
        void onIndexChanged(int selectIndex, String indexText);
    }

    public UserIndexBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initResources runs here, so the paint exists before any text measurement or drawing.
     */
    public UserIndexBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources();
    }

    /**
     * Frees both icon bitmaps and drops the references. Nothing decodes them again, so afterwards
     * the SEARCH and HISTORY rows stay blank. A second call does nothing because of the null
     * checks.
     */
    public void recycleBitmaps() {
        if (searchIcon != null && !searchIcon.isRecycled()) {
            searchIcon.recycle();
            searchIcon = null;
        }
        if (historyIcon != null && !historyIcon.isRecycled()) {
            historyIcon.recycle();
            historyIcon = null;
        }
    }
}
