package com.iqiyi.basepay.loading;

/**
 * The loading kept across pay pages. The pay pages only close it (PayBaseActivity on its way out):
 * it hands on to the pages' one loading indicator.
 */
public class PayGlobalLoading {

    private static final PayGlobalLoading INSTANCE = new PayGlobalLoading();

    public static PayGlobalLoading getInstance() {
        return INSTANCE;
    }

    public void dismissLoading() {
        PayLoadingHelper.getInstance().dismissLoading();
    }
}
