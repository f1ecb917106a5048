/*
 * DraftClip is one clip entry of a draft, stored through Gson field annotations and built by
 * static factories that fix its type and source codes. Those two codes decide the thumbnail
 * fallback, whether the clip is deletable, and which URIs dimUris reports. Containers find clips
 * through equals, which uses clip id and duration together. update either hands the merge to a
 * MaterialMerger such as ClipMerger, which copies path and thumb, or copies the duration alone.
 */
package com.iqiyi.commonwidget.capture.editorsaver.draft;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.ArrayList;
import java.util.List;

public class DraftClip extends AcgSerializeBean implements DraftMaterial {
    /**
     * Each annotated field is written under its annotated key; mThumb has no annotation, so Gson
     * uses its field name.
     */
    @SerializedName("nickName")
    private String mClipId;
    @SerializedName("path")
    private String mFilePath;
    @SerializedName("uri")
    private String mExt;
    private String mThumb;
    @SerializedName("type")
    private int mClipType = -1;
    @SerializedName("duration")
    private long mDuration = 3000;
    @SerializedName("source")
    private int mSource = 1;

    public String getClipId() {
        return mClipId;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public String getExt() {
        return mExt;
    }

    public int getClipType() {
        return mClipType;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long mDuration) {
        this.mDuration = mDuration;
    }

    public int getSource() {
        return mSource;
    }

    public String getThumb() {
        // Falls back to the file path only when the thumb is empty and the type is -1.
        if (TextUtils.isEmpty(mThumb) && mClipType == -1) {
            return mFilePath;
        }
        return mThumb;
    }

    private DraftClip() {
    }

    public static DraftClip empty() {
        return new DraftClip();
    }

    public static DraftClip museCapturePic(String clipId, String path, String ext, long duration) {
        // The thumb and the file path are both path. With source -1 this is the only factory whose
        // clips are deleteAble and report ext from dimUris.
        return new DraftClip(clipId, path, path, ext, -1, duration, -1);
    }

    public static DraftClip museDimVideo(String clipId, String thumb, String filePath, long duration) {
        // The thumb and the file path differ here, so localPaths returns both.
        return new DraftClip(clipId, thumb, filePath, null, 1, duration, 1);
    }

    public static DraftClip museDimPic(String clipId, String thumb, long duration) {
        return new DraftClip(clipId, thumb, thumb, null, -1, duration, 1);
    }

    public static DraftClip moodPic(String clipId, String path, String tailText) {
        // The duration is fixed at 1000 and the tail text is kept in mExt.
        return new DraftClip(clipId, path, path, tailText, -1, 1000L, 2);
    }

    public DraftClip(String clipId, String thumb, String filePath, String ext, int clipType, long duration, int source) {
        this.mClipId = clipId;
        this.mThumb = thumb;

        this.mFilePath = filePath;
        this.mExt = ext;

        this.mClipType = clipType;
        this.mDuration = duration;

        this.mSource = source;
    }

    @Override
    public boolean deleteAble() {
        return mSource == -1;
    }

    @Override
    public List<String> localPaths() {
        List dimPaths = new ArrayList<String>();
        // The file path always comes first; the thumb follows only when it differs. For example,
        // museDimPic sets both to thumb and gives one entry.
        dimPaths.add(mFilePath);
        if (!TextUtils.equals(mThumb, mFilePath)) {
            dimPaths.add(mThumb);
        }
        return dimPaths;
    }

    @Override
    public void update(DraftMaterial other, MaterialMerger merger) {
        // A non-DraftClip argument is ignored; a merger, when given, takes over the whole update.
        if (other instanceof DraftClip) {
            if (merger != null) {
                merger.merge(this, other);
            } else {
                mDuration = ((DraftClip) other).getDuration();
            }
        }
    }

    @Override
    public List<String> dimUris() {
        List<String> dimPaths = new ArrayList<String>();
        // Reports ext only when type and source are both -1; otherwise the list is empty.
        if (mClipType == -1 && mSource == -1) {
            dimPaths.add(mExt);
        }
        return dimPaths;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        DraftClip that = (DraftClip) obj;

        // Duration is part of identity, so after setDuration a clip no longer equals a copy that
        // holds the old duration, and container lookups by that copy fail.
        return mDuration == that.mDuration && (mClipId != null ? mClipId.equals(that.mClipId) : that.mClipId == null);

    }

    @Override
    public int hashCode() {
        int result = mClipId != null ? mClipId.hashCode() : 0;
        // Folds the 64-bit duration into 32 bits by XOR of its high and low halves.
        result = 31 * result + (int) (mDuration ^ (mDuration >>> 32));

        return result;
    }

    public static class ClipMerger implements DraftMaterial.MaterialMerger {

        @Override
        public void merge(DraftMaterial target, DraftMaterial value) {
            // The casts throw ClassCastException for non-clips. Only the path and thumb are
            // copied; id, duration, type, source and ext are kept.
            DraftClip clip = (DraftClip) target;
            DraftClip newClip = (DraftClip) value;

            clip.mFilePath = newClip.mFilePath;
            clip.mThumb = newClip.mThumb;
        }
    }

    @Override
    public String toString() {
        return "DraftClip{" +
                "mClipId='" + mClipId + '\'' +
                ", mFilePath='" + mFilePath + '\'' +
                ", mThumb='" + mThumb + '\'' +
                ", mExt='" + mExt + '\'' +
                ", mClipType=" + mClipType +
                ", mDuration=" + mDuration +
                ", mSource=" + mSource +
                '}';
    }
}
