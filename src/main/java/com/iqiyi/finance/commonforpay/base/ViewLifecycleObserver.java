package com.iqiyi.finance.commonforpay.base;

import android.view.View;

/** Told when a state's view has been made, so the page can theme it. */
public interface ViewLifecycleObserver<V extends View> {
    void onViewCreated(V view);
}
