/*
 * Decorates the region list with dividers, section headers and a header pinned at the top.
 * Position 0 gets no header and position 1 gets the common-region title. The first non-common
 * position, and each later one whose indexKey starts with a different character than the previous
 * row's, gets its letter. getItemOffsets reserves headerHeight above those rows and onDraw paints
 * the divider and header text into that space. onDrawOver paints the pinned header for the first
 * visible row, sliding it up as the next section's header arrives.
 */
package com.iqiyi.pui.areacode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.iqiyi.passportsdk.theme.ThemeManager;
import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.utils.PsdkUtils;

import java.util.List;

import org.velreren.android.video.ui.account.R;

public class SuspensionDecoration extends RecyclerView.ItemDecoration {

    private int textSize;
    private int headerHeight;
    private int headerPadding;

    private Paint mPaint;

    private Context mContext;
    private Drawable mDivider;

    private List<Region> allRegions;
    private List<Region> commonRegions;

    private float textMarginLeft;
    private int textColor;

    private Rect mBounds;

    public SuspensionDecoration(Context context, List<Region> allRegions, List<Region> commonRegions, int resId) {
        mContext = context;
        textColor = PsdkUtils.parseColor(ThemeManager.getInstance().getUiConfig().textColor);
        this.allRegions = allRegions;
        this.commonRegions = commonRegions;

        textMarginLeft =
                context.getResources().getDimension(R.dimen.psdk_area_selected_margin_left);
        mPaint = new Paint();
        mBounds = new Rect();

        headerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());

        // 20dp of padding plus 14dp of text, so 34dp is reserved above each section start.
        headerHeight = headerPadding + textSize;
        // resId must name a drawable; its intrinsic height sets the divider thickness.
        mDivider = context.getResources().getDrawable(resId);

        mPaint.setTextSize(textSize);
        mPaint.setAntiAlias(true);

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
            // Each divider sits just below its child, outside the child's bottom margin.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);

            int position = params.getViewLayoutPosition();
            // Follows the same rules as getItemOffsets, so text is drawn only where a gap was
            // reserved; position 0 and positions past allRegions are skipped.
            if (allRegions != null && !allRegions.isEmpty() && position <= allRegions.size() - 1 && position >= 1) {
                if (position == 1) {
                    drawHeader(c, left, right, child, params, position);
                } else if (position == commonRegions.size()) {
                    drawHeader(c, left, right, child, params, position);
                } else if (position > commonRegions.size() && allRegions.get(position).indexKey != null &&
                        !allRegions.get(position).indexKey.substring(0, 1).equals(allRegions.get(position - 1).indexKey.substring(0, 1))) {
                    //上一个与当前item不同
                    drawHeader(c, left, right, child, params, position);
                }
            }
        }

    }

    private void drawHeader(Canvas c, int left, int right, View child, RecyclerView.LayoutParams params, int position) {
        mPaint.setColor(textColor);
        // Needs an indexKey of at least one character; at position 1 the letter is replaced by the
        // common-region title.
        String item = allRegions.get(position).indexKey.substring(0, 1);
        if (position == 1) {
            item = mContext.getResources().getString(R.string.psdk_phone_register_common_region);
        }
        mPaint.getTextBounds(item, 0, item.length(), mBounds);
        // The baseline is the child's top edge minus its top margin, moved down by a quarter of
        // textMarginLeft, which also serves as the left indent.
        c.drawText(item, textMarginLeft, child.getTop() - params.topMargin + textMarginLeft/4, mPaint);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        // The pinned header follows the first visible row; row 0 and out-of-range positions draw
        // nothing.
        int pos = layoutManager.findFirstVisibleItemPosition();
        if (allRegions == null || allRegions.isEmpty() || pos > allRegions.size() - 1 || pos < 1) {
            return;
        }
        boolean diffFirstChar = false;
        String key = allRegions.get(pos).indexKey.substring(0, 1);
        // The row at pos is visible, so its holder is found, and its bottom edge drives the
        // push-up.
        View header = parent.findViewHolderForLayoutPosition(pos).itemView;
        int nextPos = pos + 1;
        if (nextPos < allRegions.size() && pos >= commonRegions.size() && !PsdkUtils.isEmpty(key) && !key.equals(allRegions.get(nextPos).indexKey.substring(0, 1))) {
            // When pos is the last row of its letter group and its bottom edge is above
            // headerHeight, the canvas shifts up by the shortfall. With headerHeight 34 and a
            // bottom at 20 it moves up 14, so the next section's header pushes this one out.
            if (header.getHeight() + header.getTop() < headerHeight) {
                //当现实的长宽小于标题区域长宽时，在画布上平移画布
                c.save();
                c.translate(0, header.getHeight() + header.getTop() - headerHeight);
                diffFirstChar = true;
            }
        }


        mPaint.setColor(Color.parseColor("#F2FFFFFF"));  //标题背景为半透明白色
        // The background spans the padded width and exactly headerHeight below the top padding,
        // covering the rows scrolling beneath it.
        c.drawRect(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getRight() - parent.getPaddingRight(), parent.getPaddingTop() + headerHeight, mPaint);

        mPaint.setColor(textColor);
        String item = key;
        // While any common row is first visible, the pinned header keeps the common-region title
        // instead of a letter.
        if (pos < commonRegions.size()) {
            item = mContext.getResources().getString(R.string.psdk_phone_register_common_region);
        }
        mPaint.getTextBounds(item, 0, item.length(), mBounds);
        // Vertically centres the text: with headerHeight 34 and text 14 high, the baseline sits 24
        // below the top padding, plus a quarter of textMarginLeft.
        c.drawText(item, textMarginLeft, parent.getPaddingTop() + headerHeight + textMarginLeft/4 - (headerHeight/2.0f - mBounds.height()/2.0f), mPaint);
        // This restore is paired only with the save made in the push-up branch.
        if (diffFirstChar) {
            c.restore();//恢复画布到之前保存的状态
        }

    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        // Position 0 and positions outside allRegions get no gap.
        if (allRegions == null || allRegions.isEmpty() || pos > allRegions.size() - 1 || pos <= 0) {
            return;
        }
        // Only the first common row gets a gap; the remaining common rows return untouched at the
        // next branch.
        if (pos == 1) { // 为热门设置偏移量
            outRect.set(0, headerHeight, 0, 0);
        } else if (pos < commonRegions.size()) {
             return;
        } else if (pos == commonRegions.size() || (allRegions.get(pos).indexKey != null && !allRegions.get(pos).indexKey.substring(0, 1).equals(allRegions.get(pos - 1).indexKey.substring(0, 1)))) {
            //设置偏移量
           outRect.set(0, headerHeight, 0, 0);
        }
    }
}
