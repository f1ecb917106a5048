/*
 * Describes one span of a Meta's text, with its content, a type, a prefix and an optional action
 * name. When the span has no action of its own, getAction and getEvent fall back to the parent
 * Meta and then to that Meta's parent Block, following the parentNode chain.
 */
package org.velreren.basecard.v3.data.element;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecore.utils.StringUtils;

public class MetaSpan extends Element implements Parcelable, Serializable {
    private static final long serialVersionUID = 1;
    public String content;
    public String content_type;
    private String action;
    public String prefix;

    public MetaSpan() {
    }

    public String getAction() {
        // The fallback runs only when the span's own action is empty and its parent is a Meta: if
        // that Meta, or else the Meta's parent Block, has a "click_event" action, the name
        // "click_event" is returned; otherwise the stored action, possibly null, is returned.
        if (StringUtils.isEmpty(action) && parentNode instanceof Meta) {
            if (!CollectionUtils.isNullOrEmpty(((Meta) parentNode).actions)
                    && ((Meta) parentNode).actions.containsKey("click_event")) {
                return "click_event";
            } else if (((Meta) parentNode).parentNode instanceof Block
                    && !CollectionUtils.isNullOrEmpty(((Block) ((Meta) parentNode).parentNode).actions)
                    && ((Block) ((Meta) parentNode).parentNode).actions.containsKey("click_event")) {
                return "click_event";
            }
        }
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    @Override
    public Event getEvent(String eventKey) {
        Event tempEvent = null;
        // The span's own actions take over whenever the map is non-empty, even if it lacks
        // eventKey, in which case null is returned with no fallback.
        if (!CollectionUtils.isNullOrEmpty(actions)) {
            tempEvent = actions.get(eventKey);
        } else if (parentNode instanceof Meta) {
            // With no own actions, the Meta is used only if it has eventKey; otherwise the Block's
            // actions are asked and may return null.
            if (!CollectionUtils.isNullOrEmpty(((Meta) parentNode).actions)
                    && ((Meta) parentNode).actions.containsKey(eventKey)) {
                tempEvent = ((Meta) parentNode).actions.get(eventKey);
            } else if (((Meta) parentNode).parentNode instanceof Block
                    && !CollectionUtils.isNullOrEmpty(((Block) ((Meta) parentNode).parentNode).actions)) {
                tempEvent = ((Block) ((Meta) parentNode).parentNode).actions.get(eventKey);
            }
        }
        return tempEvent;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.content);
        dest.writeString(this.content_type);
        // Writes the stored action, not the value derived by getAction, so the click_event
        // fallback is worked out again after unparceling.
        dest.writeString(this.action);
        dest.writeString(this.prefix);
    }

    protected MetaSpan(Parcel in) {
        // Reads must mirror the order of writeToParcel after the Element part.
        super(in);
        this.content = in.readString();
        this.content_type = in.readString();
        this.action = in.readString();
        this.prefix = in.readString();

    }

    public static final Creator<MetaSpan> CREATOR = new Creator<MetaSpan>() {
        public MetaSpan createFromParcel(Parcel source) {
            return new MetaSpan(source);
        }

        public MetaSpan[] newArray(int size) {
            return new MetaSpan[size];
        }
    };

    @Override
    public String toString() {
        return "MetaSpan{" +
                "content='" + content + '\'' +
                ", content_type='" + content_type + '\'' +
                ", action='" + action + '\'' +
                ", prefix='" + prefix + '\'' +
                '}';
    }
}
