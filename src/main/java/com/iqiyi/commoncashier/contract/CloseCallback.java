package com.iqiyi.commoncashier.contract;

/** Told when a closing step is through. */
public interface CloseCallback {
    void onResult(Object object);
}
