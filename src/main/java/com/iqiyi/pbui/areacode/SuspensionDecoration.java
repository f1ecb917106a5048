/*
 * Draws section headers and dividers for the area-code RecyclerView, plus a sticky header pinned
 * to the top. Layout position 0 never gets a header (getHeaderCount is 1), and regions is indexed
 * directly by layout position. Position 1 opens the common-regions block, titled with a fixed
 * string, whose other rows get no header. After that block, a header appears wherever
 * regionFirstLetters changes from the previous row. getItemOffsets reserves headerHeight above
 * each such row, onDraw paints the titles into that gap, and onDrawOver paints the pinned header
 * for the first visible row, pushing it up as the next group arrives.
 */
package com.iqiyi.pbui.areacode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.passportsdk.theme.ThemeConfig;
import com.iqiyi.passportsdk.theme.ThemeManager;
import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.psdk.base.fontsize.FontSizeHelper;
import com.iqiyi.psdk.base.utils.StringUtils2;

import java.util.List;

import org.velreren.android.video.ui.account.R;

public class
SuspensionDecoration extends RecyclerView.ItemDecoration {

    /**
     * 绘制分割线相关属性
     */
    private Drawable dividerDrawable;

    /**
     * Scratch rect, reused on every draw call to measure title text.
     */
    private Rect textBounds;
    private Context context;
    /**
     * A single paint is shared by background and text drawing; each draw sets its color before
     * use.
     */
    private Paint paint;
    private List<Region> regions;
    /**
     * Only its size is used, to find where the common block ends: with 3 common regions, positions
     * 1 to 3 form that block and position 4 starts the first letter group.
     */
    private List<Region> commonRegions;

    /**
     * 标题的高度
     */
    private int headerHeight;
    /**
     * title字体左右的padding
     */
    private float leftMargin;
    /**
     * title字体上下的padding
     */
    private int verticalPadding;
    private int titleColor;
    private int textSize;
    private boolean darkMode;


    public SuspensionDecoration(Context context, List<Region> regions, List<Region> commonRegions, boolean darkMode) {
        this.context = context;
        ThemeConfig themeConfig = ThemeManager.getInstance().getConfig();
        titleColor = StringUtils2.toColor(themeConfig.titleColor);
        this.regions = regions;
        this.commonRegions = commonRegions;
        leftMargin = context.getResources().getDimension(R.dimen.psdk_area_selected_margin_left);
        paint = new Paint();
        textBounds = new Rect();
        // Header height is 20dp of padding plus the text size, which is 21 in large-font mode or
        // 14 otherwise, converted as dp. At density 2 that gives 40 + 28 = 68px.
        verticalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
        int sp = FontSizeHelper.isLargeFontMode() ? 21 : 14;
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sp, context.getResources().getDisplayMetrics());
        headerHeight = verticalPadding + textSize;
        String colorBg = darkMode ? themeConfig.darkBackground : themeConfig.lightBackground;
        dividerDrawable = new ColorDrawable(StringUtils2.toColor(colorBg));
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        this.darkMode = darkMode;
    }

    private void drawHeader(Canvas c, int left, int right, View child, RecyclerView.LayoutParams params, int parentPosition) {
        paint.setColor(titleColor);
        // The letters of the row are read before the position-1 override replaces them with the
        // common-regions title.
        String title = regions.get(parentPosition).regionFirstLetters;
        if (parentPosition == 1) {
            title = context.getResources().getString(R.string.psdk_phone_register_common_region);
        }
        paint.getTextBounds(title, 0, title.length(), textBounds);
        // The baseline sits a quarter of leftMargin below the child's top edge, so the glyphs rise
        // into the headerHeight gap that getItemOffsets reserved above the child.
        c.drawText(title, leftMargin, child.getTop() - params.topMargin + leftMargin / 4f, paint);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int currentLayoutPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        if (regions == null || regions.isEmpty()) {
            return;
        }
        // Positions outside 1 to regions.size()-1 get no offset; this also guards the regions.get
        // calls below.
        if (currentLayoutPosition > regions.size() - 1 || currentLayoutPosition <= 0) {
            return;
        }

        if (currentLayoutPosition == 1) {
            outRect.set(0, headerHeight, 0, 0);
        } else {
            if (currentLayoutPosition < commonRegions.size() + 1) {//常用地区不绘制头
                return;
            }
            if (currentLayoutPosition == commonRegions.size() + 1) {
                outRect.set(0, headerHeight, 0, 0);
                return;
            }
            String preTitle = regions.get(currentLayoutPosition - 1).regionFirstLetters;
            String currentTitle = regions.get(currentLayoutPosition).regionFirstLetters;
            // A null letter string never opens a group, while a non-null one that differs from a
            // null predecessor does.
            if (currentTitle != null && !currentTitle.equals(preTitle)) {
                outRect.set(0, headerHeight, 0, 0);
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider is placed directly below each child, using the background-colored
            // drawable built in the constructor.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + dividerDrawable.getIntrinsicHeight();
            dividerDrawable.setBounds(left, top, right, bottom);
            dividerDrawable.draw(c);

            int viewLayoutPosition = params.getViewLayoutPosition();
            if (regions == null || regions.isEmpty()) {
                continue;
            }
            // These checks follow the same rules as getItemOffsets, so a header is drawn only into
            // space that was reserved for it.
            if (viewLayoutPosition > regions.size() - 1 || viewLayoutPosition < 1) {
                continue;
            }
            if (viewLayoutPosition == 1) {
                drawHeader(c, left, right, child, params, viewLayoutPosition);
                continue;
            }
            if (viewLayoutPosition < commonRegions.size() + 1) {//常用地区不绘制头
                continue;
            }
            if (viewLayoutPosition == commonRegions.size() + 1) {
                drawHeader(c, left, right, child, params, viewLayoutPosition);
                continue;
            }
            String preTitle = regions.get(viewLayoutPosition - 1).regionFirstLetters;
            String currentTitle = regions.get(viewLayoutPosition).regionFirstLetters;
            if (currentTitle != null && !currentTitle.equals(preTitle)) {
                drawHeader(c, left, right, child, params, viewLayoutPosition);
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        // Only the first visible row decides the sticky title, and the cast assumes the list uses
        // a LinearLayoutManager.
        int position = layoutManager.findFirstVisibleItemPosition();
        if (regions == null || regions.isEmpty()) {
            return;
        }
        if (position > regions.size() - 1 || position < getHeaderCount()) {
            return;
        }

        String title = regions.get(position).regionFirstLetters;
        RecyclerView.ViewHolder viewHolder = parent.findViewHolderForLayoutPosition(position);
        View child = viewHolder.itemView;
        boolean flag = false;
        // The push effect applies only when the row is past the common block (or is its last row)
        // and the next row begins a different group.
        if (position + 1 < regions.size() && position >= commonRegions.size() && !StringUtils2.isEmpty(title) && !title.equals(regions.get(position + 1).regionFirstLetters)) {
            //已经到了该组移出界面的时候
            if ((child.getHeight() + child.getTop()) < headerHeight) {// 背景需要跟着移动
                c.save();
                flag = true;
                c.translate(0, child.getHeight() + child.getTop() - headerHeight);
            }
        }

        //画背景
        ThemeConfig themeConfig = ThemeManager.getInstance().getConfig();
        String colorBg = darkMode ? themeConfig.darkBackground : themeConfig.lightBackground;
        paint.setColor(StringUtils2.toColor(colorBg));
        c.drawRect(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getRight() - parent.getPaddingRight(), parent.getPaddingTop() + headerHeight, paint);

        paint.setColor(titleColor);
        // Any first visible row from 1 through commonRegions.size() shows the common-regions title
        // instead of its letters.
        if (position < commonRegions.size() + getHeaderCount()) {//常用地区标题特殊处理
            title = context.getResources().getString(R.string.psdk_phone_register_common_region);
        }
        // A null title is replaced by an empty string, because getTextBounds and drawText would
        // fail on null.
        if (title == null) {
            title = "";
        }

        paint.getTextBounds(title, 0, title.length(), textBounds);
        // This centers the title's measured height within the headerHeight band at the top of the
        // list, offset by the same quarter of leftMargin used by drawHeader.
        c.drawText(title, leftMargin, parent.getPaddingTop() + headerHeight + leftMargin / 4f - (headerHeight / 2f - textBounds.height() / 2f), paint);
        // The canvas is restored only when it was saved, which keeps the save and restore calls
        // paired.
        if (flag) {
            c.restore();
        }
    }

    private int getHeaderCount() {
        return 1;
    }


}
