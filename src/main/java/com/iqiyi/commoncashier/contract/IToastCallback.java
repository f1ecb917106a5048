package com.iqiyi.commoncashier.contract;

/** Told once a result toast is up. */
public interface IToastCallback {
    void onToastShown(boolean success);
}
