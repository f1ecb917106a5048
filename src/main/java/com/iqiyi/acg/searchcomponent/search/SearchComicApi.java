/*
 * Retrofit interface for the comic search service, covering topic lists, recommended and searched
 * tags, keyword suggestions and default search words. Each method takes a map of shared query
 * parameters and returns an unexecuted Call that wraps a ComicServerBean, so the caller chooses
 * between a blocking execute and an async enqueue. Paths that start with a slash resolve from the
 * host root, while the others resolve under the base URL's path.
 */
package com.iqiyi.acg.searchcomponent.search;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.searchcomponent.model.SearchDefaultWordData;
import com.iqiyi.acg.searchcomponent.model.SearchResultTTData;
import com.iqiyi.acg.searchcomponent.model.SearchSuggestData;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.TopicListData;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * In getRecommendTags the keywords argument is sent as the topicId query parameter, while
 * getSearchTTs sends it as keyword.
 */
public interface SearchComicApi {


    /**
     * Only the query map is sent, so every filter for the topic list has to be placed in that map.
     */
    @GET("/feed/2.0/topics")
    Call<ComicServerBean<TopicListData>> getTopicList(@QueryMap Map<String, String> options);

    /**
     * 根据关键词得到默认的TT
     *
     * @param options  封装参数
     * @param keywords 关键词
     * @return TT对象
     */
    @GET("/feed/tag/recommend")
    Call<ComicServerBean<List<FeedTagBean>>> getRecommendTags(@QueryMap Map<String, String> options, @Query("topicId") String keywords);

    /**
     * 根据关键词得到搜索的TT
     *
     * @param options  封装参数
     * @param keywords 关键词
     * @return TT对象
     */
    @GET("/feed/tag/search")
    Call<ComicServerBean<SearchResultTTData>> getSearchTTs(@QueryMap Map<String, String> options, @Query("keyword") String keywords);

    /**
     * The key parameter and the shared map both end up as query parameters on the suggest request.
     */
    @GET("views/2.0/search/suggest")
    Call<ComicServerBean<SearchSuggestData>> suggestResult(@Query("key") String key, @QueryMap Map<String, String> options);

    @GET("views/1.0/search/default_key_word")
    Call<ComicServerBean<SearchDefaultWordData>> searchDefaultWord(@QueryMap Map<String, String> options);

    /**
     * Parses into the same SearchDefaultWordData model as searchDefaultWord;
     * SearchDefaultWordPresenter calls it with a resType entry in the map.
     */
    @GET("views/resource/getRes")
    Call<ComicServerBean<SearchDefaultWordData>> searchCommunityDefaultWord(@QueryMap Map<String, String> options);
}
