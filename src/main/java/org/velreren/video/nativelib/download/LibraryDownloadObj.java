/*
 * Tracks one library download: its owning object, URLs, target path, byte counts, error code,
 * status and config. It is built with Builder, copied across processes as a Parcel, and saved or
 * restored as JSON. In JSON the status is stored as its enum ordinal and mapped back by
 * createDownloadStatus. The JSON form leaves out instance and config, so the JSON constructor
 * takes the SoSource separately and leaves config null.
 */
package org.velreren.video.nativelib.download;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.nativelib.model.SoSource;

public class LibraryDownloadObj implements Parcelable, Serializable {
    /**
     * Typed Serializable so writeToParcel can carry it with writeSerializable.
     */
    public Serializable instance;

    public String url;

    public String downloadUrl;
    public String downloadPath;
    public String fileName;

    public long totalSize = 0;
    public long downloadedSize = 0;

    public String errorCode;

    /**
     * Builder and the JSON constructor always give a status, but the Parcel path returns null if
     * null was written.
     */
    public DownloadStatus status;

    public DownloadConfig config;


    public JSONObject toJson() {

        JSONObject result = new JSONObject();
        try{

            result.put("url", url);
            result.put("downloadUrl", downloadUrl);
            result.put("downloadPath", downloadPath);
            result.put("fileName", fileName);

            result.put("totalSize", totalSize);
            result.put("downloadedSize", downloadedSize);
            result.put("errorCode", errorCode);
            // A null status is saved as 0, the ordinal of DOWNLOAD_DEFAULT, so it reads back as
            // DOWNLOAD_DEFAULT.
            result.put("status", status!=null ? status.ordinal(): 0);

        }catch (JSONException e){
            e.printStackTrace();
        }


        return  result;
    }

    @Override
    public String toString(){
        return toJson().toString();
    }


    /**
     * Defaults: status DOWNLOAD_DEFAULT, sizes 0, config and all strings null.
     */
    public static class Builder {
        private Serializable instance;
        private String url;
        private String downloadUrl;
        private String downloadPath;
        private String fileName;
        private long totalSize = 0;
        private long downloadedSize = 0;
        private String errorCode;
        private DownloadStatus status = DownloadStatus.DOWNLOAD_DEFAULT;
        private DownloadConfig config;


        public Builder instance(Serializable instance) {
            this.instance = instance;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder downloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
            return this;
        }

        public Builder downloadPath(String downloadPath) {
            this.downloadPath = downloadPath;
            return this;
        }

        public Builder fileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder totalSize(long totalSize) {
            this.totalSize = totalSize;
            return this;
        }

        public Builder downloadedSize(long downloadedSize) {
            this.downloadedSize = downloadedSize;
            return this;
        }

        public Builder errorCode(String errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Builder downloadStatus(DownloadStatus status) {
            this.status = status;
            return this;
        }

        public Builder downloadConfig(DownloadConfig config) {
            this.config = config;
            return this;
        }

        public LibraryDownloadObj build() {
            return new LibraryDownloadObj(this);
        }
    }



    private LibraryDownloadObj(Builder builder) {
        instance = builder.instance;
        url = builder.url;
        downloadUrl = builder.downloadUrl;
        downloadPath = builder.downloadPath;
        fileName = builder.fileName;
        totalSize = builder.totalSize;
        downloadedSize = builder.downloadedSize;
        errorCode = builder.errorCode;
        status = builder.status;
        config = builder.config;
    }

    /**
     * Order must match writeToParcel; status comes back through Java serialization, and config
     * through DownloadConfig's CREATOR loaded with its class loader.
     */
    private LibraryDownloadObj(Parcel in){
        instance = in.readSerializable();
        url = in.readString();
        downloadUrl = in.readString();
        downloadPath = in.readString();
        fileName = in.readString();
        totalSize = in.readLong();
        downloadedSize = in.readLong();
        errorCode = in.readString();
        status = (DownloadStatus) in.readSerializable();
        config = in.readParcelable(DownloadConfig.class.getClassLoader());
    }

    /**
     * Inverse of toJson. optString returns "" for a missing key, and toJson omits null strings, so
     * a null url saved and restored comes back as "". Missing sizes become 0.
     */
    public LibraryDownloadObj(SoSource instance, JSONObject jsonObject) {

            this.instance = instance;
            url = jsonObject.optString("url");
            downloadUrl = jsonObject.optString("downloadUrl");
            downloadPath = jsonObject.optString("downloadPath");
            fileName = jsonObject.optString("fileName");
            totalSize = jsonObject.optLong("totalSize");
            downloadedSize = jsonObject.optLong("downloadedSize");
            errorCode = jsonObject.optString("errorCode");
            // A stored 3 becomes DOWNLOAD_PAUSED; any value outside 1 to 4, including a missing
            // key read as 0, gives DOWNLOAD_DEFAULT.
            status = createDownloadStatus(jsonObject.optInt("status"));

    }

    /**
     * The case numbers equal the enum ordinals that toJson writes, so reordering the enum
     * constants would map saved values to different states.
     */
    private static DownloadStatus createDownloadStatus(int status) {

        DownloadStatus downloadStatus = DownloadStatus.DOWNLOAD_DEFAULT;

        switch (status){
            case 1:
                downloadStatus = DownloadStatus.DOWNLOAD_WAITING;
                break;
            case 2:
                downloadStatus = DownloadStatus.DOWNLOADING;
                break;
            case 3:
                downloadStatus = DownloadStatus.DOWNLOAD_PAUSED;
                break;
            case 4:
                downloadStatus = DownloadStatus.DOWNLOAD_FINISH;
                break;
            default:
                break;
        }

        return downloadStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeSerializable(instance);
        parcel.writeString(url);
        parcel.writeString(downloadUrl);
        parcel.writeString(downloadPath);
        parcel.writeString(fileName);
        parcel.writeLong(totalSize);
        parcel.writeLong(downloadedSize);
        parcel.writeString(errorCode);
        parcel.writeSerializable(status);
        // Flags 0; a null config is written as a null marker and read back as null by
        // readParcelable.
        parcel.writeParcelable(config,0);
    }

    public static Parcelable.Creator<LibraryDownloadObj> CREATOR = new Creator<LibraryDownloadObj>(){

        @Override
        public LibraryDownloadObj createFromParcel(Parcel parcel) {
            return new LibraryDownloadObj(parcel);
        }

        @Override
        public LibraryDownloadObj[] newArray(int i) {
            return new LibraryDownloadObj[i];
        }
    };

    /**
     * The order of these constants is part of the saved JSON format through their ordinals 0 to 4.
     */
    enum DownloadStatus{
        DOWNLOAD_DEFAULT,
        DOWNLOAD_WAITING,
        DOWNLOADING,
        DOWNLOAD_PAUSED,
        DOWNLOAD_FINISH
    }

}
