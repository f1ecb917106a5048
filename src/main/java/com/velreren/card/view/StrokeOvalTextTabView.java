/*
 * A tab indicator view that inflates an oval-stroke tab layout into itself and recolors its text
 * when the tab's selection changes.
 */
package com.velreren.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.velreren.basecore.card.widget.ITabIndicator;

public class StrokeOvalTextTabView extends ITabIndicator.TabView {

    protected TextView mText;
    protected View mRootView;

    public StrokeOvalTextTabView(Context context) {
        super(context);
        initViews(context);
    }

    public StrokeOvalTextTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }


    public StrokeOvalTextTabView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    protected void initViews(Context context) {
        // Uses the resource tool inherited from the tab view base class, so it must already be set
        // when the constructor calls this; the layout is attached into this view.
        mRootView = (View) LayoutInflater.from(context).inflate(mResourceTool.getResourceIdForLayout("tab_item_stroke_oval"), this);
        mText = (TextView) mRootView.findViewById(mResourceTool.getResourceIdForID("tab_content"));
    }

    public void setText(String text) {
        mText.setText(text);
    }

    @Override
    protected void onSelectedChanged(boolean selected) {
        // The selected state is passed on to the text view for state-based drawables, and the text
        // switches between two fixed opaque colors.
        mText.setSelected(selected);
        mText.setTextColor(selected? 0xFF0BBE06 : 0xFF333333);
    }
}
