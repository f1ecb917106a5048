package com.iqiyi.vipcashier.viewholder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.payment.paytype.models.PayType;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.adapter.ResultBuyAdapter;
import com.iqiyi.vipcashier.adapter.VipResultAdapter;
import com.iqiyi.vipcashier.model.VipPayResultData;
import com.iqiyi.vipcashier.model.VipResultViewModel;

import java.util.ArrayList;
import java.util.List;

/** The packages offered after the pay (ResultBuyAdapter); the pay type chosen for one buys it. */
public class ResultBuyViewHolder extends VipResultAdapter.BaseViewHolder {
    private RecyclerView listView;

    public ResultBuyViewHolder(View itemView, Context context, VipResultAdapter.ResultActionListener listener) {
        super(itemView, context, listener);
        listView = itemView.findViewById(R.id.result_row_list);
        listView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    protected void bind(int position, VipResultViewModel viewModel) {
        List<VipPayResultData.Good> goods = new ArrayList<>();
        for (Object part : viewModel.baseDataList) {
            goods.add((VipPayResultData.Good) part);
        }
        listView.setAdapter(new ResultBuyAdapter(context, goods, viewModel.mViptype,
                new ResultBuyAdapter.OnPayTypeChosenListener() {
                    @Override
                    public void onPayTypeChosen(PayType payType, VipPayResultData.Good good) {
                        dispatchPayGood(payType, good);
                    }
                }));
    }
}
