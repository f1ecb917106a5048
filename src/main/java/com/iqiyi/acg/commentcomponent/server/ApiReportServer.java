/*
 * Retrofit service declaring four comment-report endpoints. Three send their parameters only as a
 * query map; the POST endpoint also serializes a ReportBody as the request body. Each call returns
 * a Retrofit Call wrapping a CommentCommonModel. That model is typed with SendCommentlModel except
 * on the v2 endpoint, which leaves it raw.
 */
package com.iqiyi.acg.commentcomponent.server;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;
import com.iqiyi.dataloader.beans.comment.CommentCommonModel;
import com.iqiyi.dataloader.beans.comment.SendCommentlModel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface ApiReportServer {

    @GET("views/comment/report")
    Call<CommentCommonModel<SendCommentlModel>> reportCommentLegacy(@QueryMap Map<String, String> params);

    @GET("views/comment/v2/report")
    Call<CommentCommonModel> reportCommentV2(@QueryMap Map<String, String> params);

    @POST("feed/2.0/report")
    Call<CommentCommonModel<SendCommentlModel>> reportComment(@Body ReportBody bodyParams, @QueryMap Map<String, String> params);

    @GET("commentProxy/report_comment")
    Call<CommentCommonModel<SendCommentlModel>> reportCommentProxy(@QueryMap Map<String, String> params);

    /**
     * Request body for the POST report endpoint. The constructor sets timestamp to the current
     * epoch milliseconds as a decimal string, so the time recorded is when the body was built, not
     * when the call runs.
     */
    class ReportBody extends AcgSerializeBean {
        String uid;
        String nickName;
        String feedId;
        String timestamp;
        String reason;
        String reportDescription;

        public ReportBody(String uid, String nickName, String feedId, String reason, String reportDescription) {
            this.uid = uid;
            this.nickName = nickName;
            this.feedId = feedId;
            this.timestamp = System.currentTimeMillis() + "";
            this.reason = reason;
            this.reportDescription = reportDescription;
        }

        @Override
        public String toString() {
            return "ReportBody{" +
                    "uid='" + uid + '\'' +
                    ", nickName='" + nickName + '\'' +
                    ", feedId='" + feedId + '\'' +
                    ", timestamp='" + timestamp + '\'' +
                    ", reason='" + reason + '\'' +
                    ", reportDescription='" + reportDescription + '\'' +
                    '}';
        }
    }
}
