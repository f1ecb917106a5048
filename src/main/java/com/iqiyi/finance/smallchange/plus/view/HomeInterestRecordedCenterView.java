/*
 * Builds the center section for a customer with records. bindProfit fills the VIP and interest
 * texts from a ProfitOldCustomerModel and sends clicks from five of its views to one listener.
 * setContainer adds one HomeInterestCenterItemView per card in the model's oldCustomer card list.
 * The two methods read different models and can be called in any order.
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
import com.iqiyi.finance.smallchange.plus.money.HighlightHelper;
import com.iqiyi.finance.smallchange.plus.model.InterestHomeModel;
import com.iqiyi.finance.smallchange.plus.model.ProfitOldCustomerModel;

public class HomeInterestRecordedCenterView extends FrameLayout {

    public TextView mContent, mContent2, interestTitle, interestValue;
    public ImageView tips1Icon, tips2Icon;
    public RelativeLayout profitLayout;
    public ViewContainer container;

    public HomeInterestRecordedCenterView(Context context) {
        super(context);
        initView();
    }

    public HomeInterestRecordedCenterView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    public HomeInterestRecordedCenterView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.f_plus_interest_record_center, this);
        mContent = (TextView) view.findViewById(R.id.tv_content);
        mContent2 = (TextView) view.findViewById(R.id.tv_content2);
        interestTitle = (TextView) view.findViewById(R.id.tv_content4);
        interestValue = (TextView) view.findViewById(R.id.tv_content5);
        tips1Icon = (ImageView) view.findViewById(R.id.iv_tips1);
        tips2Icon = (ImageView) view.findViewById(R.id.iv_tips2);
        profitLayout = (RelativeLayout) view.findViewById(R.id.profit_rel);
        container = (ViewContainer) view.findViewById(R.id.container);

    }

    /**
     * The model must be non-null. The same listener is set on the VIP title, the interest title,
     * the profit layout and both tip icons, so a caller that needs to tell them apart must check
     * the view passed to onClick.
     */
    public void bindProfit(ProfitOldCustomerModel model, OnClickListener listener) {
        mContent.setText(model.vipTitle);
        // The status content and the interest value are passed with the f_plus_item_blue color to
        // HighlightHelper.highlight, and the results are set; the two titles are set as plain
        // text.
        mContent2.setText(HighlightHelper.highlight(model.vipStatusContent, getContext().getResources().getColor(R.color.f_plus_item_blue)));
        interestTitle.setText(model.interestTitle);
        interestValue.setText(HighlightHelper.highlight(model.interest, getContext().getResources().getColor(R.color.f_plus_item_blue)));
        mContent.setOnClickListener(listener);
        interestTitle.setOnClickListener(listener);
        profitLayout.setOnClickListener(listener);
        tips1Icon.setOnClickListener(listener);
        tips2Icon.setOnClickListener(listener);
    }

    /**
     * A null model does nothing; otherwise oldCustomer and its cardList must be non-null. An empty
     * list hides the container with GONE, and each call appends cards without removing the earlier
     * ones.
     */
    public void setContainer(Context context, InterestHomeModel homeModel) {
        if (homeModel != null) {
            if (homeModel.oldCustomer.cardList.size() == 0) {
                container.setVisibility(GONE);
            } else {
                container.setVisibility(VISIBLE);
            }
            //卡片栏设置
            for (int i = 0; i < homeModel.oldCustomer.cardList.size(); i++) {
                InterestHomeModel.Card item = homeModel.oldCustomer.cardList.get(i);
                // Each card is created with the context passed in, not this view's own context,
                // and is bound before it is added.
                HomeInterestCenterItemView itemView = new HomeInterestCenterItemView(context);
                itemView.bindCard(item);
                container.addView(itemView);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override public void onClick(View view) {
                        if (!TextUtils.isEmpty(item.h5Url)) {
                        }
                    }
                });
            }
        }
    }
}
