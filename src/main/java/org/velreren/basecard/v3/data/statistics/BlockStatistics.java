/*
 * Adds block-level statistics strings to the base fields and carries them through Parcels.
 * writeToParcel first lets BaseStatistics write its nine strings, then appends forty-four block
 * strings. The Parcel constructor mirrors this by calling super(in) before reading them in the
 * same sequence. EventStatistics extends this class and appends its own fields after these, so
 * this order is part of the layout that subclasses depend on.
 */
package org.velreren.basecard.v3.data.statistics;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class BlockStatistics extends BaseStatistics implements Parcelable, Serializable {

    /**
     * Kept at 1 so Java-serialized instances stay readable as long as field changes remain
     * serialization-compatible.
     */
    private static final long serialVersionUID = 1L;

    public String r_cid;
    public String r_rank;
    public String r_tag;
    public String r_mtype;
    public String r_isvip;
    public String r_ext;
    public String r_pid;
    public String s_site;
    public String qpid;
    public String aid;
    public String c_rtype;
    public String c_rclktp;
    public String s_target;
    public String r_src;
    public String vvauto;
    public String r_tvid;
    public String r_taid;
    public String r_tcid;
    public String r_source;
    public String r_tpid;
    public String r_type;
    public String rseat;
    public String s_relq;
    public String s_ptype;
    public String c1;
    //page
    public String rpage;
    //block
    public String block;
    public String f_from;
    public String f_subfrom;
    public String ppvdtp;
    public String f_sid;
    public String ad_index;
    public String zone_id;
    public String ad_area;
    public String no_show_pingback;
    public String feedid;
    public String pp_wallid;
    public String isadshr;
    public String pu2;
    public String as;
    public String from_subtype;
    public String isfan;
    public String isplay;
    public String s_docids;
    //广告倒计时
    public String time_slice;
    //广告标记
    public int is_cupid;
    public boolean hasAdCardShow = false;

    /**
     * Returns 0 because no field holds a file descriptor, the only content flag Parcelable
     * defines.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Calls super first so the base strings occupy the start of the Parcel. Each writeString also
     * accepts null, which readString later returns as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.r_cid);
        dest.writeString(this.r_rank);
        dest.writeString(this.r_tag);
        dest.writeString(this.r_mtype);
        dest.writeString(this.r_isvip);
        dest.writeString(this.r_ext);
        dest.writeString(this.r_pid);
        dest.writeString(this.s_site);
        dest.writeString(this.qpid);
        dest.writeString(this.aid);
        dest.writeString(this.c_rtype);
        dest.writeString(this.c_rclktp);
        dest.writeString(this.s_target);
        dest.writeString(this.r_src);
        dest.writeString(this.vvauto);
        dest.writeString(this.r_tvid);
        dest.writeString(this.r_taid);
        dest.writeString(this.r_tcid);
        dest.writeString(this.r_source);
        dest.writeString(this.r_tpid);
        dest.writeString(this.r_type);
        dest.writeString(this.rseat);
        dest.writeString(this.s_relq);
        dest.writeString(this.s_ptype);
        dest.writeString(this.c1);
        dest.writeString(this.rpage);
        dest.writeString(this.block);
        dest.writeString(this.f_from);
        dest.writeString(this.f_subfrom);
        dest.writeString(this.ppvdtp);
        dest.writeString(this.f_sid);
        dest.writeString(this.ad_index);
        dest.writeString(this.zone_id);
        dest.writeString(this.ad_area);
        dest.writeString(this.no_show_pingback);
        dest.writeString(this.feedid);
        dest.writeString(this.pp_wallid);
        dest.writeString(this.isadshr);
        dest.writeString(this.pu2);
        dest.writeString(this.as);
        dest.writeString(this.from_subtype);
        dest.writeString(this.isfan);
        dest.writeString(this.isplay);
        dest.writeString(this.s_docids);
    }

    /**
     * No-arg constructor for callers that fill the public fields directly; all strings start null,
     * is_cupid at 0 and hasAdCardShow false.
     */
    public BlockStatistics() {
    }

    /**
     * Must read fields in exactly the order writeToParcel wrote them; super(in) consumes the base
     * strings before the first block field is read. A Parcel laid out by a different field list
     * will silently misassign values rather than fail.
     */
    protected BlockStatistics(Parcel in) {
        super(in);
        this.r_cid = in.readString();
        this.r_rank = in.readString();
        this.r_tag = in.readString();
        this.r_mtype = in.readString();
        this.r_isvip = in.readString();
        this.r_ext = in.readString();
        this.r_pid = in.readString();
        this.s_site = in.readString();
        this.qpid = in.readString();
        this.aid = in.readString();
        this.c_rtype = in.readString();
        this.c_rclktp = in.readString();
        this.s_target = in.readString();
        this.r_src = in.readString();
        this.vvauto = in.readString();
        this.r_tvid = in.readString();
        this.r_taid = in.readString();
        this.r_tcid = in.readString();
        this.r_source = in.readString();
        this.r_tpid = in.readString();
        this.r_type = in.readString();
        this.rseat = in.readString();
        this.s_relq = in.readString();
        this.s_ptype = in.readString();
        this.c1 = in.readString();
        this.rpage = in.readString();
        this.block = in.readString();
        this.f_from = in.readString();
        this.f_subfrom = in.readString();
        this.ppvdtp = in.readString();
        this.f_sid = in.readString();
        this.ad_index = in.readString();
        this.zone_id = in.readString();
        this.ad_area = in.readString();
        this.no_show_pingback = in.readString();
        this.feedid = in.readString();
        this.pp_wallid = in.readString();
        this.isadshr = in.readString();
        this.pu2 = in.readString();
        this.as = in.readString();
        this.from_subtype = in.readString();
        this.isfan = in.readString();
        this.isplay = in.readString();
        this.s_docids = in.readString();
    }

    /**
     * Used by Android to rebuild instances from a Parcel. createFromParcel delegates to the
     * protected constructor, and newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<BlockStatistics> CREATOR = new Parcelable.Creator<BlockStatistics>() {
        @Override
        public BlockStatistics createFromParcel(Parcel source) {
            return new BlockStatistics(source);
        }

        @Override
        public BlockStatistics[] newArray(int size) {
            return new BlockStatistics[size];
        }
    };

}
