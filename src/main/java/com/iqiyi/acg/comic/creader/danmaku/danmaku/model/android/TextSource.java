/*
 * Declares a text source type with a getText accessor.
 */
package com.iqiyi.acg.comic.creader.danmaku.danmaku.model.android;

public class TextSource {
    public String getText() {
        throw null;
    }
}
