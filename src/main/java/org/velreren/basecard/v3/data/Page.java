/*
 * Models one page of card data: a header (PageBase), the card list, a key-value pair and extra pop
 * cards, plus runtime-only state such as pingback attach info, tags, theme and request URL.
 * Statistics, layout name and cache timestamp are delegated to PageBase when it exists, and the
 * cache timestamp falls back to a local field otherwise. writeToParcel and the Parcel constructor
 * must keep the same field order, and any field they do not handle is lost when a Page crosses a
 * Parcel.
 */
package org.velreren.basecard.v3.data;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.velreren.android.analytics.pingback.IPingbackable;
import org.velreren.android.analytics.pingback.PingbackAttachInfo;
import org.velreren.basecard.common.data.IPage;
import org.velreren.basecard.v3.data.statistics.IStatisticsGetter;
import org.velreren.basecard.v3.data.statistics.PageStatistics;
import org.velreren.basecard.v3.data.trace.DataTraceMark;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.net.cache.ICacheTime;

public class Page implements Parcelable, Serializable, IPingbackable, IPage, IStatisticsGetter.IPageStatisticsGetter, ICacheTime {
    private static final long serialVersionUID = 1l;

    public String code;
    public String req_sn;
    @SerializedName("base")
    public PageBase pageBase;
    @SerializedName("cards")
    public List<Card> cardList;
    @SerializedName("kv_pair")
    public KvPair kvPair;

    public List<Card> pop_cards;

    private DataTraceMark mDataTraceMark;

    /**
     * Transient, so neither Java serialization nor the parcel keeps it; it is null after either
     * kind of restore.
     */
    transient PingbackAttachInfo mAttach;//Pingback 附加信息


    public PageStatistics getStatistics() {
        return pageBase != null ? pageBase.getStatistics() : null;
    }

    public long getCacheTimestamp() {
        // Reads from wherever setCacheTimestamp wrote: if pageBase is assigned after a timestamp
        // was stored locally, that earlier value is no longer visible here.
        return pageBase != null ? pageBase.getCacheTimestamp() : cacheTimeStamp;
    }

    private transient long cacheTimeStamp;

    @Override
    public void setCacheTimestamp(long cacheTimestamp) {
        if (pageBase != null) {
            pageBase.setCacheTimestamp(cacheTimestamp);
        } else {
            cacheTimeStamp = cacheTimestamp;
        }
    }

    @Override
    public int getPingbackBatchIndex() {
        return 0;
    }

    @Override
    public List<Card> getCards() {
        return cardList;
    }

    public transient String request_url;

    @Override
    public String toString() {
        // Prints only the card count, and the local cacheTimeStamp, which stays 0 whenever
        // pageBase holds the timestamp instead.
        return "Page{" +
                "code='" + code + '\'' +
                ", req_sn='" + req_sn + '\'' +
                ", pageBase=" + pageBase +
                ", cardList=" + (cardList == null ? 0 : cardList.size()) +
                ", cacheTimeStamp=" + cacheTimeStamp +
                '}';
    }

    public DataTraceMark getDataTraceMark(){
        return mDataTraceMark;
    }

    public void setDataTraceMark(DataTraceMark mark){
        mDataTraceMark = mark;
    }

    @Override
    public void attach(PingbackAttachInfo info) {
        mAttach = info;
    }

    @Nullable
    @Override
    public PingbackAttachInfo getAttach() {
        return mAttach;
    }

    transient HashMap<String, Object> mTagMap;

    public void setTag(String key, Object value) {
        // The tag map is created lazily on the first setTag, so getTag and removeTag return null
        // until then.
        if (mTagMap == null) {
            mTagMap = new HashMap<>();
        }
        mTagMap.put(key, value);
    }

    public Object getTag(String key) {
        return mTagMap == null ? null : mTagMap.get(key);
    }

    public Object removeTag(String key) {
        return mTagMap == null ? null : mTagMap.remove(key);
    }

    private transient Theme mTheme;
    public Theme getTheme() {
        // The theme is computed once from this page by CardDataUtils and cached; a null result is
        // not cached, so the lookup runs again on the next call.
        return mTheme != null ? mTheme : (mTheme = CardDataUtils.getPageTheme(this));
    }

    public String getLayoutName() {
        return pageBase != null ? pageBase.getLayoutName() : null;
    }

    public Page() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(req_sn);
        dest.writeParcelable(pageBase, flags);
        // Order must match the Parcel constructor: code, req_sn, pageBase, cards, kvPair, trace
        // mark, pop cards. request_url, tags, theme, attach info and the cache timestamp are not
        // written.
        dest.writeTypedList(cardList);
        dest.writeParcelable(kvPair, flags);
        dest.writeParcelable(mDataTraceMark, flags);
        dest.writeTypedList(pop_cards);
    }

    protected Page(Parcel in) {
        code = in.readString();
        req_sn = in.readString();
        pageBase = in.readParcelable(PageBase.class.getClassLoader());
        // createTypedArrayList returns null when writeTypedList was given null, so cardList and
        // pop_cards may be null after unparceling.
        cardList = in.createTypedArrayList(Card.CREATOR);
        kvPair = in.readParcelable(KvPair.class.getClassLoader());
        mDataTraceMark = in.readParcelable(DataTraceMark.class.getClassLoader());
        pop_cards = in.createTypedArrayList(Card.CREATOR);
    }

    public static final Creator<Page> CREATOR = new Creator<Page>() {
        @Override
        public Page createFromParcel(Parcel in) {
            return new Page(in);
        }

        @Override
        public Page[] newArray(int size) {
            return new Page[size];
        }
    };
}
