/*
 * Builds a text tab by inflating a named layout into itself and keeping its title text and
 * underline view; selection marks the text selected and shows the underline.
 */
package com.velreren.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.velreren.basecore.card.widget.ITabIndicator;

public class SimpleTextTabView extends ITabIndicator.TabView {

    protected TextView mText; //标题文本框
    protected View mRootView;
    protected View mDivider; //底部下划线

    public SimpleTextTabView(Context context) {
        super(context);
        initViews(context);
    }

    public SimpleTextTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SimpleTextTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Runs from every constructor, so an override runs before a subclass's own field initialisers;
     * the layout and view ids are looked up by name through mResourceTool.
     */
    protected void initViews(Context context) {
        mRootView = LayoutInflater.from(context).inflate(mResourceTool.getResourceIdForLayout("tab_item_simple"), this);
        mText = (TextView) mRootView.findViewById(mResourceTool.getResourceIdForID("star_tab"));
        mDivider = mRootView.findViewById(mResourceTool.getResourceIdForID("line"));
    }

    public void setText(String text) {
        mText.setText(text);
    }

    public void setTextPadding(int left, int top, int right, int bottom) {
        mText.setPadding(left, top, right, bottom);
    }


    @Override
    protected void onSelectedChanged(boolean selected) {
        mText.setSelected(selected);
        // INVISIBLE rather than GONE keeps the underline's space, so the tab's height does not
        // change with selection.
        mDivider.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }
}
