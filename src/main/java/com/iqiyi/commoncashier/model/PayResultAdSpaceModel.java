package com.iqiyi.commoncashier.model;

import org.velreren.android.video.basepay.parser.PayBaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The pay result page's market rows: whether they show, the picture link, and the rows.
 */
public class PayResultAdSpaceModel extends PayBaseModel {
    public String code = "";
    public String msg = "";
    public boolean display;
    public String picLink = "";
    public List<PayResultAdSpaceItemModel> markets = new ArrayList<>();
}
