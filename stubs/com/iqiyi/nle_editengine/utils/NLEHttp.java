/*
 * Stand-in for the native video editing engine (a renderer), which is not built here: the HTTP
 * callback type through which the engine's native layer receives downloaded content.
 */
package com.iqiyi.nle_editengine.utils;

public class NLEHttp {

    public interface INLEHttpHandler {
        void OnComplete(byte[] content, int contentID);

        void OnError(int errCode);
    }
}
