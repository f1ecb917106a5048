package com.iqiyi.finance.commonforpay.state.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A state that a {@link StateManager} shows in place of the page's content. Its view is made the
 * first time the state is shown.
 */
public abstract class BaseState {

    private View view;

    protected abstract View onCreateView(Context context, ViewGroup parent);

    View getOrCreateView(Context context, ViewGroup parent) {
        if (view == null) {
            view = onCreateView(context, parent);
        }
        return view;
    }

    public View getView() {
        return view;
    }
}
