/*
 * Carries the parameters of a reader ad request as public String fields with no logic. comicId and
 * episodeId name the comic and episode, and sei also appears in ReaderADBean and
 * ReaderADUploadBean.
 */
package com.iqiyi.dataloader.beans;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class ReaderADRequestBean extends AcgSerializeBean {

    public String a;
    public String aid;
    public String azt;
    public String comicId;
    public String d;
    public String dfp;
    public String e;
    public String ea;
    public String episodeId;
    public String g;
    public String i;
    public String l;
    public String lgt;
    public String lm;
    public String ltt;
    public String m;
    public String n;
    public String o;
    public String pc;
    public String pi;
    public String r;
    public String rid;
    public String sei;
    public String v;
    public String y;
}
