package com.iqiyi.commoncashier.contract;

import com.iqiyi.commoncashier.model.ShortProgramData;

/** The short-series cashier page as its presenter tells it. */
public interface IShortPayView {
    /** 0 loading the data. */
    void onLoadingStep(int step);

    void onDataLoaded(ShortProgramData result, String buttonArea);

    void onDataFailed(String buttonArea, String buttonBlock, String rSeat, String message);

    void dismissLoading();
}
