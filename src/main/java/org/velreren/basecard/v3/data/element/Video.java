/*
 * Holds a video element parsed from card JSON: playback flags kept as strings, rate and size data,
 * and nested images, buttons, metas and an end-layer block. Gson fills the annotated members from
 * the "images", "buttons", "metas" and "end_layer" keys. The object is sent through Android
 * parcels, where writeToParcel and the Parcel constructor share one field order.
 */
package org.velreren.basecard.v3.data.element;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.v3.data.component.VideoLayerBlock;
import org.velreren.basecard.v3.video.bean.Rate;

public class Video extends Element implements Parcelable, Serializable {
    private static final long serialVersionUID = 1;
    public Map<String, Rate> rates;

    public int continue_delay_time;


    public String cid;
    public String title;
    public String vertical;
    public String mute;

    public String slide_play;
    public String continue_play;
    public String history_read;
    public String history_write;
    public String history_write_delay;
    public String need_vv;
    /**
     * The three int flags start at the same fixed negative value whenever neither parsing nor a
     * parcel sets them.
     */
    public int need_bi_vv = -1999999997;
    public int need_ir_vv = -1999999997;
    public int need_sdk_vv = -1999999997;

    public String bitstream;
    public String size;
    public String localPath;
    public int duration;

    @SerializedName("images")
    public List<Image> imageItemList;

    public String scroll_resume_play;

    //视频内层Btn
    @SerializedName("buttons")
    public List<Button> buttonItemList;

    /**
     * Transient, so Gson and Java serialization skip these two fields, and writeToParcel does not
     * write them either.
     */
    public transient ArrayList<List<Button>> buttonItemArray;

    public transient HashMap<String, List<Button>> buttonItemMap;

    @SerializedName("metas")
    public List<Meta> metaItemList;

    @SerializedName("end_layer")
    public VideoLayerBlock endLayerBlock;

    public Video() {

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the fields written here survive a parcel round trip; rates, continue_delay_time,
        // cid, vertical, mute and scroll_resume_play come back as null or 0.
        super.writeToParcel(dest, flags);

        dest.writeString(this.title);

        dest.writeString(this.slide_play);
        dest.writeString(this.continue_play);
        dest.writeString(this.history_read);
        dest.writeString(this.history_write);
        dest.writeString(this.history_write_delay);
        dest.writeString(this.need_vv);
        dest.writeInt(this.need_bi_vv);
        dest.writeInt(this.need_ir_vv);
        dest.writeInt(this.need_sdk_vv);

        // localPath is written before size, and the constructor reads them in that same order.
        dest.writeString(this.bitstream);
        dest.writeString(this.localPath);
        dest.writeString(this.size);
        dest.writeInt(this.duration);

        // A null list written by writeTypedList comes back as null from createTypedArrayList, not
        // as an empty list.
        dest.writeTypedList(this.imageItemList);

        dest.writeTypedList(this.buttonItemList);

        dest.writeTypedList(this.metaItemList);

        dest.writeParcelable(this.endLayerBlock, flags);
    }

    protected Video(Parcel in) {
        // Field initializers have already run before this body, so the three int flags hold their
        // defaults until the reads below overwrite them.
        super(in);
        this.title = in.readString();

        this.slide_play = in.readString();
        this.continue_play = in.readString();
        this.history_read = in.readString();
        this.history_write = in.readString();
        this.history_write_delay = in.readString();
        this.need_vv = in.readString();
        this.need_bi_vv = in.readInt();
        this.need_ir_vv = in.readInt();
        this.need_sdk_vv = in.readInt();

        this.bitstream = in.readString();
        this.localPath = in.readString();
        this.size = in.readString();
        this.duration = in.readInt();

        this.imageItemList = in.createTypedArrayList(Image.CREATOR);

        this.buttonItemList = in.createTypedArrayList(Button.CREATOR);

        this.metaItemList = in.createTypedArrayList(Meta.CREATOR);

        // Read with VideoLayerBlock's class loader, and null when no block was written.
        this.endLayerBlock = in.readParcelable(VideoLayerBlock.class.getClassLoader());
    }

    public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>() {
        public Video createFromParcel(Parcel source) {
            return new Video(source);
        }

        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
