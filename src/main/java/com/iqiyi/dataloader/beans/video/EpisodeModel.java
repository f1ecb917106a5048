/*
 * Describes one episode or list row for video screens: texts, images, counts, like state,
 * availability, publish date and download progress. It crosses Android component boundaries as a
 * Parcelable, where the Parcel constructor must read back exactly the sequence that writeToParcel
 * writes, and it is also Serializable. Only some fields go into a Parcel: the download state, key,
 * percent and queue flag, publishTime and the publish date are left out and come back at their
 * defaults. Most getters return fields raw; getAvailable_status, getDate, getYear and isLiked
 * derive their values.
 */
package com.iqiyi.dataloader.beans.video;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

import org.velreren.video.module.download.exbean.DownloadStatus;

@SuppressWarnings("serial")
public class EpisodeModel implements Serializable, Parcelable {
  public static int VIEW_TYPE_NUM = 1;
  public static int VIEW_TYPE_TITLE = 0;
  public static final int EPISODE_GROUP_TYPE = -999;

  public String publishTime;

  /**
   * Field initializers run before this body, so downLoadState is DEFAULT and is_free is true
   * before the reads; downLoadState stays DEFAULT because it is not in the Parcel. The reads must
   * match writeToParcel one for one in order and type, because reading an int where a string was
   * written shifts every later field.
   */
  protected EpisodeModel(Parcel in) {
    index = in.readInt();
    // Booleans travel as one byte, 1 or 0, and any nonzero byte reads back as true.
    isPlay = in.readByte() != 0;
    isTitle = in.readByte() != 0;
    sub_title = in.readString();
    first_frame_cover = in.readString();
    isPreview = in.readByte() != 0;
    sequenceNum = in.readInt();
    image_url = in.readString();
    like_count = in.readLong();
    comment_count = in.readLong();
    liked = in.readInt();
    available_status = in.readString();
    is_free = in.readByte() != 0;
    entity_id = in.readString();
    order = in.readInt();
    desc = in.readString();
    downloadAllowed = in.readByte() != 0;
    title = in.readString();
    video_vertical = in.readByte() != 0;
  }

  /**
   * Android finds this static CREATOR field by name to rebuild instances; createFromParcel
   * delegates to the Parcel constructor, and newArray only allocates an empty array of the
   * requested size.
   */
  public static final Creator<EpisodeModel> CREATOR = new Creator<EpisodeModel>() {
    @Override
    public EpisodeModel createFromParcel(Parcel in) {
      return new EpisodeModel(in);
    }

    @Override
    public EpisodeModel[] newArray(int size) {
      return new EpisodeModel[size];
    }
  };

  /**
   * Plain year, month and day ints with no range check; it implements Serializable so the
   * enclosing Serializable object can carry it, but it is never written to the Parcel.
   */
  public static class GlobalPublishDate implements Serializable {
    public int day;
    public int month;
    public int year;
  }

  @Override
  public int describeContents() {
    // Returns 0 because no file descriptors are written to the Parcel.
    return 0;
  }

  public static final String ON_LINE = "ONLINE";

  private int index;

  @Expose
  @Deprecated
  private boolean isPlay;

  private boolean isTitle;

  private String sub_title;

  private String title;

  private String first_frame_cover;

  private boolean downloadAllowed;

  @Expose
  private DownloadStatus downLoadState = DownloadStatus.DEFAULT;

  @Expose
  private boolean inDownloadQuenu;

  private String downLoadKey;

  private boolean video_vertical;

  private float downLoadPercent;

  @Expose
  private boolean isPreview = false;

  private int sequenceNum;

  private String image_url;

  private long like_count;

  private long comment_count;

  private int liked; // 0: 未喜欢 1:已喜欢

  private String available_status;

  /**
   * Defaults to true, so an episode counts as free unless something sets it otherwise.
   */
  private boolean is_free = true;

  private String entity_id = "";

  private int order;

  private String desc;

  private GlobalPublishDate global_publish_date;

  public EpisodeModel(int index, boolean isPlay, boolean isTitle) {
    this.index = index;
    this.isPlay = isPlay;
    this.isTitle = isTitle;
  }

  public EpisodeModel() {
  }

  public String getAvailable_status() {
    // Falls back to ON_LINE when the field is null or empty. writeToParcel and toString use the
    // raw field, so a null stays null there even though this getter reports ONLINE.
    return TextUtils.isEmpty(available_status) ? ON_LINE : available_status;
  }

  public void setAvailable_status(String available_status) {
    this.available_status = available_status;
  }

  public long getComment_count() {
    return comment_count;
  }

  public void setComment_count(long comment_count) {
    this.comment_count = comment_count;
  }

  public String getDesc() {
    return desc;
  }

  public void setDesc(String desc) {
    this.desc = desc;
  }

  public String getDownLoadKey() {
    return downLoadKey;
  }

  public float getDownLoadPercent() {
    return downLoadPercent;
  }

  public DownloadStatus getDownLoadState() {
    return downLoadState;
  }

  public String getEntity_id() {
    return entity_id;
  }

  public void setEntity_id(String entity_id) {
    this.entity_id = entity_id;
  }

  public String getFirst_frame_cover() {
    return first_frame_cover;
  }

  public GlobalPublishDate getGlobal_publish_date() {
    return global_publish_date;
  }

  public String getImage_url() {
    return image_url;
  }

  public int getIndex() {
    return index;
  }

  public long getLike_count() {
    return like_count;
  }

  public int getLiked() {
    return liked;
  }

  public int getOrder() {
    return order;
  }

  public int getSequenceNum() {
    return sequenceNum;
  }

  public String getSub_title() {
    return sub_title;
  }

  public String getTitle() {
    return title;
  }

  public String getDate() {
    // Builds year-month-day with month and day padded to two digits; for example, month 3 and day
    // 7 become "03" and "07". The year is not padded, and the result is an empty string when no
    // publish date is set.
    return global_publish_date != null
        ? String.format(
        "%d-%02d-%02d",
        global_publish_date.year, global_publish_date.month, global_publish_date.day)
        : "";
  }

  public String getYear() {
    // Follows the same null rule as getDate and returns an empty string when there is no publish
    // date.
    return global_publish_date != null ? String.valueOf(global_publish_date.year) : "";
  }

  public boolean isDownloadAllowed() {
    return downloadAllowed;
  }

  public boolean isInDownloadQuenu() {
    return inDownloadQuenu;
  }

  public boolean isIs_free() {
    return is_free;
  }

  public boolean isLiked() {
    // Only the value 1 counts as liked; 0 and any other int return false.
    return liked == 1;
  }

  @Deprecated
  public boolean isPlay() {
    return isPlay;
  }

  public boolean isPreview() {
    return isPreview;
  }

  public boolean isTitle() {
    return isTitle;
  }

  /**
   * Sets the isTitle row flag, not the title text. setTitle(String) below sets the text, and Java
   * picks the overload by argument type alone.
   */
  public void setTitle(boolean isTitle) {
    this.isTitle = isTitle;
  }

  public boolean isVideo_vertical() {
    return video_vertical;
  }

  public void setDownLoadKey(String downLoadKey) {
    this.downLoadKey = downLoadKey;
  }

  public void setDownLoadPercent(float downLoadPercent) {
    this.downLoadPercent = downLoadPercent;
  }

  public void setDownLoadState(DownloadStatus downLoadState) {
    this.downLoadState = downLoadState;
  }

  public void setDownloadAllowed(boolean downloadAllowed) {
    this.downloadAllowed = downloadAllowed;
  }

  public void setFirst_frame_cover(String first_frame_cover) {
    this.first_frame_cover = first_frame_cover;
  }

  public void setGlobal_publish_date(GlobalPublishDate global_publish_date) {
    this.global_publish_date = global_publish_date;
  }

  public void setImage_url(String image_url) {
    this.image_url = image_url;
  }

  /**
   * Not carried through the Parcel, so a rebuilt copy reads false.
   */
  public void setInDownloadQuenu(boolean inquenu) {
    inDownloadQuenu = inquenu;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public void setIs_free(boolean is_free) {
    this.is_free = is_free;
  }

  public void setLike_count(long like_count) {
    this.like_count = like_count;
  }

  public void setLiked(int liked) {
    this.liked = liked;
  }

  public void setOrder(int order) {
    this.order = order;
  }

  @Deprecated
  public void setPlay(boolean play) {
    this.isPlay = play;
  }

  public void setPreview(boolean isPreview) {
    this.isPreview = isPreview;
  }

  public void setSequenceNum(int sequenceNum) {
    this.sequenceNum = sequenceNum;
  }

  public void setSub_title(String sub_title) {
    this.sub_title = sub_title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setVideo_vertical(boolean video_vertical) {
    this.video_vertical = video_vertical;
  }

  @Override
  public String toString() {
    // Prints the raw available_status rather than the ONLINE fallback. global_publish_date prints
    // through Object.toString because GlobalPublishDate overrides none, and publishTime is
    // omitted.
    return "EpisodeModel{"
        + "index="
        + index
        + ", isPlay="
        + isPlay
        + ", isTitle="
        + isTitle
        + ", sub_title='"
        + sub_title
        + '\''
        + ", title='"
        + title
        + '\''
        + ", first_frame_cover='"
        + first_frame_cover
        + '\''
        + ", downloadAllowed="
        + downloadAllowed
        + ", downLoadState="
        + downLoadState
        + ", inDownloadQuenu="
        + inDownloadQuenu
        + ", downLoadKey='"
        + downLoadKey
        + '\''
        + ", video_vertical="
        + video_vertical
        + ", downLoadPercent="
        + downLoadPercent
        + ", isPreview="
        + isPreview
        + ", sequenceNum="
        + sequenceNum
        + ", image_url='"
        + image_url
        + '\''
        + ", like_count="
        + like_count
        + ", comment_count="
        + comment_count
        + ", liked="
        + liked
        + ", available_status='"
        + available_status
        + '\''
        + ", is_free="
        + is_free
        + ", entity_id='"
        + entity_id
        + '\''
        + ", order="
        + order
        + ", desc='"
        + desc
        + '\''
        + ", global_publish_date="
        + global_publish_date
        + '}';
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // This write order is the wire format shared with the Parcel constructor; a new field must be
    // added at the same position in both, or every later value lands in the wrong field.
    dest.writeInt(index);
    dest.writeByte((byte) (isPlay ? 1 : 0));
    dest.writeByte((byte) (isTitle ? 1 : 0));
    dest.writeString(sub_title);
    dest.writeString(first_frame_cover);
    dest.writeByte((byte) (isPreview ? 1 : 0));
    dest.writeInt(sequenceNum);
    dest.writeString(image_url);
    dest.writeLong(like_count);
    dest.writeLong(comment_count);
    dest.writeInt(liked);
    dest.writeString(available_status);
    dest.writeByte((byte) (is_free ? 1 : 0));
    dest.writeString(entity_id);
    dest.writeInt(order);
    dest.writeString(desc);
    dest.writeByte((byte) (downloadAllowed ? 1 : 0));
    dest.writeString(title);
    dest.writeByte((byte) (video_vertical ? 1 : 0));
  }
}
