/*
 * Callbacks through which the reader pay presenter hands back strategy lookups, payment outcomes,
 * wait-free unlocks and banner tags. On failure, null takes the place of each fetched value.
 */
package com.iqiyi.acg.pay.reader;

import android.util.Pair;

import com.iqiyi.acg.componentmodel.pay.ReaderPayChapter;

import java.util.List;

/**
 * 用于阅读器付费view回调
 */
public interface IReaderPayView<Chapter extends ReaderPayChapter, Strategy, Guide, PayResult, ActivityState> {
    void onGetStrategyByAuto(Chapter chapter, Strategy strategy, ActivityState activityState);

    void onGetStrategyByManual(Chapter chapter, Strategy strategy, Guide guide, ActivityState activityState);

    void onGetCommonPayResult(Chapter chapter, Strategy strategy, PayResult result, int couponType, boolean autoBuy);

    void onGetADPayResult(Chapter chapter, PayResult result);

    /**
     * Receives null instead of the chapter when the unlock fails.
     */
    void onGetWaitFreeResult(Chapter chapter);

    void onGetBannerData(Pair<List<String>, String> data);
}
