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

/** The privilege packs after the pay: one line each (name, amount and unit); a tap opens its page. */
public class ResultBunddleViewHolder extends VipResultAdapter.BaseViewHolder {
    private LinearLayout listView;

    public ResultBunddleViewHolder(View itemView, Context context, VipResultAdapter.ResultActionListener listener) {
        super(itemView, context, listener);
        listView = itemView.findViewById(R.id.result_row_list);
    }

    @Override
    protected void bind(int position, final VipResultViewModel viewModel) {
        listView.removeAllViews();
        for (int i = 0; i < viewModel.baseDataList.size(); i++) {
            final VipPayResultData.BottomPrivilegeInfo pack = (VipPayResultData.BottomPrivilegeInfo) viewModel.baseDataList.get(i);
            final int index = i;
            TextView line = (TextView) LayoutInflater.from(context).inflate(R.layout.p_result_row_item, listView, false);
            line.setText(pack.productName + " " + pack.productAmount + pack.productUnit + " " + pack.resultPageButtonText);
            line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(pack.resultPageButtonParam)) {
                        PayResultPingback2.sendAddMoneyRseat(pack.id, viewModel.mViptype, index);
                        ActionDispatcher.dispatch(context, 6, new JumpAction(pack.resultPageButtonParam, ""));
                    }
                }
            });
            listView.addView(line);
        }
    }
}
