/*
 * Describes one sticker: an id and type fixed at construction, a start and end time, transform
 * parameters and a bitmap. The nested TrackState derives per-sticker flags from playback
 * positions. Subclasses build the id from a key plus a suffix. Equality and hashing use the id
 * alone, within the same concrete class. TrackState.update compares a config's time window and id
 * with the positions and id passed in, and reports whether any flag has flipped.
 */
package com.iqiyi.commonwidget.capture.sticker2;

import android.graphics.Bitmap;
import android.text.TextUtils;

public class StickerConfig {
    /**
     * 贴纸状态
     */
    public static class TrackState {
        private boolean inRange = false;
        private boolean changed = false;
        private boolean textMatched = false;
        private boolean started = false;
        private boolean enabled = true;

        /**
         * All flags start false, so this first update sets changed if any flag comes out true.
         */
        public TrackState(StickerConfig config, long scriptPosition, long videoStartPosition, String id, int trackType) {
            update(config, scriptPosition, videoStartPosition, id, trackType);
        }

        /**
         * started compares videoStartPosition with startTime, inRange checks scriptPosition
         * against the inclusive window [startTime, endTime], and textMatched compares ids; a null
         * config sets all three to false. With startTime 1000 and endTime 5000, a scriptPosition
         * of 5000 is in range and 5001 is not. changed is OR-ed in and nothing in this class
         * resets it, so once any flag has flipped every later update returns true.
         */
        public boolean update(StickerConfig config, long scriptPosition, long videoStartPosition, String id, int trackType) {
            boolean newStarted = config != null && videoStartPosition >= config.startTime;
            changed |= newStarted != started;
            started = newStarted;

            boolean newInRange = config != null
                    && scriptPosition >= config.startTime
                    && scriptPosition <= config.endTime;
            changed |= newInRange != inRange;
            inRange = newInRange;

            boolean newTextMatched = config != null && TextUtils.equals(id, config.id);
            changed |= newTextMatched != textMatched;
            textMatched = newTextMatched;

            return changed;
        }

        public boolean isStartedAndTextMatched() {
            return started && textMatched;
        }

        public boolean isStarted() {
            return started;
        }

        public boolean isStartedAndInRange() {
            return started && inRange;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    public long startTime;
    public long endTime;

    /**
     * 贴纸id
     */
    public final String id;
    public final int type;
    public String text;

    /*首次加载贴纸 变换参数*/
    public Bitmap bitmap;
    public int originalWidth = 0;
    public int originalHeight = 0;
    public int width = 0;
    public int height = 0;
    public float scale;
    public double rotation;
    public int positionX;
    public int positionY;
    public float alpha;//透明度
    public Object tag;

    public int originIndex = -1;

    StickerConfig(String id, int type) {
        this.id = id;
        this.type = type;
    }

    /**
     * A null bitmap keeps the current one; alpha, sizes and times are left unchanged.
     */
    public void applyParams(Bitmap bitmap, int positionX, int positionY, float scale, double rotation) {
        this.scale = scale;
        this.rotation = rotation;
        this.positionX = positionX;
        this.positionY = positionY;
        if (bitmap != null) {
            this.bitmap = bitmap;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact-class check means an ImageSticker never equals a TextSticker, apart from their
        // id suffixes also differing.
        if (o == null || getClass() != o.getClass()) return false;

        StickerConfig that = (StickerConfig) o;

        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        // Hashes only the id so that it matches equals.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "VideoStickerConfig{" +
                "mId='" + id + '\'' +
                ", mOriginIndex=" + originIndex +
                '}';
    }

    public Bitmap getBitmap() {
        return bitmap;
    }


}
