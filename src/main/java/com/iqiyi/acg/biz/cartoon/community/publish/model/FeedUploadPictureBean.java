/*
 * Plain field holder for one uploaded picture: its order, animated flag, file id, URLs, size and
 * format.
 */
package com.iqiyi.acg.biz.cartoon.community.publish.model;

public class FeedUploadPictureBean {
    public int index; // 图片顺序
    public int dynamic;  // 是否动图
    public String fileId;
    public String httpInnerUrl;
    public String swiftUrl;
    public int width;   // 宽
    public int height;  // 高
    public int formatType; // 图片格式
    public String httpOuterUrl;  // 图片外网地址
}
