/*
 * Describes a video material together with its prompter cues and moves it between Android
 * components as a Parcelable. writeToParcel and the protected parcel constructor share one
 * sequence that mixes fields inherited from BaseMaterialEntity with this class's own. Prompter
 * holds one timed text cue, and PrompterList is an ArrayList of Prompter that parcels itself as a
 * typed list. Because the prompters field is a list of such lists, parceling nests three levels
 * deep: entity, PrompterList, Prompter.
 */
package com.iqiyi.paopao.middlecommon.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VideoMaterialEntity extends BaseMaterialEntity implements Parcelable {

    private long materialId;
    private int[] tagIds;
    private boolean enabled;
    private String title;
    private String subtitle;
    private String coverUrl;
    private String previewUrl;
    private boolean autoPlay;
    private List<String> tags;

    /**
     * Each element is itself a list of Prompter cues, not a single cue.
     */
    private List<PrompterList> prompters;
    private List<String> keywords;
    private String category;
    private String font;
    private String voice;
    private String style;
    private String remark;
    private String author;
    private long duration;
    private String source;
    private String fileUrl;
    private String thumbnail;
    private String script;

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setMaterialId(long materialId) {
        this.materialId = materialId;
    }

    public void setTagIds(int[] tagIds) {
        this.tagIds = tagIds;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFont(String font) {
        this.font = font;
    }



    public void setPrompters(List<PrompterList> prompters) {
        this.prompters = prompters;
    }


    /**
     * Leaves every field at its Java default (0, false or null) until the setters fill it.
     */
    public VideoMaterialEntity() {

    }

    /**
     * Mirrors writeToParcel value for value. tagIds, tags, keywords and prompters use Parcel's
     * array and list helpers, which write a length before the elements; a null array or list is
     * written as length -1 and read back as null rather than as an empty container.
     */
    protected VideoMaterialEntity(Parcel in) {
        this.name = in.readString();
        this.id = in.readLong();
        this.type = in.readInt();
        this.status = in.readInt();
        this.iconUrl = in.readString();
        this.downloadUrl = in.readString();
        this.materialId = in.readLong();
        this.tagIds = in.createIntArray();
        this.enabled = in.readByte() != 0;
        this.title = in.readString();
        this.subtitle = in.readString();
        this.md5 = in.readString();
        this.localPath = in.readString();
        this.coverUrl = in.readString();
        this.previewUrl = in.readString();
        this.autoPlay = in.readByte() != 0;
        this.tags = in.createStringArrayList();
        this.keywords = in.createStringArrayList();
        // Each PrompterList entry is rebuilt through PrompterList.CREATOR, which in turn reads its
        // own Prompter items.
        this.prompters = in.createTypedArrayList(VideoMaterialEntity.PrompterList.CREATOR);
        this.font = in.readString();
        this.author = in.readString();
        this.category = in.readString();
        this.duration = in.readLong();
        this.source = in.readString();
        this.fileUrl = in.readString();
        this.thumbnail = in.readString();
        this.script = in.readString();
        this.voice = in.readString();
        this.style = in.readString();
        this.remark = in.readString();
    }

    /**
     * The flags argument is not used. Inherited fields (name, id, type, status, iconUrl,
     * downloadUrl, and later md5 and localPath) are interleaved with this class's own fields, so
     * this order cannot be regrouped without changing the parcel constructor the same way.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeLong(this.id);
        dest.writeInt(this.type);
        dest.writeInt(this.status);
        dest.writeString(this.iconUrl);
        dest.writeString(this.downloadUrl);
        dest.writeLong(this.materialId);
        dest.writeIntArray(this.tagIds);
        // Written as a single byte, 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte((byte) (this.enabled ? 1 : 0));
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeString(this.md5);
        dest.writeString(this.localPath);
        dest.writeString(this.coverUrl);
        dest.writeString(this.previewUrl);
        dest.writeByte((byte) (this.autoPlay ? 1 : 0));
        dest.writeStringList(this.tags);
        dest.writeStringList(this.keywords);
        // writeTypedList calls writeToParcel on each PrompterList, which writes its own typed list
        // of Prompter, so each inner list is written inside the outer one.
        dest.writeTypedList(this.prompters);
        dest.writeString(this.font);
        dest.writeString(this.author);
        dest.writeString(this.category);
        dest.writeLong(this.duration);
        dest.writeString(this.source);
        dest.writeString(this.fileUrl);
        dest.writeString(this.thumbnail);
        dest.writeString(this.script);
        dest.writeString(this.voice);
        dest.writeString(this.style);
        dest.writeString(this.remark);
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoMaterialEntity> CREATOR = new Creator<VideoMaterialEntity>() {
        @Override
        public VideoMaterialEntity createFromParcel(Parcel in) {
            return new VideoMaterialEntity(in);
        }

        @Override
        public VideoMaterialEntity[] newArray(int size) {
            return new VideoMaterialEntity[size];
        }
    };

    /**
     * A list of Prompter cues that is itself Parcelable, so it can be an element of a typed list;
     * its whole parcel form is the typed list of its own elements.
     */
    public static class PrompterList extends ArrayList<VideoMaterialEntity.Prompter> implements Parcelable{

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(this);
        }

        public PrompterList() {
        }

        /**
         * Fills this new, empty list in place from the parcel, creating each element with
         * Prompter.CREATOR; the element count comes from the length that writeTypedList wrote
         * first.
         */
        protected PrompterList(Parcel in) {
            in.readTypedList(this, VideoMaterialEntity.Prompter.CREATOR);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<VideoMaterialEntity.PrompterList> CREATOR = new Creator<VideoMaterialEntity.PrompterList>() {
            @Override
            public VideoMaterialEntity.PrompterList createFromParcel(Parcel in) {
                return new VideoMaterialEntity.PrompterList(in);
            }

            @Override
            public VideoMaterialEntity.PrompterList[] newArray(int size) {
                return new VideoMaterialEntity.PrompterList[size];
            }
        };
    }

    /**
     * One text cue with a begin time, an end time, its content and a size, parceled as int, int,
     * String, int in that order.
     */
    public static class Prompter implements Parcelable {
        private int beginTime;

        private int endTime;

        private String content;

        private int size;

        public void setBeginTime(int beginTime) {
            this.beginTime = beginTime;
        }

        public void setEndTime(int endTime) {
            this.endTime = endTime;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setSize(int size) {
            this.size = size;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.beginTime);
            dest.writeInt(this.endTime);
            dest.writeString(this.content);
            dest.writeInt(this.size);
        }

        public Prompter() {
        }

        /**
         * Reads beginTime, endTime, content and size in writeToParcel's order.
         */
        protected Prompter(Parcel in) {
            this.beginTime = in.readInt();
            this.endTime = in.readInt();
            this.content = in.readString();
            this.size = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<VideoMaterialEntity.Prompter> CREATOR = new Parcelable.Creator<VideoMaterialEntity.Prompter>() {
            @Override
            public VideoMaterialEntity.Prompter createFromParcel(Parcel source) {
                return new VideoMaterialEntity.Prompter(source);
            }

            @Override
            public VideoMaterialEntity.Prompter[] newArray(int size) {
                return new VideoMaterialEntity.Prompter[size];
            }
        };

        /**
         * Builds a cue from JSON and returns null when the object itself is null. Missing or
         * non-numeric keys fall back to defaults: 0 for beginTime and endTime, an empty string for
         * content and 32 for size. For example, {"content":"hi","endTime":1500} gives beginTime 0,
         * endTime 1500, content "hi" and size 32.
         */
        public static VideoMaterialEntity.Prompter fromJson(JSONObject prompterJson) {
            if (prompterJson == null) {
                return null;
            }
            VideoMaterialEntity.Prompter prompter = new VideoMaterialEntity.Prompter();
            prompter.setBeginTime(prompterJson.optInt("beginTime", 0));
            prompter.setEndTime(prompterJson.optInt("endTime", 0));
            prompter.setContent(prompterJson.optString("content", ""));
            prompter.setSize(prompterJson.optInt("size", 32));
            return prompter;
        }
    }
}
