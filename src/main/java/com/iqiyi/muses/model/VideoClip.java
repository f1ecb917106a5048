/*
 * Source video clip on the timeline: file, type, bit depth, the range used inside the file,
 * original duration, order, overlay flags and overlay rectangle. Instances come from the copy
 * constructor, the Builder or copy(). copy() also carries over the internal id and order, which
 * the copy constructor leaves at their -1 defaults.
 */
package com.iqiyi.muses.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Video clip information.
 * */
public class VideoClip extends TimelineItem{

    @SerializedName("file")
    public String file;
    @SerializedName("type")
    public int type = 0;
    @SerializedName("bit_depth")
    public int bitDepth = 8;
    /**
     * The begin and end of the part of the file that is used
     */
    @SerializedName("inner_start")
    public int innerStart = 0;
    /**
     * Defaults to -1, like origDuration below.
     */
    @SerializedName("inner_end")
    public int innerEnd = -1;
    /**
     * The duration of the source file itself
     */
    @SerializedName("orig_duration")
    public int origDuration = -1;
    @SerializedName("file_length")
    public int fileLength = 0;

    @SerializedName("order")
    public int order = 0;
    @SerializedName("auto_adjust_time")
    public boolean autoAdjustTime = true;
    @SerializedName("is_overlay_order")
    public boolean isOverlayOrder = false;
    @SerializedName("has_bgm")
    public boolean hasBgm = true;

    /**
     * The default rectangle covers 0 to 1 on both axes.
     */
    @SerializedName("overlay_rect")
    public NormalRect overlayRect = new NormalRect(0.0f,0.0f,1.0f,1.0f);

    @Expose(serialize = false, deserialize = false)
    public boolean selected = false;

    @Expose(serialize = false, deserialize = false)
    public boolean locked = false;

    /**
     * The copy constructor skips internalId and internalOrder, so they are set here to make the
     * copy match. selected and locked are not carried over and stay false.
     */
    public VideoClip copy(){
        VideoClip r = new VideoClip(this);
        r.internalId = internalId;
        r.internalOrder = internalOrder;

        return r;
    }

    public VideoClip(VideoClip clip){

        // A null argument leaves every field at its default. overlayRect is the same NormalRect
        // object as the source's, so changing it through either clip affects both.
        if(clip != null) {
            file = clip.file;
            type = clip.type;
            bitDepth = clip.bitDepth;
            innerStart = clip.innerStart;
            innerEnd = clip.innerEnd;
            origDuration = clip.origDuration;
            order = clip.order;
            autoAdjustTime = clip.autoAdjustTime;
            isOverlayOrder = clip.isOverlayOrder;
            hasBgm = clip.hasBgm;
            overlayRect = clip.overlayRect;
            timelineStart = clip.timelineStart;
            timelineEnd = clip.timelineEnd;
            fileLength = clip.fileLength;
        }
    }

    public VideoClip(VideoClip.Builder builder){
        // Only the ten builder fields are taken. bitDepth stays 8, fileLength stays 0, and the
        // timeline span keeps its 0 to -1 default.
        this.file = builder.file;
        this.type = builder.type;
        this.innerStart = builder.innerStart;
        this.innerEnd = builder.innerEnd;
        this.origDuration = builder.origDuration;
        this.order = builder.order;
        this.autoAdjustTime = builder.autoAdjustTime;
        this.isOverlayOrder = builder.isOverlayOrder;
        this.hasBgm = builder.hasBgm;
        this.overlayRect = builder.overlayRect;
    }

    /**
     * The Builder defaults mirror VideoClip's. For example, new Builder(path).setInnerRange(1000,
     * 5000).setType(1).build() gives innerStart 1000, innerEnd 5000 and type 1, with defaults
     * everywhere else.
     */
    public static class Builder{
        String file;
        int type = 0;
        int innerStart = 0;
        int innerEnd = -1;
        int origDuration = -1;
        int order = 0;
        boolean autoAdjustTime = true;
        boolean isOverlayOrder = false;
        boolean hasBgm = true;
        NormalRect overlayRect = new NormalRect(0.0f,0.0f,1.0f,1.0f);

        public Builder(String file){
            this.file = file;
        }

        public Builder setInnerRange(int start, int end){
            // No check ties start to end; both values are stored as given.
            this.innerStart = start;
            this.innerEnd = end;
            return this;
        }

        public Builder setType(int type){
            this.type = type;
            return this;
        }

        public VideoClip build(){
            VideoClip ret = new VideoClip(this);
            return ret;
        }
    }
}
