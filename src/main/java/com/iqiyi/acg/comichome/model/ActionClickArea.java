/*
 * Source-retained annotation that groups the string names for clickable regions of a card; it is
 * discarded after compiling, so nothing checks that a value is one of these.
 */
package com.iqiyi.acg.comichome.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 点击区域
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ActionClickArea {
    String DEFAULT_AREA = "defaultArea"; //默认
    String IMAGE_AREA = "imgArea"; // 图片区域
    String TEXT_AREA = "textArea"; //文字区域
    String VIDEO_AREA = "videoArea"; //视频区域
    String BUY_BUTTON_AREA = "buyButtonArea"; //购买按钮
    String TOPIC_AREA = "topicArea"; //话题标签区域
    String COMMENT_AREA = "commentArea"; // 评论区域
    String OTHER_AREA = "otherArea"; //其他区域
}
