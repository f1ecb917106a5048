/*
 * A confirmation dialog subclass that adds nothing beyond forwarding its context to the parent
 * constructor.
 */
package com.iqiyi.danmaku.contract.view;

import android.content.Context;

import androidx.annotation.NonNull;

import com.iqiyi.danmaku.widget.ConfirmDialog;

public class DanmakuBaseView extends ConfirmDialog {

    public DanmakuBaseView(@NonNull Context context) {
        super(context);
    }


}
