/*
 * Declares an empty activity here that inherits all its behavior from the WXEntryActivity it
 * extends.
 */
package com.iqiyi.acg.wxapi;

public class WXEntryActivity extends com.velreren.video.wxapi.WXEntryActivity {
}
