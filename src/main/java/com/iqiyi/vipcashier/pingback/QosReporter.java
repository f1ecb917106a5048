/*
 * Builds QoS data models and hands them to QosPingbackSender. sendQosFromUri reads its values from
 * a Uri's query and maps pid and viptype through the name tables. sendQosEvent takes values
 * already mapped and adds diy_more, and both fill the same fixed fields. The report methods send a
 * model the caller already holds, optionally hiding its six network timings for that one send.
 */
package com.iqiyi.vipcashier.pingback;

import android.net.Uri;

import com.iqiyi.basepay.api.infoAux.DeviceIdProvider;
import com.iqiyi.basepay.pingback.QosDataModel;
import com.iqiyi.basepay.pingback.QosDiyStep;
import com.iqiyi.basepay.pingback.QosPingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.vipcashier.vipname.QiyueTypeNames;
import com.iqiyi.vipcashier.vipname.VipTypeNames;

public class QosReporter {

    public static void sendQosFromUri(final Uri uri, final boolean isNewType) {
        // A null uri sends nothing. A missing query parameter comes back null and is stored as
        // null, except fc, which becomes an empty diy_src.
        if (uri == null) {
            return;
        }
        String qiyueType = uri.getQueryParameter("viptype");
        String vipTypeName = uri.getQueryParameter("pid");
        String diy_tag = uri.getQueryParameter("diy_tag");
        String diySrc = uri.getQueryParameter("fc");
        String s2 = uri.getQueryParameter("s2");
        String s3 = uri.getQueryParameter("s3");
        String s4 = uri.getQueryParameter("s4");
        QosDataModel model = new QosDataModel();
        model.diy_step = QosDiyStep.FROM_URI;
        model.diy_tag = diy_tag;
        model.diy_src = StringUtils2.isEmpty(diySrc) ? "" : diySrc;
        model.fv = "";
        model.s2 = s2;
        model.s3 = s3;
        model.s4 = s4;
        // The pid parameter is mapped through VipTypeNames, using the float variant when isNewType
        // is true. The viptype parameter is mapped through QiyueTypeNames into diy_partner.
        model.diy_cashier = isNewType ? VipTypeNames.getVipFloatType(vipTypeName) : VipTypeNames.getVipType(vipTypeName);
        model.diy_partner = QiyueTypeNames.getQiyueType(qiyueType);
        model.diy_bossplat = DeviceIdProvider.getBossPlatform();
        // quiet, testmode, getskutm and iscache are always "0" on this path, and fv is always
        // empty.
        model.diy_quiet = "0";
        model.diy_testmode = "0";
        model.diy_getskutm = "0";
        model.diy_iscache = "0";
        QosPingbackSender.send(model);
    }

    public static void sendQosEvent(final String qiyueType, final String diy_tag,
                                    final String diySrc,
                                    final String vipTypeName, final String s2,
                                    final String s3,
                                    final String s4, final String more) {
        QosDataModel model = new QosDataModel();
        model.diy_step = QosDiyStep.FROM_PARAMS;
        model.diy_tag = diy_tag;
        model.diy_src = StringUtils2.isEmpty(diySrc) ? "" : diySrc;
        model.fv = "";
        model.s2 = s2;
        model.s3 = s3;
        model.s4 = s4;
        // vipTypeName and qiyueType are stored as given, with no name-table lookup, unlike
        // sendQosFromUri.
        model.diy_cashier = vipTypeName;
        model.diy_partner = qiyueType;
        model.diy_bossplat = DeviceIdProvider.getBossPlatform();
        model.diy_quiet = "0";
        model.diy_testmode = "0";
        model.diy_getskutm = "0";
        model.diy_iscache = "0";
        model.diy_more = more;
        QosPingbackSender.send(model);
    }

    /** Sends the page's report as it stands, with its network timings. */
    public static void report(QosDataModel model) {
        report(model, true);
    }

    /**
     * Sends the page's report. Without timings (the draw step) the request's network timings are
     * left out of this report and kept on the model.
     */
    public static void report(QosDataModel model, boolean withTimings) {
        // A null model sends nothing.
        if (model == null) {
            return;
        }
        if (withTimings) {
            QosPingbackSender.send(model);
            return;
        }
        // The six timing values are saved, blanked for the send, then written back, so the model
        // still holds them for a later report. There is no finally block, so if send throws, the
        // six fields stay empty.
        String[] timings = {model.diy_dnstm, model.diy_ssltm, model.diy_tcpcontm, model.diy_bizrestm,
                model.diy_sendreqtm, model.diy_bizlatencytm};
        model.diy_dnstm = model.diy_ssltm = model.diy_tcpcontm = "";
        model.diy_bizrestm = model.diy_sendreqtm = model.diy_bizlatencytm = "";
        QosPingbackSender.send(model);
        model.diy_dnstm = timings[0];
        model.diy_ssltm = timings[1];
        model.diy_tcpcontm = timings[2];
        model.diy_bizrestm = timings[3];
        model.diy_sendreqtm = timings[4];
        model.diy_bizlatencytm = timings[5];
    }

}
