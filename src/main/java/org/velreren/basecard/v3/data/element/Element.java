/*
 * Abstract base model for card elements, filled from JSON through Gson's SerializedName keys and
 * copied across Android Parcels. It holds Events keyed by name in actions, an optional Background
 * and ShowControl, and a style class name that a Theme resolves into a cached StyleSet.
 * afterParser swaps in a dynamic background icon or interns strings. Subclasses must call super
 * first in both Parcel paths so the field order stays aligned.
 */
package org.velreren.basecard.v3.data.element;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.velreren.basecard.common.statics.CardContext;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.data.component.ITEM;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.data.event.IEventGetter;
import org.velreren.basecard.v3.parser.gson.IAfterParser;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecore.utils.ScreenTool;
import org.velreren.basecore.utils.StringUtils;

/**
 * Element类是各元素的基础类
 */
public abstract class Element implements Parcelable, Serializable, IEventGetter, IAfterParser {
    /**
     * Wraps a ratio string read from show_control or image_show_control; Image.afterParser reads
     * it as "width:height".
     */
    public static class ShowControl implements Parcelable, Serializable {
        public String ratio;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            ShowControl that = (ShowControl) o;
            // equals and hashCode both depend only on ratio, with two nulls counted as equal, so
            // the pair stays consistent in hashed collections.
            if (ratio != null) {
                return ratio.equals(that.ratio);
            } else {
                return that.ratio == null;
            }
        }

        @Override
        public int hashCode() {
            return ratio != null ? ratio.hashCode() : 0;
        }

        private boolean valid() {
            return !TextUtils.isEmpty(ratio);
        }

        @Override
        public String toString() {
            return "ShowControl{" +
                    "ratio='" + ratio + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.ratio);
        }

        public ShowControl() {
        }

        protected ShowControl(Parcel in) {
            this.ratio = in.readString();
        }

        public static final Creator<ShowControl> CREATOR = new Creator<ShowControl>() {
            @Override
            public ShowControl createFromParcel(Parcel source) {
                return new ShowControl(source);
            }

            @Override
            public ShowControl[] newArray(int size) {
                return new ShowControl[size];
            }
        };
    }

    /**
     * Background image reference read from the JSON key bg_img. Only url, url_9 and need_blur are
     * parcelled.
     */
    public static class Background implements Parcelable, Serializable {
        public Background() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.url);
            dest.writeString(this.url_9);
            dest.writeString(this.need_blur);
        }

        protected Background(Parcel in) {
            this.url = in.readString();
            this.url_9 = in.readString();
            this.need_blur = in.readString();
        }

        public static final Creator<Background> CREATOR = new Creator<Background>() {
            @Override
            public Background createFromParcel(Parcel source) {
                return new Background(source);
            }

            @Override
            public Background[] newArray(int size) {
                return new Background[size];
            }
        };

        private String url = null;
        private String url_3x = null;
        private String url_9 = null;

        public String need_blur;

        public String getUrl() {
            // A nine-patch URL takes priority over every other choice.
            if (StringUtils.isNotEmpty(url_9)) {
                return url_9;
            }
            if (StringUtils.isNotEmpty(url) && StringUtils.isNotEmpty(url_3x)) {
                // When both densities are present, screens narrower than 1080 get url and the rest
                // get url_3x. For example, a width of 720 returns url and a width of 1080 returns
                // url_3x.
                if (ScreenTool.getWidth(CardContext.getContext()) < 1080) {
                    return url;
                }
                return url_3x;
            }
            // When at most one of the two is set, returns url if it is non-empty, otherwise
            // url_3x, whatever it holds.
            return StringUtils.isNotEmpty(url) ? url : url_3x;
        }

        public boolean isNinePatch() {
            return StringUtils.isNotEmpty(url_9);
        }

        // key of a dynamic icon that replaces url after parsing
        private String n;
    }

    /**
     * Free-form key/value map, accepted under kv_pair or kvpairs.
     */
    @SerializedName(alternate = "kvpairs", value = "kv_pair")
    public Map<String, String> other;

    @SerializedName(alternate = "image_show_control", value = "show_control")
    public ShowControl show_control;

    /**
     * Style class name that Gson accepts under any of the listed per-type keys; obtainStyleSet
     * looks it up in a Theme.
     */
    @SerializedName(value = "image_class", alternate = {"meta_class", "button_class", "mark_class", "span_class"})
    public String item_class;

    @SerializedName("bg_img")
    public Background background;
    public String id;
    public Map<String, Event> actions;
    /**
     * Transient, so Java serialization skips these; writeToParcel does not write them either.
     */
    public transient Object parentNode;
    public transient ITEM item;

    /**
     * Cached StyleSet for item_class, filled by preloadStyleSet or getStyleSet, and replaced
     * directly by subclasses such as Image and Mark.
     */
    transient StyleSet itemStyleSet;

    @Override
    public Event getEvent(String eKey) {
        // Returns null without reading the map when CollectionUtils.isNullOrEmpty(actions) holds.
        // Otherwise a missing key also yields null.
        return CollectionUtils.isNullOrEmpty(actions) ? null : actions.get(eKey);
    }

    @Override
    public Event getClickEvent() {
        return getEvent("click_event");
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

    public void preloadStyleSet(Theme theme) {
        // Overwrites the cache unconditionally, so a null theme or an empty item_class clears it.
        itemStyleSet = obtainStyleSet(theme, item_class);
    }

    public StyleSet getStyleSet(Theme theme) {
        // Refreshes when nothing is cached or the cache asks to be updated, but keeps the old set
        // if the new lookup returns null.
        if (itemStyleSet == null || itemStyleSet.shouldUpdate()) {
            StyleSet temp = obtainStyleSet(theme, item_class);
            if (temp != null) {
                itemStyleSet = temp;
            }
        }
        return itemStyleSet;
    }

    protected StyleSet obtainStyleSet(Theme theme, String clz) {
        // With no theme or no class name, no lookup is made and the result is null.
        if (theme == null || TextUtils.isEmpty(clz)) {
            return null;
        }
        return theme.getStyleSet(clz);
    }


    @Override
    public void afterParser() {
        if (background != null) {
            // With a dynamic-icon key n and an available context, the URL is replaced only if the
            // lookup returns text. Otherwise the parsed url is interned, so equal URLs share one
            // String instance.
            if (!TextUtils.isEmpty(background.n) && CardContext.getContext() != null) {
                String icon = CardContext.getDynamicIcon(background.n);
                if (!TextUtils.isEmpty(icon)) {
                    background.url = icon;
                }
            } else if (background.url != null) {
                background.url = background.url.intern();
            }
        }

        if (item_class != null) {
            // Interned so that equal class names share one instance.
            item_class = item_class.intern();
        }
    }

    public String getTypeName() {
        // Lower-cases with Locale.ROOT so the result does not depend on the device locale; for
        // example, Image yields "image" and Mark yields "mark".
        return getClass().getSimpleName().toLowerCase(Locale.ROOT);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.item_class);
        dest.writeString(this.id);
        // The actions map is written as a count followed by key/Event pairs. A null map is written
        // as count 0, so it comes back as an empty map, not null.
        if (this.actions == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(this.actions.size());
            for (Map.Entry<String, Event> entry : this.actions.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeParcelable(entry.getValue(), flags);
            }
        }
        // Background and ShowControl are written last with writeParcelable, which records the
        // class so readParcelable can rebuild each one with its CREATOR.
        dest.writeParcelable(this.background, flags);
        dest.writeParcelable(this.show_control, flags);
    }

    public Element() {
    }

    protected Element(Parcel in) {
        this.item_class = in.readString();
        this.id = in.readString();
        int actionsSize = in.readInt();
        // Always creates the map, even when the count is 0.
        this.actions = new HashMap<String, Event>(actionsSize);
        for (int i = 0; i < actionsSize; i++) {
            String key = in.readString();
            Event value = in.readParcelable(Event.class.getClassLoader());
            this.actions.put(key, value);
        }
        this.background = in.readParcelable(Background.class.getClassLoader());
        this.show_control = in.readParcelable(ShowControl.class.getClassLoader());
    }

}
