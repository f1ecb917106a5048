/*
 * Retrofit service declaring the comic home endpoints: popup data, recommended cards, the
 * bottom-navigation switch config, hot cards, operation cards and dislike feedback. Each method
 * only builds a Call whose body is parsed into ComicServerBean, so the caller must execute or
 * enqueue it. The popup path starts with a slash, so Retrofit resolves it from the host root; the
 * other paths resolve against the base URL's path.
 */
package com.iqiyi.acg.comichome.api;

import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.comichome.model.ComicHomePopupBean;
import com.iqiyi.acg.comichome.model.HomeOperationBean;
import com.iqiyi.acg.comichome.utils.LabelManager;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiComicHomeServer {

    /**
     * 获取首页弹窗信息
     */
    @GET("/views/1.5/popup")
    Call<ComicServerBean<ComicHomePopupBean>> getAdPopupInfo(@QueryMap Map<String, String> requestParams);

    /**
     * 获取推荐页面数据
     * @param requestBody 标签
     * @param firstBoot 是否是第一次启动
     */
    @POST("card/2.0/recommend")
    Call<ComicServerBean<CHCardBean>> getRecommendData(@QueryMap Map<String, String> requestParams, @Body LabelManager.LabelBean requestBody, @Query("firstBoot") int firstBoot);

    /**
     * 获取底导航总开关配置
     */
    @GET("card/totalConfig")
    Call<ComicServerBean<HomeOperationBean>> getHomeOperation(@QueryMap Map<String, String> map);

    /**
     * 获取热点内容卡片数据
     */
    @GET("card/troc")
    Call<ComicServerBean<CHCardBean>> getHotData(@QueryMap Map<String, String> maps);

    /**
     * 获取运营卡片数据
     */
    @GET("card/operation/contents")
    Call<ComicServerBean<CHCardBean>> getCardData(@QueryMap Map<String, String> maps);

    /**
     * 反馈推荐不喜欢原因
     */
    @POST("views/1.0/feedbackPush")
    @FormUrlEncoded
    Call<ComicServerBean> feedbackInfo(@QueryMap Map<String, String> path, @FieldMap Map<String, String> queryMap);


}
