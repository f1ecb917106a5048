package com.iqiyi.acg.componentmodel.ad;

/**
 * T is the type of ad object that showAD receives.
 */
public interface IACGOpenADView<T> {
    void showAD(T splashAD);

    void setOnOpenADCallback(OpenADCallback openADCallback);

    void closeAD();

    public interface OpenADCallback {
        void onAdClose();

        /** The ad screens call these (the splash and hot-start ad fragments). */
        void onAdShow2();

        void onAdSkip2();
    }
}
