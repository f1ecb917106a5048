/*
 * Holds the settings handed to the publishing flow: the target wall and its type, an event and its
 * word list, album and tv ids, source and page tags, a prefilled title, description, media path
 * and picture paths, vote options, and switches for the input box, check icon, anonymity and where
 * to go after publishing. Callers fill it through setters and pass it between components as a
 * Parcelable; the Parcel constructor reads every field in the exact order writeToParcel writes it,
 * and CREATOR is the entry point Android uses to rebuild it.
 */
package com.iqiyi.paopao.middlecommon.components.publisher.entity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.iqiyi.paopao.middlecommon.entity.EventWord;
import com.iqiyi.paopao.middlecommon.entity.FeedDetailEntity;
import com.iqiyi.paopao.middlecommon.entity.VoteOptionEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PublishEntity implements Parcelable, Serializable {
    /**
     * Start values apply only to instances made with the no-arg constructor; an unparcelled copy
     * takes whatever the sender wrote, so a sender's false here comes back false.
     */
    private boolean fakeWriteEnable = false;
    private boolean userCheckIconEnable = true;
    private boolean inputBoxEnable = true;
    /**
     * Null until set; the getter returns this same list, so changes a caller makes to it after
     * getPublishTypes show up in this entity.
     */
    private ArrayList<String> publishTypes;
    private long wallId;
    private int wallType;;
    private long eventId;;
    private ArrayList<EventWord> eventList;
    private String eventName;
    private String feedItemId;
    private String wallName;
    private String circleBusinessType;
    private int fromSource;
    private String qypid;
    private String categoryid;
    private long albumId;
    private long tvId;
    private String from_page;
    /**
     * Stored as an int and parcelled with writeInt, though its getter returns long.
     */
    private int mSourceType;
    private int mExtendType;
    private FeedDetailEntity.CometInfo mCometInfo; //彗星信息

    private String publishTitle;
    private String defaultMediaPath;//本地视频资源路径
    private ArrayList<String> defaultPics;//本地图片资源路径
    private String publishDescription;

    // 发布成功后的跳转目标
    private int jumpTargetAfterPublish;
    // 自定义选择的圈子吧
    private int selectCircleBar;

    // 用于标记调起发布页来源
    private String fromType;
    private String fromSubType;
    private String extraInfo;


    /** 是否只有文字 */
    private boolean isOnlyText;
    /**
     * Stays null until getExtras or setExtra runs; writeToParcel writes it as it is, so an
     * unparcelled copy may hold null here too.
     */
    private Bundle extraPrams;
    /* 是否匿名发布 */
    private boolean isAnonymous;
    //投票选项
    private List<VoteOptionEntity> voteOptionList;
    //是否是pgc host发布
    private boolean isPGCHost;

    /* 是否跳转发布页面 */
    private boolean toPublishActivity;

    public boolean isAnonymous() {
        return isAnonymous;
    }

    public void setAnonymous(boolean anonymous) {
        isAnonymous = anonymous;
    }

    /**
     * Creates and keeps an empty Bundle on the first call, so the result is never null and values
     * a caller puts into it travel with this entity when it is parcelled.
     */
    public Bundle getExtras() {
        if (extraPrams == null) {
            extraPrams = new Bundle();
        }
        return extraPrams;
    }

    /**
     * Replaces the bundle outright; passing null makes the next getExtras call start over with an
     * empty one.
     */
    public void setExtra(Bundle extras) {
        this.extraPrams = extras;
    }

    public boolean isOnlyText() {
        return isOnlyText;
    }

    public void setOnlyText(boolean onlyText) {
        isOnlyText = onlyText;
    }

    public boolean getIsPGCHost() {
        return isPGCHost;
    }

    public void setIsPGCHost(boolean isPGCHost) {
        this.isPGCHost = isPGCHost;
    }

    public boolean isToPublishActivity() {
        return toPublishActivity;
    }

    public void setToPublishActivity(boolean toPublishActivity) {
        this.toPublishActivity = toPublishActivity;
    }

    public String getFromType() {
        return fromType;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public String getFromSubType() {
        return fromSubType;
    }

    public void setFromSubType(String fromSubType) {
        this.fromSubType = fromSubType;
    }

    public long getTvId() {
        return tvId;
    }

    public void setTvId(long tvId) {
        this.tvId = tvId;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public ArrayList<String> getPublishTypes() {
        return publishTypes;
    }

    public int getWallType() {
        return wallType;
    }

    public long getWallId() {
        return wallId;
    }

    public int getFromSource() {
        return fromSource;
    }

    public long getEventId() {
        return eventId;
    }

    public ArrayList<EventWord> getEventList() {
        return eventList;
    }

    public String getEventName() {
        return eventName;
    }

    public String getWallName() {
        return wallName;
    }

    public String getFeedItemId() {
        return feedItemId;
    }

    public void setPublishTypes(ArrayList<String> publishTypes) {
        this.publishTypes = publishTypes;
    }

    public void setWallId(long wallId) {
        this.wallId = wallId;
    }

    public void setWallType(int wallType) {
        this.wallType = wallType;
    }

    public void setFromSource(int fromSource) {
        this.fromSource = fromSource;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public void setEventList(ArrayList<EventWord> eventList) {
        this.eventList = eventList;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setcircleBusinessType(String circleBusinessType){
        this.circleBusinessType = circleBusinessType;
    }

    public String getcircleBusinessType(){
        return  circleBusinessType;
    }

    public void setWallName(String wallName) {
        this.wallName = wallName;
    }

    public void setFeedItemId(String feedItemId) {
        this.feedItemId = feedItemId;
    }

    public String getQypid() {
        return qypid;
    }

    public void setQypid(String qypId) {
        this.qypid = qypId;
    }

    public String getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(String categoryId) {
        this.categoryid = categoryId;
    }

    public String getFrom_page() {
        return from_page;
    }

    public void setFrom_page(String from_page) {
        this.from_page = from_page;
    }

    /**
     * The field is an int but the getter returns long, so a stored 3 comes back as 3L; callers
     * must narrow it themselves to pass it back to setSourceType.
     */
    public long getSourceType() {
        return mSourceType;
    }

    public void setSourceType(int sourceType) {
        mSourceType = sourceType;
    }

    /**
     * Widens the int field to long the same way getSourceType does.
     */
    public long getExtendType() {
        return mExtendType;
    }

    public void setExtendType(int extendType) {
        mExtendType = extendType;
    }

    public FeedDetailEntity.CometInfo getCometInfo() {
        return mCometInfo;
    }

    public void setCometInfo(FeedDetailEntity.CometInfo cometInfo) {
        mCometInfo = cometInfo;
    }

    public void setPublishTitle(String title) {
        publishTitle = title;
    }

    public String getPublishTitle() {
        return publishTitle;
    }

    public void setPublishDescription(String content) {
        publishDescription = content;
    }

    public String getDefaultMediaPath() {
        return defaultMediaPath;
    }

    public void setDefaultMediaPath(String path) {
        defaultMediaPath = path;
    }

    public ArrayList<String> getDefaultPics() {
        return defaultPics;
    }

    public void setDefaultPics(ArrayList<String> ps) {
        defaultPics = ps;
    }

    public String getPublishDescription() {
        return publishDescription;
    }

    /**
     * Leaves each field at its declared start value: userCheckIconEnable and inputBoxEnable true,
     * other flags false, numbers zero, references null.
     */
    public PublishEntity() {

    }


    /**
     * Reads fields in the same order and with the same types writeToParcel used; a field added,
     * removed or moved in one method but not the other shifts every later read, so values land in
     * the wrong fields.
     */
    protected PublishEntity(Parcel in) {
        // A list written as null comes back null rather than empty.
        publishTypes = in.createStringArrayList();
        wallId = in.readLong();
        wallType = in.readInt();
        wallName = in.readString();
        eventId = in.readLong();
        eventName = in.readString();
        // Each EventWord is rebuilt through its CREATOR; this list, like voteOptionList below, is
        // null when null was written.
        eventList = in.createTypedArrayList(EventWord.CREATOR);
        circleBusinessType = in.readString();
        fromSource = in.readInt();
        feedItemId = in.readString();
        qypid = in.readString();
        categoryid = in.readString();
        from_page = in.readString();
        tvId = in.readLong();
        albumId = in.readLong();
        mSourceType = in.readInt();
        mExtendType = in.readInt();
        // The CometInfo class loader is passed so the nested Parcelable's class can be resolved; a
        // null comet info round-trips as null.
        mCometInfo = in.readParcelable(FeedDetailEntity.CometInfo.class.getClassLoader());
        voteOptionList = in.createTypedArrayList(VoteOptionEntity.CREATOR);
        publishTitle = in.readString();
        publishDescription = in.readString();
        defaultMediaPath = in.readString();
        defaultPics = in.createStringArrayList();
        // Booleans travel as one byte each: any nonzero byte reads as true, matching the 1 or 0
        // writeToParcel stores.
        fakeWriteEnable = in.readByte() != 0;
        userCheckIconEnable = in.readByte() != 0;
        inputBoxEnable = in.readByte() != 0;
        jumpTargetAfterPublish = in.readInt();
        selectCircleBar = in.readInt();
        fromType = in.readString();
        fromSubType = in.readString();
        extraInfo = in.readString();
        isOnlyText = in.readByte() != 0;
        isPGCHost = in.readByte() != 0;
        toPublishActivity = in.readByte() != 0;
        // Null when no bundle was written, in which case getExtras on the copy creates an empty
        // one.
        extraPrams = in.readBundle();
        isAnonymous = in.readByte() != 0;
    }


    public boolean isFakeWriteEnable() {
        return fakeWriteEnable;
    }

    public boolean isUserCheckIconEnable() {
        return userCheckIconEnable;
    }

    public void setFakeWriteEnable(boolean fakeWriteEnable) {
        this.fakeWriteEnable = fakeWriteEnable;
    }

    public void setUserCheckIconEnable(boolean userCheckIconEnable) {
        this.userCheckIconEnable = userCheckIconEnable;
    }

    public boolean isInputBoxEnable() {
        return inputBoxEnable;
    }

    public void setInputBoxEnable(boolean inputBoxEnable) {
        this.inputBoxEnable = inputBoxEnable;
    }



    public int getJumpTarget(){
        return jumpTargetAfterPublish;
    }

    public void setJumpTarget(int jumpTarget){
        jumpTargetAfterPublish = jumpTarget;
    }
    public int getSelectCircleBar(){
        return selectCircleBar;
    }

    public void setSelectCircleBar(int circleBar){
        selectCircleBar = circleBar;
    }

    /**
     * Returns the list itself, or null if neither the setter nor the Parcel constructor supplied
     * one.
     */
    public List<VoteOptionEntity> getVoteOptionList(){
        return voteOptionList;
    }

    public void setVoteOptionList(List<VoteOptionEntity> optionList){
        voteOptionList = optionList;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * Writes every field in the order the Parcel constructor reads it back; flags is forwarded
     * only to the comet info Parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(publishTypes);
        dest.writeLong(wallId);
        dest.writeInt(wallType);
        dest.writeString(wallName);
        dest.writeLong(eventId);
        dest.writeString(eventName);
        // writeTypedList asks each EventWord to write itself, and a null list is recorded so the
        // reader can restore null.
        dest.writeTypedList(eventList);
        dest.writeString(circleBusinessType);
        dest.writeInt(fromSource);
        dest.writeString(feedItemId);
        dest.writeString(qypid);
        dest.writeString(categoryid);
        dest.writeString(from_page);
        dest.writeLong(tvId);
        dest.writeLong(albumId);
        dest.writeInt(mSourceType);
        dest.writeInt(mExtendType);
        dest.writeParcelable(mCometInfo, flags);
        dest.writeTypedList(voteOptionList);
        dest.writeString(publishTitle);
        dest.writeString(publishDescription);
        dest.writeString(defaultMediaPath);
        dest.writeStringList(defaultPics);
        dest.writeByte((byte) (fakeWriteEnable ? 1 : 0));
        dest.writeByte((byte) (userCheckIconEnable ? 1 : 0));
        dest.writeByte((byte) (inputBoxEnable ? 1 : 0));
        dest.writeInt(jumpTargetAfterPublish);
        dest.writeInt(selectCircleBar);
        dest.writeString(fromType);
        dest.writeString(fromSubType);
        dest.writeString(extraInfo);
        dest.writeByte((byte) (isOnlyText ? 1 : 0));
        dest.writeByte((byte) (isPGCHost ? 1 : 0));
        dest.writeByte((byte) (toPublishActivity ? 1 : 0));
        // The bundle is written as it is stored now, so extras added through getExtras before this
        // call are carried over and later changes are not.
        dest.writeBundle(extraPrams);
        dest.writeByte((byte) (isAnonymous ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Returns 0, declaring no file descriptors among the flattened contents.
        return 0;
    }

    /**
     * Android looks up this static field by name to unparcel the class; createFromParcel delegates
     * to the protected Parcel constructor, and newArray only allocates an array of nulls.
     */
    public static final Creator<PublishEntity> CREATOR = new Creator<PublishEntity>() {
        @Override
        public PublishEntity createFromParcel(Parcel in) {
            return new PublishEntity(in);
        }

        @Override
        public PublishEntity[] newArray(int size) {
            return new PublishEntity[size];
        }
    };


    /**
     * Builds a debug string from a subset of fields, starting with room for 128 characters and
     * growing as needed; publishTypes appears through the list's own toString, for example [a, b].
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(128);
        builder.append("PublishEntity{");
        builder.append("[wallID:" + wallId + "]");
        builder.append("[publishType:" + publishTypes);
        builder.append("[eventId:" + eventId + "]");
        builder.append("[tvId:" + tvId + "]");
        builder.append("[eventId:" + eventId + "]");
        builder.append("[tvId:" + tvId + "]");
        builder.append("[mSourceType:" + mSourceType + "]");
        builder.append("[fakeWriteEnable:" + fakeWriteEnable + "]");
        builder.append("[userCheckIconEnable:" + userCheckIconEnable + "]");
        builder.append("[inputBoxEnable:" + inputBoxEnable + "]");
        builder.append("[isAnonymous:" + isAnonymous + "]");
        builder.append("[extraInfo:" + extraInfo + "]");
        builder.append("[description:" + publishDescription + "]");
        return builder.toString();
    }

}
