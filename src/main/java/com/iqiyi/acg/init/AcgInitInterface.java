/*
 * Single-method contract each init unit implements; onInit receives a context.
 */
package com.iqiyi.acg.init;

import android.content.Context;

public interface AcgInitInterface {
    void onInit(Context context);
}
