package com.iqiyi.acg.growth.util;

import com.iqiyi.acg.runtime.baseutils.Md5Utils;

/**
 * The rule engine's request sign: the MD5 of "k=v|...|appKey" in lower-case hex, as the task
 * center signs its requests (TaskCenterUtils.signParams).
 */
public class SignUtils {
    public static String hash(String content) {
        return Md5Utils.toMd5(content);
    }
}
