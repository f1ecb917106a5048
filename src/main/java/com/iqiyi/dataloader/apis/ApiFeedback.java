/*
 * Declares a single Retrofit POST that sends a caller-built RequestBody to the feedbacks path and
 * parses the reply into ComicServerBean of FeedbackBean.
 */
package com.iqiyi.dataloader.apis;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.dataloader.beans.FeedbackBean;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiFeedback {

    @POST("feedbacks")
    Call<ComicServerBean<FeedbackBean>> sendFeedback(
            @Body RequestBody body
    );
}
