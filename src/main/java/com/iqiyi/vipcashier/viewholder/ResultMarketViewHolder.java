package com.iqiyi.vipcashier.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.adapter.VipResultAdapter;
import com.iqiyi.vipcashier.jump.ActionDispatcher;
import com.iqiyi.vipcashier.jump.JumpAction;
import com.iqiyi.vipcashier.model.VipPayResultData;
import com.iqiyi.vipcashier.model.VipResultViewModel;
import com.iqiyi.vipcashier.pingback.PayResultPingback2;

/** The marketing entries after the pay: one line each (its text); a tap opens its page. */
public class ResultMarketViewHolder extends VipResultAdapter.BaseViewHolder {
    private LinearLayout listView;

    public ResultMarketViewHolder(View itemView, Context context, VipResultAdapter.ResultActionListener listener) {
        super(itemView, context, listener);
        listView = itemView.findViewById(R.id.result_row_list);
    }

    @Override
    protected void bind(int position, final VipResultViewModel viewModel) {
        listView.removeAllViews();
        for (Object part : viewModel.baseDataList) {
            final VipPayResultData.MarketResult market = (VipPayResultData.MarketResult) part;
            TextView line = (TextView) LayoutInflater.from(context).inflate(R.layout.p_result_row_item, listView, false);
            line.setText(market.adwordText);
            line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(market.buttonParam)) {
                        PayResultPingback2.sendMarketingActRseat(market.id, viewModel.mViptype);
                        ActionDispatcher.dispatch(context, 6, new JumpAction(market.buttonParam, ""));
                    }
                }
            });
            listView.addView(line);
        }
    }
}
