/*
 * Describes one plugin download task as a data holder that can cross process boundaries through
 * Parcelable and be stored through Serializable. Objects come from the Builder (usually through
 * createPluginDownloadObject from an OnLineInstance), from the public no-arg constructor, or from
 * unparcelling. The nested PluginDownloadConfig carries per-task download options and is shared by
 * reference between a Builder and the object it builds. Error details live in two fields, a
 * free-form errorCode string and an integer reason, which getErrorCode and getErrorReason
 * reconcile in opposite directions.
 */
package org.velreren.android.plugin.download;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.plugin.config.PluginConfig;
import org.velreren.android.plugin.patch.PluginPatchHelper;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

/**
 * 插件下载任务
 */

public class PluginDownloadObject implements Parcelable, Serializable {

    // 插件Id
    public String pluginId;
    // 插件包名
    public String pluginPkgName;
    // 插件原始下载URL
    public String originalUrl;
    // 实际插件下载URL
    public String downloadUrl;
    // 下载存储路径
    public String downloadPath;
    // 下载后文件名，以`.apk.patch`或者`.apk.dl`结尾
    public String fileName;
    // 插件对应的下载任务配置
    public PluginDownloadConfig pluginDownloadConfig;
    // 插件总大小，单位`Byte`
    public long totalSizeBytes = 0L;
    // 插件当前已下载大小，单位`Byte`
    public long downloadedBytes = 0L;
    // 下载自定义业务对象
    public Serializable customObj;
    // 插件当前下载状态
    public int currentStatus = -1;
    // 出错信息码
    public String errorCode;
    // 下载统计信息
    public String statistics;
    // 错误码
    public int reason;

    /**
     * Copies every builder field. The builder's currentStatus defaults to 0, so a built object
     * starts at 0 rather than the field default of -1 unless currentStatus() was called.
     */
    private PluginDownloadObject(Builder builder) {
        pluginId = builder.pluginId;
        pluginPkgName = builder.pluginPkgName;
        originalUrl = builder.originalUrl;
        downloadUrl = builder.downloadUrl;
        downloadPath = builder.savePath;
        fileName = builder.fileName;
        customObj = builder.customObj;
        pluginDownloadConfig = builder.pluginDownloadConfig;
        totalSizeBytes = builder.totalSizeBytes;
        downloadedBytes = builder.downloadedBytes;
        currentStatus = builder.currentStatus;
        errorCode = builder.errorCode;
        statistics = builder.statistics;
        reason = builder.reason;
        // Reason is still 0 here, so getErrorCode falls back to 0 for an empty or non-numeric
        // errorCode, while an errorCode of "net#1003" sets reason to 1003.
        if (reason == 0) {
            // 没有设置过reason 且errorCode有值时走一个兼容
            reason = getErrorCode();
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering or adding a field on
     * only one side shifts every later read. customObj and statistics are not part of the parcel,
     * so they arrive null.
     */
    protected PluginDownloadObject(Parcel in) {
        pluginId = in.readString();
        pluginPkgName = in.readString();
        originalUrl = in.readString();
        downloadUrl = in.readString();
        downloadPath = in.readString();
        fileName = in.readString();
        pluginDownloadConfig = (PluginDownloadConfig) in.readSerializable();
        totalSizeBytes = in.readLong();
        downloadedBytes = in.readLong();
        currentStatus = in.readInt();
        errorCode = in.readString();
        reason = in.readInt();
    }

    /**
     * Leaves every field at its declared default, including currentStatus -1 and a null
     * pluginDownloadConfig.
     */
    public PluginDownloadObject() {
    }

    public static final Creator<PluginDownloadObject> CREATOR = new Creator<PluginDownloadObject>() {
        @Override
        public PluginDownloadObject createFromParcel(Parcel in) {
            return new PluginDownloadObject(in);
        }

        @Override
        public PluginDownloadObject[] newArray(int size) {
            return new PluginDownloadObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pluginId);
        dest.writeString(pluginPkgName);
        dest.writeString(originalUrl);
        dest.writeString(downloadUrl);
        dest.writeString(downloadPath);
        dest.writeString(fileName);
        // The config travels through Java serialization inside the parcel, so PluginDownloadConfig
        // must stay Serializable.
        dest.writeSerializable(pluginDownloadConfig);
        dest.writeLong(totalSizeBytes);
        dest.writeLong(downloadedBytes);
        dest.writeInt(currentStatus);
        dest.writeString(errorCode);
        dest.writeInt(reason);
    }

    /**
     * Parses errorCode into an int. With '#' present it splits on '#', otherwise with '-' present
     * on '-', and takes the second segment when there is one, else the first. Examples: "abc#1003"
     * gives 1003, "-12" splits into "" and "12" giving 12, "5001" gives 5001. String.split drops
     * trailing empty segments, so "abc#" leaves only "abc", which fails to parse. An empty
     * errorCode or an unparseable segment returns reason.
     */
    public int getErrorCode() {
        if (TextUtils.isEmpty(errorCode)) {
            return reason;
        }
        String realErrorCode = errorCode;
        if (errorCode.contains("#")) {
            String[] split = errorCode.split("#");
            realErrorCode = split.length >= 2 ? split[1] : split[0];
        } else if (errorCode.contains("-")) {
            String[] split = errorCode.split("-");
            realErrorCode = split.length >= 2 ? split[1] : split[0];
        }
        try {
            return Integer.parseInt(realErrorCode);
        } catch (NumberFormatException e) {
            return reason;
        }
    }

    /**
     * Prefers the raw errorCode text and only when it is empty falls back to the numeric reason as
     * a string, the reverse preference of getErrorCode.
     */
    public String getErrorReason() {
        if (!TextUtils.isEmpty(errorCode)) {

            return errorCode;
        }
        return String.valueOf(reason);
    }

    @Override
    public String toString() {
        return "PluginDownloadObj{" +
                "pluginId='" + pluginId + '\'' +
                ", pluginPkgName='" + pluginPkgName + '\'' +
                ", originalUrl='" + originalUrl + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", downloadPath='" + downloadPath + '\'' +
                ", fileName='" + fileName + '\'' +
                ", pluginDownloadConfig=" + pluginDownloadConfig +
                ", totalSizeBytes=" + totalSizeBytes +
                ", downloadedBytes=" + downloadedBytes +
                ", currentStatus=" + currentStatus +
                ", errorCode='" + errorCode + '\'' +
                ", reason='" + reason + '\'' +
                '}';
    }

    /**
     * Serialises every field except customObj and statistics; PluginDownloadResult parses this
     * output back. If building the JSON throws, the result stays "{}".
     */
    public String toJsonStr() {
        String jsonStr = "{}";
        try {

            JSONObject jsonObj = new JSONObject()
                    .put("pluginId", pluginId)
                    .put("pluginPkgName", pluginPkgName)
                    .put("originalUrl", originalUrl)
                    .put("downloadUrl", downloadUrl)
                    .put("downloadPath", downloadPath)
                    .put("fileName", fileName);
            // When there is no config the key is left out entirely instead of being written as
            // null.
            if (pluginDownloadConfig != null) {
                jsonObj.put("pluginDownloadConfig", pluginDownloadConfig.toJSON());
            }
            jsonObj.put("totalSizeBytes", totalSizeBytes)
                    .put("downloadedBytes", downloadedBytes)
                    .put("currentStatus", currentStatus)
                    .put("errorCode", errorCode)
                    .put("reason", reason);
            jsonStr = jsonObj.toString();
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return jsonStr;
    }

    /**
     * Equality uses only downloadUrl, matching hashCode, so tasks for different plugins that share
     * a URL count as equal and two tasks with null URLs are equal too.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PluginDownloadObject that = (PluginDownloadObject) o;

        return downloadUrl != null ? downloadUrl.equals(that.downloadUrl) : that.downloadUrl == null;
    }

    @Override
    public int hashCode() {
        return downloadUrl != null ? downloadUrl.hashCode() : 0;
    }

    /**
     * Fluent builder where each setter returns the same builder. The config setters write into the
     * one PluginDownloadConfig created with the builder, and build() hands over that same
     * instance, so calling them after build() also changes the object already built.
     */
    public static final class Builder {
        private String pluginId;
        private String pluginPkgName;
        private String originalUrl;
        private String downloadUrl;
        private String savePath;
        private String fileName;
        private Serializable customObj;
        private long totalSizeBytes;
        private long downloadedBytes;
        private int currentStatus;
        private String errorCode;
        private String statistics;
        private int reason;
        private PluginDownloadConfig pluginDownloadConfig = new PluginDownloadConfig();

        public Builder pluginId(String val) {
            pluginId = val;
            return this;
        }

        public Builder pluginPkgName(String val) {
            pluginPkgName = val;
            return this;
        }

        public Builder originalUrl(String val) {
            originalUrl = val;
            return this;
        }

        public Builder downloadUrl(String val) {
            downloadUrl = val;
            return this;
        }

        public Builder savePath(String val) {
            savePath = val;
            return this;
        }

        public Builder fileName(String val) {
            fileName = val;
            return this;
        }

        public Builder customObj(Serializable val) {
            customObj = val;
            return this;
        }

        public Builder totalSizeBytes(long val) {
            totalSizeBytes = val;
            return this;
        }

        public Builder downloadedBytes(long val) {
            downloadedBytes = val;
            return this;
        }

        public Builder currentStatus(int val) {
            currentStatus = val;
            return this;
        }
        public Builder statistics(String val) {
            statistics = val;
            return this;
        }

        public Builder errorCode(String val) {
            errorCode = val;
            return this;
        }

        public Builder reason(int val) {
            reason = val;
            return this;
        }

        /**
         * The null check cannot trigger for a builder as shown, because the config is created with
         * the builder and never reassigned.
         */
        public Builder priority(int val) {
            if (pluginDownloadConfig != null) {
                pluginDownloadConfig.priority = val;
            }
            return this;
        }

        public Builder maxRetryTimes(int val) {
            if (pluginDownloadConfig != null) {
                pluginDownloadConfig.maxRetryTimes = val;
            }
            return this;
        }

        public Builder needResume(boolean val) {
            if (pluginDownloadConfig != null) {
                pluginDownloadConfig.needResume = val;
            }
            return this;
        }

        public Builder allowedInMobile(boolean val) {
            if (pluginDownloadConfig != null) {
                pluginDownloadConfig.allowedInMobile = val;
            }
            return this;
        }

        public Builder supportJumpQueue(boolean val) {
            if (pluginDownloadConfig != null) {
                pluginDownloadConfig.supportJumpQueue = val;
            }
            return this;
        }

        public Builder needVerify(boolean val) {
            if (pluginDownloadConfig != null) {
                pluginDownloadConfig.needVerify = val;
            }
            return this;
        }

        public Builder verifyWay(int val) {
            if (pluginDownloadConfig != null) {
                pluginDownloadConfig.verifyWay = val;
            }
            return this;
        }

        public Builder verifyKey(String val) {
            if (pluginDownloadConfig != null) {
                pluginDownloadConfig.verifyKey = val;
            }
            return this;
        }

        /**
         * Reason derivation from errorCode happens in the constructor, so set errorCode and reason
         * before calling build().
         */
        public PluginDownloadObject build() {
            return new PluginDownloadObject(this);
        }
    }

    /**
     * Per-task download options with the defaults shown; the whole object goes into the parcel,
     * but toJSON exports only part of it.
     */
    public static class PluginDownloadConfig implements Serializable {
        // 下载优先级，数值越大优先级越大
        public int priority = 0;
        // 当前插件下载最大重试次数
        public int maxRetryTimes = -1;
        // 是否需要支持断点续传
        public boolean needResume = true;
        // 是否支持在移动网络下下载
        public boolean allowedInMobile = false;
        // 是否支持插入插入下载队列第一位
        public boolean supportJumpQueue = false;
        // 是否需要校验插件文件完整性
        public boolean needVerify = false;
        // 校验方式
        public int verifyWay;
        // 校验值
        public String verifyKey;

        /**
         * Leaves maxRetryTimes, supportJumpQueue and verifyKey out of the text.
         */
        @Override
        public String toString() {
            return "DownloadConfig{" +
                    ", priority=" + priority +
                    ", needResume=" + needResume +
                    ", allowedInMobile=" + allowedInMobile +
                    ", needVerify=" + needVerify +
                    ", verifyWay=" + verifyWay +
                    '}';
        }

        /**
         * Exports priority, needResume, allowedInMobile, needVerify and verifyWay only. Never
         * returns null: if a put throws, an empty object is returned.
         */
        public JSONObject toJSON() {
            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject()
                        .put("priority", priority)
                        .put("needResume", needResume)
                        .put("allowedInMobile", allowedInMobile)
                        .put("needVerify", needVerify)
                        .put("verifyWay", verifyWay);
            } catch (JSONException e) {
                ExceptionUtils.printStackTrace(e);
            }
            return (jsonObj == null) ? new JSONObject() : jsonObj;
        }
    }

    /**
     * Names the file after the package, ending in .apk.patch when PluginPatchHelper reports a
     * patch ready and .apk.dl otherwise, e.g. package p gives p.apk.dl. savePath joins the plugin
     * download directory and that name with no separator added, so the directory value must
     * already end with one. Both URLs start as the instance URL, the sizes come from the instance,
     * and the instance itself is kept as customObj.
     */
    public static PluginDownloadObject createPluginDownloadObject(OnLineInstance instance) {
        boolean isPatch = PluginPatchHelper.isPatchReady(instance.packageName);
        String fileName = instance.packageName + ".apk" + (isPatch ? ".patch" : ".dl");
        return new PluginDownloadObject.Builder()
                .pluginId(instance.id)
                .pluginPkgName(instance.packageName)
                .originalUrl(instance.url)
                .downloadUrl(instance.url)
                .fileName(fileName)
                .savePath(PluginConfig.getPluginDownloadPath() + fileName)
                .totalSizeBytes(instance.getDownloadTotalBytes())
                .downloadedBytes(instance.getDownloadedBytes())
                .customObj(instance)
                .build();
    }
}
