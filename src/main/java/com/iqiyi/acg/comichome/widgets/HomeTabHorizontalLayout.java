/*
 * A horizontally scrolling row of sub-channel labels with a separate more button. setData builds
 * one TextView per SubChannelItem, tagging each view with its item; clicking a label selects and
 * bolds it, unselects the rest, reports it to the TabCallback and scrolls it to the centre.
 * setLabelSelect does the same selection and scroll from code, and getScrolledLeft and
 * setScrolledX let callers save and restore the scroll position.
 */
package com.iqiyi.acg.comichome.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.commonwidget.home.model.HomeOperationBean;
import com.iqiyi.commonwidget.home.model.HomeOperationBean.TabItem.SubChannelItem;

import java.util.List;

public class HomeTabHorizontalLayout extends RelativeLayout implements View.OnClickListener {

    private View moreView;
    private LinearLayout contentLayout;
    private HorizontalScrollView scrollView;

    private TabCallback callback;

    public interface TabCallback {
        void onItemClick(View view, HomeOperationBean.TabItem.SubChannelItem item);
        void onDataRendered();
        void onMoreClick(View view);
    }

    /**
     * Supplies an empty onDataRendered so implementations need only the two click methods.
     */
    public static abstract class EmptyTabCallback implements TabCallback {
        @Override
        public void onDataRendered() {

        }
    }

    public HomeTabHorizontalLayout(Context context) {
        super(context);
        // Views created in code get no onFinishInflate call, so this constructor binds its
        // children itself.
        LayoutInflater.from(getContext()).inflate(R.layout.home_tab_horizontal_layout, this, true);
        initViews();
        bindListeners();
    }

    public int getScrolledLeft() {
        if(scrollView != null) {
            return scrollView.getScrollX();
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        final int ID = v.getId();
        // Label clicks are handled only while a callback is set; without one they do not even
        // change the selection.
        if (ID == R.id.home_tab_horizontal_more) {
            if(callback != null) {
                callback.onMoreClick(v);
            }

        } else if(callback != null && v.getTag() instanceof HomeOperationBean.TabItem.SubChannelItem) {
            updateSelection((HomeOperationBean.TabItem.SubChannelItem) v.getTag());
            callback.onItemClick(v, (HomeOperationBean.TabItem.SubChannelItem) v.getTag());
            // Scroll that centres the label: left 300 and width 80 in a 360 px view give 160;
            // HorizontalScrollView clamps values outside its range, such as negatives for the
            // first labels.
            int x = (int)(v.getLeft() + v.getWidth() / 2.0 - scrollView.getWidth() / 2.0);
            scrollView.smoothScrollTo(x, 0);

        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The two-argument constructor used by XML inflation does not bind views, so they are
        // found and the more listener is set here.
        initViews();
        bindListeners();
    }

    public void setCallback(TabCallback callback) {
        this.callback = callback;
    }

    public void setData(List<HomeOperationBean.TabItem.SubChannelItem> data) {
        renderTabs(data);
    }

    public void setLabelSelect(SubChannelItem subChannelItem) {
        View targetView = updateSelection(subChannelItem);
        if(targetView != null) {
            int x = (int)(targetView.getLeft() + targetView.getWidth() / 2.0 - scrollView.getWidth() / 2.0);
            scrollView.smoothScrollTo(x, 0);
        }
    }

    public void setScrolledX(int scrolledX) {
        scrollView.scrollTo(scrolledX, 0);
    }

    private void initViews() {
        contentLayout = (LinearLayout) findViewById(R.id.home_tab_horizontal_list_content);
        scrollView = findViewById(R.id.home_tab_horizontal_list);
        moreView = findViewById(R.id.home_tab_horizontal_more);
    }

    private void bindListeners() {
        moreView.setOnClickListener(this);
    }

    public HomeTabHorizontalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.home_tab_horizontal_layout, this, true);
    }

    private void renderTabs(List<HomeOperationBean.TabItem.SubChannelItem> data) {
        // Null data clears all labels and returns before the more-button check and the
        // onDataRendered call.
        if (data == null) {
            contentLayout.removeAllViews();
            return;
        }
        contentLayout.removeAllViews();
        int count = data.size();
        ColorStateList textColorStateList = getResources().getColorStateList(R.color.classify_label_text_color_selector);
        int paddingH = getResources().getDimensionPixelOffset(R.dimen.classify_label_sub_padding_h);
        int paddingV = getResources().getDimensionPixelOffset(R.dimen.classify_label_sub_padding_v);

        for (int i = 0; i < count; i++) {
            SubChannelItem item = data.get(i);

            TextView tabView = createTabView(getContext(), item, textColorStateList, paddingH, paddingV);

            // Items flagged defaultChannel start selected and bold; nothing limits this to one
            // item.
            if(item.defaultChannel) {
                tabView.setSelected(true);
                tabView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }

            tabView.setOnClickListener(this);
            contentLayout.addView(tabView);
        }

        // canScrollHorizontally is only meaningful once the new labels are laid out, so the check
        // is posted; the more button shows only when the row overflows, and INVISIBLE keeps its
        // space.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                if(scrollView.canScrollHorizontally(-1) || scrollView.canScrollHorizontally(1)) {
                    moreView.setVisibility(VISIBLE);
                } else {
                    moreView.setVisibility(INVISIBLE);
                }
            }
        });

        // Called synchronously, before the posted visibility check has run.
        if(callback != null) {
            callback.onDataRendered();
        }
    }

    /**
     * Labels use a selector background and colour state list, so setSelected alone switches their
     * look; the tag holds the item that clicks and updateSelection read back.
     */
    public static TextView createTabView(Context context, SubChannelItem item, ColorStateList textColorStateList, int paddingH, int paddingV) {
        TextView tabView = new TextView(context);
        tabView.setGravity(Gravity.CENTER);
        tabView.setTextColor(textColorStateList);
        tabView.setIncludeFontPadding(false);
        tabView.setTextSize(14f);
        tabView.setBackgroundResource(R.drawable.home_tab_lable_bg_selector);
        tabView.setText(item.title);
        tabView.setPadding(paddingH, paddingV, paddingH, paddingV);
        tabView.setTag(item);
        return tabView;
    }

    private View updateSelection(SubChannelItem selectItem) {
        int count = contentLayout.getChildCount();
        View targetView = null;
        for (int i = 0; i < count; i++) {
            View view = contentLayout.getChildAt(i);
            // Matches by reference, so the item must be the same object passed to setData; an
            // unmatched item leaves every label unselected and returns null.
            if(view.getTag() == selectItem) {
                view.setSelected(true);
                targetView = view;
                if(view instanceof TextView) {
                    ((TextView) view).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
            } else {
                view.setSelected(false);
                if(view instanceof TextView) {
                    ((TextView) view).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }

        }
        return targetView;
    }

}
