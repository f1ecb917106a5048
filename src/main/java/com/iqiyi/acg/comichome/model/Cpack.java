/*
 * Plain serializable holder of public fields (one double, two strings and five ints) with no
 * behaviour of its own.
 */
package com.iqiyi.acg.comichome.model;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class Cpack extends AcgSerializeBean {
    public double score;
    public String recSource;
    public String rand;
    public int pull;
    public int reason;
    public int mark;
    public int incrementPull;
    public int order;
}
