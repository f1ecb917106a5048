/*
 * Builds the new-customer header for the profit home page: it inflates a layout of five texts and
 * one icon, and bindModel fills them from a ProfitHeaderModel.
 */
package com.iqiyi.finance.smallchange.plus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.finance.smallchange.R;
import com.iqiyi.finance.smallchange.plus.model.ProfitHeaderModel;

public class HomeProfitNoRecordHeaderView extends FrameLayout {
    public TextView leftTitle1;
    public ImageView leftIcon;
    public TextView leftTitle3;

    public TextView rightTitle1;

    public TextView rightTitle2;

    public TextView bottomText;

    public HomeProfitNoRecordHeaderView(Context context) {
        super(context);
        initView();
    }

    public HomeProfitNoRecordHeaderView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    public HomeProfitNoRecordHeaderView(Context context, AttributeSet attributeSet,
            int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.f_plus_view_profit_home_header, this);
        leftTitle1 = (TextView) view.findViewById(R.id.tv_left1);
        leftIcon = (ImageView) view.findViewById(R.id.iv_left2);
        leftTitle3 = (TextView) view.findViewById(R.id.tv_left3);
        rightTitle1 = (TextView) view.findViewById(R.id.tv_right1);
        rightTitle2 = (TextView) view.findViewById(R.id.tv_right2);
        bottomText = (TextView) view.findViewById(R.id.tv_bottom);
    }

    /**
     * The model must be non-null. Every getter value is written with no empty check, so calling
     * bindModel again replaces all of them.
     */
    public void bindModel(ProfitHeaderModel model) {
        leftTitle1.setText(model.getLeftText1());
        // The icon URL reaches ImageLoader2 only through the view's tag, so the tag must be set
        // just before loadImage. Unlike the no-upgrade header, an empty URL is not skipped here.
        leftIcon.setTag(model.getLeftIconUrl());
        ImageLoader2.loadImage(leftIcon);
        leftTitle3.setText(model.getLeftText3());

        rightTitle1.setText(model.getRightText1());
        rightTitle2.setText(model.getRightText2());
        bottomText.setText(model.getBottomText());
    }
}
