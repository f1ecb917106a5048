/*
 * Shows a fixed success toast on the captured context once a March add request succeeds, and does
 * nothing when that context is null.
 */
package com.iqiyi.acg.collectioncomponent;

import android.content.Context;

import com.iqiyi.acg.runtime.baseutils.ToastHelper;

class UpdateSuccessToast implements Runnable {
    final Context context;
    UpdateSuccessToast(CollectionManager manager, Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        if(null == context) {
            return;
        }
        ToastHelper.showToast(context, "追更成功啦");
    }
}
