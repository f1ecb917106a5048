/*
 * Holds one album group entry as a Parcelable: five string fields, a card type, a default flag, an
 * event, a button and an ordered map of extra values reached through put and get. writeToParcel,
 * the Parcel constructor and readFromParcel use one shared field order, so all three must change
 * together. The button is not written to the Parcel, so it is null after a round trip through the
 * Parcel constructor.
 */
package org.velreren.video.module.player.exbean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.event.Event;

@Keep
public class AlbumGroupModel implements Parcelable {
    public static final String TOP_BANNER_TEXT = "top_banner_text";
    public static final String FLOAT_UPDATE_DESC = "upcl";
    public static final String IS_SHOW_CALENDAR = "is_show_calendar";
    public static final String FLOAT_UPDATE_TEXT = "float_update_num";
    public static final String FLOAT_UPDATE_TIPS = "float_update_tips";
    public String id;
    public String index;
    public String text;
    public String language;
    public String floatType;
    /**
     * LinkedHashMap keeps insertion order. The map is written with writeSerializable, so every
     * stored value must be serializable or writeToParcel throws.
     */
    public HashMap<String, Object> other = new LinkedHashMap<>();
    public boolean isDefault;
    public Event event;
    public Button button;
    public String cardType;

    public AlbumGroupModel() {
        id = "";
        index = "";
        text = "";
        language = "";
        floatType = "";
    }

    /**
     * Arguments are stored as given, so null arguments stay null. The no-arg constructor uses
     * empty strings instead.
     */
    public AlbumGroupModel(String id, String index, String text, String language, String floatType) {
        this.id = id;
        this.index = index;
        this.text = text;
        this.language = language;
        this.floatType = floatType;

    }

    /**
     * Replaces any earlier value for the same key. get returns null both for a missing key and for
     * a stored null.
     */
    public void put(String param, Object value) {
        other.put(param, value);
    }

    public Object get(String param) {
        return other.get(param);
    }

    public String getCardType() {
        // Neither constructor sets cardType, so this maps the null they leave to an empty string.
        return cardType == null ? "" : cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public Button getButton() {
        return button;
    }

    public void setButton(Button button) {
        this.button = button;
    }

    protected AlbumGroupModel(Parcel in) {
        id = in.readString();
        index = in.readString();
        text = in.readString();
        language = in.readString();
        floatType = in.readString();
        cardType = in.readString();
        isDefault = in.readByte() != 0;
        // Event's class loader is passed so the parcelled Event can be instantiated. A null event
        // written by writeParcelable reads back as null.
        event = in.readParcelable(Event.class.getClassLoader());
        // Deserialization restores the map with the class that was written, so a LinkedHashMap
        // keeps its order. The cast to HashMap is unchecked.
        other = (HashMap<String, Object>) in.readSerializable();
    }

    /**
     * Refills an existing instance in the same read order as the Parcel constructor. button is not
     * read, so it keeps whatever value it had.
     */
    public void readFromParcel(Parcel in) {
        id = in.readString();
        index = in.readString();
        text = in.readString();
        language = in.readString();
        floatType = in.readString();
        cardType = in.readString();
        isDefault = in.readByte() != 0;
        event = in.readParcelable(Event.class.getClassLoader());
        other = (HashMap<String, Object>) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(index);
        dest.writeString(text);
        dest.writeString(language);
        dest.writeString(floatType);
        dest.writeString(cardType);
        dest.writeByte((byte) (isDefault ? 1 : 0));
        dest.writeParcelable(event, flags);
        dest.writeSerializable(other);
    }

    public static final Creator<AlbumGroupModel> CREATOR = new Creator<AlbumGroupModel>() {
        @Override
        public AlbumGroupModel createFromParcel(Parcel in) {
            return new AlbumGroupModel(in);
        }

        @Override
        public AlbumGroupModel[] newArray(int size) {
            return new AlbumGroupModel[size];
        }
    };
}
