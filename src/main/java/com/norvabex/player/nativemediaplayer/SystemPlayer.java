/*
 * Wraps android.media.MediaPlayer for native code. Native code drives it through the On* methods:
 * data source, window, start, pause, resume, seek, stop and queries. MediaPlayer listener events
 * come back through the native_NativeOn* methods, tagged with the cookie set in OnSetHandler. The
 * player_status field tracks the lifecycle and decides which MediaPlayer calls each method makes.
 * The expected order is OnSetHandler, OnSetDataSource and optionally OnSetWindow, then OnStart,
 * whose asynchronous prepare ends in onPrepared; OnResume then begins playback. OnStop and every
 * listener callback lock this instance, so a callback that runs after a stop sees STOPPED and
 * forwards nothing.
 */
package com.norvabex.player.nativemediaplayer;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

public class SystemPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,  MediaPlayer.OnSeekCompleteListener{

	private MediaPlayer mediaPlayer = null;
	/**
	 * Volume per channel on a 0 to 100 scale, kept so that onPrepared can apply it once the player
	 * is prepared. For example, 100 becomes 1.0f.
	 */
	private int volumeLeft = 100;
	private int volumeRight = 100;
	/**
	 * Native handle passed as the first argument of every native callback. While it is zero, no
	 * callback reaches native code.
	 */
	private long cookie = 0;

	private static final int MEDIA_PLAYER_STATUS_IDLE = 0;
	private static final int MEDIA_PLAYER_STATUS_INITIAL = 1;
	private static final int MEDIA_PLAYER_STATUS_PREPARING = 2;
	private static final int MEDIA_PLAYER_STATUS_PREPARED = 3;
	private static final int MEDIA_PLAYER_STATUS_PLAYING = 4; 
	private static final int MEDIA_PLAYER_STATUS_PAUSE = 5;	
	private static final int MEDIA_PLAYER_STATUS_STOPPED = 6;
	private static final int MEDIA_PLAYER_STATUS_ERROR = 7;
		
	/**
	 * The state codes are ordered, and OnStop relies on that order: any state from PREPARED up to,
	 * but not including, ERROR gets a stop call.
	 */
	private int  player_status = MEDIA_PLAYER_STATUS_IDLE;
	
	/**
	 * Holds either a SurfaceHolder or a Surface, remembered so that OnStart can attach it to a
	 * player created after the window was set.
	 */
	private Object player_surface_or_surface_holder = null;
	
	private String uri = null;
	private int side_type;
	
	
	/**
	 * These values equal MediaPlayer's info codes. onInfo only logs them and forwards every code
	 * to native either way.
	 */
	public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;
	public static final int MEDIA_INFO_BUFFERING_START = 701;
	public static final int MEDIA_INFO_BUFFERING_END = 702;
	
	private String TAG = "SystemPlayer JAVA";
		
	
	/**
	 * Clears the remembered window and source. An existing MediaPlayer and player_status are left
	 * untouched.
	 */
	public void OnInitialize(){
		player_surface_or_surface_holder = null;
		uri = null;
	}
	
	public void OnSetHandler(long handler) 
	{		
		Log.d(TAG, "OnSetHandler " + handler + " " + this);

		cookie = handler; 
		return;
	}
	
	public void OnStart() 
	{
		Log.d(TAG, "JAVA OnStart.....");
		
		// The player is created on first use and reused afterwards. OnStop sets it to null, so the
		// next start builds a fresh one with every listener wired to this object.
		if(mediaPlayer == null) {
			Log.d(TAG, "OnStart new systemplayer  ");
			player_status = MEDIA_PLAYER_STATUS_IDLE;
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnInfoListener(this);
			mediaPlayer.setOnSeekCompleteListener(this);
			mediaPlayer.setOnVideoSizeChangedListener(this);
		}
		
		// With no source set, nothing is prepared and player_status keeps its value.
		if(mediaPlayer != null && uri != null) {
			try { 
				Log.d(TAG, "OnStart : "+ uri +"  " + this);
				mediaPlayer.setLooping(false);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				Log.d(TAG, "before setDataSource : "+ uri +"  " + this);
				mediaPlayer.setDataSource(uri);	
				Log.d(TAG, "after setDataSource : "+ uri +"  " + this);
				
				// A window that was set before the player existed is attached here, ahead of
				// prepareAsync.
				if(player_surface_or_surface_holder != null) 
					setDisplayOrSurface(player_surface_or_surface_holder, side_type);
								
				player_status = MEDIA_PLAYER_STATUS_INITIAL;
				Log.d(TAG, "Onstart before prepareAsync");
				// prepareAsync returns at once; PREPARED is set later in onPrepared. If any step
				// throws, the failure is reported to native through onError.
				player_status = MEDIA_PLAYER_STATUS_PREPARING;
				mediaPlayer.prepareAsync();	
				Log.d(TAG, "Onstart after prepareAsync");
			}
			catch (Exception e) {
				Log.d(TAG, "Onstart Exception: ");
				com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
				onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			} 
		}	
	}
	
	public void OnSetDataSource(String url)
	{		
		Log.d(TAG, "OnSetDataSource : " + url + " " + this);		
		uri = url;
	}
	
	public void OnPause() 
	{
		try
		{	
			// Pause is only passed on while playing; in any other state the call is just logged.
			if(player_status == MEDIA_PLAYER_STATUS_PLAYING) {
				Log.d(TAG, "OnPause ...............");	
				mediaPlayer.pause();
				player_status = MEDIA_PLAYER_STATUS_PAUSE;
			}  
			else {
				Log.d(TAG, "OnPause invalid: " + player_status);
			}
		}
		catch(Exception e) 
		{
			com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
		}
		
		return;
	}
	
	public void OnResume() 
	{
		try 
		{
			// Playback actually begins here. The first call after onPrepared moves PREPARED to
			// PLAYING, and later calls resume from PAUSE.
			if(player_status == MEDIA_PLAYER_STATUS_PREPARED || 
					player_status == MEDIA_PLAYER_STATUS_PAUSE) {
				Log.d(TAG, "OnResume ...............");
				mediaPlayer.start();
				player_status = MEDIA_PLAYER_STATUS_PLAYING;
			} 
			else {
				Log.d(TAG, "OnResume invalid: " + player_status);
			}
		}
		catch(Exception e) 
		{
			com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);			
		}
		
		return;
	}
	
	public void OnStop() 
	{
		synchronized(this)
		{			
			// After the first stop, player_status is STOPPED and mediaPlayer is null, so repeat
			// calls do nothing until OnStart makes a new player.
			if(mediaPlayer != null && player_status != MEDIA_PLAYER_STATUS_STOPPED ) 
			{
				Log.d(TAG, "OnStop ...............system_player_status_=" + player_status);
				
				try 
				{
					// PREPARED, PLAYING and PAUSE get stop and ERROR gets reset, each followed by
					// a 50 ms sleep. IDLE, INITIAL and PREPARING go straight to release.
					if( player_status >= MEDIA_PLAYER_STATUS_PREPARED &&
							player_status < MEDIA_PLAYER_STATUS_ERROR)	{
						mediaPlayer.stop();
						Thread.sleep(50);
					} 
					else if( player_status == MEDIA_PLAYER_STATUS_ERROR )
					{
						mediaPlayer.reset();
						Thread.sleep(50);
					}
				}
				catch(Exception e) 
				{
					Log.d(TAG, "OnStop() exception");
				}
				finally 
				{
					// Release and cleanup sit in finally, so the player is dropped even if stop,
					// reset or the sleep throws. A failing release is only logged.
					try
					{
						mediaPlayer.release();
					}
					catch(Exception e)
					{
						com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
						Log.d(TAG, "system_player.release() excetion. " + e.getMessage());
					}
					
					mediaPlayer = null;					
					player_status = MEDIA_PLAYER_STATUS_STOPPED;
					player_surface_or_surface_holder = null;
				}   
				Log.d(TAG, "OnStop End ...............");
			}
		}
		
		return;
	}
	
	/**
	 * Puts the player back to IDLE for reuse. The source and window are kept, so a later OnStart
	 * sets them up again on the same player.
	 */
	public void  OnReset() {
		if(mediaPlayer != null) {
			mediaPlayer.reset();
			player_status = MEDIA_PLAYER_STATUS_IDLE;
		}
	}
	
	public void OnSeekTo(int mSec) 
	{
		try
		{
			// A seek is passed on only once the player is prepared; completion arrives later
			// through onSeekComplete.
			if( (player_status == MEDIA_PLAYER_STATUS_PLAYING) ||
					(player_status == MEDIA_PLAYER_STATUS_PAUSE) ||
						(player_status == MEDIA_PLAYER_STATUS_PREPARED)) 
			{
				Log.d(TAG, "OnSeekTo ( " + mSec +")");
				mediaPlayer.seekTo(mSec);

			} 
			else {
				Log.d(TAG, "OnSeekTo invalid: " + player_status);
			}
		}
		catch(Exception e)
		{
			com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);			
		}
		
		return;
	}
	
	public void OnSetMute(boolean bMute) 
	{
	}
	
	public void OnSetVolume(int left, int right) 
	{
		// Values are stored first, so a volume set before prepare is applied by onPrepared. For
		// example, left 50 is sent as 0.5f.
		volumeLeft = left;
		volumeRight = right;
		if( player_status == MEDIA_PLAYER_STATUS_PAUSE || 
			player_status == MEDIA_PLAYER_STATUS_PLAYING ||
			player_status == MEDIA_PLAYER_STATUS_PREPARED) 
		{
			mediaPlayer.setVolume((float)(left * 0.01), (float)(right * 0.01));
		} 
		else {
			Log.d(TAG, "OnSetVolume system_player_status_ = " + player_status);
		}
	}
	
	public int OnCurrentPosition()
	{
		// Returns -1 in states with no position, 0 if the query throws, and otherwise the position
		// in milliseconds.
		int lRet = -1;		
		if(player_status == MEDIA_PLAYER_STATUS_PAUSE || 
				player_status == MEDIA_PLAYER_STATUS_PLAYING ||
				player_status == MEDIA_PLAYER_STATUS_PREPARED) {
			lRet = 0;
			
			try
			{
				lRet = mediaPlayer.getCurrentPosition();
			}
			catch(Exception e)
			{
			}
		}
		
		return lRet;
	}
	
	public void OnSetWindow(Object player_surface_or_surface_holder,int side_type)
	{
		// With a player and a non-null surface that is not stopped, the surface is attached now; a
		// null surface pauses instead. Either way the values are stored for the next OnStart.
		if(mediaPlayer != null) {
			if(player_surface_or_surface_holder != null && 
				player_status != MEDIA_PLAYER_STATUS_STOPPED) {
				setDisplayOrSurface(player_surface_or_surface_holder,side_type);
			} else {	
				// no surface: pause playback
				if(player_surface_or_surface_holder == null)
					OnPause();
			}
		}
		
		this.player_surface_or_surface_holder = player_surface_or_surface_holder;
		this.side_type = side_type;
	}
	
	/**
	 * Releases without stop and leaves player_status unchanged. Clearing cookie afterwards blocks
	 * every later native callback.
	 */
	public void OnRelease() 
	{
		try {
			mediaPlayer.release();
			player_surface_or_surface_holder = null;  
			mediaPlayer = null;
		}
		catch(Exception e) {		
		}
		
		cookie = 0;
		Log.d(TAG, "this player has been released :" + this + "  " + player_status);
	}

	public int OnGetDuration() 
	{
		// Stays -1 outside the prepared, playing and paused states.
		int duration = -1;
		
		if(player_status == MEDIA_PLAYER_STATUS_PAUSE || 
				player_status == MEDIA_PLAYER_STATUS_PLAYING ||
				player_status == MEDIA_PLAYER_STATUS_PREPARED) {
			
			duration = mediaPlayer.getDuration();
			Log.d(TAG, "OnGetDuration = "+ duration);
		}
		
		return duration;
	}

	/**
	 * Implemented in native code. Each one takes the cookie from OnSetHandler as its first
	 * argument.
	 */
	private native void  native_NativeOnPrepared(long lCookie, int duration);
	private native void  native_NativeOnCompletion(long lCookie);
	private native void native_NativeOnBufferingUpdate(long lCookie, int percent);
	private native void native_NativeOnError(long lCookie, int what, int extra);
	private native void native_NativeOnInfo(long lCookie, int what, int extra);
	private native void native_NativeOnSeekComplete(long lCookie);
	private native void native_NativeOnVideoSizeChanged(long lCookie, int width, int height);
	
	
    
    /**
     * Accepts either a SurfaceHolder or a bare Surface; any other object is only logged.
     */
    private void setDisplayOrSurface(Object obj,int side_type){
		if(obj instanceof SurfaceHolder) {
			SurfaceHolder holder = (SurfaceHolder)obj;
			
			mediaPlayer.setDisplay(holder);			
			Log.d(TAG, "SystemPlayer::setDisplay : "+ holder +"surface is valid: "+ holder.getSurface().isValid());
		} else if(obj instanceof Surface) {
			Surface _surface = (Surface)obj;
			
			mediaPlayer.setSurface(_surface);
			Log.d(TAG, "SystemPlayer::setSurface : "+ _surface+"surface is valid: "+_surface.isValid());
		} else {
			Log.e(TAG, "SystemPlayer::setDisplayOrSurface " + obj + "error");
		}
		

	}

	@Override
	public void onSeekComplete(MediaPlayer mp) 
	{
		synchronized(this)
		{
			// Like most callbacks here, this forwards nothing once the player is stopped or in
			// error, or when no handle is set.
			if(cookie != 0 && player_status != MEDIA_PLAYER_STATUS_STOPPED && 
					player_status != MEDIA_PLAYER_STATUS_ERROR)
			{
				native_NativeOnSeekComplete(cookie);
			}
			else {
				Log.d(TAG, "onSeekComplete invalid: " + player_status);
			}
		}
 
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) 
	{				
		synchronized(this)
		{
			Log.d(TAG, "onError ... " + this + "system_player: " + mediaPlayer +
					" arg0 :"+ mp + " arg1="+ what + " arg2 = " + extra + " system_player_stopped " + player_status +
					"handler " + cookie);
			// Only the first error is forwarded, because player_status becomes ERROR and fails
			// this check afterwards. Returning true tells MediaPlayer the error was handled, so it
			// does not also call onCompletion.
			if(cookie != 0 && player_status != MEDIA_PLAYER_STATUS_STOPPED && 
					player_status != MEDIA_PLAYER_STATUS_ERROR){	
				Log.d(TAG, "onError ... " + this);
				player_status = MEDIA_PLAYER_STATUS_ERROR;
				native_NativeOnError(cookie,what,extra);
			}
				
	
		}
		
		return true;
	}
	
	
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) 
	{		
		synchronized(this)
		{
			if(cookie != 0 && player_status != MEDIA_PLAYER_STATUS_STOPPED && 
					player_status != MEDIA_PLAYER_STATUS_ERROR)
			{
				if(what == MEDIA_INFO_BUFFERING_START) {
					Log.d(TAG, "MEDIA_INFO_BUFFERING_START ......");
				} else if(what == MEDIA_INFO_BUFFERING_END) {
					Log.d(TAG, "MEDIA_INFO_BUFFERING_END ......");
				} else if(what == MEDIA_INFO_VIDEO_RENDERING_START) {
					Log.d(TAG, "MEDIA_INFO_VIDEO_RENDERING_START ......");
				}
				
				// Every info code is forwarded, including the ones not logged above.
				native_NativeOnInfo(cookie, what, extra);
			}
		}
		
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) 
	{		
		synchronized(this)
		{
			// The gate here excludes only STOPPED, so completion is still forwarded in the ERROR
			// state.
			if(cookie != 0 && player_status != MEDIA_PLAYER_STATUS_STOPPED) 
			{
				Log.d(TAG, "onCompletion ... " + this);
				native_NativeOnCompletion(cookie);
			}	
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) 
	{
		synchronized(this) 
		{
			// A null player is only logged; the percentage is still forwarded below.
			if(mp == null) {
				Log.d(TAG, "onBufferingUpdate MediaPlayer is null");
			}
			
			if(cookie != 0 && player_status != MEDIA_PLAYER_STATUS_STOPPED && 
					player_status != MEDIA_PLAYER_STATUS_ERROR) 
			{
				Log.d(TAG, "onBufferingUpdate ... " + this + " : " + percent +"% handler: " + cookie);
				native_NativeOnBufferingUpdate(cookie,percent);
			}
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) 
	{
		synchronized(this)
		{
			// This gate also excludes only STOPPED, so a prepare that completes in any other state
			// moves the player to PREPARED.
			if(cookie != 0 && player_status != MEDIA_PLAYER_STATUS_STOPPED) 
			{
				player_status = MEDIA_PLAYER_STATUS_PREPARED;
				// Applies the stored volume at the first point OnSetVolume's gate would allow.
				// Native code then gets the duration in milliseconds; playback waits for OnResume.
				mediaPlayer.setVolume((float)(volumeLeft * 0.01), (float)(volumeRight * 0.01));
				Log.d(TAG, "onPrepared ... duration = " + this + ", " + mediaPlayer.getDuration());
				native_NativeOnPrepared(cookie, mediaPlayer.getDuration());
			}
			else
			{
				Log.d(TAG, "onPrepared invalid: " + player_status);
			}
		}
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		synchronized(this)
		{
			if(cookie != 0 && player_status != MEDIA_PLAYER_STATUS_STOPPED && 
					player_status != MEDIA_PLAYER_STATUS_ERROR)
			{
				Log.d(TAG, "onVideoSizeChanged ... " + this);
				native_NativeOnVideoSizeChanged(cookie, width, height);
			}	
		}
	}

}
