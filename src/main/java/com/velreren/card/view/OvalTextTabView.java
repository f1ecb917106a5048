/*
 * A tab indicator view that inflates a layout looked up by name into itself and centres its text
 * view. It shows the text white when selected and in another fixed colour otherwise.
 */
package com.velreren.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.velreren.basecore.card.widget.ITabIndicator;

public class OvalTextTabView extends ITabIndicator.TabView {
    protected View mRootView;
    protected TextView mText;
    public OvalTextTabView(Context context) {
        super(context);
        initViews(context);
    }
    public OvalTextTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }
    public OvalTextTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }
    protected void initViews(Context context){
        // Inflating with this as the root attaches the layout to this view, so the returned view
        // is this view itself.
        mRootView = LayoutInflater.from(context).inflate(mResourceTool.getResourceIdForLayout("tab_item_oval"),this);
        mText = (TextView) mRootView.findViewById(mResourceTool.getResourceIdForID("tab_content"));
        // The cast needs the text view's parent to supply FrameLayout params; setting CENTER
        // gravity centres the text.
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) mText.getLayoutParams();
        param.gravity= Gravity.CENTER;
    }
    public void setText(String text){
        mText.setText(text);
    }
    @Override
    protected void onSelectedChanged(boolean selected) {
        mText.setSelected(selected);
        // The selected colour is opaque white; the unselected colour is a fixed opaque value.
        mText.setTextColor(selected?0xffffffff : 0xff0bbe06 );
    }
}
