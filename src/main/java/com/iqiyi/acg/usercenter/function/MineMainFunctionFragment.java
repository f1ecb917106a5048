package com.iqiyi.acg.usercenter.function;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.usercenter.databinding.ViewMineImportMainEntranceBinding;

/**
 * The mine page's main entrance (four function buttons). Only its page name is registered; no
 * file gives the buttons' icons, titles or targets, so they show as their layout has them.
 */
public class MineMainFunctionFragment extends AcgBaseCompatFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return ViewMineImportMainEntranceBinding.inflate(inflater, container, false).getRoot();
    }
}
