/*
 * Declares the Retrofit endpoints for search, suggestions, topics, tags, default keywords and
 * ranking. Each method returns an unstarted Call whose body is a ComicServerBean wrapping the
 * typed data. The QueryMap argument carries the caller's shared request parameters, and the named
 * Query arguments are added beside it. Paths that begin with a slash resolve from the host root;
 * the others are relative to the base URL's path.
 */
package com.iqiyi.acg.searchcomponent.provider;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.searchcomponent.model.SearchDefaultWordData;
import com.iqiyi.acg.searchcomponent.model.SearchRecommendData;
import com.iqiyi.acg.searchcomponent.model.SearchResultData;
import com.iqiyi.acg.searchcomponent.model.SearchSuggestData;
import com.iqiyi.dataloader.beans.community.FeedCheckTagBean;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.TopicListData;
import com.iqiyi.dataloader.beans.search.SearchResultTTData;
import com.iqiyi.dataloader.beans.search.SearchTagResultData;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface SearchApi {

    /**
     * Sends keyword, page and category with the shared map; as with any Retrofit Query, a null
     * keyword is left out of the URL.
     */
    @GET("/acgn/books/acnKeyword")
    Call<ComicServerBean<SearchResultData>> searchBooks(@Query("keyword") String key,
                                                        @Query("page") int page,
                                                        @Query("category") int category,
                                                        @QueryMap Map<String, String> map);

    /**
     * The text to complete is sent as key.
     */
    @GET("views/2.0/search/suggest")
    Call<ComicServerBean<SearchSuggestData>> getSuggest(@Query("key") String key,
                                                        @QueryMap Map<String, String> params);

    /**
     * The only parameters are those in the map.
     */
    @GET("/feed/2.0/topics")
    Call<ComicServerBean<TopicListData>> getTopics(@QueryMap Map<String, String> params);

    //检查标签
    @GET("/feed/tag/istag")
    Call<ComicServerBean<FeedCheckTagBean>> checkTag(@QueryMap Map<String, String> params,
                                                     @Query("name") String name);

    //分页搜索标签
    @GET("/feed/tag/searchTag")
    Call<ComicServerBean<SearchTagResultData>> searchTag(@QueryMap Map<String, String> params,
                                                         @Query("keyword") String keyword);

    //获取推荐标签
    @GET("/feed/tag/recommend")
    Call<ComicServerBean<List<FeedTagBean>>> getRecommendTags(@QueryMap Map<String, String> params,
                                                              @Query("topicId") String topicId);

    //聚合搜索
    @GET("/feed/tag/search")
    Call<ComicServerBean<SearchResultTTData>> searchFeedTags(@QueryMap Map<String, String> params,
                                                             @Query("keyword") String keyword);

    //热门标签列表
    @GET("feed/tag/hot")
    Call<ComicServerBean<List<FeedTagBean>>> getHotTags(@QueryMap Map<String, String> params);

    //保存搜索上报
    @GET("/acgn/books/searchToken/report")
    Call<ComicServerBean<Object>> reportSearchToken(@QueryMap Map<String, String> params);

    /**
     * SearchPresenter reads only the first entry of default_key_word in the response.
     */
    @GET("views/1.0/search/default_key_word")
    Call<ComicServerBean<SearchDefaultWordData>> getDefaultKeyWords(@QueryMap Map<String, String> params);

    /**
     * Which resource is returned depends on the resType entry in the map; SearchPresenter sets it
     * for the community default word.
     */
    @GET("views/resource/getRes")
    Call<ComicServerBean<SearchDefaultWordData>> getResource(@QueryMap Map<String, String> params);

    /**
     * The response data is a plain list of keyword strings.
     */
    @GET("views/1.0/search/defaultKeywords")
    Call<ComicServerBean<List<String>>> getDefaultKeywordList(@QueryMap Map<String, String> params);

    /**
     * Returns a list of rank entries built only from the map.
     */
    @GET("views/1.0/search/rank")
    Call<ComicServerBean<List<SearchRecommendData>>> getRank(@QueryMap Map<String, String> paramMap);

}
