package com.iqiyi.acg.componentmodel.ad.session;

public interface AdSession {

    interface AdEventListener{
        /**广告展示*/
        void onAdShow();
        /**广告点击*/
        void onAdClick();
        /**广告自动关闭 播放完成*/
        void onAdEnd();
        /**时间到达 auto close*/
        void onAdTimeOver();
        /**广告被跳过 user close*/
        void onAdSkip();
    }

    /**
     * Returns Object, so callers must cast it to the concrete ad type they expect.
     */
    Object getAdInfo();

    void setEventListener(AdEventListener listener);

    void show();

}
