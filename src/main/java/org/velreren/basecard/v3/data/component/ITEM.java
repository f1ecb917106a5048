package org.velreren.basecard.v3.data.component;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.event.Event;

/**
 * What the items of a card (blocks, category groups) share: their card, their key-value pairs
 * and their named events. The card is set after parsing and is neither serialized nor parcelled.
 */
public class ITEM implements Serializable {
    private static final long serialVersionUID = 1L;

    public transient Card card;

    @SerializedName(alternate = "kvpairs", value = "kv_pair")
    public Map<String, String> other;

    public Map<String, Event> actions;

    public ITEM() {
    }

    /**
     * Read order mirrors writeToParcel: the key-value pairs, then the action entries.
     */
    protected ITEM(Parcel in) {
        int otherSize = in.readInt();
        if (otherSize >= 0) {
            other = new HashMap<>(otherSize);
            for (int i = 0; i < otherSize; i++) {
                other.put(in.readString(), in.readString());
            }
        }
        int actionsSize = in.readInt();
        if (actionsSize >= 0) {
            actions = new HashMap<>(actionsSize);
            for (int i = 0; i < actionsSize; i++) {
                String key = in.readString();
                actions.put(key, in.readParcelable(Event.class.getClassLoader()));
            }
        }
    }

    /**
     * A null map is written as size -1, so it reads back as null.
     */
    public void writeToParcel(Parcel dest, int flags) {
        if (other == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(other.size());
            for (Map.Entry<String, String> entry : other.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }
        if (actions == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(actions.size());
            for (Map.Entry<String, Event> entry : actions.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeParcelable(entry.getValue(), flags);
            }
        }
    }
}
