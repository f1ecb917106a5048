/*
 * Holds the options for one download and moves them between components as JSON, as a Parcel, or
 * through Java serialization. New instances come from Builder, and CREATOR rebuilds them from a
 * Parcel. writeToParcel and the Parcel constructor share one field order, with booleans carried as
 * ints.
 */
package org.velreren.video.nativelib.download;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadConfig implements Parcelable, Serializable {
    /**
     * Both constructors assign every field, so these initializers are always overwritten; the
     * defaults that take effect come from Builder, which uses the same values.
     */
    public int priority = 0;
    public int maxRetry = 1;
    public boolean needResume = true;
    public boolean allowInMobile = false;

    public boolean supportJumpQueue = false;
    public boolean isManual = false;

    public boolean needVerify = false;
    /**
     * verifyWay and verifyKey mean something only when needVerify is true; Builder.verify sets all
     * three together.
     */
    public int verifyWay;
    public String verifyKey;


    /**
     * A JSONException here is only printed, and whatever was put before it is still returned;
     * org.json's put with a null verifyKey removes that key, so it is absent from the output.
     */
    public JSONObject toJson(){
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("priority", priority);
            jsonObject.put("maxRetry", maxRetry);
            jsonObject.put("needResume", needResume);
            jsonObject.put("allowInMobile", allowInMobile);

            jsonObject.put("supportJumpQueue", supportJumpQueue);
            jsonObject.put("isManual", isManual);

            jsonObject.put("needVerify", needVerify);
            jsonObject.put("verifyWay", verifyWay);
            jsonObject.put("verifyKey", verifyKey);

        }catch (JSONException e){
            e.printStackTrace();
        }
        return jsonObject;
    }

    @NonNull
    @Override
    public String toString() {
        // Delegates to toJson, so a default config prints priority 0, maxRetry 1 and needResume
        // true.
        return toJson().toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This order is the wire format that DownloadConfig(Parcel) reads back; a new field must
        // go at the same position in both.
        parcel.writeInt(priority);
        parcel.writeInt(maxRetry);
        // Booleans are written as 1 or 0, and the reader treats any value above 0 as true.
        parcel.writeInt(needResume ? 1 : 0);
        parcel.writeInt(allowInMobile ? 1 : 0);
        parcel.writeInt(supportJumpQueue ? 1 : 0);
        parcel.writeInt(isManual ? 1 : 0);
        parcel.writeInt(needVerify ? 1 : 0);
        parcel.writeInt(verifyWay);
        parcel.writeString(verifyKey);
    }

    /**
     * Copies every Builder field; with the constructors private, Builder and CREATOR are the only
     * ways to obtain an instance.
     */
    private DownloadConfig(Builder builder) {
        priority = builder.priority;
        maxRetry = builder.maxRetry;
        needResume = builder.needResume;
        allowInMobile = builder.allowInMobile;
        supportJumpQueue = builder.supportJumpQueue;
        isManual = builder.isManual;
        needVerify = builder.needVerify;
        verifyWay = builder.verifyWay;
        verifyKey = builder.verifyKey;
    }

    /**
     * Reads in exactly the order writeToParcel writes; a mismatch would shift every later value
     * into the wrong field.
     */
    private DownloadConfig(Parcel in){
        priority = in.readInt();
        maxRetry = in.readInt();
        needResume = in.readInt() > 0;
        allowInMobile = in.readInt() > 0;

        supportJumpQueue = in.readInt() > 0;
        isManual = in.readInt() > 0;

        needVerify = in.readInt() > 0;
        verifyWay = in.readInt();
        verifyKey = in.readString();
    }

    /**
     * Each setter returns the same Builder for chaining, and each build() call makes a new config
     * from the Builder's current values.
     */
    public static class Builder {
        private int priority = 0;
        private int maxRetry = 1;
        private boolean needResume = true;
        private boolean allowInMobile = false;
        private boolean supportJumpQueue = false;
        private boolean isManual = false;
        private boolean needVerify = false;
        private int verifyWay;
        private String verifyKey;

        public Builder priority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder maxRetry(int maxRetry) {
            this.maxRetry = maxRetry;
            return this;
        }

        /**
         * Sets needResume, the field that controls resuming.
         */
        public Builder supportResume(boolean needResume) {
            this.needResume = needResume;
            return this;
        }

        public Builder allowDownloadInMobile(boolean allowInMobile) {
            this.allowInMobile = allowInMobile;
            return this;
        }

        public Builder supportJumpQueue(boolean supportJumpQueue) {
            this.supportJumpQueue = supportJumpQueue;
            return this;
        }

        public Builder isManual(boolean isManual) {
            this.isManual = isManual;
            return this;
        }

        /**
         * Sets the method and key and turns needVerify on in one call.
         */
        public Builder verify(int verifyWay, String verifyKey) {
            this.verifyWay = verifyWay;
            this.verifyKey = verifyKey;
            needVerify = true;
            return this;
        }

        /**
         * Clears only the flag; any earlier verifyWay and verifyKey stay and are still written to
         * JSON and to the Parcel.
         */
        public Builder dontVerify() {
            this.needVerify = false;
            return this;
        }

        public DownloadConfig build() {
            return new DownloadConfig(this);
        }
    }

    /**
     * Android looks up this static field by name to rebuild instances; newArray returns an array
     * of nulls of the given size.
     */
    public static Parcelable.Creator<DownloadConfig> CREATOR = new Parcelable.Creator<DownloadConfig>(){
        @Override
        public DownloadConfig createFromParcel(Parcel parcel) {
            return new DownloadConfig(parcel);
        }

        @Override
        public DownloadConfig[] newArray(int i) {
            return new DownloadConfig[i];
        }
    };

}
