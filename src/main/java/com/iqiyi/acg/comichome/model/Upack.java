/*
 * Plain serializable holder of public fields (mostly boolean flags, plus several strings and one
 * int) that callers read and write directly, with no logic of its own.
 */
package com.iqiyi.acg.comichome.model;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class Upack extends AcgSerializeBean {
    public boolean prestrain;
    public String rand;
    public String area;
    public String requestId;
    public String bucket;
    //冷启动标识
    public boolean coldBootRequest;
    public boolean promptShow;
    public int slv;
    public boolean showComicHighlight;
    public boolean novelVertical;
    public boolean newIconMark;
    public boolean newRecWord;
    public boolean ugcUpWordMode;
    public boolean showStrokeColor;
    public boolean historyCardMode;
    public String abId;
    public String uiId;
}
