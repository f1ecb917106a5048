/*
 * Holds one board entry shown on recommendation cards and detail pages. One of four parse methods
 * fills it from server JSON, each reading a different key set into the same fields through the
 * setters. Fields that the chosen parser does not touch keep their defaults, such as -1 for the
 * ID, type and identity. The object moves between components either as a Parcelable, where
 * writeToParcel and the Parcel constructor must keep the same field order, or through Java
 * serialization.
 */
package com.iqiyi.paopao.middlecommon.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.iqiyi.paopao.middlecommon.identity.PgcIdentityType;
import com.iqiyi.paopao.middlecommon.library.statistics.RecommdPingback;
import com.iqiyi.paopao.tool.debug.PPLog;
import com.iqiyi.paopao.tool.uitls.PPTextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频相关推荐页面或详情页相关版块实体
 *
 */
public class QZRecommendCardCirclesEntity implements Parcelable, Serializable {

    /**
     * 版块ID
     */
    private long circleWallID = -1;

    public int getCollect() {
        return collect;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    /**
     * Join state. parseJson stores the server value, or -1 when the key is absent.
     * parseJsonForFeedDetail stores 1 when joinCircle is true and -1 otherwise. It stays 0 if
     * neither parser ran.
     */
    private int collect;

    /**
     * 显示类型
     */
    private int showType;

    /**
     * 瀑布流 板块描述
     */
    private String circleDes = "";

    public long getNewFeedCount() {
        return newFeedCount;
    }

    public void setNewFeedCount(long newFeedCount) {
        this.newFeedCount = newFeedCount;
    }

    /**
     * 新Feed数量
     */
    private long newFeedCount;


    /**
     * 版块类型
     */
    private int circleWallType = -1;
    /**
     * 版块名称
     */
    private String circleWallName = "";
    /**
     * 版块图片
     */
    private String circleWallIconUrl = "";

    /**
     * 相关推荐版块推荐位类型
     */
    private int circleItemRecFlag = -1;

    /**
     * 版块认证标识
     */
    private int mIdentityType = -1;

    /**
     * 打点
     */
    private RecommdPingback mRecommdPingback;


    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getCircleDes() {
        return circleDes;
    }


    public void setCircleDes(String circleDes) {
        this.circleDes = circleDes;
    }

    public RecommdPingback getRecommdPingback() {
        return mRecommdPingback;
    }

    /**
     * Keeps a new RecommdPingback built from the argument, not the passed instance itself.
     */
    public void setRecommdPingback(RecommdPingback recommdPingback) {
        this.mRecommdPingback = new RecommdPingback(recommdPingback);
    }



    public long getCircleWallID() {
        return circleWallID;
    }

    public void setCircleWallID(long circleWallID) {
        this.circleWallID = circleWallID;
    }

    public int getCircleWallType() {
        return circleWallType;
    }

    public void setCircleWallType(int circleWallType) {
        this.circleWallType = circleWallType;
    }

    public String getCircleWallName() {
        return circleWallName;
    }

    public void setCircleWallName(String circleWallName) {
        this.circleWallName = circleWallName;
    }

    public String getCircleWallIconUrl() {
        return circleWallIconUrl;
    }

    public void setCircleWallIconUrl(String circleWallIconUrl) {
        this.circleWallIconUrl = circleWallIconUrl;
    }

    public int getCircleItemRecFlag() {
        return circleItemRecFlag;
    }

    public void setCircleItemRecFlag(int circleItemRecFlag) {
        this.circleItemRecFlag = circleItemRecFlag;
    }

    public QZRecommendCardCirclesEntity() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on one side only shifts every later read; the pingback, for example, would then be
     * read from the wrong position.
     */
    protected QZRecommendCardCirclesEntity(Parcel in) {
        circleWallID = in.readLong();
        circleWallType = in.readInt();
        circleWallName = in.readString();
        circleWallIconUrl = in.readString();
        circleDes = in.readString();
        mIdentityType = in.readInt();
        newFeedCount = in.readLong();
        collect = in.readInt();
        showType = in.readInt();
        circleItemRecFlag = in.readInt();
        mRecommdPingback = in.readParcelable(RecommdPingback.class.getClassLoader());
    }

    /**
     * Null input leaves every field unchanged. Missing keys fall back to org.json defaults, not
     * the field defaults: a missing "id" gives 0, not -1, and a missing "name" gives an empty
     * string. Only "collect" gets an explicit fallback of -1. showType, circleItemRecFlag and the
     * identity type are left as they were.
     */
    public void parseJson(JSONObject circleObject) {
        if (null == circleObject) {
            return;
        }

        setCircleWallID(circleObject.optLong("id"));
        setCircleWallName(circleObject.optString("name"));
        setCircleWallType(circleObject.optInt("type"));
        setCircleWallIconUrl(circleObject.optString("icon"));
        setCircleDes(circleObject.optString("desc", ""));
        setNewFeedCount(circleObject.optLong("newFeedCount"));
        setCollect(circleObject.optInt("collect", -1));

    }

    /**
     * Fills the same fields as parseJson, but from circle-prefixed keys. Join state comes from a
     * boolean: {"joinCircle": true} gives collect 1, while false or an absent key gives -1.
     * newFeedCount is not read.
     */
    public void parseJsonForFeedDetail(JSONObject circleObject) {
        if (null == circleObject) {
            return;
        }

        setCircleWallID(circleObject.optLong("circleId"));
        setCircleWallName(circleObject.optString("circleName"));
        setCircleWallType(circleObject.optInt("circleType"));
        setCircleWallIconUrl(circleObject.optString("circleIcon"));
        setCircleDes(circleObject.optString("circleDesc", ""));
        setCollect(circleObject.optBoolean("joinCircle", false) ? 1 : -1);
    }

    /**
     * 解析个人心愿单时间轴
     *
     * @param circleObject
     */
    public void parseJsonForCollectList(JSONObject circleObject) {
        // Null input returns without changes. Unlike parseJsonForFeedDetail, this leaves collect
        // and newFeedCount untouched.
        if (null == circleObject) {
            return;
        }

        setCircleWallID(circleObject.optLong("circleId"));
        setCircleWallName(circleObject.optString("circleName"));
        setCircleWallType(circleObject.optInt("circleType"));
        setCircleWallIconUrl(circleObject.optString("circleIcon"));
        setCircleDes(circleObject.optString("circleDesc", ""));
    }

    /**
     * Reads the wall type from "wallType" instead of "type". It then derives the identity type
     * from the optional pgcMetaIdentityCollection value.
     */
    public void parseJsonForCircle(JSONObject circleObject) {
        if (null == circleObject) {
            return;
        }
        setCircleWallID(circleObject.optLong("id"));
        setCircleWallName(circleObject.optString("name", ""));
        setCircleWallIconUrl(circleObject.optString("icon", ""));
        setCircleWallType(circleObject.optInt("wallType"));
        setCircleDes(circleObject.optString("description", ""));


        // The identity value is read as text and parsed again as a JSON object. Its keys "0", "1"
        // and "2" are checked in that order, and the first key present with a non-null value wins.
        // For example, {"1":x,"2":y} gives IDENTITY_ONE and {} gives IDENTITY_DEFAULT. An absent
        // key or empty text leaves mIdentityType unchanged.
        if (circleObject.has("pgcMetaIdentityCollection")) {
            String pgcIdentity = circleObject.optString("pgcMetaIdentityCollection");
            if (!PPTextUtils.isEmpty(pgcIdentity)) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(pgcIdentity);
                    if (!jsonObject.isNull("0")) {
                        mIdentityType = PgcIdentityType.IDENTITY_ZERO;
                    } else if (!jsonObject.isNull("1")) {
                        mIdentityType = PgcIdentityType.IDENTITY_ONE;
                    } else if(!jsonObject.isNull("2")){
                        mIdentityType = PgcIdentityType.IDENTITY_TWO;
                    }else {
                        mIdentityType = PgcIdentityType.IDENTITY_DEFAULT;
                    }
                } catch (JSONException e1) {
                    // Text that is not a valid JSON object is only logged. mIdentityType keeps its
                    // previous value, and the fields set above stay set.
                    e1.printStackTrace();
                    PPLog.e("pgcIdentiyCollection parse fail"
                            + " errordetail=" + e1.getMessage());
                }
            }
        }
    }

    /**
     * Write order must mirror the Parcel constructor. The pingback goes last through
     * writeParcelable, which also accepts null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(circleWallID);
        dest.writeInt(circleWallType);
        dest.writeString(circleWallName);
        dest.writeString(circleWallIconUrl);
        dest.writeString(circleDes);
        dest.writeInt(mIdentityType);
        dest.writeLong(newFeedCount);
        dest.writeInt(collect);
        dest.writeInt(showType);
        dest.writeInt(circleItemRecFlag);
        dest.writeParcelable(mRecommdPingback, flags);
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild instances and arrays from a Parcel. That includes the card
     * entity's writeTypedList/createTypedArrayList moving a list of these.
     */
    public static final Creator<QZRecommendCardCirclesEntity> CREATOR = new Creator<QZRecommendCardCirclesEntity>() {
        @Override
        public QZRecommendCardCirclesEntity createFromParcel(Parcel in) {
            return new QZRecommendCardCirclesEntity(in);
        }

        @Override
        public QZRecommendCardCirclesEntity[] newArray(int size) {
            return new QZRecommendCardCirclesEntity[size];
        }
    };

    /**
     * Returns the identity derived by parseJsonForCircle or restored from a Parcel; it is -1 if
     * neither set it.
     */
    public int getAuthenticationIdentity() {
        return mIdentityType;
    }

    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -3415043843593291381L;

}
