/*
 * Plain serializable bean of recommendation numbers (mark, order, pull counts, reason and a double
 * score) plus two strings, with no behavior of its own.
 */
package com.iqiyi.dataloader.beans.recommend;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class Cpack extends AcgSerializeBean {
    public int mark;
    public int order;
    public int pull;
    public int incrementPull;
    public int reason;
    public double score;
    public String recSource;
    public String rand;
}
