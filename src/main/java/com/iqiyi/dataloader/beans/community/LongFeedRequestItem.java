/*
 * Holds one item of a long feed request as public fields: its position, type, text and size, the
 * fields for an attached comic picture, and the data for mentions.
 */
package com.iqiyi.dataloader.beans.community;

import java.util.List;

public class LongFeedRequestItem {
    public int index;
    public int itemType;
    public String text;
    public int width;
    public int height;

    //动漫图片相关参数begin
    public String fileId;
    public String httpInnerUrl;// 内网地址
    public String httpOuterUrl;//外网地址
    public String swiftUrl;
    public String name;
    public int formatType;
    //动漫图片相关参数end

    //@相关参数begin
    public int dynamic;
    public List<AtInfo> atInfos;
    //@相关参数end
}
