/*
 * Renders the home page's tab strip as a RecyclerView whose items mirror the pages of a
 * MultiTouchViewPager. The style setters only store values in fields, and each TabViewHolder reads
 * them once in its constructor. So they must be called before holders are created, and later
 * changes reach only newly created holders. onCreateViewHolder records the parent's measured width
 * first, so the holder can divide it among the on-screen tabs. Binding takes each tab's item from
 * the HomeDataSource callback when one is set, otherwise from the HomeOperationManager singleton.
 * It shows either an image or a text title, sized and styled by whether its position equals the
 * indicator position kept by TabAdapter.
 */
package com.iqiyi.acg.comichome.adapter.tablayout;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.basewidget.photoview.widget.MultiTouchViewPager;
import com.iqiyi.acg.comichome.HomeDataSource;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.utils.HomeOperationManager;
import com.iqiyi.acg.comichome.widgets.HomeGreenEpisodeTabLayout;
import com.iqiyi.commonwidget.feed.FrescoUtils;
import com.iqiyi.commonwidget.home.model.HomeOperationBean;

public class DefaultHomeTabAdapter extends TabAdapter<DefaultHomeTabAdapter.TabViewHolder> {

    protected static final int MAX_TAB_TEXT_LINES = 1;

    protected int mTabSelectedTextColor;
    protected int mTabUnselectedTextColor;
    protected int mTabHeight;
    protected int mTabTextAppearance;
    protected int mTabStarResId;
    protected int mTabPaddingStart;
    protected int mTabPaddingTop;
    protected int mTabPaddingEnd;
    protected int mTabPaddingBottom;
    private int mTabBackgroundResId;
    protected boolean mTabTextIsAllBold;
    protected boolean mCenterHorizontal;
    /**
     * Number of tabs meant to fit across the parent; 0 or less leaves the tab width to the layout.
     */
    private int mTabOnScreenLimit;
    /**
     * Measured width of the RecyclerView at the most recent onCreateViewHolder call; it is 0 if
     * the parent had not been measured yet.
     */
    private int mTabParentWidth;

    /**
     * When non-null, supplies tab items in place of HomeOperationManager.
     */
    private HomeDataSource mOHCallback;
    private HomeGreenEpisodeTabLayout.OnTabItemClickListener onTabItemClickListener;

    public DefaultHomeTabAdapter(MultiTouchViewPager viewPager) {
        super(viewPager);
    }

    @Override
    public int getItemCount() {
        // The tab count follows the pager's adapter, so with no pager or no adapter the strip is
        // empty.
        if (getViewPager() == null || getViewPager().getAdapter() == null) {
            return 0;
        }
        return getViewPager().getAdapter().getCount();
    }

    public void setOHCallback(HomeDataSource OHCallback) {
        mOHCallback = OHCallback;
    }

    public void setOnTabItemClickListener(HomeGreenEpisodeTabLayout.OnTabItemClickListener onTabItemClickListener) {
        // A null listener is ignored, so once a listener is set it cannot be cleared through this
        // method.
        if (onTabItemClickListener == null) {
            return;
        }
        this.onTabItemClickListener = onTabItemClickListener;
    }

    public void setTabBackgroundResId(int tabBackgroundResId) {
        mTabBackgroundResId = tabBackgroundResId;
    }

    public void setTabHeight(int tabHeight) {
        mTabHeight = tabHeight;
    }

    public void setTabOnScreenLimit(int tabOnScreenLimit) {
        mTabOnScreenLimit = tabOnScreenLimit;
    }

    public void setTabPadding(int paddingStart, int paddingTop, int paddingEnd, int paddingBottom) {
        mTabPaddingStart = paddingStart;
        mTabPaddingTop = paddingTop;
        mTabPaddingEnd = paddingEnd;
        mTabPaddingBottom = paddingBottom;
    }

    public void setTabSelectedTextColor(int tabSelectedTextColor) {
        mTabSelectedTextColor = tabSelectedTextColor;
    }

    public void setTabStarResId(int tabStarResId) {
        mTabStarResId = tabStarResId;
    }

    public void setTabTextAppearance(int tabTextAppearance) {
        mTabTextAppearance = tabTextAppearance;
    }

    public void setTabTextIsAllBold(boolean tabTextIsAllBold) {
        mTabTextIsAllBold = tabTextIsAllBold;
    }

    public void setTabUnselectedTextColor(int tabUnselectedTextColor) {
        mTabUnselectedTextColor = tabUnselectedTextColor;
    }

    public void setTextCenterHorizontal(boolean centerHorizontal) {
        mCenterHorizontal = centerHorizontal;
    }

    @Override
    public void onBindViewHolder(@NonNull TabViewHolder holder, int position) {
        // The callback, when present, takes precedence over the shared HomeOperationManager data.
        if(mOHCallback != null) {
            holder.bindItem(mOHCallback.getTabItem(position));
            return;
        }
        holder.bindItem(HomeOperationManager.getInstance().getTabItem(position));
    }

    @NonNull
    @Override
    public TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.home_green_tab_layout_item_view, parent, false);
        // Must run before the holder is constructed, because its constructor reads this width in
        // initViews.
        mTabParentWidth = parent.getMeasuredWidth();
        return new TabViewHolder(itemView);
    }

    class TabViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView titleView;
        private SimpleDraweeView iconView;

        private int position;

        public TabViewHolder(View itemView) {
            super(itemView);
            initViews();
            itemView.setOnClickListener(this);
        }

        private void initViews() {
            titleView = itemView.findViewById(R.id.tab_item_text);
            // Padding, text appearance, gravity, sizes and colors are applied once per holder, not
            // per bind; bindItem later overrides size, color and typeface for text tabs.
            ViewCompat.setPaddingRelative(titleView, mTabPaddingStart, mTabPaddingTop, mTabPaddingEnd, mTabPaddingBottom);
            titleView.setTextAppearance(itemView.getContext(), mTabTextAppearance);
            // Text always sits at the bottom edge, and is also centered horizontally when
            // mCenterHorizontal is set.
            int gravity = mCenterHorizontal ? (Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM) : Gravity.BOTTOM;
            titleView.setGravity(gravity);
            titleView.setMaxLines(MAX_TAB_TEXT_LINES);
            // The guard avoids division by zero. Example: a 1080 px parent with a limit of 5 pins
            // every title to exactly 216 px wide; integer division drops any remainder.
            if (mTabOnScreenLimit > 0) {
                int width = mTabParentWidth / mTabOnScreenLimit;
                titleView.setMaxWidth(width);
                titleView.setMinWidth(width);
            }
            // A zero height, like a zero background id below, is treated as unset and leaves the
            // layout's value.
            if (mTabHeight > 0) {
                titleView.setHeight(mTabHeight);
            }
            titleView.setTextColor(mTabUnselectedTextColor);
            if (mTabBackgroundResId != 0) {
                titleView.setBackgroundResource(mTabBackgroundResId);
            }
            iconView = itemView.findViewById(R.id.iv_title_tab_home);
        }

        @Override
        public void onClick(View v) {
            // The listener hears the click before the pager moves; setCurrentItem gets false, so
            // the page switches without a smooth scroll.
            if (onTabItemClickListener != null) {
                onTabItemClickListener.onTabItemClick(position);
            }
            getViewPager().setCurrentItem(position, false);
        }

        private void bindItem(HomeOperationBean.TabItem item) {
            // A missing item collapses the whole tab and returns before position is updated, so
            // clicks keep the position from the last non-null bind.
            if (item == null) {
                itemView.setVisibility(View.GONE);
                return;
            }
            position = getAdapterPosition();
            itemView.setVisibility(View.VISIBLE);
            // Selection compares the adapter position with TabAdapter's stored indicator position;
            // that value changes only through setCurrentIndicatorPosition, so a tab must be
            // rebound to show a new selection.
            boolean selected = position == getCurrentIndicatorPosition();
            //如果imageUrl不为空，优先显示imageUrl;
            if (!TextUtils.isEmpty(item.imageUrl)) {
                // Each branch hides the other view, because a recycled holder may have shown the
                // other kind of tab before.
                titleView.setVisibility(View.GONE);
                iconView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
                // Selected image tabs are 32 dp tall and others 28 dp, converted to pixels for the
                // device density; the same pixel height is passed to the Fresco loader.
                int height = DensityUtils.dip2px(itemView.getContext(), selected ? 32.0F : 28.0F);
                layoutParams.height =height;
                FrescoUtils.loadImageWithHeight(iconView, item.imageUrl, height);
            } else { //如果imageUrl为空，显示title
                iconView.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(item.title);
                titleView.setSelected(selected);
                if (selected){
                    // Selected text is 20 sp in the selected color; unselected text is 17 sp in
                    // the unselected color.
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    titleView.setTextColor(mTabSelectedTextColor);
                }else {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                    titleView.setTextColor(mTabUnselectedTextColor);
                }
                // 如果全字段加粗
                if (mTabTextIsAllBold) {
                    titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else if (selected) {
                    // 如果tab选中，字段加粗
                    titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }
        }
    }
}
