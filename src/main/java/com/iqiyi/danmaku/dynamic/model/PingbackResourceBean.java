package com.iqiyi.danmaku.dynamic.model;

import java.io.Serializable;

/**
 * The pingback source of a chat room opened from a jump (s2, s3, s4 of the jump's data), handed to
 * the chat room page in its Intent.
 */
public class PingbackResourceBean implements Serializable {
    public String s2 = "";
    public String s3 = "";
    public String s4 = "";
}
