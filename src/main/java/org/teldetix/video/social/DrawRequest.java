/*
 * Request for the draw path of the gift service. Fields set directly or through DrawRequestBuilder
 * become name-value pairs each time the URL is built, and GiftRequest then appends its fixed
 * pairs, passes them to setPostParams and joins /draw to its base. The builder copies all seven
 * fields into a new request, so one builder can make several independent requests.
 */
package org.teldetix.video.social;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.baselib.utils.app.PackageVersions;

import java.util.ArrayList;

import org.velreren.context.utils.PlatformUtil;

public class DrawRequest extends GiftRequest {

    /**
     * tvId and roundId default to 0, and the strings default to null. Both numbers are always
     * sent, so an unset number goes out as 0.
     */
    private long tvId;
    private int roundId;
    private String albumId;
    private String channelId;
    private String uid;
    private String qyId;
    private String dfp;

    public void setTvId(long tvId) {
        this.tvId = tvId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    /**
     * Adds the agent, version and click-time pairs, then tvid, then each optional id only when
     * TextUtils.isEmpty is false (null and empty text are both skipped); roundId always sits
     * between uid and qyid. Example: with albumId set and channelId, uid, qyId and dfp unset, the
     * order is agentType, agentVersion, clickTime, tvid, albumId, roundId, then the GiftRequest
     * pairs. clickTime is read here, so each URL build carries the time of that build.
     */
    @Override
    public String buildRequestUrl(Context context, Object... objects) {
        setPath("/draw");
        setParams(new ArrayList<>());
        addParam("agentType", PlatformUtil.getAgentType(context));
        addParam("agentVersion", PackageVersions.getVersionName(context));
        addParam("clickTime", Long.toString(System.currentTimeMillis()));
        addParam("tvid", Long.toString(tvId));
        if (!TextUtils.isEmpty(albumId)) {
            addParam("albumId", albumId);
        }
        if (!TextUtils.isEmpty(channelId)) {
            addParam("channelId", channelId);
        }
        if (!TextUtils.isEmpty(uid)) {
            addParam("uid", uid);
        }
        addParam("roundId", Integer.toString(roundId));
        if (!TextUtils.isEmpty(qyId)) {
            addParam("qyid", qyId);
        }

        if (!TextUtils.isEmpty(dfp)) {
            addParam("dfp", dfp);
        }

        // Each call starts from an empty list, so building the URL again does not repeat pairs.
        return super.buildRequestUrl(context, objects);
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDfp(String dfp) {
        this.dfp = dfp;
    }

    public void setQyId(String qyId) {
        this.qyId = qyId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setRoundId(int roundId) {
        this.roundId = roundId;
    }

    /**
     * Collects the same seven fields through chained setters; skipping withRoundId, for example,
     * sends roundId 0.
     */
    public static class DrawRequestBuilder {

        private long tvId;
        private int roundId;
        private String albumId;
        private String channelId;
        private String uid;
        private String qyId;
        private String dfp;

        public DrawRequestBuilder withTvId(long tvId) {
            this.tvId = tvId;
            return this;
        }

        public DrawRequestBuilder withRoundId(int roundId) {
            this.roundId = roundId;
            return this;
        }

        public DrawRequestBuilder withAlbumId(String albumId) {
            this.albumId = albumId;
            return this;
        }


        public DrawRequestBuilder withChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }


        public DrawRequestBuilder withDfp(String dfp) {
            this.dfp = dfp;
            return this;
        }

        public DrawRequestBuilder withQyId(String qyId) {
            this.qyId = qyId;
            return this;
        }

        public DrawRequestBuilder withUid(String uid) {
            this.uid = uid;
            return this;
        }

        /**
         * Each call makes a new DrawRequest from the current values, so changing the builder
         * afterwards does not affect requests already built.
         */
        public DrawRequest build() {
            DrawRequest drawRequest = new DrawRequest();
            drawRequest.setTvId(tvId);
            drawRequest.setRoundId(roundId);
            drawRequest.setAlbumId(albumId);
            drawRequest.setChannelId(channelId);
            drawRequest.setUid(uid);
            drawRequest.setQyId(qyId);
            drawRequest.setDfp(dfp);
            return drawRequest;
        }
    }
}
