/*
 * Sends two kinds of feedback requests for a card event through the shared card HTTP client: a
 * score for a video and a dislike for a feed. Both read the event inside the given EventData. When
 * the data, its event or the event's data is null, they send nothing and never invoke the
 * callback. Otherwise the response is parsed into the given response class and delivered to the
 * callback.
 */
package org.velreren.android.card.v3;

import androidx.annotation.IntRange;

import org.velreren.android.card.v3.utils.UserInfoUtils;
import org.velreren.basecard.common.http.CardHttpRequest;
import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.v3.data.FeedDislikeResponse;
import org.velreren.basecard.v3.data.MovieScoreResponse;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.context.QyContext;
import org.velreren.context.constants.URLConstants;
import org.velreren.context.utils.UrlAppendCommonParamTool;

public final class CardV3ScoreUtils {

    private static final String URL_FEED_DISLIKE = "http://feedback.example/video_p13n_feedback/record_action?";

    /**
     * Adds tv_id, taken from the event's qipu_id, and the score to the score URL as query
     * parameters, then adds the common parameters before sending. The score is annotated to lie
     * between 0 and 5, but this method does not check it.
     */
    public static void addScore(EventData data, @IntRange(from = 0, to = 5) int score, IQueryCallBack<MovieScoreResponse> callBack) {
        String url = URLConstants.getMovieAddScoreUrl();
        if (data != null) {
            Event event = data.getEvent();
            if (event != null && event.data != null) {
                url = UrlAppendCommonParamTool.appendUrlQueryParam(url, "tv_id", event.data.qipu_id);
                url = UrlAppendCommonParamTool.appendUrlQueryParam(url, "score", String.valueOf(score));
                // A StringBuffer is used because appendCommonParams writes into the buffer it is
                // given, and its return value is not used.
                StringBuffer urlBuffer = new StringBuffer(url);
                UrlAppendCommonParamTool.appendCommonParams(urlBuffer, QyContext.sAppContext, 3);
                CardHttpRequest.getHttpClient().sendRequest(urlBuffer.toString(), MovieScoreResponse.class, callBack, 48);
            }
        }
    }

    public static void doNotnterest(EventData data, IQueryCallBack<MovieScoreResponse> callBack) {
        // Sends the score request with a fixed score of 2, so the callback receives a
        // MovieScoreResponse.
        addScore(data, 2, callBack);
    }

    public static void dislikeFeed(EventData data, IQueryCallBack<FeedDislikeResponse> callBack) {
        if (data != null) {
            Event event = data.getEvent();
            if (event != null && event.data != null) {
                // Builds the query by hand on the feedback base address, which already ends with
                // '?'. Every pair except the last is followed by '&', and entity_ids carries the
                // event's theme_id.
                StringBuilder url = new StringBuilder(URL_FEED_DISLIKE);
                url.append("area").append("=").append("m_fennec").append("&");
                url.append("uid").append("=").append(QyContext.getQiyiId()).append("&");
                url.append("ppuid").append("=").append(UserInfoUtils.getUid()).append("&");
                url.append("action_type").append("=").append(1).append("&");
                url.append("id_type").append("=").append(1).append("&");
                url.append("entity_ids").append("=").append(event.data.theme_id);
                CardHttpRequest.getHttpClient().sendRequest(url.toString(), FeedDislikeResponse.class, callBack, 48);
            }
        }
    }

}
