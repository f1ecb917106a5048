/*
 * Holds a live broadcast status, made of a status code, status text and an optional message body,
 * and lets all of it travel through Android Parcels. MSGBody carries a type string and a
 * DataModel. DataModel carries status strings, a begun flag and an EposideInfo with start, end,
 * duration and completion. Each writeToParcel writes its fields in the same order its Parcel
 * constructor reads them, nesting child objects with writeParcelable. MSGBody's numeric state is
 * transient and is not parcelled, so it is zero after unparcelling until resolveState is called.
 */
package com.velreren.zt.live.player.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveStatus implements Parcelable {
    /**
     * 直播状态
     */
    private int statusCode;
    private String statusText;
    /**
     * 多期数据
     */
    private MSGBody msgBody;

    public LiveStatus() {
    }

    public MSGBody getMsgBody() {
        return msgBody;
    }

    /**
     * Field order here must match LiveStatus(Parcel): int, then string, then the nested body,
     * which may be null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.statusCode);
        dest.writeString(this.statusText);
        dest.writeParcelable(this.msgBody, flags);
    }

    public LiveStatus(int statusCode, String statusText) {
        this.statusCode = statusCode;
        this.statusText = statusText;
    }

    public void setMsgBody(MSGBody msgBody) {
        this.msgBody = msgBody;
    }

    /**
     * readParcelable uses MSGBody's class loader to find its CREATOR, and a null body written by
     * writeToParcel comes back null.
     */
    protected LiveStatus(Parcel in) {
        this.statusCode = in.readInt();
        this.statusText = in.readString();
        this.msgBody = in.readParcelable(MSGBody.class.getClassLoader());
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the static field Android looks up to rebuild instances from a Parcel.
     */
    public static final Creator<LiveStatus> CREATOR = new Creator<LiveStatus>() {
        @Override
        public LiveStatus createFromParcel(Parcel source) {
            return new LiveStatus(source);
        }

        @Override
        public LiveStatus[] newArray(int size) {
            return new LiveStatus[size];
        }
    };

    public static class MSGBody implements Parcelable {
        /**
         * Derived from type and dataModel by resolveState; it is transient and left out of
         * writeToParcel, so it never survives parcelling.
         */
        private transient int state = 0;
        private DataModel dataModel;
        private String type;

        public MSGBody() {
        }

        public int getState() {
            return this.state;
        }

        public DataModel getDataModel() {
            return dataModel;
        }

        public String getType() {
            return type;
        }

        /**
         * Maps the type string to a state: playEposide gives 2, replayEposide 3,
         * allEposidePlayComplete 4, and cannotPlayEposide with hint eposideNotBegin gives 1.
         * Nothing changes when the data model or its episode info is missing, or when the type
         * matches none of these, so an earlier state is kept. For example, cannotPlayEposide with
         * any other hint leaves the state as it was.
         */
        public void resolveState() {
            if (dataModel != null && dataModel.eposideInfo != null) {
                if ("playEposide".equals(this.type)) {
                    this.state = 2;
                } else if ("replayEposide".equals(this.type)) {
                    this.state = 3;
                } else if ("allEposidePlayComplete".equals(this.type)) {
                    this.state = 4;
                } else if ("cannotPlayEposide".equals(this.type) &&
                        "eposideNotBegin".equals(dataModel.getHint())) {
                    this.state = 1;
                }
            }
        }


        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the data model, then the type; state is not written.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.dataModel, flags);
            dest.writeString(this.type);
        }

        public void setType(String type) {
            this.type = type;
        }

        protected MSGBody(Parcel in) {
            this.dataModel = in.readParcelable(DataModel.class.getClassLoader());
            this.type = in.readString();
        }

        public void setDataModel(DataModel dataModel) {
            this.dataModel = dataModel;
        }

        public static final Creator<MSGBody> CREATOR = new Creator<MSGBody>() {
            @Override
            public MSGBody createFromParcel(Parcel source) {
                return new MSGBody(source);
            }

            @Override
            public MSGBody[] newArray(int size) {
                return new MSGBody[size];
            }
        };
    }

    /**
     * Parcel order is eposideInfo, begun, status, hint, name. The reading constructor mirrors it
     * exactly.
     */
    public static class DataModel implements Parcelable {
        private EposideInfo eposideInfo = null;
        private boolean begun;
        private String status;
        private String hint;

        public DataModel() {
        }

        public String getHint() {
            return hint;
        }

        public String getName() {
            return name;
        }

        /**
         * Declared after its getter, but still the last field in the parcel order.
         */
        private String name;


        public String getStatus() {
            return status;
        }

        public boolean isBegun() {
            return begun;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.eposideInfo, flags);
            // The boolean travels as one byte, 1 or 0, and the constructor reads any nonzero byte
            // as true.
            dest.writeByte(this.begun ? (byte) 1 : (byte) 0);
            dest.writeString(this.status);
            dest.writeString(this.hint);
            dest.writeString(this.name);
        }

        public EposideInfo getEposideInfo() {
            return eposideInfo;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStatus(String status) {
            this.status = status;
        }


        protected DataModel(Parcel in) {
            this.eposideInfo = in.readParcelable(EposideInfo.class.getClassLoader());
            this.begun = in.readByte() != 0;
            this.status = in.readString();
            this.hint = in.readString();
            this.name = in.readString();
        }

        public void setBegun(boolean begun) {
            this.begun = begun;
        }

        public void setHint(String hint) {
            this.hint = hint;
        }

        public void setEposideInfo(EposideInfo eposideInfo) {
            this.eposideInfo = eposideInfo;
        }


        public static final Creator<DataModel> CREATOR = new Creator<DataModel>() {
            @Override
            public DataModel createFromParcel(Parcel source) {
                return new DataModel(source);
            }

            @Override
            public DataModel[] newArray(int size) {
                return new DataModel[size];
            }
        };

    }

    /**
     * In the parcel, start, end and duration go as longs and completion as a byte, in that order.
     */
    public static class EposideInfo implements Parcelable {
        private long startTime;
        private long endTime;
        private long duration;
        private boolean completed;

        public EposideInfo() {
        }

        public long getStartTime() {
            return startTime;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.startTime);
            dest.writeLong(this.endTime);
            dest.writeLong(this.duration);
            dest.writeByte(this.completed ? (byte) 1 : (byte) 0);
        }


        /**
         * Reads the four values back in write order; changing either side alone would shift every
         * later field.
         */
        protected EposideInfo(Parcel in) {
            this.startTime = in.readLong();
            this.endTime = in.readLong();
            this.duration = in.readLong();
            this.completed = in.readByte() != 0;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setPosition(long currentPosition) {

        }

        public void setCompleted(boolean completed) {
            this.completed = completed;
        }

        public static final Creator<EposideInfo> CREATOR = new Creator<EposideInfo>() {
            @Override
            public EposideInfo createFromParcel(Parcel source) {
                return new EposideInfo(source);
            }

            @Override
            public EposideInfo[] newArray(int size) {
                return new EposideInfo[size];
            }
        };


    }
}
