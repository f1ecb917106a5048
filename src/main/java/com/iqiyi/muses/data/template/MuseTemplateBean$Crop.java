package com.iqiyi.muses.data.template;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson keeps these initializers for absent keys: scale 1, left and top 0, right and bottom 1.
 */
public class MuseTemplateBean$Crop implements Serializable {
    //缩放系数
    @SerializedName("scale_ratio")
    public float mScaleRatio = 1.0f;
    //位移
    @SerializedName("translation_x")
    public float mTranslationX;
    @SerializedName("translation_y")
    public float mTranslationY;
    //旋转角度
    @SerializedName("angle")
    public float mAngle = 0.0f;

    @SerializedName("left")
    public float left;

    @SerializedName("right")
    public float right = 1f;

    @SerializedName("top")
    public float top;

    @SerializedName("bottom")
    public float bottom = 1f;

    @SerializedName("inner_start")
    public int innerStart;

    @SerializedName("inner_end")
    public int innerEnd;

    /**
     * Floats match within 0.0001. right, bottom and innerEnd are not compared, so crops that
     * differ only there are equal.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof MuseTemplateBean$Crop)) {
            return false;
        }
        MuseTemplateBean$Crop crop = (MuseTemplateBean$Crop) obj;
        return Math.abs(mScaleRatio - crop.mScaleRatio) < 0.0001 &&
                Math.abs(mTranslationX - crop.mTranslationX) < 0.0001 &&
                Math.abs(mTranslationY - crop.mTranslationY) < 0.0001 &&
                Math.abs(left - crop.left) < 0.0001 &&
                Math.abs(top - crop.top) < 0.0001 &&
                Math.abs(mAngle - crop.mAngle) < 0.0001 &&
                innerStart == crop.innerStart;
    }

    public MuseTemplateBean$Crop() {
    }

    /**
     * A null source keeps the defaults, including scale, right and bottom of 1.
     */
    public MuseTemplateBean$Crop(MuseTemplateBean$Crop crop) {
        if (crop != null) {
            mScaleRatio = crop.mScaleRatio;
            mTranslationX = crop.mTranslationX;
            mTranslationY = crop.mTranslationY;
            mAngle = crop.mAngle;
            left = crop.left;
            right = crop.right;
            top = crop.top;
            bottom = crop.bottom;
            innerStart = crop.innerStart;
            innerEnd = crop.innerEnd;
        }
    }
}
