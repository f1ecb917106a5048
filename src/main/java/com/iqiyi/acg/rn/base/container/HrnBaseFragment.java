/*
 * A base React fragment that supplies its launch options from the host activity's intent.
 */
package com.iqiyi.acg.rn.base.container;

import android.os.Bundle;

import com.velreren.qyreact.container.fragment.QYReactFragment;

/**
 * 启动参数取自宿主Activity的Intent中的"initprops"
 */
public abstract class HrnBaseFragment extends QYReactFragment {

    @Override
    public Bundle getLaunchOptions() {
        // The fragment must be attached, because getActivity() is dereferenced here; a missing
        // extra also makes the method return null.
        if (getActivity().getIntent() == null) {
            return null;
        }
        return getActivity().getIntent().getBundleExtra("initprops");
    }
}
