/*
 * Parcelable carrier for jump parameters. ComicsJumpData holds one BizParamsEntity and passes it
 * through writeParcelable. BizParamsEntity writes its five strings in a fixed order, and its
 * Parcel constructor reads them back in that same order, so the two methods must always change
 * together. Each class's CREATOR is what the framework calls to rebuild instances from a Parcel.
 */
package com.iqiyi.acg.biz.cartoon.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ComicsJumpData implements Parcelable {

    private BizParamsEntity biz_params;

    public BizParamsEntity getBiz_params() {
        return biz_params;
    }

    public void setBiz_params(BizParamsEntity biz_params) {
        this.biz_params = biz_params;
    }


    @Override
    public int describeContents() {
        // 0 means the parcel contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the class name before the content. A null biz_params writes a
        // null marker, which readParcelable turns back into null.
        dest.writeParcelable(this.biz_params, flags);
    }

    public ComicsJumpData() {
    }

    protected ComicsJumpData(Parcel in) {
        // The class loader passed here is used to resolve the class name stored by
        // writeParcelable.
        this.biz_params = in.readParcelable(BizParamsEntity.class.getClassLoader());
    }

    /**
     * The framework finds this field by reflection, so it must stay public static final and named
     * CREATOR.
     */
    public static final Parcelable.Creator<ComicsJumpData> CREATOR = new Parcelable.Creator<ComicsJumpData>() {
        @Override
        public ComicsJumpData createFromParcel(Parcel source) {
            return new ComicsJumpData(source);
        }

        @Override
        public ComicsJumpData[] newArray(int size) {
            // Returns an array of nulls of the requested size, which the framework fills.
            return new ComicsJumpData[size];
        }
    };

    public static class BizParamsEntity implements Parcelable {
        private String biz_dynamic_params;
        private String biz_extend_params;
        /**
         * This String shares its name with the outer class's BizParamsEntity field but is a
         * different value.
         */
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
            // Write order: dynamic, extend, params, statistics, sub_id. The constructor below
            // depends on exactly this sequence.
            dest.writeString(this.biz_dynamic_params);
            dest.writeString(this.biz_extend_params);
            dest.writeString(this.biz_params);
            dest.writeString(this.biz_statistics);
            dest.writeString(this.biz_sub_id);
        }

        public BizParamsEntity() {
        }

        protected BizParamsEntity(Parcel in) {
            // Reads must mirror writeToParcel. Because all five values are strings, swapping two
            // lines raises no error and silently swaps their values; for example, biz_params would
            // come back holding biz_statistics.
            this.biz_dynamic_params = in.readString();
            this.biz_extend_params = in.readString();
            this.biz_params = in.readString();
            this.biz_statistics = in.readString();
            this.biz_sub_id = in.readString();
        }

        /**
         * Used by readParcelable in the outer class to rebuild the nested entity.
         */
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
