/*
 * String constants that name the native modules, each with an HRN prefix; for example,
 * DatabaseModule returns DB from getName.
 */
package com.iqiyi.acg.rn.core.modules;

/**
 * HRN native端信息
 */

public interface HRNNativeInfo {
    String Common = "HRNCommon";
    String DB = "HRNDb";
    String LOG = "HRNLog";
    String Router = "HRNRouter";
    String Share = "HRNShare";
    String IM = "HRNIm";
    String Task = "HRNTask";
    String Toast = "HRNToast";
}
