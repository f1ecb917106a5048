package com.iqiyi.vipcashier.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.basepay.util.MoneyFormat;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.adapter.VipResultAdapter;
import com.iqiyi.vipcashier.model.VipPayResultData;
import com.iqiyi.vipcashier.model.VipResultViewModel;

/** The order row of the result list: the fee paid, the VIP opened and its deadline. */
public class ResultOrderViewHolder extends VipResultAdapter.BaseViewHolder {
    private TextView feeView;
    private TextView vipView;
    private TextView deadlineView;

    public ResultOrderViewHolder(View itemView, Context context, VipResultAdapter.ResultActionListener listener) {
        super(itemView, context, listener);
        feeView = itemView.findViewById(R.id.order_fee);
        vipView = itemView.findViewById(R.id.order_vip);
        deadlineView = itemView.findViewById(R.id.order_deadline);
    }

    @Override
    protected void bind(int position, VipResultViewModel viewModel) {
        VipPayResultData.ResultInfo info = (VipPayResultData.ResultInfo) viewModel.baseDataList.get(0);
        feeView.setText(context.getString(R.string.p_buy_reuslt_fee, MoneyFormat.formatFenWithDecimals(info.realFee)));
        vipView.setText(info.openDuration + info.openDurationUnit + info.openVipName);
        if (!TextUtils.isEmpty(info.deadline)) {
            deadlineView.setText(context.getString(R.string.p_buy_product_deadline, info.deadline));
            deadlineView.setVisibility(View.VISIBLE);
        } else {
            deadlineView.setVisibility(View.GONE);
        }
    }
}
