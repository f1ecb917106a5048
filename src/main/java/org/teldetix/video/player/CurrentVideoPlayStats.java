/*
 * Keeps playback state objects, one per integer key, in a static map that getInstance fills
 * lazily, so every caller that passes the same key shares one object. Each instance starts from
 * the field defaults below. Only session id, position, error code and auto-play can be changed
 * from outside, apart from the public mode and fullScreen fields.
 */
package org.teldetix.video.player;

import android.annotation.SuppressLint;

import java.util.HashMap;

public class CurrentVideoPlayStats{
	public enum LoginStatus 
	{
		DEFAULT,
		LOGIN,
		UNLOGIN
	}
	private boolean started = false;
	private int progress = 100;
	public int mode = 0;
	public boolean fullScreen = false;
	private boolean paused = false;
	private int startTime = 1;
	private long endTime = 0;
	private boolean buffering = false;
	private boolean seeking = false;
	private boolean adShowing = false;
	private long bufferStart = 0 ;
	private long lastSeekTime = -1000;
	private int  videoWidth = -1;
	private int videoHeight = -1;
	private int bitrate = 0;
	private String sessionId;
	private boolean pausedByUser = false;
	private boolean playing;
	private  boolean liveStream = false;
	private String cookie = "";
	
	/**
	 * Stays -1 until setPosition is called.
	 */
	private long position = -1;
	
	private String mCurrentPlayAddr = null;
	private int errorCode = -1;
	private boolean vipChecked = false;
	private boolean wallJoin = false;
	
	private boolean trialPlaying = false;
	private boolean loginChecked = false;
	private boolean preloaded = false;
	private boolean muted = false;
	private boolean autoPlay = false;
	private boolean fromCache = false;
	/**
	 * Starts at DEFAULT; no method in this class changes it.
	 */
	private LoginStatus loginStatus = LoginStatus.DEFAULT;
	private boolean hasError = false;
	private boolean dolbyEnabled = false;
	private boolean hdrEnabled = false;
	
	private boolean danmakuOn= false;
	private boolean subtitleOn = false;
	private boolean castMode = false;
	private boolean adFree = false;
	private boolean wallLocked = false;
	private boolean nextReady = false;
	private int playCount = 0;
    private boolean recommendPlayed = false;
	/**
	 * 播放入口统一由该枚举类进行描述。
	 */
	@Deprecated
	public enum CurrentPlayType{

		UNKOWN,//默认未知
		EPISODE,//分集播放
		ALBUMSERIES,//合集播放
		ARROUNDVIDEO,//周边播放
		GUESSYOULIKE,//猜你喜欢播放
		FOCUS,//关注推荐
		EDUCATION_PLAN,//教育计划播放
		PAOPAO_VIDEO_LIST,//泡泡视频列表播放
		BASE_SHARE_VIDEO_IN_FEED,//公共流中播放分享链接中的视频
		MULTI_CAMERA,//多视角播放
		RAP_CUSTOM,//运营播放
		SUBJECT_ALBUM,//专题视频播放
		SUBJECT_RECOMMEND,//专题中接口数据播放
		BIG_PLAY_HOT
	}

	/**
	 * Starts at UNKOWN and getPlayType returns it, but this class has no setter for it.
	 */
	private CurrentPlayType playType = CurrentPlayType.UNKOWN;


	@SuppressLint("UseSparseArrays")
	private static final HashMap<Integer,CurrentVideoPlayStats> instances = new HashMap<>();
	/**
	 * Records the key from the latest getInstance call.
	 */
	private static int currentKey = 0;
	
	/**
	 * Synchronized on the class, so two threads asking for a new key cannot create two objects.
	 * Example: getInstance(5) twice creates one object on the first call and returns that same
	 * object on the second.
	 */
	public synchronized static CurrentVideoPlayStats getInstance(int key) {

		CurrentVideoPlayStats currentPlayStats;
		currentKey = key;

		// Only non-null values are ever put, so a null result here means the key is absent.
		if (instances.get(currentKey) == null) {
			instances.put(currentKey, new CurrentVideoPlayStats());
		}

		currentPlayStats = instances.get(currentKey);

		return currentPlayStats;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public boolean isPlaying() {
		return playing;
	}

	public CurrentPlayType getPlayType() {
		return playType;
	}

	public long getPosition() {
		return position;
	}

	public void setPosition(long position) {
		this.position = position;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setAutoPlay(boolean autoPlay) {
	    this.autoPlay = autoPlay;
    }
}
