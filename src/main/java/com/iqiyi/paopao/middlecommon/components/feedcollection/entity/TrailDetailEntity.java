/*
 * Holds the detail data of an activity (status, subscriber count, cover, title, description,
 * location, hold and end times, category images, star list, comment count and cloud-control data)
 * on top of the fields of DetailEntity, and carries it between Android components as a Parcelable.
 * Setters fill it field by field, and getters hand values back as stored, with no copying or
 * checks. writeToParcel and the Parcel constructor must list the same fields in the same order,
 * this class's own fields first and then the inherited ones, since a Parcel is read by position.
 * Identity for equals and hashCode rests on getId() alone.
 */
package com.iqiyi.paopao.middlecommon.components.feedcollection.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.iqiyi.paopao.middlecommon.utils.AdTestUtils;
import com.iqiyi.paopao.middlecommon.components.details.entity.DetailEntity;
import com.iqiyi.paopao.middlecommon.entity.CloudControl;
import com.iqiyi.paopao.middlecommon.entity.StarRankEntity;

import java.util.ArrayList;
import java.util.List;

public class TrailDetailEntity extends DetailEntity implements Parcelable {

    // 活动状态
    private int mActivityStatus = -1;
    // 订阅人数
    private int mCollectionCount;
    // 封面图
    private String mImageUrl;
    private String mTitle;
    // 活动描述
    private String mDescription;

    private String mProvince;
    private String mCity;
    private String mAddress;
    /**
     * Coordinates are kept as strings and passed on unparsed; nothing here checks that they are
     * numeric.
     */
    private String mLatitude;
    private String mLongitude;
    private long mHoldTime;
    private long mEndTime;
    private String mCategoryName;
    private String mCategoryBigIcon;
    private String mCategoryTextImage;
    /**
     * Begins as an empty list, so getStarList on a fresh entity returns a list rather than null;
     * setStarList can replace it with null, and a null list written by writeTypedList comes back
     * as null.
     */
    private List<StarRankEntity> mStarList = new ArrayList<>();
    private long mQitanId;
    private long commentCount;
    // 云控数据
    private CloudControl mCloudControl;
    // 活动所在动态id
    private long mFeedId;
    // 活动明星圈id
    private long mStarCircleId;
    // 动态所在的业务活动id
    private long mEntityId;
    // 业务来源
    private String mSourceName;

    public long getEntityId() {
        return mEntityId;
    }

    /**
     * Takes a boxed Long and unboxes it into the primitive field, so passing null throws
     * NullPointerException.
     */
    public void setEntityId(Long id) {
        mEntityId = id;
    }

    public long getStarCircleId() {
        return mStarCircleId;
    }

    public void setStarCircleId(long starCircleId) {
        mStarCircleId = starCircleId;
    }

    public String getSourceName() {
        return mSourceName;
    }

    public void setSourceName(String sourceName) {
        mSourceName = sourceName;
    }

    public int getActivityStatus() {
        return mActivityStatus;
    }

    public void setActivityStatus(int activityStatus) {
        this.mActivityStatus = activityStatus;
    }

    public long getFeedId() {
        return mFeedId;
    }

    public void setFeedId(long feedId) {
        mFeedId = feedId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public int getCollectionCount() {
        return mCollectionCount;
    }

    public void setCollectionCount(int collectionCount) {
        mCollectionCount = collectionCount;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public String getProvince() {
        return mProvince;
    }

    public void setProvince(String province) {
        mProvince = province;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public String getLatitude() {
        return mLatitude;
    }

    public void setLatitude(String latitude) {
        mLatitude = latitude;
    }

    public String getLongitude() {
        return mLongitude;
    }

    public void setLongitude(String longitude) {
        mLongitude = longitude;
    }

    public long getHoldTime() {
        return mHoldTime;
    }

    public void setHoldTime(long holdTime) {

        // The value is handed to AdTestUtils.log before it is stored, so every call emits a log
        // entry with the raw number.
        AdTestUtils.log("hold_time:" + holdTime);
        mHoldTime = holdTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public void setEndTime(long endTime) {
        mEndTime = endTime;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public void setCategoryName(String categoryName) {
        mCategoryName = categoryName;
    }

    public String getCategoryBigIcon() {
        return mCategoryBigIcon;
    }

    public void setCategoryBigIcon(String categoryBigIcon) {
        mCategoryBigIcon = categoryBigIcon;
    }

    public String getCategoryTextImage() {
        return mCategoryTextImage;
    }

    public void setCategoryTextImage(String categoryTextImage) {
        mCategoryTextImage = categoryTextImage;
    }

    public long getQitanId() {
        return mQitanId;
    }

    public void setQitanId(long qitanId) {
        mQitanId = qitanId;
    }

    public long getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it change this entity and what
     * writeToParcel later writes.
     */
    public List<StarRankEntity> getStarList() {
        return mStarList;
    }

    public void setStarList(List<StarRankEntity> starList) {
        mStarList = starList;
    }

    public CloudControl getCloudControl() {
        return mCloudControl;
    }

    public void setCloudControl(CloudControl mCloudControl) {
        this.mCloudControl = mCloudControl;
    }

    /**
     * Android looks up this static field by name when unparceling; createFromParcel delegates to
     * the protected Parcel constructor, which must stay in step with writeToParcel.
     */
    public static final Creator<TrailDetailEntity> CREATOR = new Creator<TrailDetailEntity>() {

        @Override
        public TrailDetailEntity[] newArray(int size) {
            return new TrailDetailEntity[size];
        }

        @Override
        public TrailDetailEntity createFromParcel(Parcel source) {
            return new TrailDetailEntity(source);
        }
    };

    @Override
    public int describeContents() {
        // Returns 0, declaring no special contents such as file descriptors in the written data.
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Compares only the id from getId() and ignores every other field, so two entities with
        // equal ids and different titles are equal; an instance of a subclass also passes the
        // instanceof test.
        if (o instanceof TrailDetailEntity) {
            TrailDetailEntity data = (TrailDetailEntity) o;
            return getId() == data.getId();
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same id that equals compares, so equal entities land in the same hash bucket;
        // for example two entities with id 42 and different times hash alike.
        return new Long(getId()).hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format: each write must have a matching read at the same
        // position in the Parcel constructor, and adding or moving a field on one side only shifts
        // every later read onto the wrong bytes.
        dest.writeString(mSourceName);
        dest.writeInt(mActivityStatus);
        dest.writeLong(mFeedId);
        dest.writeLong(mEntityId);
        dest.writeLong(mStarCircleId);
        dest.writeString(mTitle);
        dest.writeString(mDescription);
        dest.writeInt(mCollectionCount);
        dest.writeString(mImageUrl);

        dest.writeString(mProvince);
        dest.writeString(mCity);
        dest.writeString(mAddress);
        dest.writeString(mLatitude);
        dest.writeString(mLongitude);
        dest.writeLong(mHoldTime);
        dest.writeLong(mEndTime);
        dest.writeString(mCategoryName);
        dest.writeString(mCategoryBigIcon);
        dest.writeString(mCategoryTextImage);
        // writeTypedList stores a count followed by each element, and the reader rebuilds the list
        // with StarRankEntity.CREATOR.
        dest.writeTypedList(mStarList);
        dest.writeLong(mQitanId);
        dest.writeLong(commentCount);
        // The nested object is written with its class name so the reader can find its creator
        // through the CloudControl class loader.
        dest.writeParcelable(mCloudControl, flags);

        // Fields inherited from DetailEntity follow this class's own fields, and the constructor
        // reads them back in the same place.
        dest.writeLong(mId);
        dest.writeLong(mCircleId);
        dest.writeInt(mCircleType);
        dest.writeLong(mMasterId);
        dest.writeLong(mStatus);
        dest.writeList(mAdminList);
    }

    /**
     * No-argument constructor for building the entity through setters; fields keep their declared
     * defaults, such as mActivityStatus -1 and an empty star list.
     */
    public TrailDetailEntity() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; being protected, it is reachable
     * from CREATOR and from subclasses.
     */
    protected TrailDetailEntity(Parcel in) {
        mSourceName = in.readString();
        mActivityStatus = in.readInt();
        mFeedId = in.readLong();
        mEntityId = in.readLong();
        mStarCircleId = in.readLong();
        mTitle = in.readString();
        mDescription = in.readString();
        mCollectionCount = in.readInt();
        mImageUrl = in.readString();

        mProvince = in.readString();
        mCity = in.readString();
        mAddress = in.readString();
        mLatitude = in.readString();
        mLongitude = in.readString();
        mHoldTime = in.readLong();
        mEndTime = in.readLong();
        mCategoryName = in.readString();
        mCategoryBigIcon = in.readString();
        mCategoryTextImage = in.readString();
        mStarList = in.createTypedArrayList(StarRankEntity.CREATOR);
        mQitanId = in.readLong();
        commentCount = in.readLong();
        mCloudControl = in.readParcelable(CloudControl.class.getClassLoader());

        mId = in.readLong();
        mCircleId = in.readLong();
        mCircleType = in.readInt();
        mMasterId = in.readLong();
        mStatus = in.readLong();
        // A fresh ArrayList is created before readList fills it, because readList adds into an
        // existing list; as a result mAdminList is never null after unparceling.
        mAdminList = new ArrayList<>();
        in.readList(mAdminList, Long.class.getClassLoader());
    }

}
