package com.iqiyi.acg.biz.cartoon.detail.presenter;

import com.iqiyi.acg.biz.cartoon.utils.CommentApiModels;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * One page of a comic circle's comments: the first page without cursor, the next ones after the
 * last listed comment's id and activity time.
 */
public interface CommentListApi {

    @GET("views/1.0/comment/list")
    Call<ComicServerBean<CommentApiModels.CommentListPage>> getCommentList(@QueryMap Map<String, String> params);
}
