/*
 * Holds one circle page's data as a plain Serializable bean: basic info such as icon, name, ids
 * and counts, the viewer's level and role flags, the header tag lists, and sign-in state. Every
 * field is private and is reached only through a getter and setter pair, with no logic or checks
 * in between, so a value read back is the last one set or the field's default. The list fields and
 * signInfo start as empty instances, so their getters return non-null until a setter passes null.
 * The int constants give the values meant for dataFrom and showType, and static getters expose
 * them too.
 */
package com.iqiyi.paopao.middlecommon.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WallEntity implements Serializable
{
    //贴吧基本信息：图标、名称、ID、关注人数、时间、动态数量等
    private String icon;
    private String name;
    private long wallId;
    private long starId;
    private long collectNum;
    /**
     * Kept apart from unreadFeedCount below; the two have separate setters and nothing here keeps
     * them equal.
     */
    private long unreadFeeds;
    private long totalFeedCount;
    private long time;
    private int wallType;
    //进入方式，取值为 WallEntity.FROM_RECOMMEND_CIRCLE 或 WallEntity.FROM_STAR_WALL
    private int dataFrom;
    //首页显示信息类型：SHOW_TITLE 或 SHOW_CONTENT
    private int showType;
    //输入框开关，默认为false
    private boolean inputBoxEnable = false;
    //发布开关，默认为false
    private boolean fakeWriteEnable = false;


    /*******************等级信息********************************/
    private int userLevel; //当前用户等级
    private int level; //当前圈子等级
    /**
     * Flags such as collected, isMaster and isAdmin are ints, not booleans, and stay 0 until set;
     * no value is checked here.
     */
    private int collected; //是否已收藏
    private String levelName; //等级名称
    private int isMaster; //是否是圈主
    private long unreadFeedCount;
    private String midVerifyIcon;
    private boolean hasStarPic;

    /*******************贴吧顶部标签********************************/
    private List<String> topDesc = new ArrayList();

    /**
     * Starts empty like topDesc, so getInfoDesc returns an empty list rather than null when no
     * setter has run.
     */
    private List<String> infoDesc = new ArrayList();

    /*******************贴吧简介********************************/
    private String description;

    /*******************贴吧是否是管理员********************************/
    private int isAdmin;
    /*******************贴吧标签********************************/
    private List<Integer> tags = new ArrayList<>();

    /*******************贴吧签到信息********************************/
    private int circleBusinessType; //圈子的业务类型
    private int signed; //当前是否已经签到
    private long signCount; //签到人次
    private long serverTime; //服务器当前时间
    /**
     * Created up front so getSignInfo is non-null by default; because this class is Serializable,
     * serializing a WallEntity also serializes this object, which throws NotSerializableException
     * unless SignInfo is serializable.
     */
    private  SignInfo signInfo = new SignInfo();

    /**
     * 从明星墙进入贴吧
     */
    public static final int FROM_STAR_WALL = 8193;

    /**
     * 从推荐圈进入贴吧
     */
    public static final int FROM_RECOMMEND_CIRCLE = 8194;

    /**
     * Values meant for showType; setShowType stores any int, so a value outside these two is kept
     * as is.
     */
    public static final int SHOW_TITLE = 4097;
    public static final int SHOW_CONTENT = 4098;

    public int getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(int isAdmin) {
        this.isAdmin = isAdmin;
    }

    public int getCollected() {
        return collected;
    }

    public void setCollected(int collected) {
        this.collected = collected;
    }

    public long getUnreadFeeds() {
        return unreadFeeds;
    }

    public void setUnreadFeeds(long unreadFeeds) {
        this.unreadFeeds = unreadFeeds;
    }

    public int getSigned() {
        return signed;
    }

    public void setSigned(int signed) {
        this.signed = signed;
    }

    public long getSignCount() {
        return signCount;
    }

    public void setSignCount(long signCount) {
        this.signCount = signCount;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it change this entity.
     */
    public List<String> getTopDesc() {
        return topDesc;
    }

    /**
     * Keeps the caller's reference; passing null makes getTopDesc return null from then on,
     * dropping the empty default.
     */
    public void setTopDesc(List<String> topDesc) {
        this.topDesc = topDesc;
    }

    public List<Integer> getTags() {
        return tags;
    }

    /**
     * Same as topDesc: the list is stored by reference and the getter returns that same list.
     */
    public void setTags(List<Integer> tags) {
        this.tags = tags;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public int getIsMaster() {
        return isMaster;
    }

    public void setIsMaster(int isMaster) {
        this.isMaster = isMaster;
    }

    public SignInfo getSignInfo() {
        return signInfo;
    }

    public void setSignInfo(SignInfo signInfo) {
        this.signInfo = signInfo;
    }

    public List<String> getInfoDesc() {
        return infoDesc;
    }

    public void setInfoDesc(List<String> infoDesc) {
        this.infoDesc = infoDesc;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    /**
     * Declared among the accessors; it is a separate field from dataFrom, defaults to 0, and
     * nothing links the two.
     */
    private int fromType;

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public int getDataFrom() {
        return dataFrom;
    }

    /**
     * Accepts any int; the FROM_ constants are the documented values but are not enforced.
     */
    public void setDataFrom(int dataFrom) {
        this.dataFrom = dataFrom;
    }

    public long getTotalFeedCount() {
        return totalFeedCount;
    }

    public void setTotalFeedCount(long totalFeedCount) {
        this.totalFeedCount = totalFeedCount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public int getWallType() {
        return wallType;
    }

    public void setWallType(int wallType) {
        this.wallType = wallType;
    }

    public int getCircleBusinessType()
    {
        return circleBusinessType;
    }

    public void setCircleBusinessType(int circleBusinessType)
    {
        this.circleBusinessType = circleBusinessType;
    }

    public long getTime()
    {
        return time;
    }

    public void setTime(long time)
    {
        this.time = time;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getIcon()
    {
        return icon;
    }

    public void setIcon(String icon)
    {
        this.icon = icon;
    }

    public long getCollectNum()
    {
        return collectNum;
    }

    public void setCollectNum(long collectNum)
    {
        this.collectNum = collectNum;
    }

    public long getWallId()
    {
        return wallId;
    }

    public void setWallId(long wallId)
    {
        this.wallId = wallId;
    }

    public long getStarId()
    {
        return starId;
    }

    public void setStarId(long starId)
    {
        this.starId = starId;
    }

    /**
     * Independent of unreadFeeds; callers must pick the one they mean.
     */
    public long getUnreadFeedCount()
    {
        return unreadFeedCount;
    }

    public void setUnreadFeedCount(long unreadFeedCount)
    {
        this.unreadFeedCount = unreadFeedCount;
    }

    public int getLevel()
    {
        return level;
    }

    public void setLevel(int level)
    {
        this.level = level;
    }

    public String getLevelName()
    {
        return levelName;
    }

    public void setLevelName(String levelName)
    {
        this.levelName = levelName;
    }

    public void setInputBoxEnable(boolean inputBoxEnable)
    {
        this.inputBoxEnable = inputBoxEnable;
    }

    /**
     * Both switches default to false, so a new entity has the input box and posting off until set.
     */
    public boolean getInputBoxEnable()
    {
        return inputBoxEnable;
    }

    public void setFakeWriteEnable(boolean fakeWriteEnable) {
        this.fakeWriteEnable = fakeWriteEnable;
    }

    public boolean getFakeWriteEnable() {
        return fakeWriteEnable;
    }

    public boolean isHasStarPic() {
        return hasStarPic;
    }

    public void setHasStarPic(boolean hasStarPic) {
        this.hasStarPic = hasStarPic;
    }

    public String getMidVerifyIcon() {
        return midVerifyIcon;
    }

    public void setMidVerifyIcon(String midVerifyIcon) {
        this.midVerifyIcon = midVerifyIcon;
    }

    /**
     * These static accessors return the same values as the public constants, so the constants can
     * also be read through a method call.
     */
    public static int getFromRecommendCircle() {
        return FROM_RECOMMEND_CIRCLE;
    }

    public static int getFromStarWall() {
        return FROM_STAR_WALL;
    }

    public static int getShowContent() {
        return SHOW_CONTENT;
    }

    public static int getShowTitle() {
        return SHOW_TITLE;
    }
}
