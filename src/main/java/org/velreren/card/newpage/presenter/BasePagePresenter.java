/*
 * Fetches a page and turns it into cards. requestData builds a network request from the result's
 * URL and reports either the parsed Page or the HTTP error through a single callback.
 * loadLayoutAsync then fetches the layout for that page and passes it to buildCardModels.
 * Subclasses supply the config, the cache duration and the card building, and may override the
 * cache mode, retry count and parser.
 */
package org.velreren.card.newpage.presenter;

import android.content.Context;

import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.layout.CssLayout;
import org.velreren.basecard.v3.layout.LayoutLoader;
import org.velreren.basecard.v3.parser.gson.Parser;
import org.velreren.basecard.v3.request.bean.RequestResult;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.card.newpage.config.BasePageConfig;
import org.velreren.card.newpage.contract.IPageContract;
import org.velreren.card.newpage.tools.PageTools;
import org.velreren.card.page.utils.PaopaoPageUtils;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.exception.HttpException;

public abstract class BasePagePresenter implements IPageContract.IPresenter {
    public void requestData(Context context, final RequestResult<Page> requestResult,
                            final IQueryCallBack<Page> callBack) {
        // The network call uses the URL after preBuildUrl, while the unchanged URL is passed as
        // the cache tag and the request tag.
        final String url = requestResult.url;
        final String builtUrl = PageTools.preBuildUrl(context, url);
        IResponseConvert<Page> parser = getParser(url);
        Request<Page> request = createRequest(builtUrl, getCacheMode(url), parser, url,
                getCacheDuration(url), getTryCount(url));
        request.sendRequest(new IHttpCallback<Page>() {
            @Override
            public void onResponse(Page response) {
                // Success passes a null error with the response; onErrorResponse passes the error
                // with a null page.
                callBack.onResult(null, response);

            }

            @Override
            public void onErrorResponse(HttpException error) {
                callBack.onResult(error, null);
            }
        });
    }


    public void loadLayoutAsync(final RequestResult<Page> requestResult) {
        // The layout load's exception is not passed on; buildCardModels gets whatever layout the
        // callback receives.
        LayoutLoader.loadLayoutAsync(requestResult.page, new IQueryCallBack<CssLayout>() {
            @Override
            public void onResult(Exception exception, CssLayout cssLayout) {
                buildCardModels(cssLayout, requestResult);
            }
        });

    }


    public Request.CACHE_MODE getCacheMode(String url) {
        // -1 is passed as the page create time, which BasePageConfig ignores.
        return getPageConfig().getCacheMode(-1);
    }


    public int getTryCount(String url) {
        // Used as maxRetry when createRequest builds the request.
        return 1;
    }

    public abstract long getCacheDuration(String url);

    public abstract void buildCardModels(CssLayout page, RequestResult<Page> requestResult);


    public int getCardSize(Page page) {
        return PaopaoPageUtils.getCardSize(page);
    }

    public IResponseConvert<Page> getParser(String url) {
        IResponseConvert<Page> parser = new Parser<>(Page.class);
        return parser;
    }

    private Request<Page> createRequest(String url, Request.CACHE_MODE cacheMode,
                                        IResponseConvert<Page> parser, String tag, long cacheDuration, int tryCount) {
        // Every request built here is tagged with the module "home".
        Request<Page> build = new Request.Builder<Page>().url(url).cacheMode(cacheMode, tag, cacheDuration)
                .parser(parser).maxRetry(tryCount).tag(tag).build(Page.class);
        build.setModule("home");
        return build;
    }

    /**
     * 每次取得page最新的layout后就需要设置layout
     */
    private void checkLayout(Page page) {
        if (page == null || page.pageBase == null || StringUtils.isEmpty(page.pageBase.latest_layouts)) {
            return;
        }
        //取最新layout
        LayoutLoader.loadLayout(page.pageBase.latest_layouts);
    }


    public abstract BasePageConfig getPageConfig();
}
