/*
 * Gson-mapped container for one edit: filter, transition, background music, speed, source clip,
 * reversed file, effect list and rotation. The field initialisers make the filter, transition,
 * music, speed and effect list non-null from the start. The source clip and reversed file start as
 * null.
 */
package com.iqiyi.muses.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class EditProject {

    /**
     * Filter information.
     * */
    @SerializedName("filter")
    public FilterInfo filter = new FilterInfo(0);

    /**
     * Transition information.
     * */
    @SerializedName("transition")
    public TransitionInfo2 transition = new TransitionInfo2(0);

    /**
     * Background music information.
     * */
    @SerializedName("background_music")
    public AudioInfo backgroundMusic = new AudioInfo(0);

    /**
     * Speed settings.
     * */
    @SerializedName("speed_info")
    public SpeedSettings speedInfo = new SpeedSettings(1.0f, true);

    @SerializedName("original_video_clip")
    public VideoClip originalVideoClip;


    @SerializedName("reversed_file")
    public String reversedFile;

    @SerializedName("is_reversed")
    public boolean isReversed = false;

    /**
     * Effects are held through the base type ImageEffectInfo, so the list can mix every effect
     * subclass; it starts empty.
     */
    @SerializedName(
            value = "effects"
    )
    public List<MuseImageEffect.ImageEffectInfo> effects = new ArrayList<>();

    @SerializedName("rotation_degree")
    public float rotationDegree;
}
