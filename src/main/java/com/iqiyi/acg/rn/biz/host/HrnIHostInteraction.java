/*
 * Abstracts login state, user profile fields and device identifiers behind one host-facing
 * contract.
 */
package com.iqiyi.acg.rn.biz.host;

import android.content.Context;

public interface HrnIHostInteraction {

    boolean isLogin();

    String getUserIcon();

    String getUserName();
    String getUserId();

    String getQiyiId(Context context);
    String getQiyiIdV2(Context context);
}
