package com.iqiyi.finance.commonforpay.viewbean;

/**
 * What the SMS code panel shows: its title, the tip naming the phone, the countdown's suffix and
 * seconds, and the code's identifying prefix when the message carries one.
 */
public class SmsViewBean {
    public String title;
    public CharSequence smsTip;
    public String timeTip;
    public String time;
    public String identifyCodeTitle;
    public String identifyCode;
}
