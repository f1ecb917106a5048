/*
 * Aggregates one recommendation card: its type, title, source and ping flag; lists of boards,
 * videos, stars, hot events and PGC albums; and optional event and welfare objects. The
 * no-argument constructor creates every list empty so the add methods can append at once, while
 * setCircles swaps in the caller's list. Parcelling goes field by field with a matching
 * constructor. Board and video lists travel as typed lists through their CREATORs, the other three
 * lists through generic readList/writeList, and the event and welfare objects as Serializable
 * values.
 */
package com.iqiyi.paopao.middlecommon.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.iqiyi.event.sdk.EventEntity;
import com.iqiyi.paopao.middlecommon.components.feedcollection.entity.WelfareDetailEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频相关推荐页面或详情页
 */
public class QZRecommendCardEntity implements Parcelable, Serializable {

    /**
     * Version ID for Java serialization. A non-null list element, event or welfare object must
     * itself be serializable for a card to serialize.
     */
    private static final long serialVersionUID = -568206469508441010L;

    //卡片类型，默认为0
    private int cardType = 0;
    //标题
    private String cardTitle = "";
    //卡片来源
    private int cardSource;
    //卡片中的板块
    private List<QZRecommendCardCirclesEntity> circles;
    //参与的视频列表
    private List<QZRecommendCardVideosEntity> partInVideos;
    //相关片单
    private List<QZRecommendCardVideosEntity> relatedVideos;
    //版块中的星球列表
    private List<QZRecommendStarEntity> stars;
    //通用【事件】实体
    private EventEntity event;
    //通用【福利】实体
    private WelfareDetailEntity welfare;

    private List<QZHotEventEntity> hotEventEntities;
    private List<VideoAlbumEntity> pgcVideoEntities;//pgc卡片实体
    /**
     * Stays 0 unless setNeedPingBack is called. It is carried through the Parcel and not derived
     * from any list.
     */
    private int needPingBack = 0;// 打点标志

    /**
     * event and welfare stay null until set; every other field gets an explicit empty or zero
     * value.
     */
    public QZRecommendCardEntity() {
        this.cardType = 0;
        this.cardTitle = "";
        this.cardSource = 0;
        this.circles = new ArrayList<>();
        this.partInVideos = new ArrayList<>();
        this.relatedVideos = new ArrayList<>();
        this.stars = new ArrayList<>();
        this.hotEventEntities = new ArrayList<>();
        this.pgcVideoEntities = new ArrayList<>();
        this.needPingBack = 0;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public List<QZRecommendCardCirclesEntity> getCircles() {
        return circles;
    }

    /**
     * Appends to whatever list is currently held, so after setCircles the caller's own list object
     * is the one modified.
     */
    public void addCircle(QZRecommendCardCirclesEntity circle) {
        circles.add(circle);
    }

    public void setCircles(List<QZRecommendCardCirclesEntity> circles) {
        this.circles = circles;
    }

    public List<QZRecommendCardVideosEntity> getPartInVideos() {
        return partInVideos;
    }

    public void addPartInVideos(QZRecommendCardVideosEntity video) {
        partInVideos.add(video);
    }

    public List<QZRecommendCardVideosEntity> getRelatedVideos() {
        return relatedVideos;
    }

    public void addRelatedVideos(QZRecommendCardVideosEntity video) {
        relatedVideos.add(video);
    }

    public List<QZRecommendStarEntity> getStars() {
        return stars;
    }
    public void addStars(QZRecommendStarEntity star) {
        stars.add(star);
    }

    public int getNeedPingBack() {
        return needPingBack;
    }

    public void setNeedPingBack(int needPingBack) {
        this.needPingBack = needPingBack;
    }

    /**
     * Must read in the same order writeToParcel writes. The stars, hot event and PGC lists are
     * created before reading because readList fills an existing list rather than returning a new
     * one.
     */
    protected QZRecommendCardEntity(Parcel in) {
        cardType = in.readInt();
        cardTitle = in.readString();
        circles = in.createTypedArrayList(QZRecommendCardCirclesEntity.CREATOR);
        partInVideos = in.createTypedArrayList(QZRecommendCardVideosEntity.CREATOR);
        relatedVideos = in.createTypedArrayList(QZRecommendCardVideosEntity.CREATOR);
        stars = new ArrayList<>();
        hotEventEntities = new ArrayList<>();
        pgcVideoEntities = new ArrayList<>();
        // Each readList passes the element class's loader so the element classes can be found
        // while unmarshalling.
        in.readList(stars, QZRecommendStarEntity.class.getClassLoader());
        in.readList(hotEventEntities, QZHotEventEntity.class.getClassLoader());
        in.readList(pgcVideoEntities, VideoAlbumEntity.class.getClassLoader());
        needPingBack = in.readInt();
        cardSource = in.readInt();
        // A null event or welfare written by writeSerializable comes back as null here.
        event = (EventEntity) in.readSerializable();
        welfare = (WelfareDetailEntity) in.readSerializable();
    }

    public void setCardTitle(String cardTitle) {
        this.cardTitle = cardTitle;
    }

    public String getCardTitle() {
        return cardTitle;
    }


    public WelfareDetailEntity getWelfare() {
        return welfare;
    }

    public void setWelfare(WelfareDetailEntity welfare) {
        this.welfare = welfare;
    }

    public EventEntity getEvent() {
        return event;
    }

    public void setEvent(EventEntity event) {
        this.event = event;
    }

    public int getCardSource() {
        return cardSource;
    }

    public void setCardSource(int cardSource) {
        this.cardSource = cardSource;
    }

    public List<QZHotEventEntity> getHotEventEntities() {
        return hotEventEntities;
    }

    public void addHotEvents(QZHotEventEntity hotEvent) {
        hotEventEntities.add(hotEvent);
    }

    public void addPgcVideos(VideoAlbumEntity pVideo) {
        pgcVideoEntities.add(pVideo);
    }

    public List<VideoAlbumEntity> getPgcVideoEntities() {
        return pgcVideoEntities;
    }

    /**
     * Order must match the Parcel constructor field for field: cardSource comes after
     * needPingBack, and the two Serializable objects come last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cardType);
        dest.writeString(cardTitle);
        // writeTypedList stores each element through its own writeToParcel without a class name.
        // That is why the reader must name the matching CREATOR.
        dest.writeTypedList(circles);
        dest.writeTypedList(partInVideos);
        dest.writeTypedList(relatedVideos);
        // writeList tags each element with its type, so elements must be values Parcel can write,
        // such as Parcelable or Serializable objects.
        dest.writeList(stars);
        dest.writeList(hotEventEntities);
        dest.writeList(pgcVideoEntities);
        dest.writeInt(needPingBack);
        dest.writeInt(cardSource);
        dest.writeSerializable(event);
        dest.writeSerializable(welfare);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild a card, or an array of cards, from a Parcel through the protected
     * constructor.
     */
    public static final Creator<QZRecommendCardEntity> CREATOR = new Creator<QZRecommendCardEntity>() {
        @Override
        public QZRecommendCardEntity createFromParcel(Parcel in) {
            return new QZRecommendCardEntity(in);
        }

        @Override
        public QZRecommendCardEntity[] newArray(int size) {
            return new QZRecommendCardEntity[size];
        }
    };

}
