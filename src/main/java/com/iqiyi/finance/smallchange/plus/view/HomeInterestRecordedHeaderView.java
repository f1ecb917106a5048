/*
 * Builds the header for a customer with records: it inflates a layout, and bindModel fills a
 * balance title, the balance and a comment line from a ProfitOldCustomerModel and makes the
 * balance area clickable.
 */
package com.iqiyi.finance.smallchange.plus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.finance.smallchange.R;
import com.iqiyi.finance.smallchange.plus.model.ProfitOldCustomerModel;

public class HomeInterestRecordedHeaderView extends FrameLayout{

    public TextView totalMoneyTitle;
    public RelativeLayout totalMoneyLayout;
    public TextView totalMoneyContent;
    public TextView mContent;

    public HomeInterestRecordedHeaderView(Context context) {
        super(context);
        initView();
    }

    public HomeInterestRecordedHeaderView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    public HomeInterestRecordedHeaderView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.f_plus_view_interest_home_header_recorder, this);
        totalMoneyTitle = (TextView)view.findViewById(R.id.tv_total_money_title);
        totalMoneyLayout = (RelativeLayout) view.findViewById(R.id.rl_total_money);
        totalMoneyContent = (TextView) view.findViewById(R.id.tv_total_money_content);
        mContent = (TextView) view.findViewById(R.id.tv_content);
    }

    /**
     * The model must be non-null, and the three texts are copied without empty checks. The
     * listener is set only on the total money layout, so the other views get none from here;
     * passing a null listener clears it.
     */
    public void bindModel(ProfitOldCustomerModel model, OnClickListener listener) {
        totalMoneyTitle.setText(model.balanceDesc);
        totalMoneyContent.setText(model.balance);
        mContent.setText(model.commentDetail);
        totalMoneyLayout.setOnClickListener(listener);
    }
}
