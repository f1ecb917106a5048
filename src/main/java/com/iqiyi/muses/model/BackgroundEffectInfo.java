/*
 * Base for background effects with effect type 14, where backgroundType picks the concrete class
 * when copying. The constructor fixes videoOrder at -1 and raises a negative internalOrder to 0.
 * copy() builds a fresh subclass instance from the type and moves the shared base fields across,
 * and subclasses then add their own.
 */
package com.iqiyi.muses.model;

import com.google.gson.annotations.SerializedName;

/**
 * Base class for background effect data.
 * */
public abstract class BackgroundEffectInfo extends MuseImageEffect.ImageEffectInfo {
    @SerializedName("background_type")
    public int backgroundType = 0;

    public BackgroundEffectInfo(){
        super();
        // These run after the base constructor, so videoOrder is -1 and internalOrder is at least
        // 0 for every background.
        this.videoOrder = -1;
        if(this.internalOrder < 0)
            this.internalOrder = 0;
        this.effectType = 14;
    }

    @Override
    public MuseImageEffect.ImageEffectInfo copy(){
        // Type 0 gives ColorTintInfo, 1 gives BackgroundImageInfo and 2 gives BlurBackgroundInfo.
        // Any other value leaves ret null, so copy() returns null and no fields are copied.
        MuseImageEffect.ImageEffectInfo ret = null;

        switch(backgroundType){
            case 0:
                ret = new ColorTintInfo();
                break;
            case 1:
                ret = new BackgroundImageInfo();
                break;
            case 2:
                ret = new BlurBackgroundInfo();
                break;
        }

        if(ret != null) {
            // These overwrite the new instance's constructor values, so the copy takes
            // internalOrder and videoOrder from the source rather than from the constructor
            // defaults.
            ret.effectType = effectType;
            ret.identify = identify;
            ret.order = order;
            ret.videoMaterialId = videoMaterialId;
            ret.videoOrder = videoOrder;
            ret.internalId = internalId;
            ret.internalOrder = internalOrder;
            ret.timelineStart = timelineStart;
            ret.timelineEnd = timelineEnd;
            ret.musesResId = musesResId;
        }
        return ret;
    }
}
