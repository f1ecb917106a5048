/*
 * Draws the section titles and dividers of a RecyclerView of regions: a "common regions" title
 * above the block of common entries and a letter title wherever the regionFirstLetters value
 * changes, plus a title bar pinned to the top that the next section pushes upward. The decoration
 * reads the same regions list the adapter shows, with a leading entry at position 0 that never
 * gets a title, followed by commonRegions.size() common entries starting at position 1.
 * getItemOffsets reserves headerHeight pixels above each title row, onDraw paints the dividers and
 * writes the titles into that reserved gap, and onDrawOver paints the pinned bar. All three
 * methods must agree on which positions start a section, or titles overlap rows.
 */
package com.iqiyi.pui.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.passportsdk.theme.ThemeConfig;
import com.iqiyi.passportsdk.theme.ThemeManager;

import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.psdk.base.fontsize.FontSizeHelper;
import com.iqiyi.psdk.base.utils.StringUtils2;

import java.util.List;

import org.velreren.android.video.ui.account.R;

public class SuspensionDecoration extends RecyclerView.ItemDecoration {

    // 相关数据
    private final Context context;
    private final List<Region> regions;
    private final List<Region> commonRegions;
    /**
     * Pixel height reserved above each section-start row and used for the pinned bar; it is the
     * 20dp top margin plus the text size in pixels.
     */
    private final int headerHeight; //头部的高度
    private final int titleColor;//头部字体颜色
    private final float titleMarginLeft;// 标题距离左边的边距
    private final Paint textPaint;
    private final Drawable divider;
    private final Rect textBounds;
    /**
     * Set from isLocalVerify, and picks the dark divider colour for the pinned bar's background in
     * onDrawOver.
     */
    private final boolean darkTheme;


    /**
     * First adapter position that can carry a title, used by onDrawOver; position 0 is skipped.
     */
    private int getTitleStartPosition() {
        return 1;
    }

    public SuspensionDecoration(Context context, List<Region> regions,
                                @NonNull List<Region> commonRegions, boolean isLocalVerify) {
        this.context = context;
        ThemeConfig themeConfig = ThemeManager.getInstance().getConfig();

        titleColor = StringUtils2.parseColor(themeConfig.titleTextColor);
        this.regions = regions;
        this.commonRegions = commonRegions;
        this.titleMarginLeft = context.getResources().getDimension(R.dimen.psdk_area_selected_margin_left);

        textPaint = new Paint();//画笔
        textBounds = new Rect();
        // The 20dp top margin is converted to pixels with the screen density, e.g. 40px at density
        // 2.
        int headTextMarginTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
        int textSize = 15;
        // The default is 15dp, large-font mode raises it to 21dp, and an enabled font-size setting
        // overrides both with the "base_font_size_3-2" value.
        if (FontSizeHelper.isLargeFontMode()) {
            textSize = 21;
        }
        if (FontSizeHelper.isFontSizeEnabled()) {
            textSize = (int) FontSizeHelper.getFontSizeByKey(
                    "base_font_size_3-2");
        }
        // Converts the chosen dp size to pixels, so at density 2 a 15dp size gives 30px and
        // headerHeight becomes 40 + 30 = 70px.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textSize, context.getResources().getDisplayMetrics());
        headerHeight = headTextMarginTop + textSize + 0;
        String  divideColor= isLocalVerify ? themeConfig.darkDividerColor : themeConfig.dividerColor;
        divider = new ColorDrawable(StringUtils2.parseColor(divideColor));

        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        darkTheme = isLocalVerify;
    }

    /**
     * 渲染标题区域
     */
    private void drawTitleArea(Canvas c, View child, RecyclerView.LayoutParams params, int position) {
        textPaint.setColor(titleColor);//设置字体颜色
        // Position 1 opens the common block, so its letter value is replaced by the common-region
        // string.
        String title = regions.get(position).regionFirstLetters;
        if (position == 1) {
            title = context.getResources().getString(R.string.psdk_phone_register_common_region);
        }
        textPaint.getTextBounds(title, 0, title.length(), textBounds);
        // The baseline sits a quarter of the left margin below the top edge of the child's margin
        // box; this lies inside the gap that getItemOffsets reserved above the child.
        c.drawText(
                title,
                titleMarginLeft,
                child.getTop() - params.topMargin + titleMarginLeft / 4,
                textPaint
        );
    }


    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        int position = layoutParams.getViewLayoutPosition();
        // Position 0, out-of-range positions and an empty list get no offset.
        if (regions == null || regions.isEmpty()) return;
        // 头部的偏移
        if (position > regions.size() - 1 || position <= 0) {
            return;
        }
        // With three common regions, positions 1 and 4 always get a header gap; positions 2 and 3
        // get none, and from position 5 on a gap appears only where regionFirstLetters differs
        // from the row above.
        if (position == 1) {
            outRect.set(0, headerHeight, 0, 0);
        } else if (position >= commonRegions.size() + 1) {
            if (position == commonRegions.size() + 1) {
                outRect.set(0, headerHeight, 0, 0);
                return;
            }
            // A row whose letter value is null never starts a section.
            if (this.regions.get(position).regionFirstLetters != null
                    && !this.regions.get(position).regionFirstLetters.equals(this.regions.get(position - 1).regionFirstLetters)) {
                //寻找前一个标签，不相同说明是新的标签要加间距
                outRect.set(0, headerHeight, 0, 0);
            }
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        // Each visible child gets a divider along its bottom edge, drawn before the position
        // checks, so rows without a title still get a divider.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top2 = child.getBottom() + params.bottomMargin;
            int bottom = top2 + divider.getIntrinsicHeight();
            divider.setBounds(left, top2, right, bottom);
            divider.draw(c);
            int position = params.getViewLayoutPosition();
            if (regions == null || regions.isEmpty()) {
                continue;
            }
            if (position > regions.size() - 1 || position < 1) {
                continue;
            }
            // The same position rules as getItemOffsets decide which children get a title, so
            // every title lands in a gap reserved for it.
            if (position == 1) {
                drawTitleArea(c, child, params, position);
            } else if (position >= commonRegions.size() + 1) {
                if (position == commonRegions.size() + 1) {
                    drawTitleArea(c, child, params, position);
                } else {
                    if (this.regions.get(position).regionFirstLetters != null
                            && !this.regions.get(position).regionFirstLetters.equals(this.regions.get(position - 1).regionFirstLetters)) {
                        //寻找前一个标签，不相同说明是新的标签
                        drawTitleArea(c, child, params, position);
                    }
                }
            }
        }

    }

    @Override
    public void onDrawOver(@NonNull Canvas c, RecyclerView parent, @NonNull RecyclerView.State state) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) parent.getLayoutManager();
        // The pinned bar follows the first visible row; nothing is drawn while that row is
        // position 0.
        int pos = linearLayoutManager.findFirstVisibleItemPosition();
        if (regions == null || regions.isEmpty()) return;
        if (pos > regions.size() - 1 || pos < getTitleStartPosition()) {
            return;
        }
        String tag = regions.get(pos).regionFirstLetters;
        View child = parent.findViewHolderForLayoutPosition(pos).itemView;
        final boolean flag;
        // Push-up effect: when the first visible row is past the common block, has a non-empty
        // letter value, is followed by a row with a different one, and its bottom edge is above
        // headerHeight, the canvas is moved up by the shortfall. With headerHeight 70 and a row
        // whose top is -50 and height is 100, the bottom is at 50 and the bar shifts up by 20.
        if (pos + 1 < regions.size() && pos >= commonRegions.size() && !StringUtils2.isEmpty(tag) && !tag.equals(regions.get(pos + 1).regionFirstLetters) && (child.getHeight() + child.getTop() < headerHeight)) {
            flag = true;
            c.save();//记录当前canvas的状态
            c.translate(0, child.getHeight() + child.getTop() - headerHeight);
        } else {
            flag = false;
        }
        // 这里我们自定义的Header就画在了RecycleView的顶部
        ThemeConfig themeConfig = ThemeManager.getInstance().getConfig();
        String divideColor= darkTheme ? themeConfig.darkDividerColor : themeConfig.dividerColor;
        textPaint.setColor(StringUtils2.parseColor(divideColor));
        // The bar background is painted with textPaint in the divider colour, and then the paint
        // is switched back to the title colour for the text.
        c.drawRect(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getRight() - parent.getPaddingRight(), parent.getPaddingTop() + headerHeight, textPaint);
        textPaint.setColor(titleColor);//设置字体颜色
        //对text居中绘制
        if (pos < getTitleStartPosition() + commonRegions.size()) {
            tag = context.getResources().getString(R.string.psdk_phone_register_common_region);
        }
        // A null letter value becomes an empty string, so the bounds measurement and drawText
        // below still get a string.
        if (tag == null) {
            tag = "";
        }
        textPaint.getTextBounds(tag, 0, tag.length(), textBounds);
        //将标题画在标题区域的中间位置；
        c.drawText(
                tag,
                titleMarginLeft,
                parent.getPaddingTop() + headerHeight + titleMarginLeft / 4 - (headerHeight / 2f - textBounds.height() / 2f),
                textPaint
        );
        // restore is called only when save was called above, which keeps the canvas save stack
        // balanced.
        if (flag)
            c.restore();//恢复画布到之前保存的状态
    }

}
