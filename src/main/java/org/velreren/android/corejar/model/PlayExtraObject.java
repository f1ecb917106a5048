/*
 * Holds a mutable set of playback values: several play addresses, the _T, _A and _R references, a
 * next _T, current and next DownloadObject references, related lists, a statistics array, timing
 * values and flags. Every getter and setter is a plain field read or write with no validation. The
 * ifNull methods report whether a chosen slot is unset, and the list checks also treat an empty
 * list as unset. The copy constructor builds a shallow copy of a subset of the fields, and the
 * class is Serializable under a fixed serialVersionUID.
 */
package org.velreren.android.corejar.model;

import hessian._A;
import hessian._R;
import hessian._T;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import org.velreren.basecore.utils.StringUtils;
import org.velreren.video.module.download.exbean.DownloadObject;

/**
 * the entity goes with video
 */
public class PlayExtraObject implements Serializable {
    /**
     * Kept fixed so serialized instances stay readable after compatible class changes; altering it
     * makes earlier serialized forms fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -5076766344924137329L;
    public  boolean isDisplayBlock = true;
    
    public  boolean isShowSplite = false;
    /** the download rate when play offline */
    public  int currentDownloadRate = -1;
    /** the subtitle rate when play offline */
    public  int currentSubtitle = -1;
    /**
     * 拼接地址
     */
    private String mPlayAddr;
    /**
     * 拼接地址
     */
    private String mPlayAddrWithAD;
    /**
     * 当前播放地址
     */
    private String mCurrentPlayAddr;
    /**
     * 拼接地址
     */
    private String cdnAccelerateAddress;
    /**
     * 泡泡id
     */
    public int wallID = -1;

    // 泡泡        id
    public int propid = -1;

    // 用户等级
    public String userLevel = "0";
    
    // 星级昵称
    public String starNickname = "";

    // 泡泡等级
    public int paopaoLevel = 0;

    public boolean isLocatePaoPao = false;

    /**
     * The copy constructor shares these references rather than cloning them, so changes made
     * inside one of these objects are seen through both instances.
     */
    private _T tObj;
    private _T tNextObj;
    private _R rObj;
    private _A aObj;
    private DownloadObject dObj;
    private DownloadObject dNextObj;

    /**
     * Setters keep the caller's list reference as given. ifNullYObject, ifNullOObject and
     * ifNullTvIdObject treat both null and a zero-size list as unset.
     */
    private List<_A> prevueList;
    private List<_A> otherList;
    private List<String> otherTvId;

    /**
     * 下一个播放静态地址
     */
    private String mNextPlayAddr;
    /**
     * 下一个视频id
     */
    private int aNextId;
    /**
     * 下载地址
     */
    private String mDownAddr;
    /**
     * 统计路径
     */
    private Object[] mForStatistics;
    /**
     * 喜欢状态
     */
    private int mLikeStatus;
    /**
     * 播放时长
     */
    private long playTime;
    /** 最后一次保存时间 */
    private long saveTime;
    public String atoken;

    /**
     * 播放器类型
     */
    private int playerType;

    private String videoName;

    /** uuid,用于生成pingBack的id */
    private String mPingBackId;
    
    /**
     * the video event
     */
    private String event;
    
    /**livevideo 是否直播*/
    private boolean isLiving=false;
    
    /** 是否是离线下载并播放状态 */
    private boolean isDownAndPlay = false;
    
    /**
     * Leaves every field at its declared default: currentDownloadRate, currentSubtitle, wallID and
     * propid at -1, userLevel "0", starNickname and fc empty, and isDisplayBlock true.
     */
    public PlayExtraObject() {
    }

    /** 关键词，用来标识脉络相关的内容 */
    private String fc = "";
    //是否是3D视频
    private boolean is3DSource;
    
	/**
	 * These four are reached only through their own getters and setters, and the copy constructor
	 * does not carry them over.
	 */
	private String tm;
	
	private String authKey;
	private int video_type;
	private int[] subtitleList;
        
    //实例的
    public PlayExtraObject(PlayExtraObject mObj) {
        // mObj must not be null. Most values are read through its getters, and objects, lists and
        // the statistics array are shared by reference. Fields not assigned here start from their
        // declared defaults; these include currentSubtitle, wallID, propid, userLevel,
        // starNickname, paopaoLevel, isLocatePaoPao, atoken, event, playerType, is3DSource, tm,
        // authKey, video_type, subtitleList and mExtendInfo.
        this.aNextId = mObj.aNextId;
        this.aObj=mObj.getA();
        this.cdnAccelerateAddress=mObj.getCdnAccelerateAddress();
        this.currentDownloadRate=mObj.currentDownloadRate;
        this.dNextObj=mObj.getNextD();
        this.dObj=mObj.getD();
        // Makes a distinct String with the same characters, which requires mObj.fc to be non-null
        // at this point.
        this.fc = new String(mObj.fc);
        this.isDisplayBlock=mObj.isDisplayBlock;
        this.isDownAndPlay = mObj.isDownAndPlay;
        this.isDownload=mObj.isDownload;
        this.isLiving=mObj.isLiving;
        this.isShowSplite=mObj.isShowSplite;
        this.mCurrentPlayAddr=mObj.getmCurrentPlayAddr();
        this.mDownAddr=mObj.getDownloadAddr();
        this.mForStatistics=mObj.getForStatistics();
        this.mLikeStatus=mObj.mLikeStatus;
        this.mNextPlayAddr=mObj.getNextPlayAddr();
        this.mPingBackId=mObj.getPingBackId();
        this.mPlayAddr=mObj.getPlayAddr();
        this.mPlayAddrWithAD=mObj.getPlayAddrWithADS();
        this.otherList=mObj.getOtherList();
        this.otherTvId=mObj.getOtherTvidList();
        this.playTime=mObj.getPlayTime();
        this.prevueList=mObj.getPrevueList();
        this.rObj=mObj.getR();
        this.saveTime=mObj.getSaveTime();
        this.tNextObj=mObj.getNextT();
        this.tObj=mObj.getT();
        this.videoName=mObj.getVideoName();
    }
    /**
     * Prints only the statistics array through Arrays.toString, which gives "null" when no array
     * is set; an array holding "a" and 3 prints as [a, 3].
     */
    @Override
    public String toString() {
        return Arrays.toString(getForStatistics());
    }
    public String getEvent() {
		return event;
	}
	public void setEvent(String event) {
		this.event = event;
	}

    public _A getA() {
        return aObj;
    }

    public void setA(_A obj) {
        aObj = obj;
    }

    public _T getT() {
        return tObj;
    }

    public void setT(_T obj) {
        tObj = obj;
    }

    public _R getR() {
        return rObj;
    }

    public void setR(_R obj) {
        rObj = obj;
    }

    public void setPrevueList(List<_A> list) {
        prevueList = list;
    }

    public void setOtherList(List<_A> list) {
        otherList = list;
    }

    public List<_A> getPrevueList() {
        return prevueList;
    }

    public List<_A> getOtherList() {
        return otherList;
    }

    public void setOtherTvidList(List<String> items) {
        otherTvId = items;
    }

    public List<String> getOtherTvidList() {
        return otherTvId;
    }

    /**
     * get the video play address
     */
    public String getPlayAddr() {
        return mPlayAddr;
    }
    
    public String getPlayAddrWithADS() {
        return mPlayAddrWithAD;
    }

    private String mExtendInfo;

    /**
     * add Extend info,such as token,need encode into url
     * 
     * @param info
     *            information need to add
     */
    public void setmExtendInfo(String info) {
        // Stores the text as given; nothing in this class encodes it into a URL.
        mExtendInfo = info;
    }

    /**
     * get information added
     */
    public String getmExtendInfo() {
        return mExtendInfo;
    }

    /**
     * save the downloading file address
     */
    public void setDownloadAddr(String address) {
        mDownAddr = address;
    }

    /**
     * get the downloading file address
     */
    public String getDownloadAddr() {
        return mDownAddr;
    }

    public _T getNextT() {
        return tNextObj;
    }

    public void setNextT(_T obj) {
        tNextObj = obj;
    }

    /**
     * get next video's play address
     */
    public String getNextPlayAddr() {
        return mNextPlayAddr;
    }

    public void setNextPlayAddr(String address) {
        mNextPlayAddr = address;
    }

    public DownloadObject getNextD() {
        return dNextObj;
    }

    public void setNextD(DownloadObject obj) {
        dNextObj = obj;
    }

    public DownloadObject getD() {
        return dObj;
    }

    public void setD(DownloadObject obj) {
        dObj = obj;
    }

    public void setPlayTime(long time) {
        playTime = time;
    }

    public void setSaveTime(long time) {
        saveTime = time;
    }

    public long getPlayTime() {
        return playTime;
    }

    public long getSaveTime() {
        return saveTime;
    }

    /**
     * set video like status
     * 
     * @param status
     *            the status of video like
     */
    public void setLikeStatus(int status) {
        mLikeStatus = status;
    }

    public int getLikeStatus() {
        return mLikeStatus;
    }

    /**
     * The next id is a plain int held apart from getNextT, so setting one leaves the other
     * unchanged.
     */
    public void setNextId(int id) {
        aNextId = id;
    }

    public int getNextId() {
        return aNextId;
    }

    /**
     * Keeps the caller's array itself, so later edits to that array show through getForStatistics,
     * toString and any copy made by the copy constructor.
     */
    public void setForStatistics(Object[] statisForStattist) {
        this.mForStatistics = statisForStattist;
    }

    public Object[] getForStatistics() {
        return mForStatistics;
    }

    /**
     * Looks only at the current download object; dNextObj is not consulted.
     */
    public boolean ifNullDObject() {
        boolean isNull = false;
        if (dObj == null) {
            isNull = true;
        }

        return isNull;
    }

    /**
     * StringUtils.isEmpty decides emptiness here, so the answer follows that helper rather than a
     * plain null comparison.
     */
    public boolean ifNullPlayAddr() {
        boolean isNull = false;
        if (StringUtils.isEmpty(mPlayAddr)) {
            isNull = true;
        }

        return isNull;
    }

    public boolean ifNullTNextObject() {
        boolean isNull = false;
        if (tNextObj == null) {
            isNull = true;
        }

        return isNull;
    }

    public boolean ifNullAObject() {
        boolean isNull = false;
        if (aObj == null) {
            isNull = true;
        }

        return isNull;
    }

    public boolean ifNullTObject() {
        boolean isNull = false;
        if (tObj == null) {
            isNull = true;
        }

        return isNull;
    }

    public boolean ifNullRObject() {
        boolean isNull = false;
        if (rObj == null) {
            isNull = true;
        }

        return isNull;
    }

    /**
     * In these list checks a zero-size list counts the same as null, so an empty prevueList
     * returns true just as a missing one does.
     */
    public boolean ifNullYObject() {
        boolean isNull = false;
        if (prevueList == null || prevueList.size() == 0) {
            isNull = true;
        }

        return isNull;
    }

    public boolean ifNullOObject() {
        boolean isNull = false;
        if (otherList == null || otherList.size() == 0) {
            isNull = true;
        }
        return isNull;
    }

    public boolean ifNullTvIdObject() {
        boolean isNull = false;
        if (otherTvId == null || otherTvId.size() == 0) {
            isNull = true;
        }
        return isNull;
    }

    public String getPingBackId() {
        return mPingBackId;
    }

    public void setPingBackId(String id) {
        mPingBackId = id;
    }

    public String getFc() {
        return fc;
    }

    public void setFc(String fc) {
        this.fc = fc;
    }

    public boolean isDownload;

    /**
     * 设置是否是直播
     */
    public void setIsLiving(boolean isLiving){
        this.isLiving = isLiving;
    }
    
    /**
     * 是否是直播
     */
    public boolean getIsLiving(){
        return this.isLiving;
    }

    /**
     * 当前播放器的类型
     */
    public void setPlayerType(int type) {
        this.playerType = type;
    }

    public int getPlayerType() {
        return this.playerType;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String name) {
        this.videoName = name;
    }

    /**
     * 当前播放地址
     */
    public String getmCurrentPlayAddr() {
        return mCurrentPlayAddr;
    }

    public void setmCurrentPlayAddr(String currentPlayAddr) {
        this.mCurrentPlayAddr = currentPlayAddr;
    }
    
    /**
     * 是否是离线下载并播放状态
     */
    public boolean isDownAndPlay(){
        return isDownAndPlay;
    }
    
    public void setDownAndPlay(boolean isDownAndPlay){
        this.isDownAndPlay = isDownAndPlay;
    }
	public String getCdnAccelerateAddress() {
		return cdnAccelerateAddress;
	}
	public void setCdnAccelerateAddress(String cdnAccelerateAddress) {
		this.cdnAccelerateAddress = cdnAccelerateAddress;
	}
	/**
	 * @return 是否是3d的视频源(立体视频源)
	 */
	public boolean is3DSource() {
		return is3DSource;
	}
	/**
	 * @param is3DSource 设置是否是3D的视频源(立体视频源)
	 */
	public void setIs3DSource(boolean is3DSource) {
		this.is3DSource = is3DSource;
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
	/**
	 * Returns the stored array itself, so a caller that modifies it also changes this object's
	 * subtitle list.
	 */
	public int[] getSubtitleList() {
		return subtitleList;
	}
	public void setSubtitleList(int[] subtitleList) {
		this.subtitleList = subtitleList;
	}
        
}
