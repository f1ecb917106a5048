/*
 * Overlay for the recommend page's sub-channel tabs. It combines a horizontal title strip with a
 * popup whose flexbox holds the same items as wrapping labels. setTabItems fills both from one
 * list. A pick in the strip or in the popup bolds and selects the matching popup label and is
 * passed to TabTextClickListener; a pick in the popup also marks the strip. The strip's "more"
 * callback opens the popup over the strip, and a click on this view's own surface closes it.
 */
package com.iqiyi.acg.comichome.fragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.fragment.recommend.TabDialogPopup;
import com.iqiyi.acg.comichome.widgets.HomeTabHorizontalLayout;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.commonwidget.home.model.HomeOperationBean;

import java.util.List;

/**
 * 首页-推荐，弹出tab浮层
 */
class HomeTabDialog extends RelativeLayout implements View.OnClickListener {
    private ViewGroup backgroundView;
    /**
     * updateSelection and onClick read each child's tag as its SubChannelItem.
     */
    private FlexboxLayout labelContainer;
    private TabDialogPopup popupWindow;
    /**
     * Receives the strip's "more" clicks and item clicks.
     */
    private HomeTabHorizontalLayout.EmptyTabCallback titleCallback;
    private HomeTabHorizontalLayout titleList;
    private TabTextClickListener tabClickListener;

    public HomeTabDialog(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.home_sub_tabel_dialog_layout, this, true);
        initChilds();
        setListeners();
    }

    public HomeTabDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.home_sub_tabel_dialog_layout, this, true);
    }

    /**
     * Runs from onFinishInflate or the one-argument constructor, so the views exist only after the
     * constructor's inflate.
     * labelContainer lives inside the popup, not in this layout.
     */
    private void initChilds() {
        backgroundView = (ViewGroup) findViewById(R.id.home_card_dialog_bg);
        popupWindow = new TabDialogPopup(getContext());
        labelContainer = popupWindow.getContentLayout();
        titleList = (HomeTabHorizontalLayout) findViewById(R.id.home_card_dialog_title_list);
    }

    private void setListeners() {
        setOnClickListener(this);
        titleCallback = new HomeTabHorizontalLayout.EmptyTabCallback() {
            @Override
            public void onMoreClick(View v) {
                showPopup();
            }

            @Override
            public void onItemClick(View v, HomeOperationBean.TabItem.SubChannelItem item) {
                if (tabClickListener != null) {
                    // The listener receives the clicked view's tag, while updateSelection below
                    // uses the item argument.
                    tabClickListener.onTabelTextClick(v, (HomeOperationBean.TabItem.SubChannelItem) v
                            .getTag());
                }
                // Keeps the popup labels in step with a choice made on the strip.
                updateSelection(item);
            }
        };
        titleList.setCallback(titleCallback);
    }

    public void dismissPopup() {
        popupWindow.dismiss();
    }

    public void setTopMargin(int actionBarHeight) {
        // The existing layout params are changed in place and then requestLayout is called, so the
        // new margin takes effect. The cast needs the background's parent to supply margin layout
        // params.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) backgroundView.getLayoutParams();
        params.topMargin = actionBarHeight;
        backgroundView.requestLayout();
    }

    public void setTabClickListener(TabTextClickListener listener) {
        tabClickListener = listener;
    }

    public void setTabItems(List<HomeOperationBean.TabItem.SubChannelItem> items) {
        // Both views are built from the same list, so the identity check in updateSelection can
        // match strip items to popup labels.
        titleList.setData(items);
        addLabels(items);
    }

    public void showPopup() {
        // The negative y offset moves the popup up by the strip's height. Its top edge then lines
        // up with the strip's top instead of its bottom, and the popup covers the strip.
        popupWindow.showAsDropDown(titleList, 0, -titleList.getHeight());
    }

    @Override
    public void onClick(View v) {
        // Labels also use this class as their click listener, so comparing with this tells a click
        // on the overlay surface apart from a click on a label.
        if (v == this) {
            dismissPopup();
        } else if (v.getTag() instanceof HomeOperationBean.TabItem.SubChannelItem && tabClickListener != null) {
            // The popup labels and the strip are updated before the listener is told.
            updateSelection((HomeOperationBean.TabItem.SubChannelItem) v.getTag());
            titleList.setLabelSelect((HomeOperationBean.TabItem.SubChannelItem) v.getTag());
            tabClickListener.onTabelTextClick(v, (HomeOperationBean.TabItem.SubChannelItem) v.getTag());
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initChilds();
        setListeners();
    }

    private void addLabels(List<HomeOperationBean.TabItem.SubChannelItem> labelList) {
        // A null list only clears the popup labels.
        if (labelList == null) {
            labelContainer.removeAllViews();
            return;
        }
        labelContainer.removeAllViews();
        ColorStateList textColor = getResources().getColorStateList(R.color.classify_label_text_color_selector);
        int padddingH = getResources().getDimensionPixelOffset(R.dimen.classify_label_sub_padding_h);
        int paddingV = getResources().getDimensionPixelOffset(R.dimen.classify_label_sub_padding_v);
        // One params object is shared by every label, so all of them get the same margins.
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins of 10dp on the right and 7.5dp above and below, converted to pixels for the
        // current display.
        params.rightMargin = DisplayUtils.dpToPxSafe(getContext(), 10.0f);
        params.topMargin = DisplayUtils.dpToPxSafe(getContext(), 7.5f);
        params.bottomMargin = DisplayUtils.dpToPxSafe(getContext(), 7.5f);
        int labelCount = labelList.size();
        for (int i = 0; i < labelCount; i++) {
            HomeOperationBean.TabItem.SubChannelItem labelBean = labelList.get(i);
            TextView view = HomeTabHorizontalLayout.createTabView(getContext(), labelBean, textColor, padddingH, paddingV);
            view.setOnClickListener(this);
            // Any label whose item has defaultChannel set starts selected and bold.
            if (labelBean.defaultChannel) {
                view.setSelected(true);
                view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
            labelContainer.addView(view, params);
        }
    }

    private void updateSelection(HomeOperationBean.TabItem.SubChannelItem item) {
        int count = labelContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = labelContainer.getChildAt(i);
            // Tags are compared by reference, so the item must be the same instance given to
            // setTabItems; an equal copy would deselect every label.
            if (v.getTag() == item) {
                v.setSelected(true);
                if (v instanceof TextView) {
                    ((TextView) v).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
            } else {
                v.setSelected(false);
                if (v instanceof TextView) {
                    ((TextView) v).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }
        }
    }

    /**
     * Reports a chosen sub-channel, whether it came from the strip or from the popup.
     */
    interface TabTextClickListener {
        void onTabelTextClick(View v, HomeOperationBean.TabItem.SubChannelItem item);
    }
}
