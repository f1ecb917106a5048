/*
 * Draws section headers over a RecyclerView list and reserves the space they need above
 * section-head items. The header of the first visible item stays pinned to the top, and for a
 * sticky section it is pushed upward as that item scrolls off. getItemOffsets and onDrawOver both
 * call getHeaderView, which lazily builds one of two header views (an edit view and a normal
 * view), refreshes their count and button texts, and stores the chosen one as currentHeaderView;
 * drawHeader then paints that view. Each onDrawOver pass clears and refills headerRects with the
 * drawn header areas, and findHeaderPosition and isTouchOnHeader test against them, so hit tests
 * reflect the last drawn frame.
 */
package com.iqiyi.acg.communitycomponent.album.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.communitycomponent.R;

public class StickySectionDecoration extends RecyclerView.ItemDecoration {

    /**
     * Screen area of each header drawn in the latest onDrawOver pass, keyed by adapter position
     * and rebuilt from empty on every pass.
     */
    private final SparseArray<Rect> headerRects = new SparseArray<>();
    private Context mContext;
    /**
     * The view returned by the latest getHeaderView call; drawHeader paints this view, so the
     * header shown depends on that call, not on the position passed to drawHeader.
     */
    private View currentHeaderView;
    private TextView editCountView;
    private TextView editButtonView;
    private TextView normalCountView;
    private TextView normalButtonView;
    private View editHeaderView;
    private View normalHeaderView;
    private AlbumEditableProvider dataProvider;
    /**
     * Copied from the provider's isEditable() on every getHeaderView call.
     */
    private boolean editMode = false;
    /**
     * Count last written into the count views; updateHeaderTexts rewrites them only when the
     * provider's count differs from this value.
     */
    private int feedCount = 0;

    public StickySectionDecoration(Context context, AlbumEditableProvider dataProvider) {
        this.mContext = context;
        this.dataProvider = dataProvider;

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // getChildAdapterPosition gives -1 for a view without an adapter position; whatever the
        // provider returns for it, a null item gets a top offset of 0.
        final int position = parent.getChildAdapterPosition(view);

        // With no provider, outRect keeps whatever super set, so no header space is reserved.
        if (null != dataProvider) {
            AlbumFeedItem data = dataProvider.getItem(position);
            // 如果当前数据是需要展示头部布局，则处理一下偏移位置
            if (data != null && data.isSectionHead()) {
                // An empty title reserves no space, matching drawHeader, which draws nothing and
                // records no rect for an empty title.
                if (TextUtils.isEmpty(data.getTitle())) {
                    //如果没有标题 那么就不用显示头部
                    outRect.top = 0;
                } else {
                    //显示header
                    outRect.top = getHeaderView(parent, position).getHeight();
                }
            } else {
                outRect.top = 0;
            }
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // Cleared first so taps only match headers drawn in this frame, not headers that have
        // scrolled away.
        headerRects.clear();
        int childCount = parent.getChildCount();
        // drawHeader paints currentHeaderView directly, so it must exist before the first child is
        // handled.
        if (null == currentHeaderView) {
            currentHeaderView = getHeaderView(parent, 0);
        }
        for (int i = 0; i < childCount; i++) {
            View childView = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(childView);

            if (null != dataProvider) {
                AlbumFeedItem data = dataProvider.getItem(position);
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();

                if (data == null) {
                    // A null item stops the whole pass, so children after it get no header and no
                    // hit rect this frame.
                    return;
                }
                // Later children draw a header only if they start a section, placed in the gap
                // getItemOffsets reserved, from the child's top minus the header height to the
                // child's top.
                if (i != 0) {
                    //画不是第一个的header
                    if (data.isSectionHead()) {
                        drawHeader(c, position, data, left, childView.getTop() - getHeaderView(parent, position).getHeight(), right, childView.getTop());
                    }
                } else {
                    //画第一个header
                    int top = parent.getPaddingTop(); //top有个内边距的
                    if (data.isSectionSticky()) {
                        // Example: paddingTop 0, header height 40, first child bottom 30 gives
                        // c_bottom -10, which is below 0, so the header is drawn from -10 to 30
                        // and slides up with the item's bottom edge.
                        int c_bottom = childView.getBottom() - getHeaderView(parent, position).getHeight();
                        if (c_bottom < top) {
                            top = c_bottom;//这里代表header推着将要顶出屏幕 就将top设为负值
                        }

                    }
                    // The first visible child gets a header at the top even when it is not a
                    // section head, which keeps a header pinned while the section scrolls.
                    drawHeader(c, position, data, left, top, right, top + getHeaderView(parent, position).getHeight());
                }
            }
        }
    }

    /**
     * 绘制悬浮的头部
     *
     * @param c        画布
     * @param position item 的 position
     * @param data     对应数据
     * @param left     paddingLeft
     * @param top      top 如果有推挤 就有可能为负数
     * @param right    parent 宽度减去 paddingRight
     * @param bottom   top+getHeaderView(parent, position).getHeight()
     */
    private void drawHeader(Canvas c, int position, AlbumFeedItem data, int left, int top, int right, int bottom) {
        // Only a non-empty title draws and records a rect, so untitled items cannot be hit by
        // findHeaderPosition or isTouchOnHeader.
        if (!TextUtils.isEmpty(data.getTitle())) {
            c.save();
            // The header view was laid out at (0,0), so translating the canvas places it at
            // left/top; save/restore keeps the translation from affecting later drawing.
            c.translate(left, top);
            currentHeaderView.draw(c);
            c.restore();
            Rect rect = new Rect(left, top, right, bottom);
            // The recorded rect spans left to right of the parent, not the header's own measured
            // width.
            headerRects.put(position, rect);
        }
    }

    /**
     * Returns the adapter position of the first recorded header rect that contains the point,
     * checked in ascending key order, or -1 if none does; x and y are in RecyclerView coordinates.
     */
    public int findHeaderPosition(int x, int y) {
        for (int i = 0; i < headerRects.size(); i++) {
            final Rect rect = headerRects.get(headerRects.keyAt(i));
            if (rect.contains(x, y)) {
                return headerRects.keyAt(i);
            }
        }
        return -1;
    }

    /**
     * 获取分组的头部view
     */
    public View getHeaderView(RecyclerView parent, int position) {
        // The choice of view comes from isDeletable(), while the button labels set in
        // updateHeaderTexts follow isEditable().
        boolean isEditable = false;
        if (dataProvider != null) {
            isEditable = dataProvider.isDeletable();
            editMode = dataProvider.isEditable();
        }
        if (isEditable) {
            if (editHeaderView == null) {
                //为RecyclerView 填充一个头布局
                createEditHeader(parent);
            }
            // Texts are refreshed on every call, so count changes reach the cached views without
            // rebuilding them.
            updateHeaderTexts();
            currentHeaderView = editHeaderView;
        } else {
            if (normalHeaderView == null) {
                //为RecyclerView 填充一个头布局
                createNormalHeader(parent);
            }
            updateHeaderTexts();
            currentHeaderView = normalHeaderView;
        }
        return currentHeaderView;
    }

    /**
     * Inflated with the parent only for layout params and not attached, so it has to be measured
     * and laid out here by hand before getHeight() or draw() mean anything.
     */
    private void createEditHeader(RecyclerView parent) {
        //为RecyclerView 填充一个头布局
        editHeaderView = LayoutInflater.from(mContext).inflate(R.layout.album_detail_feed_list_head_decoration, parent, false);
        //根据header找到子布局 绑定数据

        editCountView = editHeaderView.findViewById(R.id.album_detail_head_feed_count);
        editButtonView = editHeaderView.findViewById(R.id.album_detail_head_btn);

        int count = 0;
        if (null != dataProvider) {
            count = dataProvider.getFeedCount();
        }
        if (null != editCountView) {
            editCountView.setText("(" + count + ")");
        }

        if (null != editButtonView) {
            editButtonView.setText(R.string.finish);
        }
        editButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click only triggers update() while the provider reports itself editable.
                if (null != dataProvider && dataProvider.isEditable()) {
                    dataProvider.update();
                }
            }
        });

        // The width is exactly the parent's width; the height is UNSPECIFIED so the layout can
        // choose its own height.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

        // getChildMeasureSpec removes the parent's padding and applies the layout params; for
        // example, width 1080 with padding 16 + 16 and MATCH_PARENT gives exactly 1048.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(),
                editHeaderView.getLayoutParams().width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(),
                editHeaderView.getLayoutParams().height);

        editHeaderView.measure(childWidthSpec, childHeightSpec);

        // Laid out at the origin so the canvas translation in drawHeader positions it.
        editHeaderView.layout(0, 0, editHeaderView.getMeasuredWidth(), editHeaderView.getMeasuredHeight());

    }

    /**
     * Built the same way as the edit header, but its button is labelled with the edit string.
     */
    private void createNormalHeader(RecyclerView parent) {
        //为RecyclerView 填充一个头布局
        normalHeaderView = LayoutInflater.from(mContext).inflate(R.layout.album_detail_feed_list_head_decoration, parent, false);
        //根据header找到子布局 绑定数据

        normalCountView = normalHeaderView.findViewById(R.id.album_detail_head_feed_count);
        normalButtonView = normalHeaderView.findViewById(R.id.album_detail_head_btn);


        int count = 0;
        if (null != dataProvider) {
            count = dataProvider.getFeedCount();
        }
        if (null != normalCountView) {
            normalCountView.setText("(" + count + ")");
        }
        if (null != normalButtonView) {
            normalButtonView.setText(R.string.edit);
        }

        normalButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != dataProvider && dataProvider.isEditable()) {
                    dataProvider.update();
                }
            }
        });

        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(),
                normalHeaderView.getLayoutParams().width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(),
                normalHeaderView.getLayoutParams().height);

        normalHeaderView.measure(childWidthSpec, childHeightSpec);

        normalHeaderView.layout(0, 0, normalHeaderView.getMeasuredWidth(), normalHeaderView.getMeasuredHeight());

    }

    /**
     * First finds the header rect that contains the point, then checks the point against a box the
     * size of the given view, offset by that rect's top-left plus the view's left and top.
     * Example: rect top-left (0,100) and a view at left 900, top 10, 100 wide and 40 high give the
     * box (900,110)-(1000,150). Only the first matching header is tested.
     */
    public boolean isTouchOnHeader(View view, int x, int y) {
        if (null == view) {
            return false;
        }

        for (int i = 0; i < headerRects.size(); i++) {
            //遍历每一个区域
            final Rect rect = headerRects.get(headerRects.keyAt(i));
            if (rect.contains(x, y)) {
                Rect target = new Rect();
                target.set(rect.left + view.getLeft(),
                        rect.top + view.getTop(),
                        rect.left + view.getLeft() + view.getWidth(),
                        rect.top + view.getTop() + view.getHeight());
                return target.contains(x, y);
            }
        }
        return false;
    }

    /**
     * The count texts change only when the provider's count differs from feedCount. The button
     * labels are set on every call: while editable, the edit view shows the finish string and the
     * normal view shows the edit string; otherwise both are blank.
     */
    private void updateHeaderTexts() {
        int feedCount = 0;
        if (null != dataProvider) {
            feedCount = dataProvider.getFeedCount();
        }

        if (feedCount != this.feedCount) {
            this.feedCount = feedCount;
            if (null != editCountView) {
                editCountView.setText("(" + feedCount + ")");
            }
            if (null != normalCountView) {
                normalCountView.setText("(" + feedCount + ")");
            }
        }

        boolean editing = false;
        if (null != dataProvider) {
            editing = dataProvider.isEditable();
        }
        if (editing) {
            if (null != editButtonView) {
                editButtonView.setText(R.string.finish);
            }
            if (null != normalButtonView) {
                normalButtonView.setText(R.string.edit);
            }
        } else {
            if (null != editButtonView) {
                editButtonView.setText("");
            }
            if (null != normalButtonView) {
                normalButtonView.setText("");
            }
        }
    }
}
