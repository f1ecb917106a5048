package com.iqiyi.muses.model;

import android.graphics.PointF;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.iqiyi.muses.data.adapter.ImageEffectInfoAdapter;
import org.jetbrains.annotations.Nullable;

public class MuseImageEffect {

    /**
     * Gson always goes through ImageEffectInfoAdapter for this abstract type, so that adapter has to
     * produce the concrete subclass on read.
     */
    @JsonAdapter(ImageEffectInfoAdapter.class)
    public static abstract class ImageEffectInfo extends TimelineItem implements ResourceIdProvider {

        @SerializedName("identify")
        public int identify;
        @SerializedName("order")
        public int order;
        /**
         * Only honoured when Gson is built with excludeFieldsWithoutExposeAnnotation; otherwise these
         * flags are serialized like any other field.
         */
        @Expose(deserialize = false, serialize = false)
        public boolean fromOldTemplate = false;
        @Expose(deserialize = false, serialize = false)
        public boolean fromNewTemplate = false;
        /**
         * 7 selects AnimationEffectInfo in copy(). Each subclass constructor overwrites it with its
         * own type.
         */
        @SerializedName("effect_type")
        public int effectType = 7;
        @SerializedName("dest_viewport")
        public PointF destViewport = new PointF(1, 1);
        @SerializedName("apply_target_type")
        public int applyTargetType = 2;
        @SerializedName("video_order")
        public int videoOrder = -1;
        @SerializedName("video_material_id")
        public int videoMaterialId = -1;

        @SerializedName("muses_res_id")
        public String musesResId;

        public abstract String generateJsonString();

        /**
         * The class of the copy comes from effectType, not getClass(). Subclasses add their own fields
         * after super.copy(), behind an instanceof check, because the result may be null or a
         * different class.
         */
        public ImageEffectInfo copy() {
            ImageEffectInfo info = null;
            // Types without a case (12, 14 and unknown ones) yield null
            switch (effectType) {
                case 1: {
                    info = new BlankEffectInfo();
                    break;
                }
                case 2: {
                    info = new DurationEffectInfo();
                    break;
                }
                case 3: {
                    info = new HoldEffectInfo2();
                    break;
                }
                case 5: {
                    info = new ClipDurationInfo();
                    break;
                }
                case 4: {
                    info = new HoldEffectInfo();
                    break;
                }
                case 7: {
                    info = new AnimationEffectInfo();
                    break;
                }
                case 0: {
                    info = new FadeEffectInfo();
                    break;
                }
                case 6: {
                    info = new ZoomEffectInfo();
                    break;
                }
                case 8: {
                    info = new VhsEffectInfo();
                    break;
                }
                case 9: {
                    info = new ScanLineEffectInfo();
                    break;
                }
                case 11: {
                    info = new GridEffectInfo();
                    break;
                }
                case 13: {
                    info = new ScaleBlurEffectInfo();
                    break;
                }
                case 15: {
                    info = new CropEffectInfo();
                    break;
                }
                case 10: {
                    info = new FlyInEffectInfo();
                    break;
                }
                case 16: {
                    info = new TransformEffectInfo();
                    break;
                }
                case 18: {
                    info = new MultiImageEffectInfo();
                    break;
                }
                case 19: {
                    info = new TextureEffectInfo();
                    break;
                }
                case 20: {
                    info = new ColorAdjustInfo();
                    break;
                }
                case 21: {
                    info = new RectTrackEffectInfo();
                    break;
                }
                case 22:{
                    info = new CropInfo();
                    break;
                }
                case 23: {
                    info = new FlipEffectInfo();
                    break;
                }
                case 25: {
                    info = new MaskEffectInfo();
                    break;
                }
            }
            // Callers of copy() must handle null for unmapped types.
            if (info != null) {
                // Assigned after construction, so the copy keeps this object's type even where the new
                // instance's constructor set another one.
                info.effectType = effectType;
                info.identify = identify;
                info.order = order;
                info.videoMaterialId = videoMaterialId;
                info.videoOrder = videoOrder;
                info.musesResId = musesResId;
                info.internalId = internalId;
                info.internalOrder = internalOrder;
                info.applyTargetType = applyTargetType;
                info.timelineStart = timelineStart;
                info.timelineEnd = timelineEnd;
                // A fresh PointF, so moving the copy's viewport leaves the original unchanged.
                info.destViewport = new PointF(destViewport.x, destViewport.y);
            }
            return info;
        }

        @Nullable
        @Override
        public String getResId() {
            return musesResId;
        }
    }
}
