/*
 * Holds the fields of one dragon QoS statistic, all as strings, declared to the deliver framework
 * through MessageAnnotation. Single setters fill one field each. Three preset methods each stamp a
 * fixed value into t and fill the fields for one case: a data report, a crash or a start report. A
 * preset writes only its own fields, so values left by earlier setters or by another preset on the
 * same instance stay in place.
 */
package org.velreren.video.module.deliver.exbean;

import android.text.TextUtils;

import com.velreren.baselib.utils.device.DeviceArchUtils;

import org.velreren.android.corejar.deliver.anno.MessageAnnotation;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;

@MessageAnnotation(name = "dragon_qos", requestUrl = "http://pingback.example/qos", isEncode = true)
public class DeliverQosDragonStatistics {

    private String ct;

    private String t;

    private String r;

    private String tm1;

    private String tm2;

    private String tm3;

    private String tm4;

    private String arch;

    private String crshid;

    /**
     * pchv and pchtm start empty and pcht starts as "0". The setters replace them with whatever is
     * passed, including null.
     */
    private String pchv = "";

    private String pcht = "0";

    private String pchtm = "";

    /**
     * @param pcht 默认为0
     */
    public void setPcht(final String pcht) {
        this.pcht = pcht;
    }

    public void setPchv(final String pchv) {
        this.pchv = pchv;
    }

    public void setPchtm(final String pchtm) {
        this.pchtm = pchtm;
    }

    /**
     * apm报错信息
     */
    private String jfxerr = "0";

    /**
     * @param jfxErr apm是否初始化,默认为0,初始化失败为1
     */
    public void setJfxErr(final String jfxErr) {
        this.jfxerr = jfxErr;
    }

    public void setCrshid(String crshid) {
        this.crshid = crshid;
    }

    private String crshmsg;

    /**
     * Starts empty and is filled only by setDeliverQosValue4Start.
     */
    private String antmanid = "";

    private String crplg;

    private String crplgv;

    /**
     * Never set directly. setDeliverQosValue4Crash derives it from crplg, and no getter exposes
     * it.
     */
    private String inited;

    private String st;

    private String othdt;

    private String po;

    private String crpo;

    private String cpu;

    /**
     * Only setDeliverQosValue4Start copies the pingback mode into this field. The static getMod
     * reads the mode fresh each time and never looks at this field.
     */
    private String mod = "";

    private String graykey;

    public void setCt(String ct) {
        this.ct = ct;
    }

    public void setT(String t) {
        this.t = t;
    }

    public void setR(String r) {
        this.r = r;
    }

    /**
     * startpage 开始时间
     */
    public void setTm1(String tm1) {
        this.tm1 = tm1;
    }

    /**
     * dragon jar 首次初始化完成时间
     */
    public void setTm2(String tm2) {
        this.tm2 = tm2;
    }

    /**
     * dfp初始化请求发起时间
     */
    public void setTm3(String tm3) {
        this.tm3 = tm3;
    }

    /**
     * dfp初始化响应时间
     */
    public void setTm4(String tm4) {
        this.tm4 = tm4;
    }

    public void setSt(String st) {
        this.st = st;
    }


    public void setOthdt(String othdt) {
        this.othdt = othdt;
    }

    public void setPo(String po) {
        this.po = po;
    }

    public String getArch() {
        return arch;
    }

    public void setArch(String arch) {
        this.arch = arch;
    }

    public String getCrshid() {
        return crshid;
    }

    public String getCrshmsg() {
        return crshmsg;
    }

    public void setCrshmsg(String crshmsg) {
        this.crshmsg = crshmsg;
    }

    public String getCrplg() {
        return crplg;
    }

    public void setCrplg(String crplg) {
        this.crplg = crplg;
    }

    public String getCrplgv() {
        return crplgv;
    }

    public void setCrplgv(String crplgv) {
        this.crplgv = crplgv;
    }

    public String getSt() {
        return st;
    }

    public String getOthdt() {
        return othdt;
    }

    public String getPo() {
        return po;
    }

    public String getCrpo() {
        return crpo;
    }

    public void setCrpo(String crpo) {
        this.crpo = crpo;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    /**
     * Stored in graykey. Like cpu, it has no getter.
     */
    public void setGrayKey(String graykey) {
        this.graykey = graykey;
    }

    public String getCt() {
        return ct;
    }

    public String getT() {
        return t;
    }

    public String getR() {
        return r;
    }

    public String getTm1() {
        return tm1;
    }

    public String getTm2() {
        return tm2;
    }

    public String getTm3() {
        return tm3;
    }

    public String getTm4() {
        return tm4;
    }

    public String getJfxErr() {
        return jfxerr;
    }

    public static String getMod() {
        return ModeContext.getPingbackMode();
    }

    public String getPcht() {
        return pcht;
    }

    public String getPchtm() {
        return pchtm;
    }

    public String getPchv() {
        return pchv;
    }

    /**
     * Data preset. The three long times become decimal strings, so 1500 becomes "1500". tm4 is not
     * touched and keeps any earlier value.
     */
    public void setDeliverQosValue4Data(String ct, long tm1, long tm2, long tm3, String st, String r) {
        this.t = "50318_4";
        this.ct = ct;
        this.tm1 = String.valueOf(tm1);
        this.tm2 = String.valueOf(tm2);
        this.tm3 = String.valueOf(tm3);
        this.st = st;
        this.r = r;
    }

    public void setDeliverQosValue4Crash(String ct, String crshmsg, String crshid, String po, String crpo, String crplg, String crplgv) {
        this.t = "50318_2";
        this.ct = ct;
        this.crshmsg = crshmsg;
        this.crshid = crshid;
        this.po = po;
        this.crpo = crpo;
        this.crplg = crplg;
        this.crplgv = crplgv;
        // TextUtils.isEmpty is true for null or an empty string, so inited is "0" when no crplg is
        // given and "1" for any other value, such as "x".
        if (TextUtils.isEmpty(crplg)) {
            this.inited = "0";
        } else {
            this.inited = "1";
        }
    }

    /**
     * Start preset. Besides tm3, tm4 and othdt, it reads the pingback mode, the device arch and
     * the last stored antman id, the latter two through QyContext.getAppContext, so the app
     * context must be set up before it is called.
     */
    public void setDeliverQosValue4Start(long tm3, long tm4, String othdt) {
        this.t = "50318_1";
        this.tm3 = String.valueOf(tm3);
        this.tm4 = String.valueOf(tm4);
        this.othdt = othdt;
        this.mod = getMod();
        this.arch = DeviceArchUtils.getArch(QyContext.getAppContext());
        // Falls back to an empty string when the key last_antman_opid is missing from the
        // preferences.
        this.antmanid = SharedPreferencesFactory.get(QyContext.getAppContext(), "last_antman_opid", "");
    }
}
