package com.iqiyi.vipcashier.viewholder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.adapter.ResultMarketAdapter;
import com.iqiyi.vipcashier.adapter.VipResultAdapter;
import com.iqiyi.vipcashier.model.VipPayResultData;
import com.iqiyi.vipcashier.model.VipResultViewModel;

import java.util.ArrayList;
import java.util.List;

/** The marketing banners after the pay (ResultMarketAdapter). */
public class ResultMarketViewHolder extends VipResultAdapter.BaseViewHolder {
    private RecyclerView listView;

    public ResultMarketViewHolder(View itemView, Context context, VipResultAdapter.ResultActionListener listener) {
        super(itemView, context, listener);
        listView = itemView.findViewById(R.id.result_row_list);
        listView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    protected void bind(int position, VipResultViewModel viewModel) {
        List<VipPayResultData.MarketResult> markets = new ArrayList<>();
        for (Object part : viewModel.baseDataList) {
            markets.add((VipPayResultData.MarketResult) part);
        }
        listView.setAdapter(new ResultMarketAdapter(context, markets, viewModel.mViptype));
    }
}
