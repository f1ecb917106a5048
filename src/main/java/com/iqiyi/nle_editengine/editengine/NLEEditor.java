/*
 * Exposes timeline editing in the native engine: adding, changing and removing audio and video
 * materials, effects, overlays, filters, transitions, and setting volume and output span. Each
 * public method takes this object's lock and forwards its arguments, together with nativePtr, to a
 * matching native method. Where the native method returns an int, that value is returned
 * unchanged. release runs under the same lock, detaches the Lua user callback on the native side
 * and zeroes nativePtr. Because of that shared lock, no edit is ever half-way through its native
 * call when the handle is dropped.
 */
package com.iqiyi.nle_editengine.editengine;

import com.iqiyi.nle_editengine.editengine.EditEngine_Enum.ModifyOperation;
import com.iqiyi.nle_editengine.editengine.EditEngine_Enum.OverlayEffectType;
import com.iqiyi.nle_editengine.editengine.EditEngine_Struct.TimingEffect;

public class NLEEditor
{
    /**
     * Native editor handle that NLEEditEngine obtains from native_GetEditor; zero after release.
     */
    private long nativePtr = 0;  
    
    public NLEEditor(long nativePtr, NLEEditEngineListenerBridge listenerBridge)
    {
        this.nativePtr = nativePtr;
    }
    public void release()
    {
        // Holding the lock makes release wait for any edit in progress. Edits that follow it pass
        // 0 as the handle.
        synchronized(this)
        {
            // Listener id 0 is one the bridge never gives to a registered listener, so passing it
            // detaches the Lua user callback before the handle is dropped.
            native_SetLuaUserCallback(nativePtr, 0);
            
            nativePtr = 0;
        }
    }
    
    /**
     * Adds an audio effect over start..end on the given track. effect_name and dest_name go to
     * native code as given, and the int result comes back unchanged.
     */
    public int addAudioEffect(String effect_name, String dest_name, int trackIndex, int start, int end, int stuff_index, int track_type)
    {
        synchronized(this)
        {
            return native_AddAudioEffect(nativePtr, effect_name, dest_name, trackIndex, start, end, stuff_index, track_type);
        }
    }
    private native int native_AddAudioEffect(long nativePtr, String effect_name, 
            String dest_name, int trackIndex, int start, int end, int stuff_index, int track_type);
    

    /**
     * Adds audio cut from srcStart to srcEnd of the file, placed at trackPosBegin. Java picks the
     * native_AddAudioMaterial overload that takes an int track_type, not the one that takes a
     * String json_params.
     */
    public int addAudioMaterial(String stuff_path, int trackIndex, int trackPosBegin, int srcStart, int srcEnd, int track_type)
    {
        synchronized(this)
        {
            return native_AddAudioMaterial(nativePtr, stuff_path, trackIndex, trackPosBegin, srcStart, srcEnd, track_type);
        }
    }
    private native int native_AddAudioMaterial(long nativePtr, String stuff_path, int trackIndex, 
            int trackPosBegin, int srcStart, int srcEnd, int track_type);
    
    private native int native_AddAudioMaterial(long nativePtr, String stuff_path, int trackIndex, 
            int trackPosBegin, int srcStart, int srcEnd, String json_params);
    
    /**
     * Returns nothing, matching the void native_AddMaterial. Both the source in/out points and the
     * timeline in/out points are passed, along with materialType and userData, untouched.
     */
    public void addMaterial(String stuff_path, int inPoint, int outPoint, int timelineInPoint, int timelineOutPoint, int materialType, int userData)
    {
        synchronized (this)
        {
            native_AddMaterial(nativePtr, stuff_path, inPoint, outPoint, timelineInPoint, timelineOutPoint, materialType, userData);
        }
    }
    private native void native_AddMaterial(long nativePtr, String stuff_path, int inPoint, int outPoint, int timelineInPoint, int timelineOutPoint, int materialType, int userData);
    
   

    private native int native_AddCompositeEffect(long nativePtr, int trackIndex, 
            int trackPosBegin, int trackPosEnd, String effect_folder);
    

    /**
     * Deprecated, yet it still forwards the JSON data, track range, rotateZOrder and filterIndex
     * to native_AddFilter and returns its result.
     */
    @Deprecated
    public int addFilter(String json_data, int trackIndex, int trackPosBegin, int trackPosEnd, int rotateZOrder, int filterIndex)
    {
        synchronized(this)
        {
            return native_AddFilter(nativePtr, json_data, trackIndex, trackPosBegin, trackPosEnd, rotateZOrder, filterIndex);
        }
    }
    private native int native_AddFilter(long nativePtr, String json_data, int trackIndex, 
            int trackPosBegin, int trackPosEnd, int rotateZOrder, int filterIndex);
    
    

    /**
     * Adds an image effect over start..end. track_zorder and stuff_index are passed in the reverse
     * order from the audio variant, so keep the argument order when editing.
     */
    public int addImageEffect(String effect_name, String dest_name, int trackIndex, int start, int end, int track_zorder, int stuff_index)
    {
        synchronized(this)
        {
            return native_AddImageEffect(nativePtr, effect_name, dest_name, trackIndex, start, end, track_zorder, stuff_index);
        }
    }
    private native int native_AddImageEffect(long nativePtr, String effect_name, 
            String dest_name, int trackIndex, int start, int end, int track_zorder, int stuff_index);

    
    /**
     * effect_type goes to native code as the enum object itself, not as an int. path_or_color
     * carries either a path or a color depending on that type.
     */
    public int addOverlay(OverlayEffectType effect_type, int trackIndex, String path_or_color, int start, int end, int offsetX, int offsetY)
    {
        synchronized(this)
        {
            return native_AddOverlay(nativePtr, effect_type, trackIndex, path_or_color, start, end, offsetX, offsetY);
        }
    }
    private native int native_AddOverlay(long nativePtr, OverlayEffectType effect_type, 
            int trackIndex, String path_or_color, int start, int end, int offsetX, int offsetY);

    
    private native void native_AddTimingEffect(long nativePtr, TimingEffect timingEffect, 
            int trackIndex);
    

    /**
     * Adds a transition between trackPosBegin and trackPosEnd on the layer given by track_zorder;
     * the int result comes from native code unchanged.
     */
    public int addTransition(int trackIndex, int trackPosBegin,
            int trackPosEnd, String effect_name, int track_zorder)
    {
        synchronized(this)
        {
            return native_AddTransition(nativePtr, trackIndex, trackPosBegin, trackPosEnd, effect_name, track_zorder);
        }
    }
    private native int native_AddTransition(long nativePtr, int trackIndex, 
            int trackPosBegin, int trackPosEnd, String effect_name, int track_zorder);
    
    /**
     * Short overload: with no timeline position or filter index given, the five-argument
     * native_AddVideoMaterial is called.
     */
    public int addVideoMaterial(String stuff_path, int trackIndex, 
            int srcStart, int srcEnd)
    {
        synchronized(this)
        {
            return native_AddVideoMaterial(nativePtr, stuff_path, trackIndex, srcStart, srcEnd);
        }
    }
    private native int native_AddVideoMaterial(long nativePtr, String stuff_path, int trackIndex, 
            int srcStart, int srcEnd);
    
    
    /**
     * Full overload: overload resolution picks the native_AddVideoMaterial whose last parameter is
     * int filterIndex, not the String json_params one.
     */
    public int addVideoMaterial(String stuff_path, int trackIndex, 
            int trackPosBegin, int srcStart, int srcEnd, int filterIndex)
    {
        synchronized(this)
        {
            return native_AddVideoMaterial(nativePtr, stuff_path, trackIndex, trackPosBegin, srcStart, srcEnd, filterIndex);
        }
    }
    private native int native_AddVideoMaterial(long nativePtr, String stuff_path, int trackIndex, 
            int trackPosBegin, int srcStart, int srcEnd, int filterIndex);
    

    private native int native_AddVideoMaterial(long nativePtr, String stuff_path, int trackIndex, 
            int trackPosBegin, int srcStart, int srcEnd, String json_params);
    

    /**
     * Forwards the voice-change JSON, the track range, mmRatio and audioMixType unchanged and
     * returns the native int.
     */
    public int addVoiceChangeEffect(String mm_json_data,
            int trackIndex, int trackPosBegin, int trackPosEnd,
            int mmRatio, int audioMixType)
    {
        synchronized(this)
        {
            return native_AddVoiceChangeEffect(nativePtr, mm_json_data, trackIndex, trackPosBegin, trackPosEnd, mmRatio, audioMixType);
        }
    }
    private native int native_AddVoiceChangeEffect(long nativePtr, String mm_json_data, int trackIndex, 
            int trackPosBegin, int trackPosEnd, int mmRatio, int audioMixType);
    

    private native String native_CallLuaUserEvent(long nativePtr, int time_stamp, 
            int time_scale, int width, int height, String param_json, boolean is_pass_through);
    

    private native boolean native_CheckStoryboardEnable(long nativePtr);
    

    private native void native_ConfigClipEffectDestSize(long nativePtr, boolean clip_effect_dest_size);
    

    private native void native_ConfigClipTrackEffectDestSize(long nativePtr, boolean clip_effect_dest_size);
    

    private native int native_GetAudioMaterialTimelinePosEnd(long nativePtr, int end, int track_type);
    

    private native int native_GetVideoMaterialTimelinePosEnd(long nativePtr, int end, int track_type);
    

    /**
     * Nothing in this class tracks whether a begin is open. This call and imageEffectAddingEnd
     * reach native code in whatever order callers make them, each under the lock.
     */
    public int imageEffectAddingBegin(int trackIndex, String stuff_path, String effect_name, int trackPosBegin, int trackPosEnd,
            int track_type)
    {
        synchronized(this)
        {
            return native_ImageEffectAddingBegin(nativePtr, trackIndex, stuff_path, effect_name, trackPosBegin, trackPosEnd, track_type);
        }
    }
    
    
    private native int native_ImageEffectAddingBegin(long nativePtr, int trackIndex, String stuff_path,
            String effect_name, int trackPosBegin, int trackPosEnd, int track_type);
    

    /**
     * Takes the same track, range and track_type as the begin call, with no stuff path or effect
     * name, and returns nothing.
     */
    public void imageEffectAddingEnd(int trackIndex, int trackPosBegin,
            int trackPosEnd, int track_type)
    {
        synchronized(this)
        {
            native_ImageEffectAddingEnd(nativePtr, trackIndex, trackPosBegin, trackPosEnd, track_type);
        }
    }
    private native void native_ImageEffectAddingEnd(long nativePtr, int trackIndex, 
            int trackPosBegin, int trackPosEnd, int track_type);
    

    
    private native int native_InsertAudioMaterial(long nativePtr, String stuff_path,
                                                  int timeline_begin, int delta_duration, int track_index,
                                                  int type, int track_type, int track_zorder, boolean isAutoMove);

    private native int native_InsertAudioMaterial(long nativePtr, String stuff_path,
            int timeline_begin, int delta_duration, int track_index,
            int type, int track_type, boolean isAutoMove);

    private native int native_InsertAudioMaterial(long nativePtr, String stuff_path,
            int timeline_begin, int delta_duration, int track_index,
            String jsonParams, int track_type, boolean isAutoMove);
    
    private native int native_InsertVideoMaterial(long nativePtr, String stuff_path,
            int timeline_begin, int delta_duration, int track_index,
            int type, int track_type, int track_zorder, boolean isAutoMove);

    private native int native_InsertVideoMaterial(long nativePtr, String stuff_path,
            int timeline_begin, int delta_duration, int track_index,
            int type, int track_type, boolean isAutoMove);

    private native int native_InsertVideoMaterial(long nativePtr, String stuff_path,
            int timeline_begin, int delta_duration, int track_index,
            int type, boolean isAutoMove);

    private native int native_InsertVideoMaterial(long nativePtr, String stuff_path,
            int timeline_begin, int delta_duration, int track_index,
            String jsonParams, int track_type, boolean isAutoMove);

    private native int native_InsertVideoMaterial(long nativePtr, String stuff_path,
            int timeline_begin, int delta_duration, int track_index,
            boolean isAutoMove);
    
    /**
     * Sets the angle for the material at trackPosBegin on the track; the value is not
     * range-checked here.
     */
    public void modifyAngle(int trackIndex, int angle, int trackPosBegin)
    {
        synchronized(this)
        {
            native_ModifyAngle(nativePtr, trackIndex, angle, trackPosBegin);
        }
    }
    private native void native_ModifyAngle(long nativePtr, int trackIndex, 
            int angle, int trackPosBegin);
    

    private native void native_ModifyAudioEffect(long nativePtr, int trackIndex, 
            int stuff_index, int trackPosBegin, int trackPosEnd, int track_zorder, int track_type,
            String effect_name);
    
    /**
     * Passes ModifyOperation as an enum object. Overload resolution picks the native method taking
     * int trackPosEnd rather than the one taking a String of properties.
     */
    public void modifyAudioMaterial(int trackIndex, int stuff_index,
            int trackPosBegin, int srcStart, int srcEnd, int trackPosEnd, int track_type,
            ModifyOperation modify_operation)
    {
        synchronized(this)
        {
            native_ModifyAudioMaterial(nativePtr, trackIndex, stuff_index, trackPosBegin, srcStart, srcEnd, trackPosEnd, track_type, modify_operation);
        }
    }
    private native void native_ModifyAudioMaterial(long nativePtr, int trackIndex, 
            int stuff_index, int trackPosBegin, int srcStart, int srcEnd, int trackPosEnd,
            int track_type, ModifyOperation modify_operation);
    
    
    private native void native_ModifyAudioMaterial(long nativePtr, int trackIndex,
                                                   int stuff_index, int trackPosBegin, int srcStart, int srcEnd, String properties,
                                                   int track_type, ModifyOperation modify_operation);

    /**
     * Deprecated, but still forwards every argument, including filterName and filterIndex, to
     * native_ModifyFilterProps.
     */
    @Deprecated
    public void modifyFilterProps(int trackIndex, int stuff_index,
            int trackPosBegin, int trackPosEnd, String filterName, int rotateZOrder, int filterIndex)
    {
        synchronized(this)
        {
            native_ModifyFilterProps(nativePtr, trackIndex, stuff_index, trackPosBegin, trackPosEnd, filterName, rotateZOrder, filterIndex);
        }
    }
    private native void native_ModifyFilterProps(long nativePtr, int trackIndex, 
            int stuff_index, int trackPosBegin, int trackPosEnd, String filterName, int rotateZOrder, int filterIndex);
    
    /**
     * stuff_index with trackPosBegin and trackPosEnd identify the existing effect, and effect_name
     * supplies its new value; all are passed unchanged.
     */
    public void modifyImageEffect(int trackIndex, int stuff_index,
            int trackPosBegin, int trackPosEnd, int track_zorder, int track_type,
            String effect_name)
    {
        synchronized(this)
        {
            native_ModifyImageEffect(nativePtr, trackIndex, stuff_index, trackPosBegin, trackPosEnd, track_zorder, track_type, effect_name);
        }
    }
    private native void native_ModifyImageEffect(long nativePtr, int trackIndex, 
            int stuff_index, int trackPosBegin, int trackPosEnd, int track_zorder, int track_type,
            String effect_name);
    
    /**
     * Changes an overlay's source, time range or offset. Offsets are passed as given, with no
     * bounds check here.
     */
    public void modifyOverlay(int trackIndex, int stuff_index,
            String path_or_color, int trackPosBegin, int trackPosEnd,
            int offsetX, int offsetY)
    {
        synchronized(this)
        {
            native_ModifyOverlay(nativePtr, trackIndex, stuff_index, path_or_color, trackPosBegin, trackPosEnd, offsetX, offsetY);
        }
    }
    private native void native_ModifyOverlay(long nativePtr, int trackIndex, 
            int stuff_index, String path_or_color, int trackPosBegin, int trackPosEnd, int offsetX, int offsetY);
    
    /**
     * Same argument layout as modifyAudioMaterial, sent to the video overload that takes int
     * trackPosEnd and a ModifyOperation.
     */
    public void modifyVideoMaterial(int trackIndex, int stuff_index,
            int trackPosBegin, int srcStart, int srcEnd, int trackPosEnd, int track_type,
            ModifyOperation modify_operation)
    {
        synchronized(this)
        {
            native_ModifyVideoMaterial(nativePtr, trackIndex, stuff_index, trackPosBegin, srcStart, srcEnd, trackPosEnd, track_type, modify_operation);
        }
    }
    private native void native_ModifyVideoMaterial(long nativePtr, int trackIndex, 
            int stuff_index, int trackPosBegin, int srcStart, int srcEnd, int trackPosEnd, int track_type,
            ModifyOperation modify_operation);
    

    private native void native_ModifyVideoMaterial(long nativePtr, int trackIndex,
                                                   int stuff_index, int trackPosBegin, int srcStart, int srcEnd, String properties, int track_type,
                                                   ModifyOperation modify_operation);

    private native void native_MoveAudioMaterial(long nativePtr, int trackIndex, 
            int materialIndex, int delta, int trackPosEnd, boolean isAutoMove);
    

    private native void native_MoveVideoMaterial(long nativePtr, int trackIndex, 
            int materialIndex, int delta, int trackPosEnd, boolean isAutoMove);
    

    /**
     * Removes one audio effect picked by stuff_index within trackPosBegin..trackPosEnd.
     */
    public void removeAudioEffect(int trackIndex, int stuff_index,
            int trackPosBegin, int trackPosEnd)
    {
        synchronized(this)
        {
            native_RemoveAudioEffect(nativePtr, trackIndex, stuff_index, trackPosBegin, trackPosEnd);
        }
    }
    private native void native_RemoveAudioEffect(long nativePtr, int trackIndex, 
                                                 int stuff_index, int trackPosBegin, int trackPosEnd);
    
    private native void native_RemoveAudioEffects(long nativePtr, int trackIndex, 
                                                  int trackPosBegin, int trackPosEnd);
    
    /**
     * Uses the three-argument native_RemoveAudioMaterial overload that takes a ModifyOperation.
     */
    public void removeAudioMaterial(int trackIndex, int materialIndex,
            ModifyOperation modify_operation)
    {
        synchronized(this)
        {
            native_RemoveAudioMaterial(nativePtr, trackIndex, materialIndex, modify_operation);
        }
    }
    private native void native_RemoveAudioMaterial(long nativePtr, int trackIndex, 
            int materialIndex, ModifyOperation modify_operation);
    
    private native void native_RemoveAudioMaterial(long nativePtr, int trackIndex, 
            int materialIndex);
    
    private native void native_RemoveAudioMaterial(long nativePtr, int trackIndex);
    
    private native void native_RemoveCompositeEffect(long nativePtr, int trackIndex, 
                                                     int stuff_index);
    
    private native void native_RemoveCompositeEffects(long nativePtr, int trackIndex);
    
    /**
     * Deprecated. Note that filterIndex comes first here, before trackIndex, unlike the other
     * removal methods.
     */
    @Deprecated
    public void removeFilter(int filterIndex, int trackIndex, int stuff_index, int trackPosBegin)
    {
        synchronized(this)
        {
            native_RemoveFilter(nativePtr, filterIndex, trackIndex, stuff_index, trackPosBegin);
        }
    }
    private native void native_RemoveFilter(long nativePtr, int filterIndex, int trackIndex, 
            int stuff_index, int trackPosBegin);
    
    private native void native_RemoveFilters(long nativePtr, int trackIndex, int trackPosBegin, int trackPosEnd);
    
    /**
     * Removes one image effect, picked by stuff_index, from the track range.
     */
    public void removeImageEffect(int trackIndex, int stuff_index,
            int trackPosBegin, int trackPosEnd)
    {
        synchronized(this)
        {
            native_RemoveImageEffect(nativePtr, trackIndex, stuff_index, trackPosBegin, trackPosEnd);
        }
    }
    private native void native_RemoveImageEffect(long nativePtr, int trackIndex, 
            int stuff_index, int trackPosBegin, int trackPosEnd);
    

    /**
     * Removes every image effect in trackPosBegin..trackPosEnd on the track, with no stuff_index
     * needed.
     */
    public void removeImageEffects(int trackIndex, int trackPosBegin, int trackPosEnd)
    {
        synchronized(this)
        {
            native_RemoveImageEffects(nativePtr, trackIndex, trackPosBegin, trackPosEnd);
        }
    }
    private native void native_RemoveImageEffects(long nativePtr, int trackIndex, 
                                                  int trackPosBegin, int trackPosEnd);
    

    /**
     * Removes one overlay, picked by stuff_index within the range.
     */
    public void removeOverlay(int trackIndex, int stuff_index,
            int trackPosBegin, int trackPosEnd)
    {
        synchronized(this)
        {
            native_RemoveOverlay(nativePtr, trackIndex, stuff_index, trackPosBegin, trackPosEnd);
        }
    }
    private native void native_RemoveOverlay(long nativePtr, int trackIndex, 
                                             int stuff_index, int trackPosBegin, int trackPosEnd);
    

    private native void native_RemoveOverlays(long nativePtr, int trackIndex, 
                                              int trackPosBegin, int trackPosEnd);
    

    private native void native_RemoveTimingEffect(long nativePtr, int trackIndex);
    

    private native void native_RemoveTransition(long nativePtr, int trackIndex, 
                                                int materialIndex, int track_zorder);
    

    private native void native_RemoveTransitions(long nativePtr, int trackIndex, int track_zorder);
    

    /**
     * Calls the video overload that takes a ModifyOperation, the same shape as
     * removeAudioMaterial.
     */
    public void removeVideoMaterial(int trackIndex, int materialIndex,
            ModifyOperation modify_operation)
    {
        synchronized(this)
        {
            native_RemoveVideoMaterial(nativePtr, trackIndex, materialIndex, modify_operation);
        }
    }
    private native void native_RemoveVideoMaterial(long nativePtr, int trackIndex, 
            int materialIndex, ModifyOperation modify_operation);
    

    private native void native_RemoveVideoMaterial(long nativePtr, int trackIndex, 
                                                   int materialIndex);
    

    private native void native_RemoveVideoMaterial(long nativePtr, int trackIndex);
    

    /**
     * Removes one voice-change effect, picked by stuff_index within trackPosBegin..trackPosEnd.
     */
    public void removeVoiceChangeEffect(int trackIndex, int stuff_index, int trackPosBegin, int trackPosEnd)
    {
        synchronized(this)
        {
            native_RemoveVoiceChangeEffect(nativePtr, trackIndex, stuff_index, trackPosBegin, trackPosEnd);
        }
    }
    private native void native_RemoveVoiceChangeEffect(long nativePtr, int trackIndex, 
            int stuff_index, int trackPosBegin, int trackPosEnd);
    

    private native void native_RemoveVoiceChangeEffects(long nativePtr, int trackIndex, 
            int trackPosBegin, int trackPosEnd);
    

    /**
     * Resets the native storyboard through the handle; it takes no arguments besides nativePtr.
     */
    public void resetStoryboard()
    {
        synchronized(this)
        {
            native_ResetStoryboard(nativePtr);
        }
    }
    private native void native_ResetStoryboard(long nativePtr);
    
    /**
     * Takes a bridge listener id. release passes 0 here to clear the callback.
     */
    private native void native_SetLuaUserCallback(long nativePtr, int listener_id);
    
    /**
     * start and end go to native code unchanged; this method does not check that start <= end.
     */
    public void setOutputClipTimeSpan(int start, int end)
    {
        synchronized(this)
        {
            native_SetOutputClipTimeSpan(nativePtr, start, end);
        }
    }
    private native void native_SetOutputClipTimeSpan(long nativePtr, int start, int end);
    

    /**
     * With two ints this sets a whole track's volume. The three-int overload below targets a
     * single material on the track.
     */
    public void setVolume(int trackIndex, int volume)
    {
        synchronized(this)
        {
            native_SetVolume(nativePtr, trackIndex, volume);
        }
    }
    private native void native_SetVolume(long nativePtr, int trackIndex, int volume);
    

    /**
     * Targets the material at materialIndex on trackIndex, and Java picks the four-argument
     * native_SetVolume.
     */
    public void setVolume(int trackIndex, int materialIndex, int volume)
    {
        synchronized(this)
        {
            native_SetVolume(nativePtr, trackIndex, materialIndex, volume);
        }
    }
    private native void native_SetVolume(long nativePtr, int trackIndex, int materialIndex, int volume);
    

    private native void native_SetAddingImageEffectPropertyies(long nativePtr, int trackIndex, 
            String properties, int trackPosBegin, int trackPosEnd, int track_type);
    

    private native void native_UndoLastImageEffect(long nativePtr, int trackIndex, int trackPosBegin, int trackPosEnd);
    

}
