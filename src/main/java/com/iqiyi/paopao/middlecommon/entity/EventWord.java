/*
 * Models an event word with its id, name, hot-today flag, type, heat, icon, form, validity and a
 * matched flag used by search. Instances are built from JSON, from a Parcel or through setters,
 * and getJsonObj writes the same seven keys that the JSON constructor reads. The Parcel form also
 * carries matched.
 */
package com.iqiyi.paopao.middlecommon.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 事件词实体
 */
public class EventWord implements Parcelable,
        Serializable {

    private long eventId;
    private String eventName;
    private boolean eventTodayHot;// 是否为今日热门
    private int eventType;// 事件词类型
    private int eventHotNum;// 事件热度
    private String eventIcon;//标识类型
    private int eventForm;//事件词形式
    private boolean eventValid;// 事件是否有效

    /**
     * matched表示搜索到的事件词，被包括在配置的事件词中
     */
    private boolean matched;

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eId) {
        eventId = eId;
    }

    public boolean isEventTodayHot() {
        return eventTodayHot;
    }

    public void setEventTodayHot(boolean bEventTodayHot) {
        eventTodayHot = bEventTodayHot;
    }

    public int getEventHotNum() {
        return eventHotNum;
    }

    public void setEventHotNum(int eHotNum) {
        eventHotNum = eHotNum;
    }

    public String getEventIcon() {
        return eventIcon;
    }

    public void setEventIcon(String eIcon) {
        eventIcon = eIcon;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventN) {
        eventName = eventN;
    }

    @Deprecated
    public int getEventType() {
        return eventType;
    }

    @Deprecated
    public void setEventType(int eType) {
        eventType = eType;
    }

    public int getEventForm() {
        return eventForm;
    }

    public void setEventForm(int eForm) {
        eventForm = eForm;
    }

    public boolean isEventValid() {
        return eventValid;
    }

    public void setEventValid(boolean valid) {
        eventValid = valid;
    }

    public boolean isMatched() {
        return matched;
    }

    public void setMatched(boolean bMatched) {
        matched = bMatched;
    }

    public EventWord() {

    }

    /**
     * Any missing key becomes 0, false or an empty string through the opt readers, so partial JSON
     * still builds an object. eventForm and matched keep their defaults.
     */
    public EventWord(JSONObject jObj) {
        eventId = jObj.optLong("eventId");
        eventName = jObj.optString("eventName");
        eventTodayHot = jObj.optBoolean("eventTodayHot");
        eventType = jObj.optInt("eventType");
        eventHotNum = jObj.optInt("eventHotNum");
        eventIcon = jObj.optString("eventIcon");
        eventValid = jObj.optBoolean("eventValid");
    }

    /**
     * Serializes only the seven keys that getJsonObj fills.
     */
    public String getJsonString () {
        return getJsonObj().toString();
    }

    /**
     * Uses the same key names as the JSON constructor, so feeding this object back into it
     * rebuilds those seven fields. Any exception from put is swallowed, so whatever was added
     * before it is returned.
     */
    public JSONObject getJsonObj() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("eventId", eventId);
            jsonObj.put("eventTodayHot", eventTodayHot);
            jsonObj.put("eventHotNum", eventHotNum);
            jsonObj.put("eventIcon", eventIcon);
            jsonObj.put("eventName", eventName);
            jsonObj.put("eventType", eventType);
            jsonObj.put("eventValid", eventValid);
        } catch (Exception e) { }

        return jsonObj;
    }

    /**
     * The field order here differs from getJsonObj. Only the order the Parcel constructor reads
     * back matters: long, byte, int, two strings, int, two bytes.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(eventId);
        parcel.writeByte((byte) (eventTodayHot ? 1 : 0));
        parcel.writeInt(eventHotNum);
        parcel.writeString(eventIcon);
        parcel.writeString(eventName);
        parcel.writeInt(eventType);
        parcel.writeByte((byte) (eventValid ? 1 : 0));
        parcel.writeByte((byte) (matched ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each byte reads as true when nonzero. This must stay in step with writeToParcel.
     */
    protected EventWord(Parcel in) {
        eventId = in.readLong();
        eventTodayHot = in.readByte() != 0;
        eventHotNum = in.readInt();
        eventIcon = in.readString();
        eventName = in.readString();
        eventType = in.readInt();
        eventValid = in.readByte() != 0;
        matched = in.readByte() != 0;
    }

    public static final Creator<EventWord> CREATOR = new Creator<EventWord>() {

        @Override
        public EventWord createFromParcel(Parcel in) {
            return new EventWord(in);
        }

        @Override
        public EventWord[] newArray(int size) {
            return new EventWord[size];
        }
    };
}
