/*
 * A tab indicator view that inflates a simple tab layout into itself, lets callers set its label
 * and width, and shows a background drawable behind the label only while the tab is selected.
 */
package com.velreren.card.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.velreren.basecore.card.widget.ITabIndicator;

public class VipSimpleTextTabView extends ITabIndicator.TabView {

    protected TextView mText;
    protected View mRootView;
    protected RelativeLayout mTabItem;


    public VipSimpleTextTabView(Context context) {
        super(context);
        initViews(context);
    }

    public VipSimpleTextTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public VipSimpleTextTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    protected void initViews(Context context) {
        // Relies on the resource tool inherited from the tab view base class; the layout is
        // attached into this view.
        mRootView = (View) LayoutInflater.from(context).inflate(mResourceTool.getResourceIdForLayout("tab_item_simple_vip"), this);
        mText = (TextView) mRootView.findViewById(mResourceTool.getResourceIdForID("star_tab"));
        mTabItem = (RelativeLayout) mRootView.findViewById(mResourceTool.getResourceIdForID("tab_item_vip"));
    }

    public void setText(String text) {
        mText.setText(text);
    }

    public void setTabWidth(int width) {
        // Changes only the width of the tab item's existing layout params and reapplies them so
        // the next layout pass uses it; the item must already have layout params from inflation.
        ViewGroup.LayoutParams params = mTabItem.getLayoutParams();
        params.width = width;
        mTabItem.setLayoutParams(params);
    }

    @Override
    protected void onSelectedChanged(boolean selected) {
        mText.setSelected(selected);

        // The drawable is looked up again on every selection change, and unselected tabs get no
        // background at all.
        Drawable drawable = getResources().getDrawable(mResourceTool.getResourceIdForDrawable("tab_item_simple_vip_bg"));
        mText.setBackgroundDrawable(selected?
                drawable
                : null);
    }
}
