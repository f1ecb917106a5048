/*
 * Default ShareToaster that shows text through ToastUtils. It falls back to the application
 * context when the caller passes none.
 */
package com.velreren.share.wrapper.toast;

import android.content.Context;

import com.velreren.share.util.ShareToaster;

import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import org.velreren.context.QyContext;

public class DefaultToast implements ShareToaster {
    @Override
    public void showToast(Context context, String content){
        ToastUtils.defaultToast(context != null ? context : QyContext.getAppContext(), content);
    }

    @Override
    public void showToast(Context context, int resId){
        // The fallback context is also used to resolve the string resource, so a null context
        // still produces text.
        context = context != null ? context : QyContext.getAppContext();
        ToastUtils.defaultToast(context, context.getString(resId));
    }
}
