/*
 * Holds the parameters of one ad request. UnionAdRequestBuilder sets slot id, ad type, source
 * type, extra and duration, and copies them into a new request on build. Auto-play, size and scale
 * are not in the builder and are set on the built request through its setters. Unset fields keep
 * their defaults: ad type 1, source type 0, auto-play false, and zero for the numbers.
 */
package com.norvabex.unionsdk;

public class UnionAdRequest {
    private String slotId;
    private String extra;
    private int adType = 1;
    private int sourceType = 0;
    private boolean autoPlay = false;
    private int width;
    private int height;
    private int duration;
    private float scaleX;
    private float scaleY;

    public float getScaleY() {
        return scaleY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getDuration() {
        return duration;
    }

    public String getExtra() {
        return extra;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public int getAdType() {
        return adType;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getSlotId() {
        return slotId;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Width comes first and height second, stored in scaleX and scaleY.
     */
    public void setScale(float widthScale, float heightScale) {
        this.scaleY = heightScale;
        this.scaleX = widthScale;
    }

    public static class UnionAdRequestBuilder {

        private String slotId;
        private String extra;
        private int adType = 1;
        private int sourceType = 0;
        private int duration;

        public UnionAdRequestBuilder setSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public UnionAdRequestBuilder setAdType(int adType) {
            this.adType = adType;
            return this;
        }

        public UnionAdRequestBuilder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public UnionAdRequestBuilder setSourceType(int sourceType) {
            this.sourceType = sourceType;
            return this;
        }

        public UnionAdRequestBuilder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        /**
         * Each build makes a new request, so one builder can produce several requests with the
         * same values, and later builder changes leave requests already built unchanged.
         */
        public UnionAdRequest build() {
            UnionAdRequest adRequest = new UnionAdRequest();
            adRequest.slotId = this.slotId;
            adRequest.sourceType = this.sourceType;
            adRequest.adType = this.adType;
            adRequest.extra = this.extra;
            adRequest.duration= this.duration;
            return adRequest;
        }
    }
}
