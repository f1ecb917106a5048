/*
 * A title bar that picks one of two layouts from its detailType styleable attribute, exposes the
 * close view from that layout, and clears the left view's click listener once the base class has
 * set up its views.
 */
package com.iqiyi.paopao.middlecommon.components.feedcollection.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.iqiyi.acg.R;
import com.iqiyi.paopao.middlecommon.ui.view.titlebar.CommonTitleBar;

public class CommentTitleBar extends CommonTitleBar {
    private View closeView;

    public CommentTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr,R.styleable.FeedDetailTitleBar,R.styleable.FeedDetailTitleBar_detailType);
    }

    @Override
    protected int getLayoutId() {
        // attrStyle values 0 and 1 each map to a layout resource; any other value returns resource
        // id 0.
        switch (attrStyle) {
            case 0:
                return R.layout.a07;
            case 1:
                return R.layout.x4;
            default:
                return 0;
        }
    }

    @Override
    protected void initViews() {
        // Base setup runs first, and the close lookup and the listener reset come after it.
        super.initViews();
        closeView = findViewById(R.id.title_bar_close);
        leftView.setOnClickListener(null);
    }

    /**
     * The cast assumes title_bar_close is an ImageView, and the result is null when the chosen
     * layout has no such id.
     */
    public ImageView getClose() {
        return (ImageView) closeView;
    }
}
