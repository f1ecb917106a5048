/*
 * Fetches the community search default word with a blocking request. The constructor builds a
 * SearchComicApi client against the home base URL. getDefaultCommunityWord adds a resType to the
 * common request parameters and runs the call on the calling thread. It returns the kvPair of the
 * first resource, or null when the request fails or any level of the response is missing.
 */
package com.iqiyi.acg.searchcomponent.search;

import android.content.Context;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.searchcomponent.model.SearchDefaultWordData;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class SearchDefaultWordPresenter extends AcgBaseMvpModulePresenter {

    private SearchComicApi api;

    public SearchDefaultWordPresenter(Context context) {
        super(context);
        // Built once per presenter, so every later fetch reuses this client.
        api = AcgApiFactory.getServerApi(SearchComicApi.class, URLConstants.BASE_URL_HOME());
    }


    /**
     * 同步获取默认的推荐搜索词
     * @return
     */
    public SearchDefaultWordData.DefaultCommunityKeyWordBean getDefaultCommunityWord() {
        Map<String, String> param = getCommonRequestParam(mContext);
        // The resource-type key selects the community default word from the shared getRes
        // endpoint.
        param.put("resType","COMMUNITY_SEARCH_DEFAULT_WORD");

        Call<ComicServerBean<SearchDefaultWordData>> call = api.searchCommunityDefaultWord(param);
        Response<ComicServerBean<SearchDefaultWordData>> response = null;
        try {
            // execute blocks until the server answers, so this must not be called on the Android
            // main thread. A thrown failure is printed and leaves response null.
            response = call.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each level is checked for null, and an empty resList returns null instead of throwing on
        // get(0). Retrofit also gives a null body for non-2xx replies, which lands here too.
        if (response != null && response.body() != null && response.body().data != null &&
                response.body().data.resList != null && response.body().data.resList.size() > 0) {
            return response.body().data.resList.get(0).kvPair;
        }
        return null;
    }
}
