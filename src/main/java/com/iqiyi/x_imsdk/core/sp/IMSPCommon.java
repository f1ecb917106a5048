/*
 * Singleton IMSPBase bound to the "im_common_pref" file, created lazily on the first getInstance()
 * call through the holder class.
 */
package com.iqiyi.x_imsdk.core.sp;

public class IMSPCommon extends IMSPBase {

    private IMSPCommon(String spName) {
        super(spName);
    }

    public static IMSPCommon getInstance() {
        return Holder.instance;
    }

    private static class Holder {
        private static IMSPCommon instance = new IMSPCommon("im_common_pref");
    }

}
