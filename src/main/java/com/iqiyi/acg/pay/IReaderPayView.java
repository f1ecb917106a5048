/*
 * Callback contract through which a reader pay view receives strategies, fetched automatically or
 * manually, and the outcome of each payment attempt.
 */
package com.iqiyi.acg.pay;

import com.iqiyi.acg.componentmodel.pay.ReaderPayChapter;

public interface IReaderPayView<Chapter extends ReaderPayChapter,Strategy, PayResult> {

    void onGetStrategyByAuto(Chapter chapter, Strategy strategy);

    void onGetStrategyByManual(Chapter chapter, Strategy strategy);

    void onGetPayResult(Chapter chapter, Strategy strategy, PayResult payResult,int couponType,boolean isAutoBuy);

}
