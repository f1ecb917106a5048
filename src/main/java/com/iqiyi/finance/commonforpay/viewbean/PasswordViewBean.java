package com.iqiyi.finance.commonforpay.viewbean;

/** What the pay password panel shows: its title and the tip under the password boxes. */
public class PasswordViewBean {
    public String title;
    public CharSequence tipContent;
}
