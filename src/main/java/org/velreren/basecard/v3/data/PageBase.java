/*
 * Carries page-level metadata for a card page: names and ids, layout file name, title bar card,
 * refresh and paging flags, expiry time, statistics and styles. getPageId derives a page id,
 * preferring statistics and then page_t joined with page_st. The cache timestamp and page number
 * are transient runtime values kept by neither Java serialization nor the parcel. Page delegates
 * its statistics, layout name and cache timestamp to this object.
 */
package org.velreren.basecard.v3.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.velreren.basecard.common.http.IHttpRequestCacheTime;
import org.velreren.basecard.v3.data.statistics.IStatisticsGetter;
import org.velreren.basecard.v3.data.statistics.PageStatistics;
import org.velreren.basecard.v3.data.style.PageStyles;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.net.cache.ICacheTime;

public class PageBase implements Parcelable, Serializable, IHttpRequestCacheTime, IStatisticsGetter.IPageStatisticsGetter, ICacheTime {
    private static final long serialVersionUID = 1l;

    public String page_name;
    public String page_t;
    public String page_st;
    /**
     * business, create_player_type and barrage_switch are not handled by the parcel, so after
     * unparceling they hold null, 1 and null.
     */
    public String business;
    private String layout_files;
    public Card title_bar; //标题栏
    public int disable_refresh;
    public List<LayoutVersion> latest_layouts;
    public int exp_time;
    public int create_player_type = 1; //这个参数默认为1

    public int has_next;

    @SerializedName("statistics")
    public PageStatistics pageStatistics;
    public String next_url;
    public PageStyles latest_styles;

    public String barrage_switch;

    public PageBase() {
    }

    protected PageBase(Parcel in) {
        page_name = in.readString();
        page_t = in.readString();
        page_st = in.readString();
        layout_files = in.readString();
        title_bar = in.readParcelable(Card.class.getClassLoader());
        disable_refresh = in.readInt();
        latest_layouts = in.createTypedArrayList(LayoutVersion.CREATOR);
        exp_time = in.readInt();
        has_next = in.readInt();
        pageStatistics = in.readParcelable(PageStatistics.class.getClassLoader());
        next_url = in.readString();
        latest_styles = in.readParcelable(PageStyles.class.getClassLoader());
    }

    public String getPageId() {
        // When pageStatistics exists its rpage wins, even if rpage is null. Otherwise, with page_t
        // "home" and page_st "rec" the result is "home.rec"; with an empty or null page_st it is
        // page_t alone, which may itself be null.
        if (pageStatistics != null)
            return pageStatistics.rpage;
        if (!StringUtils.isEmpty(page_st))
            return page_t + "." + page_st;
        return page_t;

    }

    public PageStatistics getStatistics() {
        return pageStatistics;
    }

    private transient long cacheTimestamp;

    public long getCacheTimestamp() {
        return cacheTimestamp;
    }

    public void setCacheTimestamp(long cacheTimestamp) {
        this.cacheTimestamp = cacheTimestamp;
    }

    @Override
    public int getExpireTime() {
        return exp_time;
    }

    public boolean getHasNext() {
        // Only the value 1 means a next page exists; 0 or any other value counts as none.
        return has_next == 1;
    }

    /**
     * Set by callers at runtime; it is neither parceled nor serialized, so it reads 0 after a
     * restore.
     */
    private transient int mPageNum;

    public int getPageNum() {
        return mPageNum;
    }

    public void setPageNum(int pageNum) {
        mPageNum = pageNum;
    }

    @Override
    public String toString() {
        return "PageBase{" +
                "page_name='" + page_name + '\'' +
                ", page_t='" + page_t + '\'' +
                ", page_st='" + page_st + '\'' +
                ", layout_files='" + layout_files + '\'' +
                ", title_bar=" + title_bar +
                ", disable_refresh=" + disable_refresh +
                ", latest_layouts=" + latest_layouts +
                ", exp_time=" + exp_time +
                ", has_next=" + has_next +
                ", pageStatistics=" + pageStatistics +
                ", next_url='" + next_url + '\'' +
                ", cacheTimestamp=" + cacheTimestamp +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor field by field; a new field has to be
        // added at the same position in both.
        dest.writeString(page_name);
        dest.writeString(page_t);
        dest.writeString(page_st);
        dest.writeString(layout_files);
        dest.writeParcelable(title_bar, flags);
        dest.writeInt(disable_refresh);
        dest.writeTypedList(latest_layouts);
        dest.writeInt(exp_time);
        dest.writeInt(has_next);
        dest.writeParcelable(pageStatistics, flags);
        dest.writeString(next_url);
        dest.writeParcelable(latest_styles, flags);
    }

    public static final Creator<PageBase> CREATOR = new Creator<PageBase>() {
        @Override
        public PageBase createFromParcel(Parcel in) {
            return new PageBase(in);
        }

        @Override
        public PageBase[] newArray(int size) {
            return new PageBase[size];
        }
    };

    /**
     * Returns the raw layout_files string, which Page.getLayoutName passes through.
     */
    public String getLayoutName() {
        return layout_files;
    }
}
