/*
 * Gson model of an update response: a numeric code plus a content block whose up_full object holds
 * the update details. UpFull is Parcelable so it can be passed through Intents or Bundles. Its
 * Parcel constructor and writeToParcel must keep the same field order: int, three strings, int,
 * two strings.
 */
package com.iqiyi.acg.update;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AcgUpdateNBean {

    public static class Content {
        /**
         * Filled from the up_full JSON key. Gson leaves it null when that key is missing, so
         * callers must null-check it.
         */
        @SerializedName("up_full")
        public UpFull upFull;

        public static class UpFull implements Parcelable {
            /**
             * The anonymous Creator is raw, so its overrides return Object. Each one delegates to
             * the typed helpers below, which build the UpFull instances or arrays.
             */
            public static final Creator<UpFull> CREATOR = new Creator() {


                @Override
                public Object createFromParcel(Parcel source) {
                    return createUpFull(source);
                }

                @Override
                public Object[] newArray(int size) {
                    return newUpFullArray(size);
                }

                public UpFull createUpFull(Parcel in) {
                    return new UpFull(in);
                }

                public UpFull[] newUpFullArray(int size) {
                    return new UpFull[size];
                }
            };
            @SerializedName("type")
            public int type;
            @SerializedName("msg")
            public String msg;

            @SerializedName("target_version")
            public String targetVersion;//目标版本号
            @SerializedName("url")
            public String url;//新的安装包路径
            @SerializedName("notify_times")
            public int notifyTimes;//通知次数
            @SerializedName("md5")
            public String md5;//更新包的md5

            @SerializedName("task")
            public String task;

            @Override
            public String toString() {
                // Dumps all seven fields for logging. The notifyTimes value is labelled with its
                // JSON key name, notify_times.
                return "UpFull{" +
                        "type=" + type +
                        ", msg='" + msg + '\'' +
                        ", targetVersion='" + targetVersion + '\'' +
                        ", url='" + url + '\'' +
                        ", notify_times=" + notifyTimes +
                        ", md5='" + md5 + '\'' +
                        ", task='" + task + '\'' +
                        '}';
            }

            public UpFull() {
            }

            /**
             * Reads fields in exactly the order writeToParcel writes them. Adding, removing or
             * reordering a field on only one side shifts every later read and gives wrong values.
             */
            protected UpFull(Parcel in) {
                this.type = in.readInt();
                this.msg = in.readString();
                this.targetVersion = in.readString();
                this.url = in.readString();
                this.notifyTimes = in.readInt();
                this.md5 = in.readString();
                this.task = in.readString();
            }

            @Override
            public int describeContents() {
                // Returns 0 because none of the fields is a file descriptor.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The write order here is the contract for the Parcel constructor. Both sides must
                // change together.
                dest.writeInt(this.type);
                dest.writeString(this.msg);
                dest.writeString(this.targetVersion);
                dest.writeString(this.url);
                dest.writeInt(this.notifyTimes);
                dest.writeString(this.md5);
                dest.writeString(this.task);
            }
        }
    }

    /**
     * Top-level response code. It is 0 when the key is absent, because Gson leaves the int at its
     * default.
     */
    @SerializedName("code")
    public int code;

    /**
     * Null when the response has no content object.
     */
    @SerializedName("content")
    public Content content;
}
