package com.iqiyi.acg.componentmodel.ad;

public interface AdReadyCheck {

    /**
     * 定义检查广告是否加载成功
     */
    interface ReadyChecker extends AdController{
        /**
         * Lets callers check readiness before calling show from AdController.
         */
        boolean isReady();

        /** The chapter ad's clicks and closes (QYAdChapterView): not passed on while intercepted. */
        boolean isIntercepted();

        void onChapterAdClick();

        void onChapterAdClose();
    }
}
