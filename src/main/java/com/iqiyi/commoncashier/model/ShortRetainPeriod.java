package com.iqiyi.commoncashier.model;

import org.velreren.android.video.basepay.parser.PayBaseModel;

/** The retain policy for closing the short-series buy panel. */
public class ShortRetainPeriod extends PayBaseModel {
    public String code;
    public String msg;
    public String title;
    public String subtitle;
}
