/*
 * Declares the Retrofit endpoints for a user's collected books: listing, status lookup, single and
 * batch adding, and removal by ID list or by book IDs, plus shelf recommendations and feedback
 * reporting. Each method takes a QueryMap of shared parameters, which Retrofit merges with its own
 * @Query values, and returns a Call that the caller must execute or enqueue. Collection endpoints
 * reply in an AcgCollectionServerBean envelope, while the two recommendation endpoints use
 * ComicServerBean.
 */
package com.iqiyi.dataloader.apis;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.dataloader.beans.RecommendListBean;
import com.iqiyi.dataloader.beans.collection.AcgCollectionPullBean;
import com.iqiyi.dataloader.beans.collection.AcgCollectionServerBean;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Paths have no leading slash, so Retrofit resolves them relative to the base URL's path. For
 * removeCollectByBookIds, Retrofit emits one bookIds query parameter per list element, so the list
 * [a, b] becomes bookIds=a&bookIds=b.
 */
public interface AcgCollectionApi {

    /**
     * 查询收藏列表
     */
    @GET("acgn/collect/list")
    Call<AcgCollectionServerBean<List<AcgCollectionPullBean>>> getCollectList(@QueryMap Map<String, String> map);

    /**
     * 删除收藏
     */
    @GET("acgn/collect/remove")
    Call<AcgCollectionServerBean> removeCollect(@QueryMap Map<String, String> map, @Query("idList") String idList);

    /**
     * 查询收藏状态
     */
    @GET("acgn/collect/status")
    Call<AcgCollectionServerBean<Integer>> getCollectStatus(@QueryMap Map<String, String> map, @Query("userId") String userID, @Query("bookId") String bookId);

    /**
     * 添加收藏
     */
    @GET("acgn/collect/add")
    Call<AcgCollectionServerBean> addCollect(@QueryMap Map<String, String> params, @Query("userId") String userId,
            @Query("bookId") String bookId, @Query("business") String business);

    /**
     * 根据bookId删除收藏
     */
    @POST("acgn/collect/removeByBookIds")
    Call<AcgCollectionServerBean> removeCollectByBookIds(@QueryMap Map<String, String> params, @Query("bookIds") List<String> bookIds);

    /**
     * 批量添加收藏
     */
    @POST("acgn/collect/multiAdd")
    Call<AcgCollectionServerBean> multiAddCollect(@QueryMap Map<String, String> params, @Body RequestBody idList);
    /**
     * 获取书架推荐
     */
    @GET("views/1.0/recommend/shelf/comic")
    Call<ComicServerBean<RecommendListBean>> getRecommendShelf(@QueryMap Map<String, String> map);

    /**
     * 反馈上报
     */
    @GET("views/1.0/recommend/shelf/comic/feedback")
    Call<ComicServerBean<String>> getShelfFeedback(@QueryMap Map<String, String> map);

}
