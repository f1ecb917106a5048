/*
 * Shows the share library's toast messages through the app's toast helper, using the context
 * supplied at construction.
 */
package com.iqiyi.share;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.velreren.share.delegate.IToast;

public class ShareToast implements IToast {
    private Context context;

    public ShareToast(Context context){
        this.context = context;
    }

    @Override
    public void defaultToast(String s) {
        // Drops the share success, failure and cancel messages, so these outcomes raise no toast
        // here; null or empty text still goes to the helper.
        if(!TextUtils.isEmpty(s) && (s.equals("分享成功") || s.equals("分享失败") || s.equals("分享取消"))){
            return;
        }
        ToastUtils.defaultToast(context, s);
    }
}
