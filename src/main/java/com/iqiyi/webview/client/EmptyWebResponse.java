/*
 * WebResourceResponse subclass; its shared EMPTY constant carries null MIME type, encoding and
 * data stream.
 */
package com.iqiyi.webview.client;

import android.webkit.WebResourceResponse;

import java.io.InputStream;

public class EmptyWebResponse extends WebResourceResponse {
    public final static EmptyWebResponse EMPTY = new EmptyWebResponse(null,null,null);

    public EmptyWebResponse(String mimeType, String encoding, InputStream data) {
        super(mimeType, encoding, data);
    }
}
