package com.iqiyi.acg.biz.cartoon.api;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.biz.cartoon.model.response.FeedbackResponse;
import com.iqiyi.acg.config.ServerConfig;
import com.iqiyi.dataloader.utils.ComicUtil;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * The feedback form's post: the chosen type, the reason, the collected log text and the contact.
 * The caller reads the answer's code ({@link FeedbackResponse#RESULT_CODE_SUCCEED} is a success);
 * no answer body is an error.
 */
public class FeedbackApi {

    interface Service {
        @FormUrlEncoded
        @POST("feedbacks")
        Call<FeedbackResponse> postFeedback(@QueryMap Map<String, String> params, @FieldMap Map<String, String> fields);
    }

    public static Observable<FeedbackResponse> postFeedback(String type, String content, String log, String phone) {
        final Map<String, String> fields = new HashMap<>();
        fields.put("type", type == null ? "" : type);
        fields.put("content", content == null ? "" : content);
        fields.put("feedbackLog", log == null ? "" : log);
        fields.put("phone", phone == null ? "" : phone);
        return Observable.fromCallable(() -> service().postFeedback(ComicUtil.getCommonRequestParam(), fields).execute().body());
    }

    private static Service service() {
        return AcgApiFactory.createService(Service.class, ServerConfig.getBaseUrl());
    }
}
