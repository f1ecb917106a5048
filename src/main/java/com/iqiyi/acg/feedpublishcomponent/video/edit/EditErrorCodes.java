/*
 * Error codes paired with user-facing messages by matching suffix. VideoEncoder reports engine
 * codes 1 to 5 as they are, uses code 6 (value 0) for any other engine error, and uses code 7 when
 * the project path is empty or a directory.
 */
package com.iqiyi.acg.feedpublishcomponent.video.edit;

public class EditErrorCodes {
    public static int ERROR_CODE_6 = 0;
    public static int ERROR_CODE_7 = 90001;
    public static String ERROR_MESSAGE_6 = "操作失败了";
    public static String ERROR_MESSAGE_7 = "资源文件不存在";

    public static int ERROR_CODE_1 = 30001;
    public static int ERROR_CODE_2 = 30002;
    public static int ERROR_CODE_3 = 40001;
    public static int ERROR_CODE_4 = 40002;
    public static int ERROR_CODE_5 = 50001;

    public static String ERROR_MESSAGE_1 = "素材资源打开失败";
    public static String ERROR_MESSAGE_2 = "获取资源流信息失败";
    public static String ERROR_MESSAGE_3 = "合并资源文件失败";
    public static String ERROR_MESSAGE_4 = "生成倒播文件失败 ";
    public static String ERROR_MESSAGE_5 = "编码失败";
}
