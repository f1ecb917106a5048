/*
 * Tracks which account channels are bound in a shared static list, along with bind and unbind
 * tokens; modifyState updates the first entry whose type matches.
 */
package com.iqiyi.passportsdk.bean;

import androidx.annotation.UiThread;

import java.util.List;

@UiThread
public class BindInfo {
    public static List<BindInfo> sBindInfos;
    public static String sBindToken;
    public static String sUnBindToken;

    public boolean isBind;
    public int type;
    public String nickname;

    /**
     * 修改绑定状态
     *
     * @param type   绑定渠道
     * @param isBind 绑定状态
     * @return true代表修改绑定状态成功，false代表绑定状态没有成功
     */
    public static boolean modifyState(int type, boolean isBind) {
        if (sBindInfos != null) {
            for (BindInfo bindInfo : sBindInfos) {
                if (bindInfo.type == type) {
                    bindInfo.isBind = isBind;

                    // Unbinding clears the nickname, so an unbound entry keeps none.
                    if (!isBind) {
                        bindInfo.nickname = null;
                    }
                    return true;
                }
            }
        }
        // Returns false when the list is null, empty, or has no entry of that type.
        return false;
    }
}
