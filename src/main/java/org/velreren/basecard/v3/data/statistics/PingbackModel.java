/*
 * Collects the parameters of one pingback request as annotated public fields, and fills the
 * device- and session-wide ones from the current PingbackContext. Fields annotated with variable =
 * false survive recycle, and initCommonParameters fills all of them except pru only while they are
 * empty, so a reused instance keeps them. Every other field is per-event and is nulled by recycle.
 * initCommonParameters also overwrites seven of those on each call.
 */
package org.velreren.basecard.v3.data.statistics;

import android.os.Build;
import androidx.annotation.Nullable;

import org.velreren.android.analytics.annotations.StatisticsField;
import org.velreren.android.analytics.annotations.StatisticsModel;
import org.velreren.android.analytics.statistics.BaseStatisticsModel;
import org.velreren.android.pingback.PingbackManagerWrapper;
import org.velreren.android.pingback.context.PingbackContext;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecore.utils.NetWorkTypeUtils;
import org.velreren.basecore.utils.StringUtils;

@StatisticsModel(addCommonParameters = false)
public class PingbackModel extends BaseStatisticsModel<PingbackModel> {

    //公用参数
    @StatisticsField(variable = false)
    public String de;

    @StatisticsField(variable = false)
    public String mkey;

    @StatisticsField(variable = false)
    public String v;

    @StatisticsField(variable = false)
    public String p1;

    @StatisticsField(variable = false)
    public String qyidv2;

    @StatisticsField(variable = false)
    public String ua_model;

    @StatisticsField
    public String u;

    @StatisticsField
    public String t;

    @StatisticsField
    public String merge_send;

    @StatisticsField
    public String pingback_interval;

    /**
     * Marked like the identity fields, so recycle keeps it, but initCommonParameters never assigns
     * it; it holds whatever a caller sets.
     */
    @StatisticsField(variable = false)
    public String pru;

    @StatisticsField
    public String pu;

    @StatisticsField
    public String rn;

    @StatisticsField
    public String stime;

    @StatisticsField
    public String hu;

    @StatisticsField
    public String net_work;

    @StatisticsField
    public String c_batch;

    @StatisticsField
    public String s_ptype;

    @StatisticsField
    public String r_usract;

    @StatisticsField
    public String rseat;

    @StatisticsField
    public String block;

    @StatisticsField
    public String rpage;

    @StatisticsField
    public String r_rank;

    @StatisticsField
    public String r_tag;

    @StatisticsField
    public String r_ttype;

    @StatisticsField
    public String r_mtype;

    @StatisticsField
    public String r_isvip;

    @StatisticsField
    public String r_ext;

    @StatisticsField
    public String r_pid;

    @StatisticsField
    public String s_site;

    @StatisticsField
    public String s_itype;

    @StatisticsField
    public String s_docids;

    @StatisticsField
    public String qpid;

    @StatisticsField
    public String aid;

    @StatisticsField
    public String c_rtype;

    @StatisticsField
    public String c_rclktp;

    @StatisticsField
    public String r_aidlist;

    @StatisticsField
    public String s_target;

    @StatisticsField
    public String r_src;

    @StatisticsField
    public String r_tvid;

    @StatisticsField
    public String r_vidlist;

    @StatisticsField
    public String r_taid;

    @StatisticsField
    public String r_tcid;

    @StatisticsField
    public String r_cid;

    @StatisticsField
    public String r_source;

    @StatisticsField
    public String r_tpid;

    @StatisticsField
    public String r_pidlist;

    @StatisticsField
    public String r_type;

    @StatisticsField
    public String bstp;

    @StatisticsField
    public String position;

    @StatisticsField
    public String s_relq;

    @StatisticsField
    public String s_query_tag;

    @StatisticsField
    public String c1;

    @StatisticsField
    public String r_themeid;

    @StatisticsField
    public String s_ct;

    @StatisticsField
    public String f_from;

    @StatisticsField
    public String f_subfrom;

    @StatisticsField
    public String f_sid;

    @StatisticsField
    public String feedid;

    @StatisticsField
    public String isadshr;

    @StatisticsField
    public String pu2;

    /**
     * Unlike the identity-style values, this is a regular field. recycle clears it, and the next
     * initCommonParameters fetches it again.
     */
    @StatisticsField
    public String dfp;

    @StatisticsField
    public String as;

    @StatisticsField
    public String pp_wallid;

    @StatisticsField
    public String mcnt;

    @StatisticsField
    public String btime;

    @StatisticsField
    public String isdcdu;

    /**
     * Nulls exactly the fields annotated without variable = false, leaving de, mkey, v, p1,
     * qyidv2, ua_model and pru intact. A field added later must be listed here too, or a recycled
     * instance carries its old value into the next pingback.
     */
    public void recycle() {
        u = null;
        t = null;
        merge_send = null;
        pingback_interval = null;
        pu = null;
        rn = null;
        stime = null;
        hu = null;
        net_work = null;
        c_batch = null;
        s_ptype = null;
        r_usract = null;
        rseat = null;
        block = null;
        rpage = null;
        r_rank = null;
        r_tag = null;
        r_ttype = null;
        r_mtype = null;
        r_isvip = null;
        r_ext = null;
        r_pid = null;
        s_site = null;
        s_itype = null;
        s_docids = null;
        qpid = null;
        aid = null;
        c_rtype = null;
        c_rclktp = null;
        r_aidlist = null;
        s_target = null;
        r_src = null;
        r_tvid = null;
        r_vidlist = null;
        r_taid = null;
        r_tcid = null;
        r_cid = null;
        r_source = null;
        r_tpid = null;
        r_pidlist = null;
        r_type = null;
        bstp = null;
        position = null;
        s_relq = null;
        s_query_tag = null;
        c1 = null;
        r_themeid = null;
        s_ct = null;
        f_from = null;
        f_subfrom = null;
        f_sid = null;
        feedid = null;
        isadshr = null;
        pu2 = null;
        dfp = null;
        as = null;
        pp_wallid = null;
        mcnt = null;
        btime = null;
        isdcdu = null;
    }

    /**
     * Returns this instance typed as PingbackModel, the type argument given to
     * BaseStatisticsModel.
     */
    @Override
    protected PingbackModel self() {
        return this;
    }

    @Override
    public void initCommonParameters() {
        // Reads the shared PingbackContext once and uses it for every lookup below.
        PingbackContext pingbackContext = PingbackManagerWrapper.getPingbackContext();

        // These guarded assignments run only when the field is empty, so a value the caller set,
        // or one kept through recycle, takes precedence over the context.
        if (StringUtils.isEmpty(de)) {
            de = pingbackContext.getSid();
        }

        if (StringUtils.isEmpty(p1)) {
            p1 = pingbackContext.getP1();
        }

        if (StringUtils.isEmpty(mkey)) {
            mkey = pingbackContext.getParamKeyPhone();
        }

        if (StringUtils.isEmpty(v)) {
            v = pingbackContext.getClientVersion();

        }

        if (StringUtils.isEmpty(qyidv2)) {
            qyidv2 = pingbackContext.getQyIdV2();
        }

        if (StringUtils.isEmpty(ua_model)) {
            // Build.MODEL is the Android device model name; it is stored after passing through
            // StringUtils.encoding.
            ua_model = StringUtils.encoding(Build.MODEL);
        }

        if (StringUtils.isEmpty(dfp)) {
            // convertNullString turns a null from the context into an empty string, so this step
            // never leaves dfp null.
            dfp = convertNullString(pingbackContext.getDfp());
        }

        // From here on each assignment runs unconditionally, replacing on every call whatever the
        // caller set for these seven fields.
        u = StringUtils.encoding(pingbackContext.getQiyiId());
        stime = String.valueOf(System.currentTimeMillis());
        // rn reuses the exact stime string, so both carry the same millisecond count.
        rn = stime;
        // As with dfp, a null uid is sent as an empty string rather than null; hu gets no such
        // conversion.
        pu = convertNullString(pingbackContext.getUid());
        hu = pingbackContext.getHu();
        net_work = NetWorkTypeUtils.getNetWorkType(CardContext.getContext());
        isdcdu = CardVideoDataUtils.getFlowPingbackValue();
    }

    /**
     * Maps null to the empty string and returns any other value unchanged.
     */
    private String convertNullString(@Nullable String originString) {
        return originString == null ? "" : originString;
    }
}
