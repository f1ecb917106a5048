/*
 * A callback for a String result that does nothing on success and only passes a failure on to the
 * base Callback's onFail.
 */
package com.iqiyi.pexui.editinfo;

import org.velreren.video.module.icommunication.Callback;

class QQAndWxInfoHolder$ThirdInfoCallback extends Callback<String>
{
    private QQAndWxInfoHolder$ThirdInfoCallback() {
    }

    @Override
    public void onSuccess(String s) {
    }

    @Override
    public void onFail(final Object data) {
        super.onFail(data);
    }

}
