package com.iqiyi.acg.usercenter.function;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.usercenter.MineFunctionBtnView;
import com.iqiyi.acg.usercenter.databinding.ViewMineImportCreationEntranceBinding;
import com.iqiyi.dataloader.beans.kol.CreationInfo;

import java.util.List;

/**
 * The mine page's creation center: one button for each entry of the server's creation list (icon,
 * text, url), at most four. With no entries the whole entrance is hidden.
 */
public class MineCreationFunctionFragment extends AcgBaseCompatFragment {
    private ViewMineImportCreationEntranceBinding mBinding;
    private List<CreationInfo> mItems;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = ViewMineImportCreationEntranceBinding.inflate(inflater, container, false);
        showItems();
        return mBinding.getRoot();
    }

    /**
     * Kept until the view exists, so a list that arrives first is shown once it does.
     */
    public void updateCreationInfo(List<CreationInfo> items) {
        mItems = items;
        if (mBinding != null) {
            showItems();
        }
    }

    private void showItems() {
        MineFunctionBtnView[] buttons = {mBinding.createionCenterFunction1, mBinding.createionCenterFunction2,
                mBinding.createionCenterFunction3, mBinding.createionCenterFunction4};
        int count = mItems == null ? 0 : Math.min(mItems.size(), buttons.length);
        mBinding.getRoot().setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        for (int i = 0; i < buttons.length; i++) {
            if (i >= count) {
                buttons[i].setVisibility(View.GONE);
                continue;
            }
            CreationInfo info = mItems.get(i);
            buttons[i].setVisibility(View.VISIBLE);
            buttons[i].setImageNetIcon(info.getIcon());
            buttons[i].setTitleText(info.getText());
            buttons[i].setOnClickListener(v -> Router.route(v.getContext(), info.getUrl()));
        }
    }
}
