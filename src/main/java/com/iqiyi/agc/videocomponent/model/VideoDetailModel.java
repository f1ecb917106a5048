/*
 * Generic response wrapper: a code and message string paired with a payload of type T.
 */
package com.iqiyi.agc.videocomponent.model;

/**
 * 视频详情页总数据模型
 */
public class VideoDetailModel<T> {

    public String code;
    public String msg;
    public T data;
}
