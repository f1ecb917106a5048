package com.iqiyi.vipcashier.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basepay.util.MoneyFormat;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.adapter.VipResultAdapter;
import com.iqiyi.vipcashier.model.VipPayResultData;
import com.iqiyi.vipcashier.model.VipResultViewModel;
import com.iqiyi.vipcashier.pingback.PayResultPingback2;

/**
 * The packages offered after the pay: one line each (name and price); a tap buys it with its first
 * pay type (a package without pay types cannot be bought here).
 */
public class ResultBuyViewHolder extends VipResultAdapter.BaseViewHolder {
    private LinearLayout listView;

    public ResultBuyViewHolder(View itemView, Context context, VipResultAdapter.ResultActionListener listener) {
        super(itemView, context, listener);
        listView = itemView.findViewById(R.id.result_row_list);
    }

    @Override
    protected void bind(int position, final VipResultViewModel viewModel) {
        listView.removeAllViews();
        for (Object part : viewModel.baseDataList) {
            final VipPayResultData.Good good = (VipPayResultData.Good) part;
            TextView line = (TextView) LayoutInflater.from(context).inflate(R.layout.p_result_row_item, listView, false);
            line.setText(context.getString(R.string.p_result_good, good.name, MoneyFormat.formatFenWithDecimals(good.price)));
            line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (good.payTypeList != null && !good.payTypeList.isEmpty()) {
                        PayResultPingback2.sendPayResultButtonClick(viewModel.mViptype, good.productCode, String.valueOf(good.index));
                        dispatchPayGood(good.payTypeList.get(0), good);
                    }
                }
            });
            listView.addView(line);
        }
    }
}
