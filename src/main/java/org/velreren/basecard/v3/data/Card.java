/*
 * Holds one card parsed from JSON, whose keys map to fields through SerializedName, and passes it
 * between Android components as a Parcelable. It holds blocks, banners, statistics and nested
 * cards. getShowBlocks chooses which blocks are visible from a "start,end" range string. That
 * string comes from setBlockRange, setBlockGroup or block_group's "default" entry, and
 * show_control.show_num is the fallback when it is absent. The parcel constructor and
 * writeToParcel must stay in the same field order. Page, range and pingback attach info are
 * neither parcelled nor Java-serialized, so they must be set again on a recreated card.
 */
package org.velreren.basecard.v3.data;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.analytics.pingback.IPingbackable;
import org.velreren.android.analytics.pingback.PingbackAttachInfo;
import org.velreren.basecard.common.data.ICard;
import org.velreren.basecard.common.data.IPage;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.component.BottomBanner;
import org.velreren.basecard.v3.data.component.CategoryGroup;
import org.velreren.basecard.v3.data.component.Tab;
import org.velreren.basecard.v3.data.component.TopBanner;
import org.velreren.basecard.v3.data.statistics.CardStatistics;
import org.velreren.basecard.v3.data.statistics.IStatisticsGetter;
import org.velreren.basecard.v3.layout.ShowControl;
import org.velreren.basecore.utils.StringUtils;

/**
 * A card is a container that may have one or more blocks.<br/>
 * 卡片是卡片节点，一个卡片节点包含多个自由的block。
 */
public class Card implements Parcelable, Serializable, IPingbackable, ICard, IStatisticsGetter.ICardStatisticsGetter {

    /**
     * Fixing the serial id keeps Java serialization from computing one from the class's shape.
     */
    private static final long serialVersionUID = 1l;

    /**
     * Recreates cards through the protected parcel constructor, which also handles nested cards in
     * cardList.
     */
    public static final Parcelable.Creator<Card> CREATOR = new Parcelable.Creator<Card>() {
        @Override
        public Card createFromParcel(Parcel source) {
            return new Card(source);
        }

        @Override
        public Card[] newArray(int size) {
            return new Card[size];
        }
    };

    public String id;
    public int total_num;
    public int has_top_bg;
    public int has_bottom_bg;
    public String alias_name;
    public String name;
    @SerializedName("show_control")
    public ShowControl show_control = new ShowControl();
    /**
     * Transient and not parcelled, so getPage returns null on a recreated card until this is
     * assigned.
     */
    public transient Page page;
    @SerializedName("card_type")
    public int card_Type;
    @SerializedName("card_class")
    public String card_Class;
    @SerializedName("top_banner")
    public TopBanner topBanner;
    @SerializedName("blocks")
    public List<Block> blockList;
    @SerializedName("bottom_banner")
    public BottomBanner bottomBanner;
    @SerializedName("statistics")
    public CardStatistics cardStatistics;
    @SerializedName("kv_pair")
    public Map<String, String> kvPair;
    @SerializedName("cards")
    public List<Card> cardList;
    @SerializedName("tag_tree")
    public List<CategoryGroup> categoryGroups;
    public int priority;
    /**
     * Defaults to -1 when nothing sets it.
     */
    @SerializedName("priority_index")
    public int priorityIndex = -1;
    public HashMap<String, String> share_data;
    @SerializedName("index")
    public Tab mCardTab;
    /**
     * Maps a group name to a "start,end" range string. setBlockGroup uses it, and getShowBlocks
     * reads its "default" key.
     */
    public LinkedHashMap<String, String> block_group;
    /**
     * Holds the active "start,end" range. It is transient and not parcelled, so a recreated card
     * falls back to the "default" group.
     */
    private transient String mRange;
    public String msg_key;
    public String thumbnail_color;
    public String selected_tags;
    public int ignorePingback = 0;

    public Card() {
    }

    /**
     * Reads fields in the order writeToParcel writes them. Afterwards kvPair and cardList are
     * always non-null, even if they were null before writing. The unchecked warning comes from the
     * Serializable casts.
     */
    @SuppressWarnings("unchecked")
    protected Card(Parcel in) {
        id = in.readString();
        total_num = in.readInt();
        has_top_bg = in.readInt();
        has_bottom_bg = in.readInt();
        alias_name = in.readString();
        name = in.readString();
        show_control = in.readParcelable(ShowControl.class.getClassLoader());
        card_Type = in.readInt();
        card_Class = in.readString();
        topBanner = in.readParcelable(TopBanner.class.getClassLoader());
        blockList = in.createTypedArrayList(Block.CREATOR);
        bottomBanner = in.readParcelable(BottomBanner.class.getClassLoader());
        cardStatistics =  in.readParcelable(CardStatistics.class.getClassLoader());
        // The size prefix is 0 for a null map, which gives an empty map here.
        int kvSize = in.readInt();
        kvPair = new HashMap<>(kvSize);
        for (int i = 0; i < kvSize; i++) {
            String key = in.readString();
            String value = in.readString();
            kvPair.put(key, value);
        }

        // readList fills an existing list, so the list has to be created first.
        cardList = new ArrayList<>();
        in.readList(cardList, Card.class.getClassLoader());

        categoryGroups = in.createTypedArrayList(CategoryGroup.CREATOR);
        priority = in.readInt();
        priorityIndex = in.readInt();
        share_data = (HashMap<String, String>) in.readSerializable();
        mCardTab = in.readParcelable(Tab.class.getClassLoader());
        block_group = (LinkedHashMap<String, String>) in.readSerializable();
        msg_key = in.readString();
        thumbnail_color = in.readString();
        selected_tags = in.readString();
        ignorePingback = in.readInt();
        // Read last, because writeToParcel writes it last.
        part = in.readInt();
    }

    /**
     * Example: mRange "2,5" gives CollectionUtils.subList(blockList, 2, 5). A part that isn't
     * numeric becomes -1 and is still passed on. A range without exactly two parts, such as "3",
     * falls through to the show_control rule.
     */
    public List<Block> getShowBlocks(){
        // The "default" group is looked up on every call while mRange is null. If that key is
        // missing, mRange stays null and the fallback applies.
        if(mRange == null && block_group != null){
            setBlockRange(block_group.get("default"));
        }
        if(mRange != null){
            final String []ranges = mRange.split(",");
            if(ranges.length == 2){
                final int start = StringUtils.parseInt(ranges[0],-1);
                final int end = StringUtils.parseInt(ranges[1],-1);
                return CollectionUtils.subList(blockList,start,end);
            }
        }
        // Without show_control, blockList is returned as is, possibly null.
        return show_control != null ? CollectionUtils.subList(blockList,0,show_control.show_num):blockList;
    }

    public void setBlockRange(String bolckRange){
        mRange = bolckRange;
    }

    /**
     * An unknown group name sets mRange to null, since HashMap.get returns null for it. The next
     * getShowBlocks call then retries the "default" group.
     */
    public void setBlockGroup(String group){
        if(block_group != null){
            setBlockRange(block_group.get(group));
        }
    }

    public String getShowType(){
        return show_control != null ? show_control.show_type : null;
    }

    @Override
    public CardStatistics getStatistics() {
        return cardStatistics;
    }

    /**
     * Final, so subclasses always report DEFAULT.
     */
    @Override
    public final CardSource cardSource() {
        return CardSource.DEFAULT;
    }

    @Override
    public String getAliasName() {
        return alias_name;
    }

    /**
     * Prints sizes for blockList and cardList and only the page's name, so large nested data is
     * not written out. selected_tags, ignorePingback and part are left out.
     */
    @Override
    public String toString() {
        return "Card{" +
                "id='" + id + '\'' +
                ", total_num=" + total_num +
                ", has_top_bg=" + has_top_bg +
                ", has_bottom_bg=" + has_bottom_bg +
                ", alias_name='" + alias_name + '\'' +
                ", name='" + name + '\'' +
                ", show_control=" + show_control +
                ", page=" + (page == null ? "null" : page.pageBase == null ? "null" : page.pageBase.page_name) +
                ", card_Type=" + card_Type +
                ", card_Class='" + card_Class + '\'' +
                ", topBanner=" + topBanner +
                ", blockList=" + (blockList == null ? 0 : blockList.size()) +
                ", bottomBanner=" + bottomBanner +
                ", cardStatistics=" + cardStatistics +
                ", kvPair=" + kvPair +
                ", cardList=" + (cardList != null ? cardList.size() : 0) +
                ", categoryGroups=" + categoryGroups +
                ", priority=" + priority +
                ", priorityIndex=" + priorityIndex +
                ", share_data=" + share_data +
                ", mCardTab=" + mCardTab +
                ", block_group=" + block_group +
                ", mRange='" + mRange + '\'' +
                ", msg_key='" + msg_key + '\'' +
                ", thumbnail_color='" + thumbnail_color + '\'' +
                '}';
    }

    /**
     * Transient and not parcelled, so a recreated card has no attach info and reports its show
     * pingback as not sent.
     */
    private transient PingbackAttachInfo mPingbackAttachInfo;

    @Override
    public void attach(PingbackAttachInfo attachInfo) {
        mPingbackAttachInfo = attachInfo;
    }

    @Nullable
    @Override
    public PingbackAttachInfo getAttach() {
        return mPingbackAttachInfo;
    }

    @Override
    public int getPingbackBatchIndex() {
        // Always 0 for cards.
        return 0;
    }

    /**
     * Parcelled as the final int.
     */
    public int part = 0;

    /**
     * Keeps identity semantics from Object: two cards with identical fields are still different
     * keys in a hash collection.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    /**
     * False until attach info is set and reports that it was sent.
     */
    public boolean isShowPingbackSent() {
        return mPingbackAttachInfo != null && mPingbackAttachInfo.isSent();
    }


    @Override
    public IPage getPage() {
        return this.page;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any new field needs its write here and its read in the parcel constructor, at the same
     * position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(total_num);
        dest.writeInt(has_top_bg);
        dest.writeInt(has_bottom_bg);
        dest.writeString(alias_name);
        dest.writeString(name);
        dest.writeParcelable(show_control, flags);
        dest.writeInt(card_Type);
        dest.writeString(card_Class);
        dest.writeParcelable(topBanner, flags);
        dest.writeTypedList(blockList);
        dest.writeParcelable(bottomBanner, flags);
        dest.writeParcelable(cardStatistics, flags);
        // Writes the size first so the reader knows how many key-value pairs follow. A null map is
        // written as 0.
        dest.writeInt(kvPair == null ? 0 : kvPair.size());
        if (kvPair != null) {
            for (Map.Entry entry : kvPair.entrySet()) {
                dest.writeString((String) entry.getKey());
                dest.writeString((String) entry.getValue());
            }
        }
        // Each nested card is written as a Parcelable value and read back with Card's class
        // loader.
        dest.writeList(cardList);
        dest.writeTypedList(categoryGroups);
        dest.writeInt(priority);
        dest.writeInt(priorityIndex);
        dest.writeSerializable(share_data);
        dest.writeParcelable(mCardTab, flags);
        dest.writeSerializable(block_group);
        dest.writeString(msg_key);
        dest.writeString(thumbnail_color);
        dest.writeString(selected_tags);
        dest.writeInt(ignorePingback);
        dest.writeInt(part);

    }

}
