/*
 * Title bar variant whose layout R.layout.a08 adds a drop-down text and an arrow image. initViews
 * runs the base setup, then looks up these two views.
 */
package com.iqiyi.paopao.middlecommon.ui.view.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.R;

public class DropDownTitleBar extends CommonTitleBar {
    /**
     * 标题
     */
    private TextView dropDownText;
    /**
     * 箭头
     */
    private ImageView arrowImage;

    public DropDownTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropDownTitleBar(Context context, AttributeSet attrs, int def) {
        // Goes through the XML-attribute constructor, so R.layout.a08 is inflated only when
        // titleBarStyle is 1; otherwise R.layout.a07 is used.
        super(context, attrs, def);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Runs inside the base constructor. The two fields have no initializers, so the values set
        // here are kept.
        dropDownText = (TextView) findViewById(R.id.drop_down_text);
        arrowImage = (ImageView) findViewById(R.id.drop_down_arrow);
    }

    public TextView getText() {
        return dropDownText;
    }

    public ImageView getImageView() {
        return arrowImage;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a08;
    }
}
