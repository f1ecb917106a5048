/*
 * Subscriber data: a time window, toast text, a video URL and watch-end values, plus three nested
 * parts for an action, a product and a stub with seat info. Every field is public, so getters and
 * setters, which exist only for the first four strings, are not the only way to read or write
 * them.
 */
package org.velreren.android.corejar.model.tkcloud;

/**
 * 订阅者数据
 */
public class TkCloudSubscribeData {
    public String beginTime;
    public String expireTime;
    public String toastString;
    public String videoUrl;
    public String watchEndTime;
    public String watchEndTimeFmt;

    public TkCloudActionInfo actionInfo;
    public TkCloudSubscribeProductInfo productInfo;
    public TkCloudSubscribeStubInfo stubInfo;

    public String getBeginTime() {
        return beginTime;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getToastString() {
        return toastString;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setToastString(String toastString) {
        this.toastString = toastString;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Prints only the four fields that have accessors; watchEndTime, watchEndTimeFmt and the three
     * nested objects never appear in the output.
     */
    @Override
    public String toString() {
        return "TkCloudSubscribeData{" +
                "beginTime='" + beginTime + '\'' +
                ", expireTime='" + expireTime + '\'' +
                ", toastString='" + toastString + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                '}';
    }

    /**
     * Product part of a subscription; its fields have no accessors and are read and written
     * directly.
     */
    public static class TkCloudSubscribeProductInfo {
        /**
         * 产品名称
         */
        public String productName;
        /**
         * 产品id
         */
        public String productId;
        public String qipuId;
        public String gradeId;
        /**
         * 产品海报图地址
         */
        public String posterUrl;

        /**
         * 上线时间
         */
        public String releaseTime;

        /**
         * 结束时间
         */
        public String checkEndTime;
        public boolean isOnline;

        /**
         * 点播视频播放源
         */
        public int vodSource;

        /**
         * Omits vodSource and lists productId before productName, whatever the declaration order.
         */
        @Override
        public String toString() {
            return "TkCloudSubscribeProductInfo{" +
                    "productId='" + productId + '\'' +
                    ", qipuId='" + qipuId + '\'' +
                    ", gradeId='" + gradeId + '\'' +
                    ", productName='" + productName + '\'' +
                    ", isOnline=" + isOnline +
                    ", posterUrl='" + posterUrl + '\'' +
                    ", releaseTime='" + releaseTime + '\'' +
                    ", checkEndTime='" + checkEndTime + '\'' +
                    '}';
        }
    }

    /**
     * Stub part of a subscription, holding a stub id and seat text; its toString prints stubId
     * before seatInfo.
     */
    public static class TkCloudSubscribeStubInfo {
        public String seatInfo;
        public String stubId;
        @Override
        public String toString() {
            return "TkCloudSubscribeStubInfo{" +
                    "stubId='" + stubId + '\'' +
                    ", seatInfo='" + seatInfo + '\'' +
                    '}';
        }
    }
}
