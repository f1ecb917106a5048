/*
 * Immutable width and height pair created only through its Builder, which copies both values in
 * build; a dimension that is never set stays 0.
 */
package org.teldetix.video.image;

public class PlayerImageInfo {

    private int width;

    private int height;

    private PlayerImageInfo() {

    }


    public static class Builder {

        private int width;

        private int height;

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        /**
         * Each call yields a new object, so the builder can be reused and changed without touching
         * earlier results.
         */
        public PlayerImageInfo build() {
            PlayerImageInfo info = new PlayerImageInfo();
            info.height = height;
            info.width = width;
            return info;
        }
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

}
