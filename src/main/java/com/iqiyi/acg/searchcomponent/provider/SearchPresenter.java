/*
 * Builds a SearchApi when constructed and fetches single default search words with blocking calls.
 * Each getter starts from the shared request parameters, runs call.execute() on the calling thread
 * and returns the first entry of the response list. Because the call is synchronous, callers must
 * not use these methods on Android's main thread. A thrown exception is printed and, like a
 * missing body, missing data or an empty list, gives null.
 */
package com.iqiyi.acg.searchcomponent.provider;

import android.content.Context;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.searchcomponent.model.SearchDefaultWordData;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class SearchPresenter extends AcgBaseMvpModulePresenter {
    private SearchApi searchApi;

    public SearchPresenter(Context context) {
        super(context);
        searchApi = AcgApiFactory.createApi(SearchApi.class, PlayerConfigHelper.getPlayerCoreId());
    }

    public SearchDefaultWordData.DefaultCommunityKeyWordBean getDefaultCommunityWord(){
        // Starts from the common parameters and adds resType, which selects the resource the
        // server returns.
        Map map = getCommonRequestParam(mContext);

        map.put("resType", "COMMUNITY_SEARCH_DEFAULT_WORD");
        Call<ComicServerBean<SearchDefaultWordData>> call = searchApi.getResource(map);
        Response<ComicServerBean<SearchDefaultWordData>> execute = null;
        try {
            execute = call.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (execute != null && execute.body() != null && execute.body().data != null
                && execute.body().data.resList != null && execute.body().data.resList.size() > 0){
            // Only the kvPair of the first resource is returned; any other resources are ignored.
            return execute.body().data.resList.get(0).kvPair;
        }
        return null;
    }

    public SearchDefaultWordData.DefaultKeyWordBean getDefaultWord() {
        HashMap hashMap = getCommonRequestParam(mContext);

        Call<ComicServerBean<SearchDefaultWordData>> call = searchApi.getDefaultKeyWords(hashMap);
        Response<ComicServerBean<SearchDefaultWordData>> execute = null;
        try {
            execute = call.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (execute != null && execute.body() != null && execute.body().data != null
                && execute.body().data.default_key_word != null && execute.body().data.default_key_word.size() > 0){
            // Only the first default word is returned.
            return execute.body().data.default_key_word.get(0);
        }
        return null;
    }
}
