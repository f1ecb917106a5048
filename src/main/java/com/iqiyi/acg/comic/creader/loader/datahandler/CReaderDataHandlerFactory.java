/*
 * Hands out one shared ICReaderDataHandler per CReaderDataSource, creating each lazily on first
 * request and keeping it in a static map for the life of the process. The server handler wraps a
 * single API instance built on first use with the home base URL. Creation is synchronized, so
 * concurrent first calls for a source yield one handler.
 */
package com.iqiyi.acg.comic.creader.loader.datahandler;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.comic.creader.loader.datahandler.impl.CReaderDataDBHandler;
import com.iqiyi.acg.comic.creader.loader.datahandler.impl.CReaderDataMemoryHandler;
import com.iqiyi.acg.comic.creader.loader.datahandler.impl.CReaderDataServerHandler;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.dataloader.apis.ApiCartoonServer;

import java.util.HashMap;
import java.util.Map;

public class CReaderDataHandlerFactory {

    private static Map<CReaderDataSource, ICReaderDataHandler> CACHE_HANDLERS = new HashMap<>();
    private static ApiCartoonServer mApiCartoonServer;

    /**
     * 转换为上屏数据的转换器
     */
    public static ICReaderDataHandler getDBHandler() {
        return doMakeHandler(CReaderDataSource.DB);
    }

    public static ICReaderDataHandler getServerHandler() {
        return doMakeHandler(CReaderDataSource.SERVER);
    }

    public static ICReaderDataHandler getMemoryHandler() {
        return doMakeHandler(CReaderDataSource.MEMORY);
    }

    private synchronized static ICReaderDataHandler doMakeHandler(CReaderDataSource pSource) {
        // A null source returns null and is never cached.
        if (pSource == null) {
            return null;
        }

        // Uses containsKey rather than a null check, so a stored null value would also be returned
        // as is, with no second attempt.
        if (CACHE_HANDLERS.containsKey(pSource)) {
            return CACHE_HANDLERS.get(pSource);
        }

        ICReaderDataHandler handler = null;
        switch (pSource) {
            case MEMORY:
                handler = new CReaderDataMemoryHandler();
                break;
            case DB:
                handler = new CReaderDataDBHandler();
                break;
            case SERVER:
                if (mApiCartoonServer == null) {
                    mApiCartoonServer = AcgApiFactory.getServerApi(ApiCartoonServer.class, URLConstants.BASE_URL_HOME());
                }
                handler = new CReaderDataServerHandler(mApiCartoonServer);
                break;

        }

        CACHE_HANDLERS.put(pSource, handler);

        return handler;
    }

}
