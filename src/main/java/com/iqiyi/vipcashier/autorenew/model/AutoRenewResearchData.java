package com.iqiyi.vipcashier.autorenew.model;

import org.velreren.android.video.basepay.parser.PayBaseModel;

/**
 * The cancel research: the question shown before an auto-renew is cancelled and its options.
 */
public class AutoRenewResearchData extends PayBaseModel {
    public String code;
    public String title;
    public String desc;
    public String select1;
    public String select2;
    public String select3;
    public String select4;
    public String button2;
    public String fc;
}
