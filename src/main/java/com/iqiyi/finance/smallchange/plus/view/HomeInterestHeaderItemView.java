/*
 * A two-line header item: setTitles writes a main title and shows the subtitle only when one is
 * given.
 */
package com.iqiyi.finance.smallchange.plus.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.finance.smallchange.R;

public class HomeInterestHeaderItemView extends FrameLayout {
    public TextView mTitle;
    public TextView mSubTitle;

    public HomeInterestHeaderItemView(Context context) {
        super(context);
        initView();
    }

    public HomeInterestHeaderItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    public HomeInterestHeaderItemView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.f_plus_intro_interest_header_item, this);
        mTitle = (TextView) view.findViewById(R.id.tv_title);
        mSubTitle = (TextView) view.findViewById(R.id.tv_sub_title);
    }

    /**
     * A null or empty title2 hides the subtitle with GONE instead of setting empty text; otherwise
     * the subtitle is made visible again and set, so reuse with a new pair works both ways. title1
     * is always set, even when empty; for example, setTitles("A", "") shows only A.
     */
    public void setTitles(String title1, String title2) {

        if (TextUtils.isEmpty(title2)) {
            mSubTitle.setVisibility(GONE);
        } else {
            mSubTitle.setVisibility(VISIBLE);
            mSubTitle.setText(title2);
        }
        mTitle.setText(title1);
    }

}
