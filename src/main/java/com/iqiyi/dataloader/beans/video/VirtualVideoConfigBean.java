package com.iqiyi.dataloader.beans.video;

/**
 * What a shared virtual video gets before it is saved: the watermark to draw on it and the video
 * to append as its ending.
 */
public class VirtualVideoConfigBean {
    private Watermark watermark;
    private String ending;

    public Watermark getWatermark() {
        return watermark;
    }

    public String getEnding() {
        return ending;
    }

    /**
     * The watermark picture and where its top left corner goes on the video.
     */
    public static class Watermark {
        private String url;
        private int posX;
        private int posY;

        public String getUrl() {
            return url;
        }

        public int getPosX() {
            return posX;
        }

        public int getPosY() {
            return posY;
        }
    }
}
