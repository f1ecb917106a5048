package com.iqiyi.vipcashier.viewholder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.adapter.ResultBunddleAdapter;
import com.iqiyi.vipcashier.adapter.VipResultAdapter;
import com.iqiyi.vipcashier.model.VipPayResultData;
import com.iqiyi.vipcashier.model.VipResultViewModel;

import java.util.ArrayList;
import java.util.List;

/** The privilege packs after the pay, side by side (ResultBunddleAdapter). */
public class ResultBunddleViewHolder extends VipResultAdapter.BaseViewHolder {
    private RecyclerView listView;

    public ResultBunddleViewHolder(View itemView, Context context, VipResultAdapter.ResultActionListener listener) {
        super(itemView, context, listener);
        listView = itemView.findViewById(R.id.result_row_list);
        listView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
    }

    @Override
    protected void bind(int position, VipResultViewModel viewModel) {
        List<VipPayResultData.BottomPrivilegeInfo> packs = new ArrayList<>();
        for (Object part : viewModel.baseDataList) {
            packs.add((VipPayResultData.BottomPrivilegeInfo) part);
        }
        listView.setAdapter(new ResultBunddleAdapter(context, packs, viewModel.mViptype));
    }
}
