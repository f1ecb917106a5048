/*
 * Listener that CupidInitHelper calls with the context, ad info and result once Cupid
 * initialisation reports back.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.cupid.util.AdInfo;

public interface CupidInitCallback {
    void onCupidInit(Context context, AdInfo adInfo, CupidInitResult result);
}
