package com.iqiyi.passportsdk.thirdparty.callback;

import com.iqiyi.passportsdk.thirdparty.baidu.BaiduPassportBinder;

/**
 * Hands how a third-party sign-in screen ended (its request code: 2015 the Baidu sign-in, 2016 the
 * Baidu bind; its result: OK, cancelled or failed) to the binder that is waiting for it.
 */
public class ThirdpartyResultNotifier {
    private static final ThirdpartyResultNotifier INSTANCE = new ThirdpartyResultNotifier();

    private ThirdpartyResultNotifier() {
    }

    public static ThirdpartyResultNotifier getInstance() {
        return INSTANCE;
    }

    public void notifyResult(int requestCode, int resultCode) {
        BaiduPassportBinder.getInstance().onActivityResult(requestCode, resultCode);
    }
}
