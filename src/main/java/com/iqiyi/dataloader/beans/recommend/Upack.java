/*
 * Serializable bean holding request-level identifiers as strings, an int slv and ten boolean
 * switches. All fields are public and default to null, 0 or false until assigned.
 */
package com.iqiyi.dataloader.beans.recommend;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class Upack extends AcgSerializeBean {
    public int slv;
    public String requestId;
    public String rand;
    public String bucket;
    public String abId;
    public String area;
    public String uiId;

    public boolean newRecWord;
    public boolean coldBootRequest;
    public boolean prestrain;
    public boolean historyCardMode;
    public boolean novelVertical;
    public boolean promptShow;
    public boolean newIconMark;
    public boolean ugcUpWordMode;
    public boolean showComicHighlight;
    public boolean showStrokeColor;
}
