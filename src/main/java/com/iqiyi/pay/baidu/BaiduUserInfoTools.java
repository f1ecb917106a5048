/*
 * Static pass-through wrappers: each method forwards directly to the matching PayBaiDuInfoUtils
 * call and adds no state or checks of its own.
 */
package com.iqiyi.pay.baidu;

import com.iqiyi.basepay.api.PayCallback;
import com.iqiyi.basepay.api.utils.PayBaiDuInfoUtils;

public class BaiduUserInfoTools {

    public static void initBaiduSapi() {
        PayBaiDuInfoUtils.initBaiDuSapi();
    }

    public static String getBduid() {
        return PayBaiDuInfoUtils.getBaiDuUid();
    }

    public static void bindBaidu(final PayCallback callback) {
        PayBaiDuInfoUtils.bindBaiDu(callback);
    }
}
