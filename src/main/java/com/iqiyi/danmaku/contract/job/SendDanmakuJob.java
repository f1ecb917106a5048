package com.iqiyi.danmaku.contract.job;

import com.iqiyi.danmaku.contract.network.IRequestCallback;

import org.velreren.video.module.danmaku.external.model.DanmakuItem;

/**
 * Sends one danmaku to the danmaku server: the item's video, play time (s), text, font size,
 * colour, opacity and position, with the sender's extras (content type, role avatar, theme, the
 * business type of the player, vote, gift, emotion ...), as a danmaku API request. The answer (the
 * sent danmaku's id, its egg and lottery) reaches the builder's callback.
 */
public class SendDanmakuJob {
    /** The danmaku API's send path (the server of the module's other myna-api requests). */
    static final String SEND_URL = "https://api.danmaku.example/myna-api/bullet/send";

    private final DanmakuRequestJob request;

    private SendDanmakuJob(DanmakuRequestJob request) {
        this.request = request;
    }

    /** Queues the request on the job pool. */
    public void requestDanmaku() {
        request.requestDanmaku();
    }

    String getRequestUrl() {
        return request.buildUrl();
    }

    public static class Builder {
        private final DanmakuRequestJob.Builder request = new DanmakuRequestJob.Builder().setUrl(SEND_URL);

        public Builder fromDanmakuItem(DanmakuItem item) {
            if (item == null) {
                return this;
            }
            request.setTvId(item.getTvId());
            request.setAlbumId(item.getAlbumId());
            request.putInt("playTime", item.getPlayTime());
            request.putString("content", item.getContent());
            request.putInt("font", item.getFontSize());
            request.putString("color", item.getColor());
            request.putInt("opacity", item.getOpacity());
            request.putInt("position", item.getPosition());
            return this;
        }

        public Builder setContentType(int contentType) {
            request.putInt("contentType", contentType);
            return this;
        }

        /** The role the danmaku is sent as (its avatar id); none is sent empty. */
        public Builder setAvatar(String avatarId) {
            request.putString("avatarId", avatarId);
            return this;
        }

        public Builder setThemeId(String themeId) {
            request.putString("themeId", themeId);
            return this;
        }

        public Builder setBusinessType(int businessType) {
            request.putInt("businessType", businessType);
            return this;
        }

        public Builder setMsgId(String msgId) {
            request.putString("msgId", msgId);
            return this;
        }

        public Builder setVoteId(String voteId) {
            request.putString("voteId", voteId);
            return this;
        }

        public Builder setOptionId(String optionId) {
            request.putString("optionId", optionId);
            return this;
        }

        public Builder setSource(String source) {
            request.putString("source", source);
            return this;
        }

        public Builder setGiftId(String giftId) {
            request.putString("giftId", giftId);
            return this;
        }

        public Builder setEmotionType(int emotionType) {
            request.putInt("emotionType", emotionType);
            return this;
        }

        /** The sender's VIP level, sent with a member-only role. */
        public Builder setVipLevel(int vipLevel) {
            request.putInt("vipLevel", vipLevel);
            return this;
        }

        public Builder addParam(String key, String value) {
            request.putString(key, value);
            return this;
        }

        public Builder addLongParam(String key, long value) {
            request.putLong(key, value);
            return this;
        }

        public Builder setCallback(IRequestCallback callback) {
            request.setCallback(callback);
            return this;
        }

        public SendDanmakuJob build() {
            return new SendDanmakuJob(request.build());
        }
    }

    /** The same builder under the name the player's simple controllers use. */
    public static class SendDanmakuBuilder extends Builder {
    }
}
