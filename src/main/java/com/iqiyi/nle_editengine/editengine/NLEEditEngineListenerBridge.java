/*
 * Routes callbacks from native code to Java listeners. Listeners are stored under increasing int
 * ids. Each INLE... method looks up its id and casts the stored object to the listener interface
 * that callback expects. The frame and previewer-state callbacks first turn int codes into enum
 * values. Id allocation is synchronized, while the map is a ConcurrentHashMap, so lookups take no
 * lock. An unknown or removed id makes a callback do nothing. A listener of a different type from
 * the one the callback expects raises ClassCastException.
 */
package com.iqiyi.nle_editengine.editengine;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.iqiyi.nle_editengine.editengine.EditEngine_Enum.PreviewerState;
import com.iqiyi.nle_editengine.editengine.EditEngine_Enum.VideoPictureType;
import com.iqiyi.nle_editengine.editengine.EditEngine_Struct.VideoFramePicture;

/** 引擎事件桥接器，用于将jni事件桥接到java
 *
 */
public class NLEEditEngineListenerBridge {

	/**
	 * Last id handed out. It starts at 0, so the first id is 1 and 0 stays free to mean no
	 * listener.
	 */
	private int listener_id = 0;	
	/**
	 * Listeners keyed by id. The map is concurrent so that callback reads can run alongside add
	 * and remove calls without a lock.
	 */
	private Map<Integer, Object> id_listener_map = new ConcurrentHashMap<Integer, Object>();
	
	public int AddListener(Object listener)
	{
		if (listener != null)
	    {
		    // The lock keeps the increment and the put together, so two callers never share an id.
		    // For example, with listener_id at 4, the caller gets 5 and the map gains key 5.
		    synchronized(this)
		    {
		        int result = ++this.listener_id;
	            this.id_listener_map.put(listener_id, listener);
		        return result;
		    }			
		}			
		
		// Null listeners are not stored and get id 0.
		return 0;
	}
	
	public void ClearListener()
	{
		// Drops every listener but keeps the counter, so ids issued later never match cleared
		// ones.
		this.id_listener_map.clear();
	}
	
	public void INLEErrorHandler_OnError(int listener_id, int nErrCode, String description)
	{
		// The listener could be removed between containsKey and get, so the null check still
		// matters.
		if (this.id_listener_map.containsKey(listener_id))
		{
			Object listener = this.id_listener_map.get(listener_id);
			if (listener != null)
			{
				((ErrorListener)listener).OnError(nErrCode, description);
			}
		}
	}
	
	public void INLEFrameGetterListener_OnGotFramePicture(int listener_id, 
            byte[][] Data, int[] LineSize, 
            int Width, int Height, 
            int Pts, int Video_Type, int Track_Zorder, int track_type)
	{
		// Data and LineSize are the same array objects the callback received, assigned without
		// copying.
		VideoFramePicture picture = new VideoFramePicture();
		picture.Data = Data;
		picture.LineSize = LineSize;
		picture.Width = Width;
		picture.Height = Height;
		picture.Pts = Pts;
		picture.Track_Zorder = Track_Zorder;
		// The default is NONE, so a code outside 0-3 (for example 7) falls through the default
		// branch and stays NONE. Codes 1, 2 and 3 map to YUV420P, RGB32 and RGB565.
		picture.Video_Type = VideoPictureType.VideoPictureType_NONE;
		switch (Video_Type) {
		case 0:
			picture.Video_Type = VideoPictureType.VideoPictureType_NONE;
			break;
		case 1:
			picture.Video_Type = VideoPictureType.VideoPictureType_YUV420P;
			break;
		case 2:
			picture.Video_Type = VideoPictureType.VideoPictureType_RGB32;
			break;
		case 3:
			picture.Video_Type = VideoPictureType.VideoPictureType_RGB565;
			break;
		default:
			break;
		}
		// The picture is built even when no listener is registered under this id.
		if (this.id_listener_map.containsKey(listener_id))
		{
			Object listener_object = this.id_listener_map.get(listener_id);
			if (listener_object != null)
			{
				((FrameGetterListener)listener_object).OnGotFramePicture(picture, track_type);
			}
				
		}
	}

	/**
	 * Lua user events pass type and data through unchanged.
	 */
	public void INLELuaUserCallBack_OnEvent(int listener_id, int type, String data)
	{
		if (this.id_listener_map.containsKey(listener_id))
		{
			Object listener_object = this.id_listener_map.get(listener_id);
			if (listener_object != null)
			{
				((LuaUserCallbackListener)listener_object).OnEvent(type, data);
			}
				
		}
	}
	
	public void INLEPCMGetterListener_OnGetPCMCancel(int listener_id, long TimeStamp)
	{
		if (this.id_listener_map.containsKey(listener_id))
		{
			Object listener_object = this.id_listener_map.get(listener_id);
			if (listener_object != null)
			{
				((PcmGetterListener)listener_object).OnGetPCMCancel(TimeStamp);
			}
				
		}
	}
	/**
	 * Audio bytes and the channel, format and sample-rate ints are forwarded unchanged to
	 * PcmGetterListener.
	 */
	public void INLEPCMGetterListener_OnGetPCMData(int listener_id, long TimeStamp, byte[] PCM, 
			int PCM_Channels, int PCM_Format, int PCM_Sample_Rate)
	{
		if (this.id_listener_map.containsKey(listener_id))
		{
			Object listener_object = this.id_listener_map.get(listener_id);
			if (listener_object != null)
			{
				((PcmGetterListener)listener_object).OnGetPCMData(TimeStamp, PCM, PCM_Channels, PCM_Format, PCM_Sample_Rate);
			}
				
		}
	}
	public void INLEPCMGetterListener_OnGetPCMEnd(int listener_id, long TimeStamp, int error)
	{
		if (this.id_listener_map.containsKey(listener_id))
		{
			Object listener_object = this.id_listener_map.get(listener_id);
			if (listener_object != null)
			{
				((PcmGetterListener)listener_object).OnGetPCMEnd(TimeStamp, error);
			}
				
		}
	}
	public void INLEPCMGetterListener_OnGetPCMStart(int listener_id, long TimeStamp)
	{
		if (this.id_listener_map.containsKey(listener_id))
		{
			Object listener_object = this.id_listener_map.get(listener_id);
			if (listener_object != null)
			{
				((PcmGetterListener)listener_object).OnGetPCMStart(TimeStamp);
			}
				
		}
	}
	
	public void INLEPreloadListener_OnPreloadEnd(int listener_id, boolean succeed, String output_path)
	{
		if (this.id_listener_map.containsKey(listener_id))
		{
			Object listener_object = this.id_listener_map.get(listener_id);
			if (listener_object != null)
			{
				((PreloadListener)listener_object).OnPreloadEnd(succeed, output_path);
			}
		}
	}
	
	
	public void INLEPreviewerListener_OnStateChanged(int listener_id, int state_code)
	{
		// Starts as Stop. Codes 0 to 3 map to Prepared, Playing, Pause and Complete, and any other
		// code (for example 4 or -1) reports Stop.
		PreviewerState state = PreviewerState.PreviewerState_Stop;

		switch( state_code )
		{
		case 0:
			state = PreviewerState.PreviewerState_Prepared;
			break;
		case 1:
			state = PreviewerState.PreviewerState_Playing;
			break;
		case 2:
			state = PreviewerState.PreviewerState_Pause;
			break;
		case 3:
			state = PreviewerState.PreviewerState_Complete;
			break;
		}
		
		if (this.id_listener_map.containsKey(listener_id))
		{
			Object listener_object = this.id_listener_map.get(listener_id);
			if (listener_object != null)
			{
				((PreviewerListener)listener_object).OnStateChanged(state);
			}
		}
	}
	
	public void INLEPreviewerListener_OnWaiting(int listener_id, boolean is_waiting)
	{
		if (this.id_listener_map.containsKey(listener_id))
		{
			Object listener_object = this.id_listener_map.get(listener_id);
			if (listener_object != null)
			{
				((PreviewerListener)listener_object).OnWaiting(is_waiting);
			}
		}
	}
	
	public void INLEProgressListener_OnEnd(int listener_id, boolean pass)
	{
		if (this.id_listener_map.containsKey(listener_id))
		{
			Object listener_object = this.id_listener_map.get(listener_id);
			if (listener_object != null)
			{
				((ProgressListener)listener_object).OnEnd(pass);
			}
		}
	}
	
	public void INLEProgressListener_OnProgress(int listener_id, int progress)
	{
		if (this.id_listener_map.containsKey(listener_id))
		{
			Object listener_object = this.id_listener_map.get(listener_id);
			if (listener_object != null)
			{
				((ProgressListener)listener_object).OnProgress(progress);
			}
		}
	}
	
	public void INLEProgressListener_OnStart(int listener_id)
	{
		if (this.id_listener_map.containsKey(listener_id))
		{
			Object listener_object = this.id_listener_map.get(listener_id);
			if (listener_object != null)
			{
				((ProgressListener)listener_object).OnStart();
			}
		}
	}
	
	/**
	 * Forwards both the source and the reversed path with the success flag.
	 */
	public void INLEReverseVideoProgressListener_OnEnd(int listener_id, boolean ok,
            String video_path, String reversed_path)
	{
		if (this.id_listener_map.containsKey(listener_id))
		{
			Object listener_object = this.id_listener_map.get(listener_id);
			if (listener_object != null)
			{
				((ReverseVideoProgressListener)listener_object).OnEnd(ok, video_path, reversed_path);
			}
		}
	}
	
	public void INLEReverseVideoProgressListener_OnStart(int listener_id)
	{
		if (this.id_listener_map.containsKey(listener_id))
		{
			Object listener_object = this.id_listener_map.get(listener_id);
			if (listener_object != null)
			{
				((ReverseVideoProgressListener)listener_object).OnStart();
			}
		}
	}
	
	/**
	 * Removing an unknown id does nothing. Ids are not reused, because AddListener only increments
	 * the counter.
	 */
	public void RemoveListenerID(int id) {
		if (this.id_listener_map.containsKey(id))
		{
			this.id_listener_map.remove(id);
		}
	}
	
	
}
