package org.teldetix.video.playerpreload;

/**
 * What to preload before a page opens: its type (1: a feed's detail), the feed and its video.
 */
public class PtrIndicator {
    private final int type;
    private final String feedId;
    private final String tvId;

    private PtrIndicator(Builder builder) {
        this.type = builder.type;
        this.feedId = builder.feedId;
        this.tvId = builder.tvId;
    }

    public int getType() {
        return type;
    }

    public String getFeedId() {
        return feedId;
    }

    public String getTvId() {
        return tvId;
    }

    public static class Builder {
        private int type;
        private String feedId;
        private String tvId;

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setFeedId(String feedId) {
            this.feedId = feedId;
            return this;
        }

        public Builder setTvId(String tvId) {
            this.tvId = tvId;
            return this;
        }

        public PtrIndicator build() {
            return new PtrIndicator(this);
        }
    }
}
