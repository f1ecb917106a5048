package org.velreren.basecard.common.libs;

public enum CupidAdType {
    UNKNOWN,            // Unknown type
    FOCUS,              // 焦点图
    FLOW,               // 信息流
    NATIVE_VIDEO,       // native 视频
    NATIVE_IMAGE,       // native 图片
    NATIVE_MULTI_IMAGE, // carousel gallery
    ONLINE_MOVIE,
    VIDEO_RELATED
}
