package com.iqiyi.video.qyplayersdk.constants;

/**
 * Reasons the AI enhancement cannot currently be enabled, as noted on each constant.
 */
public enum ZoomAiQosType$CAN_NOT_ENABLE_REASON {
    UN_KNOW,//未知
    USER_CLOSE_ZOOM_AI,//因用户关闭Ai增强而暂时关闭
    TEMPORARY_CLOSE_BY_OTHERS,//因其他原因而暂时关闭
    TEMPORARY_CLOSE_BY_TIMEOUT,//因超时而暂时关闭
    USER_SELECT_OTHER_BIT_RATE,//用户选择了其他清晰度
    IS_FAST_SPEED,
    RATE_NOT_SUPPORT_ZOOM_AI,//当前清晰度不支持Ai增强
    SUPPORT_AUTO_RATE,//当前正在使用AI自动清晰度，不能用增强
    AI_MODEL_NOT_EXIST,//AI模型不存在
}
