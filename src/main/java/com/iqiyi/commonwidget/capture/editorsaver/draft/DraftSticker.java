/*
 * DraftSticker is one sticker entry of a draft: id, type and source codes, anchor and duration,
 * rotation, scale, center point, file path and ext, all public fields. Identity is the sticker id
 * alone, so a container matches an edited copy to its stored sticker by id and updates that
 * sticker in place. Without a merger, update copies every field but the id. fromMood builds a
 * sticker from a StickerConfig. Stickers are never deleteAble, and their path lists come from
 * DraftStickerHelper.
 */
package com.iqiyi.commonwidget.capture.editorsaver.draft;

import android.graphics.PointF;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;
import com.iqiyi.commonwidget.capture.sticker2.StickerConfig;

import java.util.List;

public class DraftSticker extends AcgSerializeBean implements DraftMaterial {
    public String mStickerId;
    public int mStickerType = 0;
    public int mStickerSource = 0;
    public long mAnchorPosition = 0;
    public long mDuration = 0;
    public double mRotate = 0;
    public double mScale = 0;
    public PointF mCenter;

    public String mFilePath;
    public String mExt;

    // migrate from cap sticker;
    public static DraftSticker fromMood(String stickerId, String filePath, String ext, StickerConfig config) {
        // Fixes source and type at 1 and duration at 3000, then takes rotation, scale and position
        // from config; a null config throws NullPointerException.
        DraftSticker sticker = new DraftSticker();
        sticker.mStickerId = stickerId;
        sticker.mStickerSource = 1;
        sticker.mStickerType = 1;
        sticker.mDuration = 3000;

        sticker.mRotate = config.rotation;
        sticker.mScale = config.scale;

        int stickerWidth = config.originalWidth;
        int stickerHeight = config.originalHeight;
        // The center is a new PointF, so later edits to config do not move it.
        sticker.mCenter = new PointF(config.positionX, config.positionY);

        sticker.mFilePath = filePath;
        sticker.mExt = ext;
        return sticker;
    }

    @Override
    public boolean deleteAble() {
        return false;
    }

    @Override
    public void update(DraftMaterial other, MaterialMerger merger) {
        if (other instanceof DraftSticker) {
            if (merger != null) {
                merger.merge(this, other);
            } else {
                // Copies every field but the id; mCenter is assigned by reference, so both
                // stickers then share one PointF.
                DraftSticker newSticker = (DraftSticker) other;
                mStickerSource = newSticker.mStickerSource;
                mStickerType = newSticker.mStickerType;
                mAnchorPosition  = newSticker.mAnchorPosition;

                mDuration = newSticker.mDuration;
                mRotate = newSticker.mRotate;
                mScale = newSticker.mScale;
                mCenter = newSticker.mCenter;

                mFilePath = newSticker.mFilePath;
                mExt = newSticker.mExt;
            }
        }
    }

    @Override
    public List<String> dimUris() {
        return DraftStickerHelper.dimUris(this);
    }

    @Override
    public List<String> localPaths() {
        return  DraftStickerHelper.localPaths(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        DraftSticker that = (DraftSticker) obj;

        // Id alone decides equality; e.g. a copy with the same id but a new scale still matches
        // and is merged by updateMaterial.
        return  (mStickerId != null ? mStickerId.equals(that.mStickerId) : that.mStickerId == null);
    }

    @Override
    public int hashCode() {
        return mStickerId != null ? mStickerId.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "DraftSticker{" +
                "mStickerId='" + mStickerId + '\'' +
                ", mStickerType=" + mStickerType +
                ", mStickerSource=" + mStickerSource +
                ", mAnchorPosition=" + mAnchorPosition +
                ", mDuration=" + mDuration +
                ", mRotate=" + mRotate +
                ", mScale=" + mScale +
                ", mCenter=" + mCenter +
                ", mFilePath='" + mFilePath + '\'' +
                ", mExt='" + mExt + '\'' +
                '}';
    }
}
