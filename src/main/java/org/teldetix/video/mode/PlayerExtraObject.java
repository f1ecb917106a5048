/*
 * Carries the state of one playback request between the player's parts: the album, video, rate and
 * download objects, the play address and its type, and timing marks. It also holds statistics,
 * preview and 3D or panorama flags, audio and subtitle tracks, purchase data and rate-check
 * policy. Most fields sit behind plain getters and setters, while some are public and read
 * directly. The class is Serializable, but the audio track fields are transient, so they come back
 * null after deserialisation. The copy constructor carries only a subset of fields into a fresh
 * object.
 */
package org.teldetix.video.mode;

import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;

import hessian.Qimo;

import java.io.Serializable;

import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.corejar.model.EpgLiveData;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.video.module.download.exbean.DownloadObject;

/**
 * 播放相关联的参数数据对象，它包含播放地址、当前播放进度、当前观看影片相关参数等。
 */
public class PlayerExtraObject implements Serializable {
	
	/** 检查换码 */
	public static final int TV_CHECK_RC = 0;
	
	/** 专辑页检查换码 */
	public static final int ALBUM_CHECK_RC = 1;
	
	/** 忽略所有换码 */
	public static final int IGNORE_ALL_RC = 2;


	/**
	 * Must stay fixed for previously serialised instances to be readable; changing it makes older
	 * serialised objects fail to load.
	 */
	private static final long				serialVersionUID		= -3321974799248680944L;

	/** 当前的专辑实体对象 */
	private PlayerAlbumInfo          		aObj;

	/** 下载的时候添加进来的实体对象 */
	private DownloadObject                  dObj;
	
	/** 默认feeds流跳转进来的aid和vid是一致的，这个nextAlbumid是从feedsActivity的Json串里面解析出来的 */
	private String                          nextAlbumid;
	
	private String                          event;

	/** 当前的视频实体对象 */
	private PlayerVideoInfo          		tObj;

	/** 连接视频码流实体 */
	private PlayerRate          			rObj;

	/** fc参数 */
	private String				    		fc          			= "";

	/** 离线下载播放器使用参数 */
	private boolean							isDownAndPlay;

	/**
	 * Public fields such as this one are read and written directly and are not copied by the copy
	 * constructor.
	 */
	public boolean outFromApp;
	
	/**
	 * Stays -1 until a caller assigns it, as do wallID and currentSubtitle.
	 */
	public int propid = -1;	
	
	public int wallID = -1;
	
	private boolean                         is3DSource;
	
	/** 按照div规范打点的来源 **/
	public String                           feedId;
	
	/** 电视剧ID */
	private String							nextTvid;
	
	/** 播放地址 包括直播地址 */
	private String                      	mPlayAddr;

	/** 播放地址类型 */
	private int                      	mPlayAddrType       	= -1;
	
	/** 当前正在播放的地址信息 */
	private String                      	mCurrentPlayAddr;
	
	/** 播放停留的时间 */
	private long							playTime;
	
	/** 影片保存记录时间 */
	private long							saveTime;
	
	/** 播放器统计对象 */
	private PlayerStatistics				mForStatistics;

	/** 播放器ID */
	private String							mPingBackId;
	
	/** 转屏模式 */
	public boolean                          isLandscapeMode = false;

	/** app传过来的要定位的视图的hashCode */
	public int                              mVideoViewHashCode;
	
	/** 是否定位到指定的UGC内容上 */
	public boolean                          isLocatePaoPao = false;
	
	public String userLevel = "0";
	public String starNickname = "";
	public int paopaoLevel = 0;
	
	/** 是否为直播流 */
	private boolean                         isLiving                = false;
	
	/** 是否强制使用系统解码器播放 */
	private boolean forceUseSystemCore;
	
	//使用qimo播放器播放
	private Qimo							mQimo;
	
	/** 按照div的规范打点的来，时间格式 */
	private String                          tm;

	// 播放器类型 PlayerConstants
	private int								playerType;
	
	/** 按照div的规范打点，影片名称 */
	private String                          videoName;
	
	private String                          authKey;
	private int                             video_type;   // 0:正片 / 1：预告
	        
	private int                             previewType;//1:预览， 0：非预览
	private int                             previewTime;//预览时间长
	/**
	 * Defaults to 1, unlike t_pano, previewType and the other numeric flags here, which start at
	 * 0.
	 */
	private int								t_3d = 1;//1:2D，2：3D
	private int								t_pano;//0:平面，1：全景，2:VR
	private int                             dolby_try_time; //杜比试看时长
	/**
	 * Stored and returned as the same array reference, so a caller that changes the array also
	 * changes this object's list.
	 */
	private int[]							subtitleList;//当前影片的字幕ID列表

	
	/** 播放器值带过来的分享内容，由后台返回 **/
	private String 							mPlayExtraShareUrl = "";
	
	/** 按照div的规范打点，当前播放影片的url_extend参数 */
	private String                          url_extend;
	
	/** h5页面点击预览传过来的视频加载页 */
	private String sub_load_img;
	
	private int                            plt_episode;
	
	/** iqiyi/#/newVideo传过来的imgUrl */
	private String						   loadingImage;
	
	//上报给后台数据用，eg:1-评论 ,2-夜间模式,3-视频详情弹层,4-导播页点击事件
	private int                            playSource;
	
	/**
	 * Not set by the copy constructor, so a copy starts again at -1.
	 */
	public int currentSubtitle = -1;
	
	private String							outAppdes;
	
	public boolean fromPush;
	
	//点播才使用
	private transient MctoPlayerAudioTrackLanguage[] languages;
	//当前音轨语言
	private transient MctoPlayerAudioTrackLanguage currentLanguage; 


	/**
	 * 点击是否免费接口返回的数据
	 */
	private BuyInfo                          mBuyInfo;

	public String atoken;
	
	public int adid;
	
	public EpgLiveData mEpgLiveData;
	
	/**
	 * languages and currentLanguage are transient: Java serialisation skips them, so a
	 * deserialised object has them null until they are set again.
	 */
	public void setCurrentLanguage(
			MctoPlayerAudioTrackLanguage currentLanguage) {
		this.currentLanguage = currentLanguage;
	}
	public MctoPlayerAudioTrackLanguage getCurrentLanguage() {
		return currentLanguage;
	}

	// 试看信息
	public TrialWatchingData getTrialWatchingData() {
        return mTrialWatchingData;
    }

    public void setTrialWatchingData(TrialWatchingData data) {
        mTrialWatchingData = data;
    }
    /**
     * Declared after its accessors. Like every other field the copy constructor does not name, it
     * is left null in a copy.
     */
    private TrialWatchingData mTrialWatchingData;
	
    //导播页显示时间数
    private long playTimeForSaveRC;

    /**
     * Starts true, as does isUploadVVLog, while isCheckRC starts false; a copy resets all three to
     * these defaults.
     */
    private boolean isSaveRC = true;
    //后台返回的是否开启查询换码
    private int rcCheckPolicy = TV_CHECK_RC;
    //播放器是否查询换码
    private boolean isCheckRC;
    
    private boolean isUploadVVLog = true;
    
    private String plist_id ;
    
	/**
	 * Leaves every field at its declared default: -1 for mPlayAddrType, propid, wallID and
	 * currentSubtitle, 1 for t_3d, "" for fc and the share URL, "0" for userLevel, and true for
	 * isSaveRC and isUploadVVLog.
	 */
	public PlayerExtraObject(){
	}
	
	/**
	 * Builds a new object from param by copying references, not the objects behind them. The
	 * album, video, rate, download and statistics objects are shared with param, so a change made
	 * through either object shows in both. Fields not assigned here keep the defaults of a fresh
	 * object; these include event, tm, authKey, playerType, the preview, subtitle, audio, purchase
	 * and rate-check fields, and every public field.
	 */
	public PlayerExtraObject(PlayerExtraObject param){
		this.setNextAlbumid(param.nextAlbumid);
		this.setA(param.getA());
		this.setD(param.getD());
		
		// new String builds a distinct String with the same text. It throws NullPointerException
		// when param.fc is null, which setFc allows.
		this.fc = new String(param.fc);
		this.isDownAndPlay = param.isDownAndPlay;
		this.isLiving = param.isLiving;
		
		this.setmCurrentPlayAddr(param.getmCurrentPlayAddr());
		this.setForStatistics(param.getForStatistics());
		this.setPingBackId(param.getPingBackId());
		
		// Assigned directly instead of through setPlayAddr, so the stored address is not passed
		// through Utility.playAddrAddSid a second time.
		this.mPlayAddr = param.getPlayAddr();
		this.setPlayAddrType(param.getPlayAddrType());
		
		this.setPlayTime(param.getPlayTime());
		this.setR(param.getR());
		
		this.setSaveTime(param.getSaveTime());
		
		// nextTvid and nextAlbumid are copied, while event and k_from are not.
		this.nextTvid = param.nextTvid;
		
		this.setT(param.getT());
		this.setVideoName(param.getVideoName());
		this.setVideo_type(param.getVideo_type());
		
		this.setT_pano(param.getT_pano());
		this.setT_3d(param.getT_3d());
		
		this.setSub_load_img(param.getSub_load_img());
		
		this.setoutAppdes(param.getOutAppdes());
		
		this.setPlayExtraShareUrl(param.getPlayExtraShareUrl());
		
		this.setPlist_id(param.getPlist_id());
	}
	
	public String getNextAlbumid() {
		return nextAlbumid;
	}
	
	public void setNextAlbumid(String nextAlbumid) {
		this.nextAlbumid = nextAlbumid;
	}
	
	public String getEvent() {
		return event;
	}
	
	public void setEvent(String event) {
		this.event = event;
	}

	/**
	 * 获取专辑对象
	 * @return mA
	 */
	public PlayerAlbumInfo getA() {
		return aObj;
	}

	/**
	 * 设置专辑对象
	 * @param mA 
	 */
	public void setA(PlayerAlbumInfo mA) {
		this.aObj = mA;
	}

	/**
	 * 获取视频对象
	 * @return mT
	 */
	public PlayerVideoInfo getT() {
		return tObj;
	}

	
	/**
	 * 设置视频对象
	 * @param mT 
	 */
	public void setT(PlayerVideoInfo mT) {
		this.tObj = mT;
	}

	/**
	 * 获取码流
	 * @return mR
	 */
	public PlayerRate getR() {
		return rObj;
	}

	
	/**
	 * 设置码流
	 * @param mR 
	 */
	public void setR(PlayerRate mR) {
		this.rObj = mR;
	}

	/**
	 * 获取播放地址
	 * @return playAddr
	 */
	public String getPlayAddr() {
		return mPlayAddr;
	}

	/**
	 * 设置播放地址
	 * @param playAddr
	 */
	public void setPlayAddr(String playAddr) {
		// Stores the value returned by Utility.playAddrAddSid rather than the argument itself, so
		// getPlayAddr can return a different string from the one passed in.
		this.mPlayAddr = Utility.playAddrAddSid(playAddr);
	}

	/**
	 * 获取播放地址类型
	 * @return
	 */
	public int getPlayAddrType() {
		return mPlayAddrType;
	}
	
	/**
	 * 设置播放地址类型
	 * @param playAddrType
	 */
	public void setPlayAddrType(int playAddrType) {
		this.mPlayAddrType = playAddrType;
	}

	/**
	 * 设置播放地址拓展参数
	 */
	
	public void setmExtendInfo(String mExtendInfo) {
		this.mExtendInfo = mExtendInfo;
	}

	/**
	 * 获取播放地址拓展参数
	 */
	
	public String getmExtendInfo() {
		return mExtendInfo;
	}

	/**
	 * 专门存放服务器地址的相关串
	 */
	private String							mExtendInfo;
	
	/**
	 * 获取下载对象
	 * @return mD
	 */
	public DownloadObject getD() {
		return dObj;
	}

	/**
	 * 设置下载的对象
	 * @param mD 
	 */
	public void setD(DownloadObject mD) {
		this.dObj = mD;
	}

	/**
	 * 设置播放停留时间
	 * @param playTime
	 */
	public void setPlayTime(long playTime) {
		this.playTime = playTime;
	}

	/**
	 * 设置记录上次播放时间
	 * @param saveTime
	 */
	public void setSaveTime(long saveTime) {
		this.saveTime = saveTime;
	}


	/**
	 * 获取播放停留时间
	 * @return
	 */
	public long getPlayTime() {
		return playTime;
	}
	
	/**
	 * 获取上次播放停留时间
	 * @return
	 */
	public long getSaveTime() {
		return saveTime;
	}
	
	/**
	 * 设置播放器相关统计对象
	 */
	public void setForStatistics(PlayerStatistics mForStatistics) {
		this.mForStatistics = mForStatistics;
	}
	
	/**
	 * 获取播放器相关统计对象
	 * @return
	 */
	public PlayerStatistics getForStatistics() {
		return mForStatistics;
	}

	/**
	 * 判断下载对象的合法性
	 * @return boolean true:不合法 false:合法
	 */
	public boolean ifNullDObject() {
		// The ifNull checks only test for a missing value: ifNullPlayAddr goes through
		// StringUtils.isEmpty, and the others compare with null.
		return dObj == null;
	}

	/**
	 * 判断播放地址的合法性
	 * @return boolean true:不合法 false:合法
	 */
	public boolean ifNullPlayAddr() {
		return StringUtils.isEmpty(mPlayAddr);
	}

	/**
	 * 判断专辑对象合法性
	 * @return boolean true:不合法 false:合法
	 */
	public boolean ifNullAObject() {
		return aObj == null;
	}

	/**
	 * 判断视频对象的合法性
	 * @return boolean true:不合法 false:合法
	 */
	public boolean ifNullTObject() {
		return tObj == null;
	}

	/**
	 * 判断码流的合法性
	 * @return boolean true:不合法 false:合法
	 */
	public boolean ifNullRObject() {
		return rObj == null;
	}

	/** 播放器播放播放器统计对象 */
	public String getPingBackId() {
		return mPingBackId;
	}

	/**
	 * 播放器播放播放器统计对象
	 * @param pingBackId
	 */
	public void setPingBackId(String pingBackId) {
		this.mPingBackId = pingBackId;
	}

	/**
	 * 获取fc
	 * @return
	 */
	public String getFc() {
		return fc;
	}

	/**
	 * 设置fc
	 * @param fc
	 */
	public void setFc(String fc) {
		// Accepts null, unlike the field's initial empty string. A null fc here makes the copy
		// constructor fail at new String.
		this.fc = fc;

	}

	/**
	 * 设置是否直播
	 * @param isLiving
	 */
	public void setIsLiving(boolean isLiving) {
		this.isLiving = isLiving;
	}

	/**
	 * 是否直播
	 * @return boolean true:直播 false:不是直播
	 */
	public boolean getIsLiving() {
		return isLiving;
	}

	public void setPlayerType(int playerType){
		this.playerType = playerType;
	}
	
	public int getPlayerType(){
		return this.playerType;
	}

	/**
	 * 是否强制使用系统包解码
	 * @return
	 */
	public boolean isForceUseSystemCore() {
		return forceUseSystemCore;
	}

	public void setForceUseSystemCore(boolean forceUseSystemCore) {
		this.forceUseSystemCore = forceUseSystemCore;
	}

	/**
	 * 影片名称
	 */
	public String getVideoName() {
		return videoName;
	}
	/**
	 * 影片名称
	 */
	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public Qimo getQimo() {
		return mQimo;
	}

	public void setQimo(Qimo qimo) {
		this.mQimo = qimo;
	}

	public String getmCurrentPlayAddr() {
		return mCurrentPlayAddr;
	}

	public void setmCurrentPlayAddr(String mCurrentPlayAddr) {
		// Stores the value as passed, without the Utility.playAddrAddSid step that setPlayAddr
		// applies to mPlayAddr.
		this.mCurrentPlayAddr = mCurrentPlayAddr;
	}

	public boolean isDownAndPlay() {
		return isDownAndPlay;
	}

	public void setDownAndPlay(boolean isDownAndPlay) {
		this.isDownAndPlay = isDownAndPlay;
	}
	
	public void setEpgLiveData(EpgLiveData liveData){
		this.mEpgLiveData = liveData;
	}
	
	public EpgLiveData getEpgLiveData(){
		return mEpgLiveData;
	}
	
	public boolean is3DSource() {
		return is3DSource;
	}

	public void setIs3DSource(boolean is3dSource) {
		is3DSource = is3dSource;
	}

	public String getTm() {
		return tm;
	}

	public void setTm(String tm) {
		this.tm = tm;
	}
	
	public String getAuthKey() {
		return authKey;
	}

	public void setAuthKey(String authKey) {
		this.authKey = authKey;
	}
	
	public int getVideo_type() {
		return video_type;
	}

	public void setVideo_type(int video_type) {
		this.video_type = video_type;
	}

	public String getPlayExtraShareUrl() {
		return this.mPlayExtraShareUrl;
	}

	public void setPlayExtraShareUrl(String playExtraShareUrl) {
		this.mPlayExtraShareUrl = playExtraShareUrl;
	}
	
	public void setUrlExtend(String urlExtend) {
		this.url_extend = urlExtend;
	}

	public String getUrlExtend() {
		return url_extend;
	}
	

	public String getSub_load_img() {
		return sub_load_img;
	}

	public void setSub_load_img(String subloadImage) {
		this.sub_load_img = subloadImage;
	}

	public int getT_pano() {
		return t_pano;
	}

	public void setT_pano(int tPano) {
		this.t_pano = tPano;
	}

	public int getT_3d() {
		return t_3d;
	}


	public void setT_3d(int t3D) {
		this.t_3d = t3D;
	}

	public int[] getSubtitleList() {
		return subtitleList;
	}


	public void setSubtitleList(int[] subtitleList) {
		this.subtitleList = subtitleList;
	}
	
	public void setLanguages(
			MctoPlayerAudioTrackLanguage[] languages) {
		this.languages = languages;
	}
	public MctoPlayerAudioTrackLanguage[] getLanguages() {
		return languages;
	}
	
	public int getPreviewType() {
		return previewType;
	}

	public void setPreviewType(int previewType) {
		this.previewType = previewType;
	}
	
	public int getPreviewTime() {
		return previewTime;
	}

	public void setPreviewTime(int previewTime) {
		this.previewTime = previewTime;
	}
	
	public int getDolbyTryTime() {
		return dolby_try_time;
	}

	public void setDolbyTryTime(int dolbyTryTime) {
		this.dolby_try_time = dolbyTryTime;
	}
	
	/**
	 * Not copied by the copy constructor, so a copy starts without purchase data.
	 */
	public BuyInfo getBuyInfo() {
	    return mBuyInfo;
	}
	
	public void setBuyInfo(BuyInfo buyInfo) {
	    mBuyInfo = buyInfo;
	}
	
	public long getPlayTimeForSaveRC() {
        return playTimeForSaveRC;
    }
	
	public void setPlayTimeForSaveRC(long playTimeForSaveRC) {
        this.playTimeForSaveRC = playTimeForSaveRC;
    }
	
	public boolean isSaveRC() {
        return isSaveRC;
    }
    
    public void setSaveRC(boolean isSaveRC) {
        this.isSaveRC = isSaveRC;
    }

	public int getRCCheckPolicy() {
		return rcCheckPolicy;
	}

	/**
	 * Accepts any int without checking that it is TV_CHECK_RC, ALBUM_CHECK_RC or IGNORE_ALL_RC;
	 * the field defaults to TV_CHECK_RC.
	 */
	public void setRCCheckPolicy(int rcCheckPolicy) {
		this.rcCheckPolicy = rcCheckPolicy;
	}
	
	/**
	 * Kept apart from rcCheckPolicy: setting one does not change the other.
	 */
	public void setIsCheckRC(boolean isCheckRC) {
		 this.isCheckRC = isCheckRC;
    }

	public boolean isCheckRC() {
        return isCheckRC;
    }
	
    public boolean isUploadVVLog() {
        return isUploadVVLog;
    }

    public void setUploadVVLog(boolean isUploadVVLog) {
        this.isUploadVVLog = isUploadVVLog;
    }
    
    public int getPlt_episode() {
		return plt_episode;
	}

	public void setPlt_episode(int pltEpisode) {
		this.plt_episode = pltEpisode;
	}
	
	public String getLoadingImage() {
		return loadingImage;
	}

	public void setLoadingImage(String loadingImage) {
		this.loadingImage = loadingImage;
	}
	
	public String getNextTvid() {
		return nextTvid;
	}

	public void setNextTvid(String nextTvid) {
		this.nextTvid = nextTvid;
	}

	public void setPlaySource(int value){
		playSource = value;
	}
	
	public int getPlaySource(){
		return playSource;
	}

	/**
	 * The setter name starts with a lowercase o, while the getter is getOutAppdes; both use the
	 * outAppdes field.
	 */
	public void setoutAppdes(String value){
		outAppdes = value;
	}
	
	public String getOutAppdes(){
		return outAppdes;
	}
	/**
	 * Declared beside its accessors, and not copied by the copy constructor, unlike plist_id.
	 */
	private String k_from;

	public String getK_from() {
		return k_from;
	}

	public void setK_from(String mk_from) {
		this.k_from = mk_from;
	}
	
	public String getPlist_id() {
		return plist_id;
	}
	public void setPlist_id(String mplist_id) {
		this.plist_id = mplist_id;
	}
	
}
