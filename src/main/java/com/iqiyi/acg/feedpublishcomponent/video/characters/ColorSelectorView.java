/*
 * Draws a row of color cells from a list of color strings and lets the user pick one by touching
 * or dragging across it. onMeasure sizes the view to the cells plus a border, onDraw fills each
 * cell and outlines the selected one, and onTouch maps the touch x to a cell index and reports the
 * new color through ColorCallback. Every entry must be a string that Color.parseColor accepts,
 * because onDraw parses every entry on each draw.
 */
package com.iqiyi.acg.feedpublishcomponent.video.characters;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class ColorSelectorView extends View implements View.OnTouchListener {
    /**
     * Cell size and border in pixels, converted from dp with the application context when the
     * object is built.
     */
    private int cellWidth = DisplayUtils.dpToPxSafe(AppGlobals.appContext, 18.0F);
    private int cellHeight = DisplayUtils.dpToPxSafe(AppGlobals.appContext, 30.0F);
    private int borderWidth = DisplayUtils.dpToPxSafe(AppGlobals.appContext, 1.0F);
    /**
     * Index of the outlined cell; it is 0 until a touch or setSelectColor changes it.
     */
    private int selectedIndex;
    private List<String> colors;

    private ColorCallback callback;
    public ColorSelectorView(Context context) {
        this(context, null);
    }

    public ColorSelectorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorSelectorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnTouchListener(this);
    }

    private int getCellCount() {
        return CollectionUtils.isEmpty(colors) ? 0 : colors.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        for (int i = 0; i < getCellCount(); ++i) {
            paint.setColor(Color.parseColor(colors.get(i)));
            // Cell i spans x from i*cellWidth+borderWidth to (i+1)*cellWidth+borderWidth; e.g.
            // with 18 px cells and a 1 px border, cell 2 covers 37 to 55.
            canvas.drawRect(i * cellWidth + borderWidth, borderWidth, (i + 1) * cellWidth + borderWidth,
                            borderWidth + cellHeight, paint);
        }
        // The outline is a white stroke twice the border width, traced around the selected cell's
        // column.
        Path path = new Path();
        paint.setColor(Color.parseColor("#FFFFFF"));
        paint.setStrokeWidth(borderWidth * 2);
        paint.setStyle(Paint.Style.STROKE);
        path.moveTo(cellWidth * selectedIndex, 0);
        path.lineTo(cellWidth * (selectedIndex + 1) + borderWidth * 2, 0);
        path.lineTo(cellWidth * (selectedIndex + 1) + borderWidth * 2,
                    borderWidth * 2 + cellHeight);
        path.lineTo(cellWidth * selectedIndex, borderWidth * 2 + cellHeight);
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is all cells plus a border on each side; e.g. 35 colors of 18 px with a 1 px
        // border give 35*18+2 = 632 px. Both specs are EXACTLY, so the parent's constraints do not
        // change this size.
        int width = cellWidth * getCellCount() + borderWidth * 2;
        int height = cellHeight + borderWidth * 2;
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        );
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Truncation maps x to a cell; with 18 px cells and a 1 px border, x = 40 gives
                // (40-1)/18 = 2.
                int targetIndex = (int) ((event.getX() - borderWidth) / cellWidth) ;
                // Only a change of cell fires the callback and a redraw, so dragging within one
                // cell is silent; the bounds check keeps colors.get in range.
                if (targetIndex != selectedIndex) {
                    selectedIndex = targetIndex;
                    if (callback != null && !CollectionUtils.isEmpty(colors) && selectedIndex < colors.size() && selectedIndex >= 0) {
                        callback.onColorPicked(colors.get(selectedIndex));
                    }
                    invalidate();
                }
                // Consuming DOWN keeps the MOVE and UP events coming to this listener.
                return true;
            default:
                break;
        }
        return false;
    }

    public void setCallback(ColorCallback callback) {
        this.callback = callback;
    }

    /**
     * Adds the given colors to the list already held instead of replacing it; a null or empty
     * argument only triggers a redraw.
     */
    public void setColorList(List<String> colors) {
        if (this.colors == null) {
            this.colors = new ArrayList<>();
        }
        if (!CollectionUtils.isEmpty(colors)) {
            this.colors.addAll(colors);
        }

        invalidate();
    }

    /**
     * Outlines the first match ignoring case, or cell 0 when the color is empty or not in the
     * list; the callback is not fired.
     */
    public void setSelectColor(String color) {
        selectedIndex = 0;
        if (!TextUtils.isEmpty(color) && !CollectionUtils.isEmpty(colors)) {
            for (int i = 0; i < colors.size(); ++i) {
                if (color.equalsIgnoreCase(colors.get(i))) {
                    selectedIndex = i;
                    break;
                }
            }
        }
        invalidate();
    }

    public interface ColorCallback {
        void onColorPicked(@Nullable String color);
    }
}
