/*
 * Sends the user to the phone-binding page by handing the activity to PayBaseInfoUtils.bindPhone.
 */
package com.velreren.financesdk.forpay.util;

import android.app.Activity;

/**
 * 用户登录跳转类
 */
public class UserLoginTools {

    /**
     * 跳转到绑定手机页面
     * @param activity 界面context
     */
    public static void toBindPhone(Activity activity) {
        PayBaseInfoUtils.bindPhone(activity);
    }
}
