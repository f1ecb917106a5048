/*
 * Models one block of a card: ids and type, statistics, lists of meta, image, button and video
 * elements, a style, a style class name and show-control settings. Events are looked up by name in
 * the actions map. Styling runs in order: preloadStyleSet fetches the theme's set for item_class,
 * afterParser clones it under the block's style name, lets Style convert into it and calls
 * neverUpdate on the result, and getStyleSet later refetches from the theme only while the cached
 * set is missing or reports it should update. Parcel data starts with ITEM's fields, then this
 * class's fields.
 */
package org.velreren.basecard.v3.data.component;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.FollowButton;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.data.event.IEventGetter;
import org.velreren.basecard.v3.data.statistics.BlockStatistics;
import org.velreren.basecard.v3.data.statistics.EventStatistics;
import org.velreren.basecard.v3.data.statistics.IStatisticsGetter;
import org.velreren.basecard.v3.data.style.Style;
import org.velreren.basecard.v3.parser.gson.IAfterParser;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.Theme;

public class Block extends ITEM implements Parcelable, Serializable, IEventGetter, IStatisticsGetter.IBlockStatisticsGetter, IAfterParser {
    private static final long serialVersionUID = 1l;

    public String block_id;
    public int block_type;
    public int is_default;

    @SerializedName("statistics")
    public BlockStatistics blockStatistics;
    @SerializedName("metas")
    public List<Meta> metaItemList;
    @SerializedName("images")
    public List<Image> imageItemList;
    @SerializedName("buttons")
    public List<Button> buttonItemList;
    @SerializedName("videos")
    public List<Video> videoItemList;
    /**
     * followButtonItemMap, buttonItemMap and buttonItemArray are transient and not parceled, so
     * they are null after Java deserialization or unparceling.
     */
    public transient Map<String, List<FollowButton>> followButtonItemMap;
    public transient LinkedHashMap<String, List<Button>> buttonItemMap;
    public Style style;
    public transient boolean local_build_failed = false;
    @SerializedName("block_class")
    public String item_class;
    /**
     * Runtime-only flag; it reads false again after any restore.
     */
    private transient boolean seen = false;

    public ShowControl show_control;

    public transient ArrayList<List<Button>> buttonItemArray;
    public String online_layout;

    public Block() {
    }

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public BlockStatistics getStatistics() {
        return blockStatistics;
    }

    @Override
    public Event getClickEvent() {
        // Uses the "click_event" key; the long-click, double-click and slide getters below differ
        // only in the key they pass.
        return getEvent("click_event");
    }

    @Nullable
    public EventStatistics getClickEventStatistics() {
        Event clickEvent = getClickEvent();
        return clickEvent != null ? clickEvent.getStatistics() : null;
    }

    public String getLayoutName() {
        return show_control != null ? show_control.layout_name : null;
    }

    @Override
    public Event getLongClickEvent() {
        return getEvent("long_click_event");
    }

    @Override
    public Event getDoubleClickEvent() {
        return getEvent("db_click_event");
    }

    @Override
    public Event getSlideEvent() {
        return getEvent("slide_event");
    }

    @Override
    public Event getEvent(String name) {
        // Returns null for a null or empty actions map and for a missing key, so every event
        // getter here can return null.
        return CollectionUtils.isNullOrEmpty(actions) ? null : actions.get(name);
    }

    @Override
    public String toString() {
        return "Block{" +
                "block_id='" + block_id + '\'' +
                ", block_type=" + block_type +
                ", is_default=" + is_default +
                ", blockStatistics=" + blockStatistics +
                ", metaItemList=" + metaItemList +
                ", imageItemList=" + imageItemList +
                ", buttonItemList=" + buttonItemList +
                ", videoItemList=" + videoItemList +
                ", buttonItemMap=" + buttonItemMap +
                ", item_class='" + item_class + '\'' +
                ", local_build_failed=" + local_build_failed +
                ", show_control=" + show_control +
                '}';
    }

    @Override
    public int hashCode() {
        // Hashing and equality are whatever ITEM defines; the fields declared in this class add
        // nothing to them.
        return super.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    /**
     * Transient cache of the resolved style set; it is null after a restore until preloadStyleSet
     * or getStyleSet fills it.
     */
    transient StyleSet itemStyleSet;

    public void preloadStyleSet(Theme theme) {
        // Should run before afterParser so that parserStyle has a theme set to clone; without it
        // style.convert receives null.
        itemStyleSet = obtainStyleSet(theme, item_class);
    }

    protected StyleSet obtainStyleSet(Theme theme, String item_class) {
        // Returns null when there is no theme or item_class is null or empty.
        return theme == null || TextUtils.isEmpty(item_class) ? null : theme.getStyleSet(item_class);
    }

    @Override
    public void afterParser() {
        parserStyle();
    }

    private void parserStyle() {
        if (style != null) {
            StyleSet copyStyleSet = null;
            if (itemStyleSet != null) {
                // If cloning throws, the exception is swallowed and convert receives null, the
                // same as when no theme set was preloaded.
                try {
                    copyStyleSet = itemStyleSet.clone(style.getStyleName());
                } catch (CloneNotSupportedException e) {
                }
            }

            style.convert(copyStyleSet);

            StyleSet block_style = style.getStyleSet();

            // If convert produced a block-level set, it replaces the theme-derived one and
            // neverUpdate is called on it before getStyleSet next checks shouldUpdate.
            if (block_style != null) {
                itemStyleSet = block_style;
                itemStyleSet.neverUpdate();
            }
        }
    }

    public StyleSet getStyleSet(Theme theme) {
        // Refetches only when nothing is cached or the cached set reports shouldUpdate; a null
        // lookup keeps the old set, so the result is still null when neither a cached set nor a
        // theme set for item_class exists.
        if (itemStyleSet == null || itemStyleSet.shouldUpdate()) {
            StyleSet itemStyleSet_temp = obtainStyleSet(theme, item_class);
            if (itemStyleSet_temp != null) {
                this.itemStyleSet = itemStyleSet_temp;
            }
        }
        return itemStyleSet;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // ITEM's fields go first, matching super(in) in the Parcel constructor. style,
        // online_layout, seen and the transient maps are not written.
        super.writeToParcel(dest, flags);
        dest.writeString(block_id);
        dest.writeInt(block_type);
        dest.writeInt(is_default);
        dest.writeParcelable(blockStatistics, flags);
        dest.writeTypedList(metaItemList);
        dest.writeTypedList(imageItemList);
        dest.writeTypedList(buttonItemList);
        dest.writeTypedList(videoItemList);
        dest.writeString(item_class);
        dest.writeParcelable(show_control, flags);
    }

    /**
     * Display settings for a block. Only background_color, parent_background_color, row_margin and
     * preload_key cross a Parcel; layout_name and background are null after unparceling, so
     * Block.getLayoutName then returns null.
     */
    public static class ShowControl implements Parcelable, Serializable {

        public String row_margin;
        public String background_color;
        public String parent_background_color;
        public String layout_name;

        @SerializedName("bg_img")
        public Element.Background background;

        public String preload_key;

        @Override
        public String toString() {
            return "ShowControl{"
                    + "background_color='" + background_color + '\''
                    + ", row_margin='" + row_margin + '\'' + '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order differs from declaration order; the Parcel constructor below reads in this
            // same order.
            dest.writeString(background_color);
            dest.writeString(parent_background_color);
            dest.writeString(row_margin);
            dest.writeString(preload_key);
        }

        public ShowControl() {
        }

        protected ShowControl(Parcel in) {
            background_color = in.readString();
            parent_background_color = in.readString();
            row_margin = in.readString();
            preload_key = in.readString();
        }

        public static final Creator<ShowControl> CREATOR = new Creator<ShowControl>() {
            @Override
            public ShowControl createFromParcel(Parcel in) {
                return new ShowControl(in);
            }

            @Override
            public ShowControl[] newArray(int size) {
                return new ShowControl[size];
            }
        };
    }

    protected Block(Parcel in) {
        // Must read ITEM's fields first, because writeToParcel wrote them first.
        super(in);
        block_id = in.readString();
        block_type = in.readInt();
        is_default = in.readInt();
        blockStatistics = in.readParcelable(BlockStatistics.class.getClassLoader());
        metaItemList = in.createTypedArrayList(Meta.CREATOR);
        imageItemList = in.createTypedArrayList(Image.CREATOR);
        buttonItemList = in.createTypedArrayList(Button.CREATOR);
        videoItemList = in.createTypedArrayList(Video.CREATOR);
        item_class = in.readString();
        show_control = in.readParcelable(ShowControl.class.getClassLoader());
    }

    public static final Creator<Block> CREATOR = new Creator<Block>() {
        @Override
        public Block createFromParcel(Parcel in) {
            return new Block(in);
        }

        @Override
        public Block[] newArray(int size) {
            return new Block[size];
        }
    };
}
