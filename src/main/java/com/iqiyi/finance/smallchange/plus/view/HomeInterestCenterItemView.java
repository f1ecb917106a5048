/*
 * Shows one card in a card list: it inflates a layout with a title, two content lines, an arrow
 * and an empty-state text, and bindCard fills them from an InterestHomeModel.Card. Whether the
 * card has a link decides if the arrow or the empty text is shown. Click handling is set by the
 * code that creates the card.
 */
package com.iqiyi.finance.smallchange.plus.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.finance.smallchange.R;
import com.iqiyi.finance.smallchange.plus.model.InterestHomeModel;

/**
 * 卡片显示
 */

public class HomeInterestCenterItemView extends FrameLayout {

    public TextView mTitle;
    public TextView mContent;
    public TextView mContent2;
    public ImageView mArrow;
    public RelativeLayout itemLayout;
    public TextView emptyText;

    public HomeInterestCenterItemView(Context context) {
        super(context);
        initView();
    }

    public HomeInterestCenterItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    public HomeInterestCenterItemView(Context context, AttributeSet attributeSet,
            int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.f_plus_interest_center_item, this);
        mTitle = (TextView) view.findViewById(R.id.tv_title);
        mContent = (TextView) view.findViewById(R.id.tv_content);
        mContent2 = (TextView) view.findViewById(R.id.tv_content2);
        mArrow = (ImageView) view.findViewById(R.id.iv_arrow);
        itemLayout = (RelativeLayout) view.findViewById(R.id.rl_item);
        emptyText = (TextView) view.findViewById(R.id.tv_empty);
    }

    /**
     * The item must be non-null. The three texts are set as given, even when they are null or
     * empty.
     */
    public void bindCard(InterestHomeModel.Card item) {
        mTitle.setText(item.cardTitle);
        mContent.setText(item.cardContent);
        mContent2.setText(item.cardDesc);
        // The arrow and the empty text are mutually exclusive. A card with no h5Url hides the
        // arrow and shows the empty text, and a card with a URL does the reverse, so each bind
        // sets both views and a reused card is correct either way.
        if(TextUtils.isEmpty(item.h5Url)){
            mArrow.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }else{
            mArrow.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }
    }
}
