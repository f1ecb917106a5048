/*
 * Wraps one BizParamsEntity of five string parameters so that it can travel in an Android Parcel
 * or be built in code through setBizParams. Writing the outer object writes the nested entity
 * through writeParcelable. Reading it back restores the entity using its class loader, so the
 * nested CREATOR decides how the five strings come back. The entity's write order and read order
 * must match field for field, because a Parcel stores values by position, not by name.
 */
package com.iqiyi.acg.runtime.basemodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class ACGJumpData extends AcgSerializeBean implements Parcelable {
    private BizParamsEntity biz_params;

    public ACGJumpData() {
    }

    public BizParamsEntity getBiz_params() {
        return biz_params;
    }

    /**
     * Sets biz_params to a new entity with the given sub id and extend params (the JSON that the
     * router reads).
     */
    public void setBizParams(String bizSubId, String bizExtendParams) {
        // Replaces any earlier entity rather than editing it, so the other three strings (dynamic,
        // params, statistics) end up null.
        BizParamsEntity entity = new BizParamsEntity();
        entity.biz_sub_id = bizSubId;
        entity.biz_extend_params = bizExtendParams;
        this.biz_params = entity;
    }

    /**
     * Five opaque string parameters. biz_params has no getter, so it shows up only in parcelling
     * and toString.
     */
    public static class BizParamsEntity extends AcgSerializeBean implements Parcelable {
        private String biz_dynamic_params;
        private String biz_extend_params;
        private String biz_params;
        private String biz_statistics;
        private String biz_sub_id;

        public String getBiz_dynamic_params() {
            return biz_dynamic_params;
        }

        public String getBiz_extend_params() {
            return biz_extend_params;
        }

        public String getBiz_sub_id() {
            return biz_sub_id;
        }

        public String getBiz_statistics() {
            return biz_statistics;
        }

        @Override
        public String toString() {
            return "BizParamsEntity{" +
                    "biz_dynamic_params='" + biz_dynamic_params + '\'' +
                    ", biz_extend_params='" + biz_extend_params + '\'' +
                    ", biz_params='" + biz_params + '\'' +
                    ", biz_statistics='" + biz_statistics + '\'' +
                    ", biz_sub_id='" + biz_sub_id + '\'' +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order here is dynamic, extend, params, statistics, sub id, and the Parcel
            // constructor reads in exactly this order; swapping either side would put values into
            // the wrong fields without any error.
            dest.writeString(this.biz_dynamic_params);
            dest.writeString(this.biz_extend_params);
            dest.writeString(this.biz_params);
            dest.writeString(this.biz_statistics);
            dest.writeString(this.biz_sub_id);
        }

        public BizParamsEntity() {
        }

        protected BizParamsEntity(Parcel in) {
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

        @Override
        public int describeContents() {
            // Returns 0 because no field holds a file descriptor.
            return 0;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null biz_params is allowed: writeParcelable records a null marker, and readParcelable
        // later returns null for it.
        dest.writeParcelable(this.biz_params, flags);
    }

    protected ACGJumpData(Parcel in) {
        // Passes BizParamsEntity's class loader so that the nested CREATOR can be found during
        // unparcelling.
        this.biz_params = in.readParcelable(BizParamsEntity.class.getClassLoader());
    }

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
}
