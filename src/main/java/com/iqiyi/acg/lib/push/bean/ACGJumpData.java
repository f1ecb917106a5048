/*
 * Wraps one nested BizParamsEntity of five business strings in a Parcelable so jump parameters can
 * travel through Android Parcel-based channels. Writing and reading are symmetric: the outer
 * object writes the nested entity as a parcelable, and the nested entity writes its strings in a
 * fixed order that its Parcel constructor reads back in the same order.
 */
package com.iqiyi.acg.lib.push.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ACGJumpData implements Parcelable {

    private BizParamsEntity biz_params;

    public BizParamsEntity getBiz_params() {
        return biz_params;
    }

    public void setBiz_params(BizParamsEntity biz_params) {
        this.biz_params = biz_params;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nested entity is written together with its class name, which readParcelable uses to
        // find BizParamsEntity.CREATOR; a null entity goes in as null and comes back as null.
        dest.writeParcelable(this.biz_params, flags);
    }

    public ACGJumpData() {
    }

    protected ACGJumpData(Parcel in) {
        // The BizParamsEntity class loader is passed so the nested class can be resolved by name
        // while unparcelling.
        this.biz_params = in.readParcelable(BizParamsEntity.class.getClassLoader());
    }

    /**
     * Android finds this field by name when recreating ACGJumpData from a Parcel, so it must stay
     * public, static and named CREATOR.
     */
    public static final Parcelable.Creator<ACGJumpData> CREATOR = new Parcelable.Creator<ACGJumpData>() {
        @Override
        public ACGJumpData createFromParcel(Parcel source) {
            return new ACGJumpData(source);
        }

        @Override
        public ACGJumpData[] newArray(int size) {
            return new ACGJumpData[size];
        }
    };

    /**
     * The outer biz_params holds an instance of this type, while this type's own biz_params is
     * only a plain string.
     */
    public static class BizParamsEntity implements Parcelable {

        private String biz_dynamic_params;
        private String biz_extend_params;
        private String biz_params;
        private String biz_statistics;
        private String biz_sub_id;

        public String getBiz_dynamic_params() {
            return biz_dynamic_params;
        }

        public void setBiz_dynamic_params(String biz_dynamic_params) {
            this.biz_dynamic_params = biz_dynamic_params;
        }

        public String getBiz_extend_params() {
            return biz_extend_params;
        }

        public void setBiz_extend_params(String biz_extend_params) {
            this.biz_extend_params = biz_extend_params;
        }

        public String getBiz_params() {
            return biz_params;
        }

        public void setBiz_params(String biz_params) {
            this.biz_params = biz_params;
        }

        public String getBiz_statistics() {
            return biz_statistics;
        }

        public void setBiz_statistics(String biz_statistics) {
            this.biz_statistics = biz_statistics;
        }

        public String getBiz_sub_id() {
            return biz_sub_id;
        }

        public void setBiz_sub_id(String biz_sub_id) {
            this.biz_sub_id = biz_sub_id;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This order is the parcel layout: the Parcel constructor must read the five strings
            // in exactly this order, and a new field has to be added in both places, or values
            // land in the wrong fields.
            dest.writeString(this.biz_dynamic_params);
            dest.writeString(this.biz_extend_params);
            dest.writeString(this.biz_params);
            dest.writeString(this.biz_statistics);
            dest.writeString(this.biz_sub_id);
        }

        public BizParamsEntity() {
        }

        protected BizParamsEntity(Parcel in) {
            // Mirrors the write order above, with one readString per field.
            this.biz_dynamic_params = in.readString();
            this.biz_extend_params = in.readString();
            this.biz_params = in.readString();
            this.biz_statistics = in.readString();
            this.biz_sub_id = in.readString();
        }

        public static final Creator<BizParamsEntity> CREATOR = new Creator<BizParamsEntity>() {
            @Override
            public BizParamsEntity createFromParcel(Parcel source) {
                return new BizParamsEntity(source);
            }

            @Override
            public BizParamsEntity[] newArray(int size) {
                return new BizParamsEntity[size];
            }
        };
    }
}
