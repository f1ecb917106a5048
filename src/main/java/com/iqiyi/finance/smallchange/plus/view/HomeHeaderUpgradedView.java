/*
 * Header for the upgraded state: it inflates a layout of six text views and one image, then fills
 * the text views from a HomeHeaderModel in a single bind call. The views are public fields, so
 * outside code can reach them directly, for example animView, which bind never touches.
 */
package com.iqiyi.finance.smallchange.plus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.finance.smallchange.R;
import com.iqiyi.finance.smallchange.plus.model.HomeHeaderModel;

public class HomeHeaderUpgradedView extends FrameLayout {

    /**
     * These views are public so callers can change them after bind or instead of it.
     */
    public TextView totalMoney;
    public TextView totalVip;
    public TextView totalProfit;

    public TextView totalProfitContent;
    public TextView totalVipContent;
    public TextView totalMoneyTitle;

    public ImageView animView;

    public HomeHeaderUpgradedView(Context context) {
        super(context);
        initView();
    }

    public HomeHeaderUpgradedView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    public HomeHeaderUpgradedView(Context context, AttributeSet attributeSet,
            int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with this view as root attaches the layout's children here, which is why
        // findViewById on this view finds them below.
        inflater.inflate(R.layout.f_plus_view_home_header_upgraded, this);
        totalMoneyTitle = (TextView) findViewById(R.id.tv_total_money_title);
        totalMoney = (TextView) findViewById(R.id.tv_total_money);
        totalVip = (TextView) findViewById(R.id.tv_total_vip);
        totalVipContent = (TextView) findViewById(R.id.tv_total_vip_content);
        totalProfit = (TextView) findViewById(R.id.tv_total_profit);
        totalProfitContent = (TextView) findViewById(R.id.tv_total_profit_content);
        animView = (ImageView) findViewById(R.id.anim_tv);
    }

    /**
     * Each getter's value is copied straight into its text view with no empty check. The model
     * must be non-null, and calling bind again replaces all six texts.
     */
    public void bind(HomeHeaderModel model) {
        totalMoneyTitle.setText(model.getTotalMoneyTitle());
        totalMoney.setText(model.getTotalMoney());
        totalVip.setText(model.getTotalVip());
        totalVipContent.setText(model.getTotalVipContent());
        totalProfitContent.setText(model.getTotalProfitContent());
        totalProfit.setText(model.getTotalProfit());
    }
}
