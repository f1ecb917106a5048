package com.velreren.zt.live.base.biz;

import android.os.Parcel;
import android.os.Parcelable;

/** The parameters of a business jump ({@link BizJumpData#getParams()}): the pingback place the target reports (rpage). */
public class BizParamsEntity implements Parcelable {
    private String rpage;
    /** The trace the jump carries on to its target ("a=1&b=2"). */
    private String traceInfo;

    public BizParamsEntity() {
    }

    protected BizParamsEntity(Parcel in) {
        rpage = in.readString();
        traceInfo = in.readString();
    }

    /** The pingback's place, as "rpage=...&block=...&rseat=...". */
    public void setRpage(String rpage) {
        this.rpage = rpage;
    }

    public String getTraceInfo() {
        return traceInfo;
    }

    public void setTraceInfo(String traceInfo) {
        this.traceInfo = traceInfo;
    }

    public static final Creator<BizParamsEntity> CREATOR = new Creator<BizParamsEntity>() {
        @Override
        public BizParamsEntity createFromParcel(Parcel in) {
            return new BizParamsEntity(in);
        }

        @Override
        public BizParamsEntity[] newArray(int size) {
            return new BizParamsEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rpage);
        dest.writeString(traceInfo);
    }
}
