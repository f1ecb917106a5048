package com.iqiyi.acg.usercenter.function;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.usercenter.databinding.ViewMineImportSubEntranceBinding;

/**
 * The mine page's sub entrance (two buttons with title and subtitle). The mine page asks it to
 * refresh on every change of the user; no file gives the buttons' data or the request that
 * loads it, so a refresh has nothing to load yet.
 */
public class MineSubFunctionFragment extends AcgBaseCompatFragment {
    private ViewMineImportSubEntranceBinding mBinding;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = ViewMineImportSubEntranceBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    public void refreshFunctions() {
    }
}
