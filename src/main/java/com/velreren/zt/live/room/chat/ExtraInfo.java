/*
 * Holds the extra payload of a live-room chat message, which Gson fills from JSON by mapping short
 * wire keys onto named fields through @SerializedName. The same object can also move between
 * Android components as a Parcelable. Nested static classes model the object and list parts of the
 * payload: media content with votes, status updates with sentinel defaults, vote options,
 * achievement entries, user info and web widgets. Each Parcelable type writes fields in
 * writeToParcel and reads them back in its Parcel constructor in the same order. Only those fields
 * survive a parcel round trip; the rest return to their Java or initializer defaults.
 */
package com.velreren.zt.live.room.chat;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 定义消息体中的内容格式。
 */
public class ExtraInfo implements Parcelable {

    /**
     * Written first by writeToParcel and read first by the Parcel constructor, so it opens the
     * parcel layout together with studioId and userId.
     */
    @SerializedName("msgId")
    private String msgId;

    @SerializedName("studioId")
    private long studioId;

    @SerializedName("uid")
    private long userId;

    /**
     * Explicitly null, which matches the Java default; Gson leaves it null when the key is absent,
     * and after unparcelling it holds whatever string was written, null included.
     */
    @SerializedName("icon")
    private String icon = null; // 用户头像

    @SerializedName("text")
    private String text;

    @SerializedName("contentType")
    private int contentType;

    @SerializedName("nickname")
    private String nickname = null; // 用户昵称

    /**
     * Parcelled as a typed list built through ContentExt.CREATOR, so each entry keeps only the
     * ContentExt fields that ContentExt itself writes.
     */
    @SerializedName("contentExt")
    private List<ContentExt> contentExt;

    @SerializedName("notifyType")
    private int notifyType;

    /**
     * Filled only from JSON; writeToParcel does not write it, so an unparcelled copy has a null
     * options list.
     */
    @SerializedName("op")
    private List<InteractVoteOption> options;

    /**
     * Public and also exposed through getChatType; like the other public wire fields here, it is
     * not parcelled and reads 0 after a parcel round trip.
     */
    @SerializedName("ct")
    public int chatType; // 消息体type

    @SerializedName("st")
    public int statusCode;

    @SerializedName("bn")
    public String buildNumber;

    @SerializedName("vn")
    public String versionName;

    @SerializedName("bpt")
    private String bannerType;

    @SerializedName("bpo")
    private String bannerPosition;

    @SerializedName("episodeQpId")
    private long episodeQpId;

    @SerializedName("rt")
    private String replayType;

    @SerializedName("programDuration")
    private long programDuration;

    @SerializedName("pt")
    public long playTime;

    @SerializedName("art")
    private int artType;

    @SerializedName("punishmentReason")
    private String punishmentReason;

    @SerializedName("banType")
    private int banType;

    /**
     * Parsed from a JSON object whose keys become map keys; getViewCounts hands out this same map
     * instance, and the map is not parcelled.
     */
    @SerializedName("vw")
    private HashMap<String, Integer> viewCounts;

    @SerializedName("ei")
    private String eventId;

    @SerializedName("et")
    public long endTime;

    @SerializedName("eiss")
    private int eventIssue;

    @SerializedName("etc")
    private String extraText;

    @SerializedName("hlc")
    private String highlightCode;

    @SerializedName("if")
    private String interactFlag;

    /**
     * Not parcelled, so a copy rebuilt from a Parcel reports revision 0 whatever value the JSON
     * carried.
     */
    @SerializedName("rev")
    public int revision; // 数字越大代表版本越新

    /**
     * A nested UpdateInfo whose absent keys keep their sentinel defaults; although UpdateInfo is
     * Parcelable, ExtraInfo does not write it, so it is null after unparcelling.
     */
    @SerializedName("d")
    private UpdateInfo updateInfo;

    @SerializedName("cpo")
    private String cpOrder;

    @SerializedName("cn")
    public int channelNumber;

    @SerializedName("sts")
    public String statusText;

    // cp-焦点图-封面图
    @SerializedName("cpfi")
    private String cpFocusImage;

    // cp-焦点图-地址
    @SerializedName("cpfo")
    private String cpFocusOrigin;

    // cp-显示状态-时间戳
    @SerializedName("cpsv")
    private String cpSaveVersion;

    // cp-焦点图-缓存图
    @SerializedName("cpth")
    private String cpThumbnail;

    // 互动视频的视频id
    @SerializedName("ivid")
    public long interactVideoId;

    @SerializedName("cf")
    public int configFlag;

    // 特定要求的广告图
    @SerializedName("tdc")
    private String tdCover;

    // 特定要求的广告图页面路径
    @SerializedName("tdbp")
    private String tdBannerPath;

    @SerializedName("tsc")
    private String tsCover;

    @SerializedName("tsbp")
    private String tsBannerPath;

    @SerializedName("liveTrackId")
    private String liveTrackId;

    /** The track's subscriber count (message 1021; the key a reading). */
    @SerializedName("subscribeCount")
    private String subscribeCount;

    /**
     * Defaults to false when the key is missing; parcelled as the very last value, one byte, 1 for
     * true and 0 for false.
     */
    @SerializedName("supervisor")
    private boolean supervisor = false;

    /**
     * Kept as the raw int from JSON; isSeekOn() turns it into a boolean that is true only for the
     * value 1.
     */
    @SerializedName("isSeekOn")
    private int isSeekOn;

    @SerializedName("withGoods")
    private int withGoods;

    /**
     * Parcelled with writeStringList and read back with createStringArrayList, the two calls that
     * must stay paired for this slot.
     */
    @SerializedName("deleteMsgId")
    private List<String> deleteMsgIds;

    @SerializedName("deleteMsgUid")
    private long deleteMsgUid;

    @SerializedName("tasks")
    private List<AchievementUpdateListInfo> achievementTaskList;

    /** The kind of a typed chat message's extra (200010: the user's fans level changed). */
    @SerializedName("msgType")
    private int msgType;

    @SerializedName("fansLevel")
    private int fansLevel;

    @SerializedName("fansIcon")
    private String fansIcon;

    /**
     * Operator and target are parcelled with writeParcelable and read back with UserInfo's class
     * loader, so both keep the six UserInfo fields.
     */
    @SerializedName("operator")
    private UserInfo operator;

    @SerializedName("target")
    private UserInfo target;

    @SerializedName("popularity")
    private String popularity;

    @SerializedName("followNum")
    private String followNum;

    @SerializedName("upvoteNum")
    private String upvoteNum;

    @SerializedName("praiseTotal")
    private long praiseTotal;

    @SerializedName("count")
    private String count;

    @SerializedName("arr")
    private List<AchievementUpdateInfo> achievements;

    /**
     * Package-private rather than private; entries are parcelled with writeTypedList, and each
     * entry's ext JsonObject is not carried across.
     */
    @SerializedName("viewList")
    List<WebWidgetEntity> viewList;

    @SerializedName("viewIds")
    List<String> viewIds;

    /**
     * Parcelled through writeParcelable and replaceable through setGift after parsing.
     */
    @SerializedName("gift")
    MsgGiftInfo gift;

    @SerializedName("screenType")
    private String screenType;

    @SerializedName("vt")
    private String videoType;

    @SerializedName("ttn")
    public long taskTotal;

    @SerializedName("layouts")
    private List<MultiLayout> layouts;

    @SerializedName("topMsgId")
    private String topMsgId;

    @SerializedName("ot")
    public int orderType;

    @SerializedName("ut")
    private String uploadTime;

    @SerializedName("w")
    public int weight;

    @SerializedName("upBadgeIcon")
    private String upBadgeIcon;

    @SerializedName("upLevel")
    private int upLevel;

    @SerializedName("commentId")
    private long commentId;

    @SerializedName("dmColor")
    private String dmColor;

    /**
     * A room event's code (type 52 messages; 35000: a dress change) and the last sequence id of a
     * data-ready message (1031); JSON names are the member names (a reading); not parcelled.
     */
    private int eventCode;
    private long lastSeqId;

    /**
     * Transient, so Gson's default serialization skips it and writeToParcel never writes it;
     * within this class it is only read by getLocalIndex.
     */
    private transient int localIndex;

    /**
     * Transient like localIndex; the field initializer runs in both constructors, so every object
     * built by Gson through the no-arg constructor or rebuilt from a Parcel starts at true.
     */
    private transient boolean initialized = true; //false：ext为空的消息，需要在消息处理前设置默认的ext字段值

    /**
     * Public no-arg constructor that Gson can call, which keeps field initializers such as
     * initialized = true and the null icon and nickname in effect for parsed messages.
     */
    public ExtraInfo() {
    }

    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel wrote them;
     * inserting, removing or reordering a read without the matching write shifts every later value
     * into the wrong field.
     */
    protected ExtraInfo(Parcel in) {
        msgId = in.readString();
        studioId = in.readLong();
        userId = in.readLong();
        banType = in.readInt();
        deleteMsgIds = in.createStringArrayList();
        deleteMsgUid = in.readLong();
        // Nested Parcelables are read with their own class loader so the parcel can resolve
        // UserInfo.CREATOR; a null written by writeParcelable comes back as null.
        operator = in.readParcelable(UserInfo.class.getClassLoader());
        target = in.readParcelable(UserInfo.class.getClassLoader());
        popularity = in.readString();
        followNum = in.readString();
        upvoteNum = in.readString();
        praiseTotal = in.readLong();
        count = in.readString();
        liveTrackId = in.readString();
        episodeQpId = in.readLong();
        screenType = in.readString();
        // Typed lists are rebuilt element by element through the given CREATOR, here
        // WebWidgetEntity's Parcel constructor.
        viewList = in.createTypedArrayList(WebWidgetEntity.CREATOR);
        viewIds = in.createStringArrayList();
        gift = in.readParcelable(MsgGiftInfo.class.getClassLoader());
        punishmentReason = in.readString();
        layouts = in.createTypedArrayList(MultiLayout.CREATOR);
        isSeekOn = in.readInt();
        withGoods = in.readInt();
        icon = in.readString();
        nickname = in.readString();
        topMsgId = in.readString();
        text = in.readString();
        contentType = in.readInt();
        contentExt = in.createTypedArrayList(ContentExt.CREATOR);
        notifyType = in.readInt();
        upLevel = in.readInt();
        upBadgeIcon = in.readString();
        commentId = in.readLong();
        dmColor = in.readString();
        // The boolean was written as one byte, so any nonzero byte maps back to true.
        supervisor = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild ExtraInfo objects and arrays from a
     * Parcel; createFromParcel simply delegates to the Parcel constructor.
     */
    public static final Creator<ExtraInfo> CREATOR = new Creator<ExtraInfo>() {
        @Override
        public ExtraInfo createFromParcel(Parcel in) {
            return new ExtraInfo(in);
        }

        @Override
        public ExtraInfo[] newArray(int size) {
            return new ExtraInfo[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only a subset of fields, in the order the Parcel constructor reads them; fields left
     * out here, such as chatType, updateInfo, options and eventCode, are lost across a parcel
     * round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgId);
        dest.writeLong(studioId);
        dest.writeLong(userId);
        dest.writeInt(banType);
        dest.writeStringList(deleteMsgIds);
        dest.writeLong(deleteMsgUid);
        // writeParcelable records the object's class as well as its contents, which is why the
        // reader needs a class loader; flags are passed through unchanged.
        dest.writeParcelable(operator, flags);
        dest.writeParcelable(target, flags);
        dest.writeString(popularity);
        dest.writeString(followNum);
        dest.writeString(upvoteNum);
        dest.writeLong(praiseTotal);
        dest.writeString(count);
        dest.writeString(liveTrackId);
        dest.writeLong(episodeQpId);
        dest.writeString(screenType);
        dest.writeTypedList(viewList);
        dest.writeStringList(viewIds);
        dest.writeParcelable(gift, flags);
        dest.writeString(punishmentReason);
        dest.writeTypedList(layouts);
        dest.writeInt(isSeekOn);
        dest.writeInt(withGoods);
        dest.writeString(icon);
        dest.writeString(nickname);
        dest.writeString(topMsgId);
        dest.writeString(text);
        dest.writeInt(contentType);
        dest.writeTypedList(contentExt);
        dest.writeInt(notifyType);
        dest.writeInt(upLevel);
        dest.writeString(upBadgeIcon);
        dest.writeLong(commentId);
        dest.writeString(dmColor);
        // Encodes the boolean as byte 1 or 0 to match the readByte() != 0 check on the reading
        // side.
        dest.writeByte(supervisor ? (byte) 1 : (byte) 0);
    }

    /**
     * Reports the transient flag, which is true for every object built by either constructor here.
     */
    public boolean isInitialized() {
        return initialized;
    }

    public int getLocalIndex() {
        return localIndex;
    }

    public int getOrderType() {
        return orderType;
    }

    public String getVideoType() {
        return videoType;
    }

    public long getTaskTotal() {
        return taskTotal;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public long getUserId() {
        return userId;
    }

    public List<WebWidgetEntity> getViewList() {
        return viewList;
    }

    public List<String> getViewIds() {
        return viewIds;
    }

    public MsgGiftInfo getGift() {
        return gift;
    }

    public String getCount() {
        return count;
    }

    public long getEpisodeQpId() {
        return episodeQpId;
    }

    public String getFollowNum() {
        return followNum;
    }

    public String getBuildNumber() {
        return buildNumber;
    }

    public String getLiveTrackId() {
        return liveTrackId;
    }

    public String getSubscribeCount() {
        return subscribeCount;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getVersionName() {
        return versionName;
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public String getScreenType() {
        return screenType;
    }

    public void setGift(MsgGiftInfo gift) {
        this.gift = gift;
    }

    public String getPunishmentReason() {
        return punishmentReason;
    }

    public String getExtraText() {
        return extraText;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getFansLevel() {
        return fansLevel;
    }

    public String getFansIcon() {
        return fansIcon;
    }

    public List<AchievementUpdateListInfo> getAchievementTaskList() {
        return achievementTaskList;
    }

    public long getProgramDuration() {
        return programDuration;
    }

    public String getHighlightCode() {
        return highlightCode;
    }

    public String getInteractFlag() {
        return interactFlag;
    }

    public int getBanType() {
        return banType;
    }

    public long getDeleteMsgUid() {
        return deleteMsgUid;
    }

    public List<String> getDeleteMsgIds() {
        return deleteMsgIds;
    }

    public int getEventCode() {
        return eventCode;
    }

    public long getLastSeqId() {
        return lastSeqId;
    }

    public UserInfo getOperator() {
        return operator;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getCpFocusImage() {
        return cpFocusImage;
    }

    public String getCpFocusOrigin() {
        return cpFocusOrigin;
    }

    /**
     * Converts the raw wire int: 1 gives true, while 0, 2 or any other value gives false.
     */
    public boolean isSeekOn() {
        return isSeekOn == 1;
    }

    /**
     * Returns the public weight field, which callers may also read or write directly.
     */
    public int getWeight() {
        return weight;
    }

    public String getCpSaveVersion() {
        return cpSaveVersion;
    }

    public int getWithGoods() {
        return withGoods;
    }

    public String getBannerPosition() {
        return bannerPosition;
    }

    public String getBannerType() {
        return bannerType;
    }

    public String getCpThumbnail() {
        return cpThumbnail;
    }

    public long getInteractVideoId() {
        return interactVideoId;
    }

    public String getCpOrder() {
        return cpOrder;
    }

    public int getConfigFlag() {
        return configFlag;
    }

    public int getChannelNumber() {
        return channelNumber;
    }

    public int getChatType() {
        return chatType;
    }

    public int getRevision() {
        return revision;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getEventId() {
        return eventId;
    }

    public int getEventIssue() {
        return eventIssue;
    }

    /**
     * Returns the field itself rather than a copy, so changes a caller makes to the map show up in
     * this object.
     */
    public HashMap<String, Integer> getViewCounts() {
        return viewCounts;
    }

    public String getTdBannerPath() {
        return tdBannerPath;
    }

    public String getTdCover() {
        return tdCover;
    }

    public String getTsCover() {
        return tsCover;
    }

    public String getTsBannerPath() {
        return tsBannerPath;
    }

    public boolean isSupervisor() {
        return supervisor;
    }

    public List<MultiLayout> getLayouts() {
        return layouts;
    }

    public String getTopMsgId() {
        return topMsgId;
    }

    public int getNotifyType() {
        return notifyType;
    }

    public String getText() {
        return text;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public List<ContentExt> getContentExt() {
        return contentExt;
    }

    public int getArtType() {
        return artType;
    }

    public long getPlayTime() {
        return playTime;
    }

    public List<AchievementUpdateInfo> getAchievements() {
        return achievements;
    }

    public List<InteractVoteOption> getOptions() {
        return options;
    }

    public String getDmColor() {
        return dmColor;
    }

    /**
     * Replaces the colour string that is also written to the parcel, so a copy parcelled after
     * this call carries the new value.
     */
    public void setDmColor(String dmColor) {
        this.dmColor = dmColor;
    }

    public long getCommentId() {
        return commentId;
    }

    public int getUpLevel() {
        return upLevel;
    }

    public String getUpBadgeIcon() {
        return upBadgeIcon;
    }

    public long getPraiseTotal() {
        return praiseTotal;
    }

    public String getPopularity() {
        return popularity;
    }

    public String getReplayType() {
        return replayType;
    }

    /**
     * Replaces the operator; because operator is parcelled, the new UserInfo is what a later
     * writeToParcel writes.
     */
    public void setOperator(UserInfo operator) {
        this.operator = operator;
    }

    public UserInfo getTarget() {
        return target;
    }

    /**
     * One media or vote content entry of a message: preview and resource strings, size strings of
     * the form width_height, a duration, and the vote options with vote state. Its parcel form
     * omits voteType, topicId and showDuration, so isVoteSingle and getTopicId fall back to false
     * and 0 on an unparcelled copy.
     */
    public static class ContentExt implements Parcelable {

        @SerializedName("preview")
        private String preview;

        @SerializedName("previewRes")
        private String previewRes;

        @SerializedName("resource")
        private String resource;

        @SerializedName("originalRes")
        private String originalRes;

        @SerializedName("duration")
        private int duration;

        @SerializedName("voteOptions")
        private List<VoteOption> voteOptions;

        @SerializedName("status")
        private int status;

        @SerializedName("voteEndTime")
        private long voteEndTime;

        /**
         * -1 stands for no selection; because ContentExt has a no-arg constructor, this default
         * survives JSON that leaves the key out, and isVoteSelected tests against it.
         */
        @SerializedName("voteSelect")
        private int voteSelect = -1;

        /**
         * Only read by isVoteSingle, where 1 means single choice; not parcelled.
         */
        @SerializedName("voteType")
        private int voteType;

        /**
         * Settable after parsing, yet left out of the parcel, so the value is dropped on a round
         * trip.
         */
        @SerializedName("topicId")
        private long topicId;

        @SerializedName("showDuration")
        private long showDuration;

        public long getShowDuration() {
            return showDuration;
        }

        public int getVoteSelect() {
            return voteSelect;
        }

        public long getTopicId() {
            return topicId;
        }

        /**
         * True only when voteType is 1; every other value, including the default 0, reads as not
         * single.
         */
        public boolean isVoteSingle() {
            return voteType == 1;
        }

        /**
         * Never returns null: a missing preview becomes the empty string, and getResource below
         * does the same for resource.
         */
        public String getPreview() {
            return preview == null ? "" : preview;
        }

        public String getResource() {
            return resource == null ? "" : resource;
        }

        public int getDuration() {
            return duration;
        }

        public List<VoteOption> getVoteOptions() {
            return voteOptions;
        }

        public int getStatus() {
            return status;
        }

        public long getVoteEndTime() {
            return voteEndTime;
        }

        public boolean isVoteSelected() {
            return voteSelect != -1;
        }

        /**
         * Takes the part before the first underscore of originalRes as the width; for example
         * "1280_720" splits into ["1280", "720"] and yields 1280.
         */
        public int getWidth() {
            try {
                return Integer.parseInt(originalRes.split("_")[0]);
            } catch (Exception e) {
                // Any failure falls back to 404: a null originalRes (NullPointerException), a
                // string with no digits before the underscore, or a non-numeric part
                // (NumberFormatException).
                return 404;
            }
        }

        /**
         * Takes the part after the underscore as the height, so "1280_720" yields 720; a string
         * with no underscore, such as "1280", has no element 1 and falls back to 404.
         */
        public int getHeight() {
            try {
                return Integer.parseInt(originalRes.split("_")[1]);
            } catch (Exception e) {
                return 404;
            }
        }

        /**
         * Same parsing as getWidth but on previewRes, with 200 as the fallback; getPreviewHeight
         * below mirrors getHeight with that fallback.
         */
        public int getPreviewWidth() {
            try {
                return Integer.parseInt(previewRes.split("_")[0]);
            } catch (Exception e) {
                return 200;
            }
        }

        public int getPreviewHeight() {
            try {
                return Integer.parseInt(previewRes.split("_")[1]);
            } catch (Exception e) {
                return 200;
            }
        }

        public ContentExt() {
        }

        /**
         * Reads the nine parcelled values in writeToParcel's order; voteSelect is read last and
         * overrides the -1 initializer with the written value.
         */
        protected ContentExt(Parcel in) {
            preview = in.readString();
            previewRes = in.readString();
            resource = in.readString();
            originalRes = in.readString();
            duration = in.readInt();
            voteOptions = in.createTypedArrayList(VoteOption.CREATOR);
            status = in.readInt();
            voteEndTime = in.readLong();
            voteSelect = in.readInt();
        }

        /**
         * Replaces the vote option list; since voteOptions is parcelled, later writes carry the
         * new list.
         */
        public void setVoteOptions(List<ExtraInfo.VoteOption> voteOptions) {
            this.voteOptions = voteOptions;
        }

        /**
         * Setting -1 returns the entry to the unselected state that isVoteSelected reports as
         * false.
         */
        public void setVoteSelect(int voteSelect) {
            this.voteSelect = voteSelect;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTopicId(long topicId) {
            this.topicId = topicId;
        }

        public static final Creator<ContentExt> CREATOR = new Creator<ContentExt>() {
            @Override
            public ContentExt createFromParcel(Parcel in) {
                return new ContentExt(in);
            }

            @Override
            public ContentExt[] newArray(int size) {
                return new ContentExt[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes nine values in the order the Parcel constructor reads them; the vote list goes
         * through writeTypedList so each VoteOption writes its own three fields.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(preview);
            dest.writeString(previewRes);
            dest.writeString(resource);
            dest.writeString(originalRes);
            dest.writeInt(duration);
            dest.writeTypedList(voteOptions);
            dest.writeInt(status);
            dest.writeLong(voteEndTime);
            dest.writeInt(voteSelect);
        }
    }

    /**
     * A status update whose fields start at sentinels: "UNKNOW" for strings and -996 for numbers.
     * Because of the no-arg constructor, keys missing from the JSON keep these sentinels, so
     * callers can test presence with isKnown, isValidInt and isValidLong instead of confusing
     * absence with 0 or null.
     */
    public static class UpdateInfo implements Parcelable {

        @SerializedName("pn")
        private String packageName = "UNKNOW";

        @SerializedName("desc")
        private String description = "UNKNOW";

        @SerializedName("ci")
        private String coverImage = "UNKNOW";

        /**
         * -996 marks a status the JSON did not send; all five int statuses and the three long
         * values share this sentinel.
         */
        @SerializedName("lss")
        private int liveStatus = -996;

        @SerializedName("pss")
        private int playStatus = -996;

        @SerializedName("rss")
        private int replayStatus = -996;

        @SerializedName("tds")
        private int tdStatus = -996;

        @SerializedName("ils")
        private int interactStatus = -996;

        @SerializedName("p")
        private long progress = -996;

        @SerializedName("t")
        private long time = -996;

        @SerializedName("st")
        private long startTime = -996;

        /**
         * Treats every number except the sentinel as present, so 0 or a negative progress counts
         * as valid while exactly -996 does not; isValidInt below applies the same test to int
         * fields.
         */
        public boolean isValidLong(long num) {
            return -996 != num;
        }

        public boolean isValidInt(int num) {
            return -996 != num;
        }

        public String getDescription() {
            return description;
        }

        public long getTime() {
            return time;
        }

        public long getProgress() {
            return progress;
        }

        public long getStartTime() {
            return startTime;
        }

        public String getCoverImage() {
            return coverImage;
        }

        public String getPackageName() {
            return packageName;
        }

        public int getInteractStatus() {
            return interactStatus;
        }

        /**
         * Reads all eleven fields in write order, which overwrites every sentinel with whatever
         * was written, sentinels included.
         */
        protected UpdateInfo(Parcel in) {
            packageName = in.readString();
            description = in.readString();
            coverImage = in.readString();
            liveStatus = in.readInt();
            playStatus = in.readInt();
            replayStatus = in.readInt();
            tdStatus = in.readInt();
            interactStatus = in.readInt();
            progress = in.readLong();
            time = in.readLong();
            startTime = in.readLong();
        }

        /**
         * Uses the null-safe TextUtils.equals, so only the exact "UNKNOW" sentinel reports false;
         * a null value, for example, reports true.
         */
        public boolean isKnown(String value) {
            return !TextUtils.equals("UNKNOW", value);
        }

        public int getLiveStatus() {
            return liveStatus;
        }

        public int getPlayStatus() {
            return playStatus;
        }

        public int getReplayStatus() {
            return replayStatus;
        }

        public int getTdStatus() {
            return tdStatus;
        }

        public UpdateInfo() {
        }

        public static final Creator<UpdateInfo> CREATOR = new Creator<UpdateInfo>() {
            @Override
            public UpdateInfo createFromParcel(Parcel in) {
                return new UpdateInfo(in);
            }

            @Override
            public UpdateInfo[] newArray(int size) {
                return new UpdateInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here must match the Parcel constructor's read order field for field.
            dest.writeString(packageName);
            dest.writeString(description);
            dest.writeString(coverImage);
            dest.writeInt(liveStatus);
            dest.writeInt(playStatus);
            dest.writeInt(replayStatus);
            dest.writeInt(tdStatus);
            dest.writeInt(interactStatus);
            dest.writeLong(progress);
            dest.writeLong(time);
            dest.writeLong(startTime);
        }
    }

    /**
     * Pairs an item id string with a long count. It can only be built from a Parcel through its
     * CREATOR, and it has no getters, so its two fields are read only by writeToParcel.
     */
    public static class InteractCpResult implements Parcelable {

        @SerializedName("itemId")
        private String itemId;

        @SerializedName("num")
        private long num;

        /**
         * Reads the string and then the long, matching writeToParcel.
         */
        protected InteractCpResult(Parcel in) {
            itemId = in.readString();
            num = in.readLong();
        }

        public static final Creator<InteractCpResult> CREATOR = new Creator<InteractCpResult>() {
            @Override
            public InteractCpResult createFromParcel(Parcel in) {
                return new InteractCpResult(in);
            }

            @Override
            public InteractCpResult[] newArray(int size) {
                return new InteractCpResult[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(itemId);
            dest.writeLong(num);
        }
    }

    /**
     * One option of an interactive vote: id, text, four picture strings covering normal and
     * selected states, a webp string and a count. All eight fields are parcelled in declaration
     * order.
     */
    public static class InteractVoteOption implements Parcelable {

        @SerializedName("optionId")
        private long optionId;

        @SerializedName("text")
        private String text;

        @SerializedName("picture")
        private String picture;

        @SerializedName("pictureCp")
        private String pictureCp;

        @SerializedName("pictureSel")
        private String pictureSelected;

        @SerializedName("pictureCpSel")
        private String pictureCpSelected;

        @SerializedName("webp")
        private String webp;

        @SerializedName("num")
        private long num;

        public long getNum() {
            return num;
        }

        public long getOptionId() {
            return optionId;
        }

        public String getPicture() {
            return picture;
        }

        public String getPictureCp() {
            return pictureCp;
        }

        public String getPictureCpSelected() {
            return pictureCpSelected;
        }

        public String getPictureSelected() {
            return pictureSelected;
        }

        public String getText() {
            return text;
        }

        /**
         * Reads the eight values in the order writeToParcel writes them.
         */
        protected InteractVoteOption(Parcel in) {
            optionId = in.readLong();
            text = in.readString();
            picture = in.readString();
            pictureCp = in.readString();
            pictureSelected = in.readString();
            pictureCpSelected = in.readString();
            webp = in.readString();
            num = in.readLong();
        }

        public static final Creator<InteractVoteOption> CREATOR = new Creator<InteractVoteOption>() {
            @Override
            public InteractVoteOption createFromParcel(Parcel in) {
                return new InteractVoteOption(in);
            }

            @Override
            public InteractVoteOption[] newArray(int size) {
                return new InteractVoteOption[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(optionId);
            dest.writeString(text);
            dest.writeString(picture);
            dest.writeString(pictureCp);
            dest.writeString(pictureSelected);
            dest.writeString(pictureCpSelected);
            dest.writeString(webp);
            dest.writeLong(num);
        }
    }

    /**
     * One vote option parsed from JSON. Only voteId, option and voteNum are wire data; the five
     * transient fields hold local display state that Gson skips and the parcel code does not
     * write, so they return to false and 0 on a rebuilt copy.
     */
    public static class VoteOption implements Parcelable {

        @SerializedName("voteId")
        private int voteId;

        @SerializedName("option")
        private String option;

        @SerializedName("voteNum")
        private long voteNum;

        /**
         * voted, checked, rank, voteTime and highlighted are changed only through their setters
         * and never arrive from JSON.
         */
        private transient boolean voted;

        private transient boolean checked;

        private transient int rank;

        private transient long voteTime;

        private transient boolean highlighted;

        public void setVoted(boolean voted) {
            this.voted = voted;
        }

        public int getRank() {
            return rank;
        }

        public void setHighlighted(boolean highlighted) {
            this.highlighted = highlighted;
        }

        /**
         * Lets the local count be updated after parsing; the new count is what writeToParcel
         * writes next.
         */
        public void setVoteNum(long voteNum) {
            this.voteNum = voteNum;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public long getVoteTime() {
            return voteTime;
        }

        public void setVoteTime(long voteTime) {
            this.voteTime = voteTime;
        }

        /**
         * Restores only the three wire fields; the transient state starts at false or 0.
         */
        protected VoteOption(Parcel in) {
            voteId = in.readInt();
            option = in.readString();
            voteNum = in.readLong();
        }

        public static final Creator<VoteOption> CREATOR = new Creator<VoteOption>() {
            @Override
            public VoteOption createFromParcel(Parcel in) {
                return new VoteOption(in);
            }

            @Override
            public VoteOption[] newArray(int size) {
                return new VoteOption[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(voteId);
            dest.writeString(option);
            dest.writeLong(voteNum);
        }

        public int getVoteId() {
            return voteId;
        }

        public long getVoteNum() {
            return voteNum;
        }

        public String getOption() {
            return option;
        }

        public boolean isHighlighted() {
            return highlighted;
        }

        public boolean isVoted() {
            return voted;
        }

        public boolean isChecked() {
            return checked;
        }
    }

    /**
     * One achievement task entry with id, type, value, display strings, a completion flag and a
     * list of stages. Every field, the stage list included, is parcelled in declaration order.
     */
    public static class AchievementUpdateListInfo implements Parcelable {

        @SerializedName("tid")
        private long taskId;

        @SerializedName("ne")
        private String name;

        @SerializedName("iu")
        private String imageUrl;

        @SerializedName("tt")
        private int taskType;

        @SerializedName("ttid")
        private long taskTypeId;

        @SerializedName("tv")
        private long taskValue;

        @SerializedName("dp")
        private String displayText;

        @SerializedName("pu")
        private String picUrl;

        @SerializedName("ew")
        private String extraWord;

        @SerializedName("pc")
        private String picCover;

        @SerializedName("ic")
        private String iconCover;

        @SerializedName("it")
        private String iconText;

        @SerializedName("ap")
        private String actionPage;

        //完成: 1 , 未完成: 0
        @SerializedName("ms")
        private int matchStatus;

        /**
         * Uses this class's own nested Stage; AchievementUpdateInfo has a different nested class
         * with the same simple name.
         */
        @SerializedName("stl")
        private List<AchievementUpdateListInfo.Stage> stages;

        public int getTaskType() {
            return taskType;
        }

        public long getTaskValue() {
            return taskValue;
        }

        public long getTaskTypeId() {
            return taskTypeId;
        }

        public String getActionPage() {
            return actionPage;
        }

        public String getDisplayText() {
            return displayText;
        }

        public String getExtraWord() {
            return extraWord;
        }

        public String getIconCover() {
            return iconCover;
        }

        public String getIconText() {
            return iconText;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public int getMatchStatus() {
            return matchStatus;
        }

        public String getName() {
            return name;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getPicCover() {
            return picCover;
        }

        public List<AchievementUpdateListInfo.Stage> getStages() {
            return stages;
        }

        public long getTaskId() {
            return taskId;
        }

        /**
         * Reads the fifteen values in writeToParcel's order, ending with the typed stage list
         * built through Stage.CREATOR.
         */
        protected AchievementUpdateListInfo(Parcel in) {
            taskId = in.readLong();
            name = in.readString();
            imageUrl = in.readString();
            taskType = in.readInt();
            taskTypeId = in.readLong();
            taskValue = in.readLong();
            displayText = in.readString();
            picUrl = in.readString();
            extraWord = in.readString();
            picCover = in.readString();
            iconCover = in.readString();
            iconText = in.readString();
            actionPage = in.readString();
            matchStatus = in.readInt();
            stages = in.createTypedArrayList(AchievementUpdateListInfo.Stage.CREATOR);
        }

        public static final Creator<AchievementUpdateListInfo> CREATOR = new Creator<AchievementUpdateListInfo>() {
            @Override
            public AchievementUpdateListInfo createFromParcel(Parcel in) {
                return new AchievementUpdateListInfo(in);
            }

            @Override
            public AchievementUpdateListInfo[] newArray(int size) {
                return new AchievementUpdateListInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(taskId);
            dest.writeString(name);
            dest.writeString(imageUrl);
            dest.writeInt(taskType);
            dest.writeLong(taskTypeId);
            dest.writeLong(taskValue);
            dest.writeString(displayText);
            dest.writeString(picUrl);
            dest.writeString(extraWord);
            dest.writeString(picCover);
            dest.writeString(iconCover);
            dest.writeString(iconText);
            dest.writeString(actionPage);
            dest.writeInt(matchStatus);
            dest.writeTypedList(stages);
        }

        /**
         * A stage of a task with id, value, picture URL and extra word, parcelled in that order.
         */
        public static class Stage implements Parcelable {

            @SerializedName("stid")
            private long stageId;

            @SerializedName("stv")
            private long stageValue;

            @SerializedName("pu")
            private String picUrl;

            @SerializedName("ew")
            private String extraWord;

            public String getExtraWord() {
                return extraWord;
            }

            public String getPicUrl() {
                return picUrl;
            }

            public long getStageId() {
                return stageId;
            }

            public long getStageValue() {
                return stageValue;
            }

            protected Stage(Parcel in) {
                stageId = in.readLong();
                stageValue = in.readLong();
                picUrl = in.readString();
                extraWord = in.readString();
            }

            public static final Creator<Stage> CREATOR = new Creator<Stage>() {
                @Override
                public Stage createFromParcel(Parcel in) {
                    return new Stage(in);
                }

                @Override
                public Stage[] newArray(int size) {
                    return new Stage[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeLong(stageId);
                dest.writeLong(stageValue);
                dest.writeString(picUrl);
                dest.writeString(extraWord);
            }
        }
    }


    /**
     * A progress update for one task: id, progress, status, last stage id, a loop type and
     * per-stage statuses. Its parcel order differs from its field declaration order, because
     * loopType is written before lastStageId.
     */
    public static class AchievementUpdateInfo implements Parcelable {

        @SerializedName("tid")
        private long taskId;

        @SerializedName("pg")
        private long progress;

        @SerializedName("sts")
        private int status;

        @SerializedName("lstid")
        private long lastStageId;

        @SerializedName("lt")
        private int loopType;

        /**
         * Inside this class the simple name Stage resolves to AchievementUpdateInfo.Stage, the
         * two-field stage with id and status.
         */
        @SerializedName("slt")
        private List<Stage> stages;

        public long getLastStageId() {
            return lastStageId;
        }

        public int getLoopType() {
            return loopType;
        }

        public long getProgress() {
            return progress;
        }

        public List<Stage> getStages() {
            return stages;
        }

        public int getStatus() {
            return status;
        }

        public long getTaskId() {
            return taskId;
        }

        protected AchievementUpdateInfo(Parcel in) {
            taskId = in.readLong();
            progress = in.readLong();
            status = in.readInt();
            // loopType is read before lastStageId to follow writeToParcel; swapping these two
            // reads would put each value into the other field.
            loopType = in.readInt();
            lastStageId = in.readLong();
            stages = in.createTypedArrayList(AchievementUpdateInfo.Stage.CREATOR);
        }

        public static final Creator<AchievementUpdateInfo> CREATOR = new Creator<AchievementUpdateInfo>() {
            @Override
            public AchievementUpdateInfo createFromParcel(Parcel in) {
                return new AchievementUpdateInfo(in);
            }

            @Override
            public AchievementUpdateInfo[] newArray(int size) {
                return new AchievementUpdateInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(taskId);
            dest.writeLong(progress);
            dest.writeInt(status);
            dest.writeInt(loopType);
            dest.writeLong(lastStageId);
            dest.writeTypedList(stages);
        }

        /**
         * A stage id with its status, parcelled as a long and then an int.
         */
        public static class Stage implements Parcelable {

            @SerializedName("stid")
            private long stageId;

            @SerializedName("sts")
            private int status;

            public long getStageId() {
                return stageId;
            }

            public int getStatus() {
                return status;
            }

            protected Stage(Parcel in) {
                stageId = in.readLong();
                status = in.readInt();
            }

            public static final Creator<Stage> CREATOR = new Creator<Stage>() {
                @Override
                public Stage createFromParcel(Parcel in) {
                    return new Stage(in);
                }

                @Override
                public Stage[] newArray(int size) {
                    return new Stage[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeLong(stageId);
                dest.writeInt(status);
            }
        }
    }

    /**
     * A user referenced by a message, used for operator and target, with id, nickname, icon, a
     * list of role ints, a badge string and a fans level. All six fields are parcelled.
     */
    public static class UserInfo implements Parcelable {

        @SerializedName("uid")
        private long userId;

        @SerializedName("nickname")
        private String nickname; // 用户昵称

        @SerializedName("icon")
        private String icon; // 用户头像

        /**
         * A list of integers, so it is parcelled with the generic writeList and readList rather
         * than a typed list.
         */
        @SerializedName("userRole")
        private List<Integer> userRole; // 用户标识

        @SerializedName("fansBadge")
        private String fansBadge; // 勋章标识

        @SerializedName("fansLevel")
        private int fansLevel; // 勋章等级

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getIcon() {
            return icon;
        }

        public String getNickname() {
            return nickname;
        }

        public long getUserId() {
            return userId;
        }

        public List<Integer> getUserRole() {
            return userRole;
        }

        public String getFansBadge() {
            return fansBadge;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setFansBadge(String fansBadge) {
            this.fansBadge = fansBadge;
        }

        public void setFansLevel(int fansLevel) {
            this.fansLevel = fansLevel;
        }

        public UserInfo() {
        }

        /**
         * Reads the six fields in write order; userRole is assigned a fresh ArrayList that
         * readList fills, so after unparcelling the field is never null.
         */
        protected UserInfo(Parcel in) {
            userId = in.readLong();
            nickname = in.readString();
            icon = in.readString();
            userRole = new ArrayList<>();
            // readList cannot replace the list reference, it only adds elements, using the Integer
            // class loader to resolve the boxed values.
            in.readList(userRole, Integer.class.getClassLoader());
            fansBadge = in.readString();
            fansLevel = in.readInt();
        }

        public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
            @Override
            public UserInfo createFromParcel(Parcel in) {
                return new UserInfo(in);
            }

            @Override
            public UserInfo[] newArray(int size) {
                return new UserInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(userId);
            dest.writeString(nickname);
            dest.writeString(icon);
            // writeList writes each element as a tagged value, which readList above turns back
            // into Integer objects.
            dest.writeList(userRole);
            dest.writeString(fansBadge);
            dest.writeInt(fansLevel);
        }
    }

    /**
     * A web widget entry with view id, URL, weight, position and size types, an auto-hide flag, a
     * list of positions and a free-form JSON object. The JsonObject is not parcelled, so getExt
     * returns null on a copy rebuilt from a Parcel.
     */
    public static class WebWidgetEntity implements Parcelable {

        /**
         * viewId : aaa
         * url : aaa.html
         * weight : 0
         * positionType : 0
         * positions : []
         * autoHidden : 0:手动收关 1: 自动关闭
         */
        @SerializedName("viewId")
        private String viewId;
        @SerializedName("url")
        private String url;
        @SerializedName("weight")
        private int weight;
        @SerializedName("positionType")
        private int positionType;
        @SerializedName("sizeType")
        private int sizeType;//0：小窗口；1：全屏；2：左侧列表；3：底部区域，半屏；4：居中；5：底部
        @SerializedName("autoHidden")
        private int autoHidden;
        @SerializedName("positions")
        private ArrayList<String> positions;
        /**
         * Parsed directly as a Gson JsonObject, which keeps the nested JSON untyped for callers to
         * read.
         */
        @SerializedName("ext")
        private JsonObject ext;//点播和直播的专属差异化参数放在该字段

        public String getViewId() {
            return viewId;
        }

        public String getUrl() {
            return url;
        }

        public int getWeight() {
            return weight;
        }

        public int getPositionType() {
            return positionType;
        }

        public ArrayList<String> getPositions() {
            return positions;
        }

        public int getSizeType() {
            return sizeType;
        }

        public JsonObject getExt() {
            return ext;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes seven values in the order the Parcel constructor reads them; ext is not among
         * them.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.viewId);
            dest.writeString(this.url);
            dest.writeInt(this.weight);
            dest.writeInt(this.positionType);
            dest.writeInt(this.sizeType);
            dest.writeInt(this.autoHidden);
            dest.writeStringList(this.positions);
        }

        public WebWidgetEntity() {
        }

        /**
         * Reads back the same seven values in order; positions comes from createStringArrayList to
         * pair with writeStringList.
         */
        protected WebWidgetEntity(Parcel in) {
            this.viewId = in.readString();
            this.url = in.readString();
            this.weight = in.readInt();
            this.positionType = in.readInt();
            this.sizeType = in.readInt();
            this.autoHidden = in.readInt();
            this.positions = in.createStringArrayList();
        }

        public static final Creator<WebWidgetEntity> CREATOR = new Creator<WebWidgetEntity>() {
            @Override
            public WebWidgetEntity createFromParcel(Parcel source) {
                return new WebWidgetEntity(source);
            }

            @Override
            public WebWidgetEntity[] newArray(int size) {
                return new WebWidgetEntity[size];
            }
        };
    }


}
