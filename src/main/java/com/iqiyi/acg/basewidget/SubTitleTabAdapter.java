/*
 * Tab adapter for GreenEpisodeTabLayout that builds each tab in code as a row of a hidden star
 * icon, a title and a hidden subtitle. Titles and the tab count come from the bound ViewPager's
 * adapter, subtitles from a list set separately. Each bind recolors the texts from the inherited
 * selected and unselected colors and bolds the title of the tab at the indicator position. A tap
 * reports the position to the optional listener, then scrolls the ViewPager there.
 */
package com.iqiyi.acg.basewidget;

import com.velreren.baselib.utils.ui.DensityUtils;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.iqiyi.acg.publicresources.R;

import java.util.ArrayList;
import java.util.List;

public class SubTitleTabAdapter extends GreenEpisodeTabLayout.Adapter<SubTitleTabAdapter.TabViewHolder> {
    protected static final int MAX_TAB_TEXT_LINES = 1;

    private List<String> mSubTitles = new ArrayList<>();
    private OnTabItemClickListener mOnTabItemClickListener;

    public SubTitleTabAdapter(ViewPager viewPager) {
        super(viewPager);
    }

    /**
     * Splits DensityUtils.getScreenWidth evenly, e.g. 1080 over 3 tabs gives 360 each; with zero
     * items the width wraps its content.
     */
    protected RecyclerView.LayoutParams createLayoutParamsForTabs(Context context, int itemCount) {
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (itemCount > 0) {
            width = DensityUtils.getScreenWidth(context) / itemCount;
        }
        final RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        return lp;
    }


    @Override
    public int getItemCount() {
        // Follows the page count live, so the ViewPager must already have an adapter; a null one
        // throws here.
        return getViewPager().getAdapter().getCount();
    }

    public void setOnTabItemClickListener(OnTabItemClickListener listener) {
        mOnTabItemClickListener = listener;
    }

    /**
     * Copies into the owned list, so later edits to the caller's list don't show; a null argument
     * throws from addAll.
     */
    public void setSubtitle(List<String> titles) {
        mSubTitles.clear();
        mSubTitles.addAll(titles);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, int position) {
        holder.title.setText(getViewPager().getAdapter().getPageTitle(position));
        // Tabs beyond the end of the subtitle list keep whatever text their recycled view had. The
        // subtitle view is created GONE and this class never makes it visible.
        if (mSubTitles != null && position < mSubTitles.size()) {
            holder.subtitle.setText(mSubTitles.get(position));
        }
        // Both texts use the title's color state list, so they switch color together through the
        // setSelected calls below.
        holder.title.setTextColor(holder.title.createTextColorStateList(mTabUnselectedTextColor, mTabSelectedTextColor));
        holder.subtitle.setTextColor(holder.title.createTextColorStateList(mTabUnselectedTextColor, mTabSelectedTextColor));
        boolean selected = getCurrentIndicatorPosition() == position;
        holder.title.setSelected(selected);
        holder.subtitle.setSelected(selected);
        if (selected) {
            // The weight is set only at bind time, so it follows the indicator only when the tab
            // is rebound.
            holder.title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            holder.title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    /**
     * Reads children by index, relying on onCreateViewHolder adding the icon, title and subtitle
     * in that order.
     */
    public class TabViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout layout;
        public ImageView icon;
        public GreenEpisodeTabLayout.TabTextView title;
        public TextView subtitle;

        public TabViewHolder(View root) {
            super(root);
            layout = (LinearLayout) root;
            icon = (ImageView) layout.getChildAt(0);

            title = (GreenEpisodeTabLayout.TabTextView) layout.getChildAt(1);
            subtitle = (TextView) layout.getChildAt(2);
            // The text appearance is applied again and then overridden: 16 sp, centered, one line
            // with an end ellipsis.
            title.setTextAppearance(root.getContext(), mTabTextAppearance);
            title.setTextSize(16.0F);
            title.setGravity(Gravity.CENTER);
            title.setMaxLines(MAX_TAB_TEXT_LINES);
            title.setEllipsize(TextUtils.TruncateAt.END);
            root.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // NO_POSITION occurs while the holder is being removed or the data is changing;
                // the tap is ignored then.
                if (position != RecyclerView.NO_POSITION) {
                    if (mOnTabItemClickListener != null) {
                        mOnTabItemClickListener.onTabItemClick(position);
                    }
                    // The listener runs before the page change, which uses a smooth scroll.
                    getViewPager().setCurrentItem(position, true);
                }
            });
        }
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup root, int position) {
        final LinearLayout tabItem = new LinearLayout(root.getContext());

        tabItem.setClipToPadding(false);
        tabItem.setOrientation(LinearLayout.HORIZONTAL);
        ViewCompat.setPaddingRelative(tabItem, mTabPaddingStart, mTabPaddingTop,
                mTabPaddingEnd, mTabPaddingBottom);

        tabItem.setGravity(Gravity.CENTER);

        if (mTabBackgroundResId != 0) {
            tabItem.setBackground(AppCompatResources.getDrawable(tabItem.getContext(), mTabBackgroundResId));
        }
        // The width is fixed when the view is created; holders built before a change in page count
        // keep their old width.
        tabItem.setLayoutParams(createLayoutParamsForTabs(root.getContext(), getItemCount()));
        ImageView icon = new ImageView(root.getContext());
        icon.setImageResource(R.drawable.nav_ic_star);
        icon.setVisibility(View.GONE);
        tabItem.addView(icon);

        GreenEpisodeTabLayout.TabTextView tv = new GreenEpisodeTabLayout.TabTextView(root.getContext());
        tv.setTextAppearance(root.getContext(), mTabTextAppearance);
        tv.setMaxLines(MAX_TAB_TEXT_LINES);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tabItem.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        ConcertOneRegularTextView subtitle = new ConcertOneRegularTextView(root.getContext());
        subtitle.setTextAppearance(root.getContext(), mTabTextAppearance);
        subtitle.setMaxLines(MAX_TAB_TEXT_LINES);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 5-dp start margin from dip2px separates the subtitle from the title.
        params.setMargins(DensityUtils.dip2px(root.getContext(), 5.0F), 0, 0, 0);
        subtitle.setVisibility(View.GONE);
        tabItem.addView(subtitle, params);
        return new TabViewHolder(tabItem);
    }

    public interface OnTabItemClickListener {
        void onTabItemClick(int pos);
    }
}
