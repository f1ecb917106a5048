/*
 * Defines the contract for a reader's chapter pay view. The view receives a handler, which does
 * the business work (login check, loading strategy and guide, paying), and a callback, which
 * receives state changes, pay results and pingback events; both are supplied together through
 * setPayHandler. The view is attached to a dialog container with a pay option and asked to tryPay
 * a chapter. Its progress is exposed as a PAY_STATE_* value that getBlock maps to a PAY_BLOCK_*
 * category. The PAY_OPTION_* and PAY_BLOCK_* constants reuse the values 1 and 2, so the two sets
 * must not be mixed.
 */
package com.iqiyi.acg.componentmodel.pay;

import android.view.ViewGroup;

import com.iqiyi.acg.componentmodel.ad.AdView;

import io.reactivex.Observable;

public interface IAcgReaderPayView<Chapter extends ReaderPayChapter,
        Strategy extends ReaderPayStrategy,
        Guide extends ReaderPayGuide,
        PayResult extends ReaderPayResult,
        ActivityState extends ReaderPayActivityTip> {
    // 未知类型，默认
    int PAY_OPTION_UNKNOWN = 0;
    // 自动
    int PAY_OPTION_AUTO = 1;
    // 手动
    int PAY_OPTION_MANUAL = 2;
    // 登录阻断
    int PAY_BLOCK_LOGIN = 1;
    // 手动阻断
    int PAY_BLOCK_GUIDE = 2;
    // 购买阻断
    int PAY_BLOCK_MANUAL_PAY = 3;
    // 自动购买阻断
    int PAY_BLOCK_AUTO_PAY = 4;

    /**
     * Each PAY_STATE_* packs the block kind into its low four bits and a sub-step above them, so
     * state & 0xF yields the matching PAY_BLOCK_* value.
     */
    int PAY_STATE_UNKONWN = 0; //未知状态

    //手动购买
    int PAY_STATE_MANUAL_GUIDE = 1 << 4 | 2;
    /**
     * 5 << 4 | 3 = 83. Its low nibble is 3, PAY_BLOCK_MANUAL_PAY, and its sub-step is 5. The guide
     * states above end in 2, PAY_BLOCK_GUIDE, for example 1 << 4 | 2 = 18.
     */
    int PAY_STATE_MANUAL_PAYING = 5 << 4 | 3;

    int PAY_STATE_MANUAL_LOADING_STRATEGY = 1 << 4 | 3;
    int PAY_STATE_MANUAL_CHARGE = 3 << 4 | 3;
    int PAY_STATE_MANUAL_PAY_FAILED = 6 << 4 | 3;

    /**
     * Sub-steps are unique only within one block kind. For example, 2 << 4 | 2 (34) and 2 << 4 | 3
     * (35) differ only in the low nibble.
     */
    int PAY_STATE_MANUAL_LOADING_GUIDE = 2 << 4 | 2;
    int PAY_STATE_MANUAL_LOAD_GUIDE_FAILED = 3 << 4 | 2;
    int PAY_STATE_MANUAL_LOAD_STRATEGY_FAILED = 2 << 4 | 3;
    int PAY_STATE_MANUAL_CONFIRM_PAY = 4 << 4 | 3;

    //自动购买
    int PAY_STATE_AUTO_PAYING = 1 << 4 | 4;
    /**
     * Automatic-pay states all carry low nibble 4, PAY_BLOCK_AUTO_PAY. For example, 3 << 4 | 4 =
     * 52.
     */
    int PAY_STATE_AUTO_CHARGE = 3 << 4 | 4;
    int PAY_STATE_AUTO_PAY_FAILED = 2 << 4 | 4;

    int PAY_STATE_AUTO_LOAD_STRATEGY_FAILED = 4 << 4 | 4;

    // 登录阻断
    int PAY_STATE_LOGIN = 1;

    /**
     * Passed to onSinglePayPingback to say which single-button screen the pingback refers to.
     */
    enum PayViewSingleType {

        SINGLE_TYPE_Guide,

        SINGLE_TYPE_BUY_BALANCE_NOT_ENOUGH,

        SINGLE_TYPE_BUY_Confirm
    }

    // 基础log接口
    interface PayLogger {
        void logInfo(String tag, String msg);

        void logWarning(String tag, String msg);

        void logError(String tag, String msg);
    }

    // 阅读器定义结果回调
    interface IAcgReaderPayCallback<Chapter extends ReaderPayChapter, Strategy extends ReaderPayStrategy, Guide extends ReaderPayGuide, PayResult extends ReaderPayResult> {

        /**
         * These funSource values are passed to onCharge and onChargeFun to tell the receiver which
         * step started the charge.
         */
        String CHARGE_FUN_SOURCE_LOGIN = "CHARGE_FUN_SOURCE_LOGIN";//通过login进入
        String CHARGE_FUN_SOURCE_GUIDE = "CHARGE_FUN_SOURCE_GUIDE";
        String CHARGE_FUN_SOURCE_PAY = "CHARGE_FUN_SOURCE_PAY";

        /**
         * 购买状态变化回调
         */
        void onPayStateChanged(int state, Chapter chapter, boolean isNight);

        /**
         * 阅读器自动购买点击回调
         */
        void onAutoPayClicked(Chapter chapter,
                              boolean autoSubmit);

        /**
         * 自动购买设置变化回调
         *
         * @param autoSubmit
         */
        void onChangeAutoPayCallback(Chapter chapter,
                                     boolean autoSubmit);

        /**
         * 充值回调
         */
        void onCharge(Chapter chapter, String funSource);

        // 广告点击
        void onClickPayAd(Chapter chapter);

        /**
         * Same role as onCharge, but it also hands over the guide that was on screen.
         */
        void onChargeFun(Chapter chapter, String funSource, ReaderPayGuide payGuide);

        //广告显示回调，用来上传相关pingback
        void onShowAd(Chapter chapter);

        void onShowPingback(Chapter chapter);

        //免费阅读pingback
        void onFree();

        void onWaitFreeBtnClickPingback();

        void onWaitFreeBtnShowPingback();

        void onWaitFreeToastShowPingback();

        // 跳登录
        void onLogin(Chapter chapter);

        // 购买取消
        void onPayCancel(Chapter chapter);

        void onPayPingback(Chapter chapter, Strategy strategy, boolean isNight);

        void onSinglePayPingback(PayViewSingleType type,
                                 Chapter chapter, Strategy strategy, String payFc);

        void onCommonPayResult(boolean startPay, Chapter chapter, Strategy strategy, PayResult payResult, int payType);

        void onADPayResult(Chapter chapter, PayResult payResult);

        void onWaitFreeResult(Chapter chapter);

        //跳过购买引导章节的callback
        void onSkipGuide(Chapter chapter, Guide guide);

    }

    //业务处理接口
    interface IAcgReaderPayHandler<Chapter extends ReaderPayChapter,
            Strategy extends ReaderPayStrategy,
            Guide extends ReaderPayGuide,
            Result extends ReaderPayResult,
            ActivityState extends ReaderPayActivityTip> {

        /**
         * 获取用户是否登录状态
         */
        boolean isLogin();

        /**
         * 获取购买信息
         */
        Strategy handleGetStrategy(Chapter chapter) throws Exception;

        /**
         * 获取当前章节活动等状态
         */
        ActivityState handleGetActivityState(Chapter chapter) throws Exception;

        /**
         * 获取购买引导
         */
        Guide handleGetGuide(Chapter chapter) throws Exception;

        /**
         * Observable counterpart of handleGetGuide. Unlike the synchronous getters, it does not
         * declare checked exceptions, so failures have to travel through the stream.
         */
        Observable<Guide> handleGetGuideObs(Chapter chapter);

        /**
         * 广告购买结果
         */
        Result handleADPay(Chapter chapter,
                           boolean isSuccess, String txt, boolean isBind) throws Exception;

        Observable<Integer> getMemberFirstCatalogObs(Chapter chapter);

        /**
         * 判断当前数据是否是fun
         */
        boolean isFun();

        // 广告View
        AdView getAdView();

        /**
         * 获取原价
         */
        long handleGetOriginPrice(Chapter chapter) throws Exception;

        /**
         * 执行支付操作
         */
        Result handlePay(boolean singleBtnClick, Chapter chapter, Strategy strategy, int autoSubmit) throws Exception;

        /**
         * 漫画待读点击免费回调
         *
         * @param chapter
         * @return
         */
        int handleWaitFreeClick(Chapter chapter);

    }

    /**
     * Handler and callback share the Chapter, Strategy and PayResult type parameters, so objects
     * produced by the handler can be passed straight to the callback. ActivityState is used only
     * by the handler.
     */
    void setPayHandler(IAcgReaderPayHandler<Chapter, Strategy, Guide, PayResult, ActivityState> handler,
                       IAcgReaderPayCallback<Chapter, Strategy, Guide, PayResult> callback);

    /**
     * The PAY_OPTION_* constants are the option values this interface declares. onAttach also
     * takes an option.
     */
    void setBuyOption(int buyOption);

    /**
     * 尝试购买
     *
     * @param chapter
     * @return
     */
    boolean tryPay(Chapter chapter);

    /**
     * 返回 PAY_BLOCK_* 之一
     *
     * @return
     */
    int getBlock(int payState);

    Chapter getCurrentChapter();

    int getPayState();

    void setLogger(PayLogger logger);

    @Deprecated
    void setAutoBuy(boolean autoBuy);

    void onAttach(ViewGroup dialogContainer, int payOption);

    void onDetach(ViewGroup dialogContainer);

    void onDestroy();

    boolean isVisible();

    boolean handleBackPress();
}
