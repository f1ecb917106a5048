package com.iqiyi.acg.componentmodel.community;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * What the second comment service needs to address an episode's comments: the work's qipu id,
 * the episode's id and the business the comments belong to (2: a comic). The pages hand it on
 * as an Intent extra "COMMENT_PARAM_V2", parcelled or serialized.
 */
public class CommentParamV2 implements Serializable, Parcelable {

    public String qipuId;
    public String episodeId;
    public int business;

    public CommentParamV2(String qipuId, String episodeId, int business) {
        this.qipuId = qipuId;
        this.episodeId = episodeId;
        this.business = business;
    }

    protected CommentParamV2(Parcel in) {
        qipuId = in.readString();
        episodeId = in.readString();
        business = in.readInt();
    }

    /** The second service is used only when both ids are known. */
    public boolean isValid() {
        return !TextUtils.isEmpty(qipuId) && !TextUtils.isEmpty(episodeId);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(qipuId);
        dest.writeString(episodeId);
        dest.writeInt(business);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommentParamV2> CREATOR = new Creator<CommentParamV2>() {
        @Override
        public CommentParamV2 createFromParcel(Parcel in) {
            return new CommentParamV2(in);
        }

        @Override
        public CommentParamV2[] newArray(int size) {
            return new CommentParamV2[size];
        }
    };
}
