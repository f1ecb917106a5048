/*
 * Gson-mapped list of EditProject clips, with a total duration and a background-music switch that
 * defaults to on.
 */
package com.iqiyi.muses.core.datawrapper;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.muses.model.EditProject;

import java.util.Iterator;
import java.util.List;

public class VideoClipWrapper implements Iterable<EditProject>{

    @SerializedName("duration")
    public int mDuration = 0;

    @SerializedName("effect_video_clips")
    public List<EditProject> mClips;

    @SerializedName("bgm_enable")
    public boolean mBgMusicEnable = true;


    public List<EditProject> getAllClips() {
        return mClips;
    }

    public boolean isBgMusicEnable(){
        return mBgMusicEnable;
    }

    /**
     * mClips has no initializer, so it must be set by parsing or by assignment before iterating;
     * otherwise this throws NullPointerException.
     */
    @Override
    public Iterator<EditProject> iterator() {
        return mClips.iterator();
    }
}
