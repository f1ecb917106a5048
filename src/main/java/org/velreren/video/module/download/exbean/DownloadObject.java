package org.velreren.video.module.download.exbean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A video download: the album and episode, the files it writes in downloadFileDir, its state and
 * progress, how it is shown in the download center and who may play it. Downloads of one key
 * (albumId_tvId) are the same download.
 */
public class DownloadObject extends XTaskBean implements Comparable<DownloadObject>, Parcelable {
    private static final String STAR_SLICE_SUFFIX = "_star.json";
    private static final String DOWNLOADING_SUFFIX = ".tmp";

    /** How the episodes of the album are listed. */
    public enum DisplayType {
        SINGLE_EPISODE, TV_TYPE, VARIETY_TYPE, SPECIAL_TYPE
    }

    /** Who started the download. */
    public enum DownloadSource {
        DOWNLOAD_DEFAULT, DOWNLOAD_CLOUD_PUSH
    }

    public String albumId = "";  // album id
    public String tvId = "";  // episode id
    public String DOWNLOAD_KEY;  // albumId_tvId, the task's key
    public int _id;  // row id in the download table
    public DownloadStatus status = DownloadStatus.DEFAULT;
    public String text;  // title of the video
    public String subTitle;
    public String imgUrl;
    public int imgUrlState;  // 1 image downloaded, 2 album image downloaded, 3 both
    public String fileName;  // name of the video file
    public String downloadFileDir;  // folder of the video's files
    public String downloadRequestUrl;  // address the video is downloaded from
    public String fDownloadRequestUrl;  // address of the album image
    public String f4vJsonUrl;
    public long fileSize;  // bytes, -1 unknown
    public long completeSize;
    public float progress;  // percent
    public long speed;  // bytes a second
    public long accelerate_speed;  // part of speed that the accelerated download gives
    public long continuous_size;
    public int episode;
    public long videoDuration;  // seconds
    public int cid;  // channel id
    public String clm;
    public int res_type;  // rate code of the file
    public DisplayType displayType = DisplayType.SINGLE_EPISODE;
    public DownloadSource downloadSource = DownloadSource.DOWNLOAD_DEFAULT;
    public String _a_t;
    public String year;
    public String ctype;
    public String plistId;
    public String sourceId;
    public int vipVideo;  // 0 free, 1 vip, 2 pay per view ...
    public String vipType;  // vip types that may play it, comma separated
    public String payMark;  // the pay corner mark's text (marks.ru_mark.n of the mark info)
    public int auto;  // 1 downloaded by auto download
    public int clicked;  // 1 once the user opened it
    public int downloadWay;  // how it is downloaded (3 ..., 8 cloud cube)
    public boolean isDownloadPlay;  // whether it plays while it downloads
    public long playRc;  // play position the user reached, seconds
    public int play_mode;  // 2 vertical video
    public long video_tail_start_point;  // ms
    public int t_3d;
    public int t_pano;
    public int dr;  // dynamic range
    public String dl_cache_day;  // days the file is kept
    public long dl_complete_time;  // when it finished, ms
    public int _pc;
    public boolean isDubi;
    public boolean showDubi;
    public boolean supportStar;  // whether star slices (play only a star's parts) were downloaded
    public String starInfo;  // JSON of the stars
    public HashMap<String, Object> kvMap;  // extra values of the video
    public String errorCode = "";
    public String errorInfo;
    public String rates;  // JSON of the rates it can be downloaded in
    public String lid;  // _SD's lid, handed on in the address request
    public String ct;  // _SD's ct, handed on in the address request
    public String cf;  // _SD's cf, handed on in the address request
    public long downloadStartTime;

    public DownloadObject(String albumId, String tvId, String f4vJsonUrl) {
        this.albumId = albumId == null ? "" : albumId;
        this.tvId = tvId == null ? "" : tvId;
        this.f4vJsonUrl = f4vJsonUrl;
        this.DOWNLOAD_KEY = this.albumId + "_" + this.tvId;
    }

    @SuppressWarnings("unchecked")
    protected DownloadObject(Parcel in) {
        albumId = in.readString();
        tvId = in.readString();
        DOWNLOAD_KEY = in.readString();
        _id = in.readInt();
        int statusOrdinal = in.readInt();
        status = statusOrdinal < 0 ? null : DownloadStatus.values()[statusOrdinal];
        text = in.readString();
        subTitle = in.readString();
        imgUrl = in.readString();
        imgUrlState = in.readInt();
        fileName = in.readString();
        downloadFileDir = in.readString();
        downloadRequestUrl = in.readString();
        fDownloadRequestUrl = in.readString();
        f4vJsonUrl = in.readString();
        fileSize = in.readLong();
        completeSize = in.readLong();
        progress = in.readFloat();
        speed = in.readLong();
        accelerate_speed = in.readLong();
        continuous_size = in.readLong();
        episode = in.readInt();
        videoDuration = in.readLong();
        cid = in.readInt();
        clm = in.readString();
        res_type = in.readInt();
        int displayTypeOrdinal = in.readInt();
        displayType = displayTypeOrdinal < 0 ? null : DisplayType.values()[displayTypeOrdinal];
        int downloadSourceOrdinal = in.readInt();
        downloadSource = downloadSourceOrdinal < 0 ? null : DownloadSource.values()[downloadSourceOrdinal];
        _a_t = in.readString();
        year = in.readString();
        ctype = in.readString();
        plistId = in.readString();
        sourceId = in.readString();
        vipVideo = in.readInt();
        vipType = in.readString();
        payMark = in.readString();
        auto = in.readInt();
        clicked = in.readInt();
        downloadWay = in.readInt();
        isDownloadPlay = in.readInt() == 1;
        playRc = in.readLong();
        play_mode = in.readInt();
        video_tail_start_point = in.readLong();
        t_3d = in.readInt();
        t_pano = in.readInt();
        dr = in.readInt();
        dl_cache_day = in.readString();
        dl_complete_time = in.readLong();
        _pc = in.readInt();
        isDubi = in.readInt() == 1;
        showDubi = in.readInt() == 1;
        supportStar = in.readInt() == 1;
        starInfo = in.readString();
        kvMap = (HashMap<String, Object>) in.readSerializable();
        errorCode = in.readString();
        errorInfo = in.readString();
        rates = in.readString();
        downloadStartTime = in.readLong();
        lid = in.readString();
        ct = in.readString();
        cf = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(albumId);
        dest.writeString(tvId);
        dest.writeString(DOWNLOAD_KEY);
        dest.writeInt(_id);
        dest.writeInt(status == null ? -1 : status.ordinal());
        dest.writeString(text);
        dest.writeString(subTitle);
        dest.writeString(imgUrl);
        dest.writeInt(imgUrlState);
        dest.writeString(fileName);
        dest.writeString(downloadFileDir);
        dest.writeString(downloadRequestUrl);
        dest.writeString(fDownloadRequestUrl);
        dest.writeString(f4vJsonUrl);
        dest.writeLong(fileSize);
        dest.writeLong(completeSize);
        dest.writeFloat(progress);
        dest.writeLong(speed);
        dest.writeLong(accelerate_speed);
        dest.writeLong(continuous_size);
        dest.writeInt(episode);
        dest.writeLong(videoDuration);
        dest.writeInt(cid);
        dest.writeString(clm);
        dest.writeInt(res_type);
        dest.writeInt(displayType == null ? -1 : displayType.ordinal());
        dest.writeInt(downloadSource == null ? -1 : downloadSource.ordinal());
        dest.writeString(_a_t);
        dest.writeString(year);
        dest.writeString(ctype);
        dest.writeString(plistId);
        dest.writeString(sourceId);
        dest.writeInt(vipVideo);
        dest.writeString(vipType);
        dest.writeString(payMark);
        dest.writeInt(auto);
        dest.writeInt(clicked);
        dest.writeInt(downloadWay);
        dest.writeInt(isDownloadPlay ? 1 : 0);
        dest.writeLong(playRc);
        dest.writeInt(play_mode);
        dest.writeLong(video_tail_start_point);
        dest.writeInt(t_3d);
        dest.writeInt(t_pano);
        dest.writeInt(dr);
        dest.writeString(dl_cache_day);
        dest.writeLong(dl_complete_time);
        dest.writeInt(_pc);
        dest.writeInt(isDubi ? 1 : 0);
        dest.writeInt(showDubi ? 1 : 0);
        dest.writeInt(supportStar ? 1 : 0);
        dest.writeString(starInfo);
        dest.writeSerializable(kvMap);
        dest.writeString(errorCode);
        dest.writeString(errorInfo);
        dest.writeString(rates);
        dest.writeLong(downloadStartTime);
        dest.writeString(lid);
        dest.writeString(ct);
        dest.writeString(cf);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DownloadObject> CREATOR = new Creator<DownloadObject>() {
        @Override
        public DownloadObject createFromParcel(Parcel in) {
            return new DownloadObject(in);
        }

        @Override
        public DownloadObject[] newArray(int size) {
            return new DownloadObject[size];
        }
    };

    public String getAlbumId() {
        return albumId;
    }

    public String getTVId() {
        return tvId;
    }

    /** The status code: the ordinal of status, as the downloader reports it. */
    public int getStatus() {
        return status == null ? DownloadStatus.DEFAULT.ordinal() : status.ordinal();
    }

    public String getName() {
        return text;
    }

    /** Title and sub title, as the notifications show it. */
    public String getFullName() {
        return TextUtils.isEmpty(subTitle) ? text : text + " " + subTitle;
    }

    public boolean isVip() {
        return vipVideo == 1;
    }

    public int getDownWay() {
        return downloadWay;
    }

    public File getPlayFile() {
        return new File(downloadFileDir, fileName);
    }

    public boolean isPlayFileExist() {
        return !TextUtils.isEmpty(downloadFileDir) && !TextUtils.isEmpty(fileName) && getPlayFile().exists();
    }

    /** Finished, or playable while it downloads. */
    public boolean canPlay() {
        return status == DownloadStatus.FINISHED || isDownloadPlay;
    }

    /** The file of the star slices of the video. */
    public String getStarSliceFilePath() {
        return new File(downloadFileDir, tvId + STAR_SLICE_SUFFIX).getAbsolutePath();
    }

    /**
     * The head image files of the stars (in downloadFileDir) with the address of each, from
     * starInfo ([{"id": ..., "img": ...}]).
     */
    public Map<String, String> getStarNameAndImg() {
        Map<String, String> result = new LinkedHashMap<>();
        if (TextUtils.isEmpty(starInfo)) {
            return result;
        }
        try {
            JSONArray stars = new JSONArray(starInfo);
            for (int i = 0; i < stars.length(); i++) {
                JSONObject star = stars.optJSONObject(i);
                if (star != null && !TextUtils.isEmpty(star.optString("img"))) {
                    String file = new File(downloadFileDir, tvId + "_" + star.optString("id") + ".png").getAbsolutePath();
                    result.put(file, star.optString("img"));
                }
            }
        } catch (JSONException e) {
            // no star info
        }
        return result;
    }

    // ---- ITaskBean ----

    @Override
    public String getId() {
        return DOWNLOAD_KEY;
    }

    @Override
    public String getDownloadUrl() {
        return downloadRequestUrl;
    }

    @Override
    public void setDownloadUrl(String url) {
        this.downloadRequestUrl = url;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public String getDownloadPath() {
        return getPlayFile().getAbsolutePath();
    }

    @Override
    public String getDownloadingPath() {
        return getDownloadPath() + DOWNLOADING_SUFFIX;
    }

    @Override
    public String getSaveDir() {
        return downloadFileDir;
    }

    @Override
    public long getFileSzie() {
        return fileSize;
    }

    @Override
    public void setFileSize(long size) {
        this.fileSize = size;
    }

    public long getCompleteSize() {
        return completeSize;
    }

    @Override
    public void setCompleteSize(long size) {
        this.completeSize = size;
        if (fileSize > 0) {
            this.progress = Math.min(100f, size * 100f / fileSize);
        }
    }

    @Override
    public void setSpeed(long speed) {
        this.speed = speed;
    }

    @Override
    public long getDownloadStartTime() {
        return downloadStartTime;
    }

    @Override
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    /** Takes the state and progress of the same download from the download center. */
    public void update(DownloadObject other) {
        if (other == null || other == this) {
            return;
        }
        status = other.status;
        progress = other.progress;
        completeSize = other.completeSize;
        fileSize = other.fileSize;
        speed = other.speed;
        accelerate_speed = other.accelerate_speed;
        errorCode = other.errorCode;
        errorInfo = other.errorInfo;
        downloadFileDir = other.downloadFileDir;
        fileName = other.fileName;
        dl_complete_time = other.dl_complete_time;
        isDownloadPlay = other.isDownloadPlay;
        downloadWay = other.downloadWay;
        playRc = other.playRc;
        clicked = other.clicked;
        imgUrlState = other.imgUrlState;
    }

    /** Episodes of an album in their order. */
    @Override
    public int compareTo(DownloadObject other) {
        int result = Integer.compare(episode, other.episode);
        return result != 0 ? result : TextUtils.isEmpty(tvId) ? 0 : tvId.compareTo(other.tvId == null ? "" : other.tvId);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof DownloadObject && TextUtils.equals(DOWNLOAD_KEY, ((DownloadObject) o).DOWNLOAD_KEY));
    }

    @Override
    public int hashCode() {
        return DOWNLOAD_KEY == null ? 0 : DOWNLOAD_KEY.hashCode();
    }

    @Override
    public String toString() {
        return "DownloadObject{key=" + DOWNLOAD_KEY + ", text=" + text + ", status=" + status + ", progress=" + progress
                + ", " + completeSize + "/" + fileSize + ", dir=" + downloadFileDir + ", file=" + fileName + "}";
    }
}
