/*
 * Declares an empty activity here that inherits all its behavior from QYWXPayEntryActivity.
 */
package com.iqiyi.acg.wxapi;

import com.iqiyi.payment.wx.QYWXPayEntryActivity;

public class WXPayEntryActivity extends QYWXPayEntryActivity {

}
