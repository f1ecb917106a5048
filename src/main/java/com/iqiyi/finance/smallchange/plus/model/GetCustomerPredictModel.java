/*
 * Carries a predicted total fee and a predicted fee as longs, plus a detail title and a list. The
 * list has no default and can be null.
 */
package com.iqiyi.finance.smallchange.plus.model;

import com.iqiyi.basefinance.parser.PayBaseModel;

import java.util.List;

public class GetCustomerPredictModel extends PayBaseModel{

    public String code = "";
    public String msg = "";
    public long predictTotalFee;
    public long predictFee;
    public String predictDetailTitle = "";
    public List<String> predictDetailList;

}
