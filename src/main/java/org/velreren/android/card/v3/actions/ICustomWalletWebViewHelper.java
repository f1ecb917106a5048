/*
 * Contract for opening a web page from the wallet with link and display options.
 */
package org.velreren.android.card.v3.actions;

import android.content.Context;

import java.util.Map;

public interface ICustomWalletWebViewHelper {
    void jumpToH5FromWallet(Context context, String url, boolean carryCookie, Map<String, Object> map, boolean titleBar, int resId);

}
