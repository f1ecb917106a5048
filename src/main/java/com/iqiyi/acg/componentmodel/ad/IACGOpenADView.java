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

        void onAdShow();

        void onAdSkip();
    }
}
