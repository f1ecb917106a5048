/*
 * Holds the key string for the WeChat mini-program callback in a mutable static field.
 */
package com.iqiyi.qywechat;

public class WeChatConstants {
    public static String miniProgramCallbackKey = "WX_MINI_PROGRAM_CALLBACK";
}
