package com.iqiyi.acg.runtime.basewidget.popview;

import android.content.Context;
import android.content.Intent;

import com.iqiyi.acg.runtime.animation.AppGlobals;

import java.io.Serializable;
import java.util.HashMap;

/**
 * What a pop view shows: the AcgBasePopView class to build, its parameters (extras) and the
 * window animations. show() opens it in AcgPopViewActivity.
 */
public class AcgPopViewBean implements Serializable {

    private String popViewClass;
    private final HashMap<String, Object> paramsMap = new HashMap<>();
    private int dialogEnterAnimResId;
    private int dialogExitAnimResId;

    public AcgPopViewBean setPopViewClass(String popViewClass) {
        this.popViewClass = popViewClass;
        return this;
    }

    public String getPopViewClass() {
        return popViewClass;
    }

    /** A parameter for the pop view; it must be serializable (text, numbers). */
    public AcgPopViewBean setExtra(String key, Object value) {
        paramsMap.put(key, value);
        return this;
    }

    public HashMap<String, Object> getParamsMap() {
        return paramsMap;
    }

    /** A style whose window animations the pop view's window takes. */
    public AcgPopViewBean setDialogEnterAnimResId(int styleResId) {
        this.dialogEnterAnimResId = styleResId;
        return this;
    }

    public int getDialogEnterAnimResId() {
        return dialogEnterAnimResId;
    }

    /** An animation the pop view leaves with. */
    public AcgPopViewBean setDialogExitAnimResId(int animResId) {
        this.dialogExitAnimResId = animResId;
        return this;
    }

    public int getDialogExitAnimResId() {
        return dialogExitAnimResId;
    }

    public void show() {
        show(AppGlobals.appContext);
    }

    public void show(Context context) {
        if (context == null || popViewClass == null) {
            return;
        }
        Intent intent = new Intent(context, AcgPopViewActivity.class);
        intent.putExtra(AcgPopViewActivity.EXTRA_POP_VIEW_BEAN, this);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
