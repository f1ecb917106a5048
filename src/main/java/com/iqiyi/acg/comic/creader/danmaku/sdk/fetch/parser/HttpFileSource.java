/*
 * Implements the parser's input-stream data source around a DanmakuContext it stores; data()
 * returns null and release() has nothing to free.
 */
package com.iqiyi.acg.comic.creader.danmaku.sdk.fetch.parser;

import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import com.velreren.danmaku.danmaku.parser.IDataSource;

import java.io.InputStream;

public class HttpFileSource implements IDataSource<InputStream> {
    private static final String TAG = "HttpFileSource";

    private DanmakuContext mDanmakuContext;

    public HttpFileSource(DanmakuContext context) {
        this.mDanmakuContext = context;
    }

    @Override
    public InputStream data() {
        return null;
    }

    @Override
    public void release() {
    }
}
