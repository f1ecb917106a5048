/*
 * Carries the context of one search pingback, such as event and bucket ids, keyword and real
 * query, search time, site and channel, a document id and page position, so it can pass between
 * components by Parcel or by Java serialization. The Parcel constructor reads the thirteen fields
 * in the same order writeToParcel writes them. copy produces a partial duplicate that shares the
 * document id list.
 */
package com.iqiyi.paopao.middlecommon.library.statistics;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class SearchPingBackEntity implements Parcelable, Serializable {
    /**
     * Rebuilds instances through the protected Parcel constructor, so that constructor's read
     * order must stay in step with writeToParcel.
     */
    public static final Parcelable.Creator<SearchPingBackEntity> CREATOR = new Parcelable.Creator<SearchPingBackEntity>() {
        @Override
        public SearchPingBackEntity createFromParcel(Parcel parcel) {
            return new SearchPingBackEntity(parcel);
        }

        @Override
        public SearchPingBackEntity[] newArray(int i) {
            return new SearchPingBackEntity[i];
        }
    };
    /**
     * Changing this value makes previously serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 2674655956103780034L;
    /**
     * The no-argument constructor applies no defaults, so every field starts as null, 0 or false
     * until it is set.
     */
    private List<String> allDocIds;
    private String bkt;
    private int channelId;
    private String docId;
    private String eventId;
    private String keyword;
    private int pageNum;
    private int pagePosition;
    private String realQuery;
    private boolean replaced;
    private int searchTime;
    private String searchSource;
    private String siteId;

    public String getSearchSource() {
        return this.searchSource;
    }

    public void setSearchSource(String searchSource) {
        this.searchSource = searchSource;
    }

    public String getKeyword() {
        return this.keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getEventId() {
        return this.eventId;
    }

    public String getBkt() {
        return this.bkt;
    }

    public String getRealQuery() {
        return this.realQuery;
    }

    public int getSearchTime() {
        return this.searchTime;
    }

    public String getSiteId() {
        return this.siteId;
    }

    public int getChannelId() {
        return this.channelId;
    }

    public String getDocId() {
        return this.docId;
    }

    public boolean isReplaced() {
        return this.replaced;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setBkt(String bkt) {
        this.bkt = bkt;
    }

    public void setRealQuery(String realQuery) {
        this.realQuery = realQuery;
    }

    public void setSearchTime(int i) {
        this.searchTime = i;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public void setChannelId(int i) {
        this.channelId = i;
    }

    public void setReplaced(boolean replaced) {
        this.replaced = replaced;
    }

    public int getPageNum() {
        return this.pageNum;
    }

    public int getPagePosition() {
        return this.pagePosition;
    }

    public void setPageNum(int i) {
        this.pageNum = i;
    }

    public void setPagePosition(int i) {
        this.pagePosition = i;
    }

    public List<String> getAllDocIds() {
        return this.allDocIds;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through this entity
     * and through any copies made from it.
     */
    public void setAllDocIds(List<String> allDocIds) {
        this.allDocIds = allDocIds;
    }

    @Override
    public String toString() {
        // Leaves out pageNum, pagePosition, allDocIds, searchSource and keyword.
        return "SearchPingBackEntity:\neventId:" + this.eventId + "\nbkt:" + this.bkt + "\nrealQuery:" + this.realQuery + "\nsearchTime:" + this.searchTime + "\nsiteId:" + this.siteId + "\nchannelId:" + this.channelId + "\ndocId:" + this.docId + "\nreplaced:" + this.replaced;
    }

    /**
     * Copies eight fields. docId, pageNum, pagePosition, searchSource and keyword stay null or 0
     * in the result. The allDocIds list is shared, not duplicated, so adding an id through either
     * object is seen by both.
     */
    public SearchPingBackEntity copy() {
        SearchPingBackEntity searchPingBackEntity = new SearchPingBackEntity();
        searchPingBackEntity.setAllDocIds(getAllDocIds());
        searchPingBackEntity.setBkt(getBkt());
        searchPingBackEntity.setChannelId(getChannelId());
        searchPingBackEntity.setEventId(getEventId());
        searchPingBackEntity.setRealQuery(getRealQuery());
        searchPingBackEntity.setReplaced(isReplaced());
        searchPingBackEntity.setSearchTime(getSearchTime());
        searchPingBackEntity.setSiteId(getSiteId());
        return searchPingBackEntity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The Parcel constructor reads these in this exact order, so any field added or moved here
        // must change there in the same position.
        parcel.writeString(this.eventId);
        parcel.writeString(this.bkt);
        parcel.writeString(this.realQuery);
        parcel.writeInt(this.searchTime);
        parcel.writeString(this.siteId);
        parcel.writeInt(this.channelId);
        parcel.writeString(this.docId);
        // replaced is written as 1 or 0, and the reader treats any nonzero byte as true.
        parcel.writeByte(this.replaced ? (byte) 1 : (byte) 0);
        parcel.writeInt(this.pageNum);
        parcel.writeInt(this.pagePosition);
        // A null list is written as a marker that createStringArrayList reads back as null.
        parcel.writeStringList(this.allDocIds);
        parcel.writeString(this.searchSource);
        parcel.writeString(this.keyword);
    }

    public SearchPingBackEntity() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them: eventId first and keyword
     * last.
     */
    protected SearchPingBackEntity(Parcel parcel) {
        this.eventId = parcel.readString();
        this.bkt = parcel.readString();
        this.realQuery = parcel.readString();
        this.searchTime = parcel.readInt();
        this.siteId = parcel.readString();
        this.channelId = parcel.readInt();
        this.docId = parcel.readString();
        this.replaced = parcel.readByte() != 0;
        this.pageNum = parcel.readInt();
        this.pagePosition = parcel.readInt();
        // createStringArrayList builds a new list, so the restored ids are independent of the
        // sender's list.
        this.allDocIds = parcel.createStringArrayList();
        this.searchSource = parcel.readString();
        this.keyword = parcel.readString();
    }
}
