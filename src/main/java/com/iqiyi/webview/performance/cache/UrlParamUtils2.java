/*
 * Appends one query parameter to a URL with Android's Uri builder, which encodes it and keeps any
 * parameter of the same name already present.
 */
package com.iqiyi.webview.performance.cache;

import android.net.Uri;

public class UrlParamUtils2 {


    public static String appendQueryParameter2(String url ,String parameter ,String value){
        Uri uri = Uri.parse(url);
        return  uri.buildUpon().appendQueryParameter(parameter,value).build().toString();
    }

}
