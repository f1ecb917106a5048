/*
 * Holds one chat-room item from a JSON object and moves its server timestamps onto the local
 * clock. The constructor stores the local time minus the given server time, and setS, setP and
 * setE add that difference to each incoming timestamp. parse builds the object through the chained
 * setters, so the constructor must run first. realS and realP are plain fields that nothing here
 * shifts or sets.
 */
package com.iqiyi.video.qyplayersdk.model;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class ChatRoomInfoV1 {
    private final static String TAG = "ChatRoomInfoV1 ";

    /**
     * Local clock minus server time; it is in milliseconds only if serverTime is, since it is
     * added unchanged to s, p and e.
     */
    private long difference;

    public String getGifUrl() {
        return gifUrl;
    }

    private String gifUrl;


    private String message;
    public String getM() {
        return message;
    }

    private long startTime;
    public long getS() {
        return startTime;
    }

    private long pubTime;
    public long getP() {
        return pubTime;
    }

    private long endTime;
    public long getE() {
        return endTime;
    }

    private String tid;
    public String getTid() {
        return tid;
    }

    private String chatType;
    public String getT() {
        return chatType;
    }

    private String mainTitle1;
    public String getMt1() {
        return mainTitle1;
    }

    private String mainTitle2;
    public String getMt2() {
        return mainTitle2;
    }

    private String h5;
    public String getH5() {
        return h5;
    }

    private String cirUrl;
    public String getCirUrl() {
        return cirUrl;
    }

    private String title;
    public String getTitle() {
        return title;
    }

    public ChatRoomInfoV1(long serverTime) {
        // Example: a local time of 1,000,500 and a server time of 1,000,000 give a difference of
        // 500, so setS(2,000,000) stores 2,000,500.
        difference = System.currentTimeMillis() - serverTime;
    }


    public ChatRoomInfoV1 setGifUrl(String gifUrl) {
        this.gifUrl = gifUrl;
        return this;
    }

    public ChatRoomInfoV1 setM(String m) {
        this.message = m;
        return this;
    }

    public ChatRoomInfoV1 setS(long s) {
        // Unlike setP, a zero s is shifted too, so a missing "s" becomes the difference itself.
        this.startTime = s + difference;
        return this;
    }

    public ChatRoomInfoV1 setP(long p) {
        // A zero p stays zero instead of being shifted, so 0 can still be told apart from a real
        // time.
        if (p == 0) {
            this.pubTime = 0;
        } else {
            this.pubTime = p + difference;
        }
        return this;
    }

    public ChatRoomInfoV1 setE(long e) {
        this.endTime = e + difference;
        return this;
    }

    public ChatRoomInfoV1 setTid(String tid) {
        this.tid = tid;
        return this;
    }

    public ChatRoomInfoV1 setT(String t) {
        this.chatType = t;
        return this;
    }

    public ChatRoomInfoV1 setMt1(String mt1) {
        this.mainTitle1 = mt1;
        return this;
    }

    public ChatRoomInfoV1 setMt2(String mt2) {
        this.mainTitle2 = mt2;
        return this;
    }

    public ChatRoomInfoV1 setH5(String h5) {
        this.h5 = h5;
        return this;
    }

    public ChatRoomInfoV1 setCirUrl(String cirUrl) {
        this.cirUrl = cirUrl;
        return this;
    }

    public ChatRoomInfoV1 setTitle(String title) {
        this.title = title;
        return this;
    }

    public static ChatRoomInfoV1 parse(long serverTime, JSONObject object) {
        ChatRoomInfoV1 roomInfoV1 = new ChatRoomInfoV1(serverTime);
        // With no JSON, the returned object has only the difference set, with null strings and
        // zero times.
        if (object == null) {
            if(PlayerLog.isDebug())
                PlayerLog.logDebugFormatted("PLAY_SDK_V_PLAY", TAG, "jsonObject is null");
            return roomInfoV1;
        }
        // optString and optLong return empty strings and 0 for missing keys, so every field is
        // set. A missing "s" or "e" then gets the time shift, while a missing "p" stays 0.
        roomInfoV1.setCirUrl(object.optString("cirUrl")).
                setGifUrl(object.optString("gifUrl")).
                setM(object.optString("m")).
                setS(object.optLong("s")).
                setP(object.optLong("p")).
                setE(object.optLong("e")).
                setTid(object.optString("tid")).
                setT(object.optString("t")).
                setMt1(object.optString("mt1")).
                setMt2(object.optString("mt2")).
                setTitle(object.optString("title")).
                setH5(object.optString("h5"));
        // Logging uses toString, which formats the three times as dates.
        if(PlayerLog.isDebug())
            PlayerLog.logDebugFormatted("PLAY_SDK_V_PLAY", TAG, roomInfoV1);
        return roomInfoV1;
    }


    /**
     * Not set by parse and not shifted by the difference; whatever is passed to setRealS is stored
     * as is.
     */
    private long realS;

    public long getRealS() {
        return realS;
    }

    public void setRealS(long realS) {
        this.realS = realS;
    }

    private long realP;

    public long getRealP() {
        return realP;
    }

    public void setRealP(long realP) {
        this.realP = realP;
    }

    @Override
    public String toString() {
        // Each time is printed twice, raw and then formatted in the device's default time zone,
        // and a zero time formats as the epoch.
        return " ChatRoomInfoV1{" +
                "difference=" + difference +
                ", gifUrl='" + gifUrl + '\'' +
                ", m='" + message + '\'' +
                ", s=" + startTime +
                ", p=" + pubTime +
                ", e=" + endTime +
                ", s=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA).format(new Date(startTime)) +
                ", p=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA).format(new Date(pubTime)) +
                ", e=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA).format(new Date(endTime)) +
                ", tid='" + tid + '\'' +
                ", t='" + chatType + '\'' +
                ", mt1='" + mainTitle1 + '\'' +
                ", mt2='" + mainTitle2 + '\'' +
                ", h5='" + h5 + '\'' +
                ", cirUrl='" + cirUrl + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
