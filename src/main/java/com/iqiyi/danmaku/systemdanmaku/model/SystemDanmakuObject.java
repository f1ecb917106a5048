/*
 * Holds one system danmaku entry as read from JSON. It carries the text and icon, colours,
 * priority, link and button settings, the albums, channels and tvids it targets or excludes, time
 * windows, platforms and display counts. Gson fills the fields through their @SerializedName keys,
 * and the class implements Serializable. Apart from toString it has no behaviour.
 */
package com.iqiyi.danmaku.systemdanmaku.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SystemDanmakuObject implements Serializable {

    /**
     * 弹幕id
     */
    @SerializedName("id")
    public int id;
    /**
     * 区分系统弹幕kind类型
     */
    @SerializedName("type")
    public int type;
    /**
     * 弹幕内容
     */
    @SerializedName("content")
    public String content;
    /**
     * 图标
     */
    @SerializedName("icon")
    public String icon;
    /**
     * 图标宽
     */
    @SerializedName("iconWidth")
    public int iconWidth;
    /**
     * 图标高
     */
    @SerializedName("iconHeight")
    public int iconHeight;

    /**
     * Read from the key iconType and left at 0 when the key is absent; no code here gives its
     * values a meaning, so callers must interpret them.
     */
    @SerializedName("iconType")
    public int iconType;
    /**
     * 专属图标
     */
    @SerializedName("specialIcon")
    public String specialIcon;
    /**
     * 弹幕背景透明度
     */
    @SerializedName("bgColorAlpha")
    public int bgColorAlpha;

    /**
     * 背景颜色
     */
    @SerializedName("bgColor")
    public String bgColor;

    /**
     * 字体颜色
     */
    @SerializedName("fontColor")
    public String fontColor;

    /**
     * 文字边框颜色
     */
    @SerializedName("borderColor")
    public String borderColor;

    /**
     * 优先级
     */
    @SerializedName("priority")
    public int priority;

    @SerializedName("isZcz")
    public boolean isZcz;

    /**
     * 跳转类型
     */
    @SerializedName("linkType")
    public int linkType;

    /**
     * 跳转扩展信息
     */
    @SerializedName("linkExtInfo")
    public String linkExtInfo;

    /**
     * Read from the key linkExtIdV2 into a long, beside the string linkExtInfo. linkExtObject
     * below is typed Object, so Gson fills it with its generic maps, lists, strings, numbers or
     * booleans rather than a typed model.
     */
    @SerializedName("linkExtIdV2")
    public long mLinkExtIdV2;//扩展ID
    /**
     * 跳转扩展信息
     */
    @SerializedName("linkExtObject")
    public Object linkExtObject;

    /**
     * 侧边图片url
     */
    public String sideImageUrl;


    /**
     * 按钮类型
     */
    @SerializedName("buttonType")
    public int buttonType;

    /**
     * 按钮前文案
     */
    @SerializedName("buttonNameBefore")
    public String buttonNameBefore;

    /**
     * 按钮后文案
     */
    @SerializedName("buttonNameAfter")
    public String buttonNameAfter;

    /**
     * The JSON key is flayerButtonContent exactly as spelled; renaming the field is harmless as
     * long as the annotation keeps that key.
     */
    @SerializedName("flayerButtonContent")
    public String flayerButtonContent;

    /**
     * 视频信息类型
     */
    @SerializedName("videoType")
    public int videoType;

    /**
     * 专辑id
     */
    @SerializedName("albumIds")
    public List<Long> albumIds;

    /**
     * 频道id
     */
    @SerializedName("channelIds")
    public List<Long> channelIds;

    /**
     * tvid
     */
    @SerializedName("tvids")
    public List<Long> tvids;

    /**
     * 展现的时间:时间点
     */
    @SerializedName("showPlayTime")
    public long showPlayTime;

    /**
     * 出现的时间
     */
    @SerializedName("showPlayTimeStart")
    public long showPlayTimeStart;

    /**
     * 结束时间
     */
    @SerializedName("showPlayTimeEnd")
    public long showPlayTimeEnd;

    /**
     * 排除的tvid
     */
    @SerializedName("excludeTvidArray")
    public List<Long> excludeTvidArray;

    /**
     * 排除的albumid
     */
    @SerializedName("excludeAidArray")
    public List<Long> excludeAidArray;

    /**
     * 显示的平台信息
     */
    @SerializedName("platforms")
    public Platform[] platforms;

    /**
     * 展示次数
     */
    @SerializedName("showTimes")
    public int showTimes;

    /**
     * 展示类型
     */
    @SerializedName("showTimesType")
    public int showTimesType;

    /**
     * 形式
     */
    @SerializedName("form")
    public int form;

    /**
     * 展现格式
     */
    @SerializedName("showType")
    public int showType;

    /**
     * 引导文案
     */
    @SerializedName("guideContent")
    public String guideContent;

    /**
     * 扩展id
     */
    @SerializedName("extId")
    public long extId;

    /**
     * 出现时间
     */
    @SerializedName("startTime")
    public long startTime;
    /**
     * 结束时间
     */
    @SerializedName("endTime")
    public long endTime;

    /**
     * A long like startTime and endTime. The class checks nothing between these times, so any
     * ordering, such as start before end, is left to the code that reads them.
     */
    @SerializedName("beforeEndTime")
    public long beforeEndTime;


    /**
     * A non-static inner class, so each Platform instance is tied to an enclosing
     * SystemDanmakuObject. Gson fills the platforms array with one instance per JSON element.
     */
    public class Platform {
        /**
         * 平台类型
         */
        @SerializedName("qypid")
        public String qypid;

        /**
         * 平台图片
         */
        @SerializedName("image")
        public String image;

    }

    @NonNull
    @Override
    public String toString() {
        // Returns only content, so logging or concatenating the object shows the danmaku text, or
        // null when content was absent.
        return content;
    }
}
