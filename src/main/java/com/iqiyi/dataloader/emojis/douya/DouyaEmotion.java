/*
 * Serializable data holder for one emoticon entry. Its public fields carry ordering, identifiers,
 * image and preview references, keywords, aliases and a description, and it has no behavior of its
 * own.
 */
package com.iqiyi.dataloader.emojis.douya;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.io.Serializable;

public class DouyaEmotion extends AcgSerializeBean implements Serializable {
    public int order;
    public String name;
    //该表情对应的图片地址
    public String picUrl;
    public String id;
    public int textEmoji;
    public String preview;
    public String keyword;
    public String alias;
    //表情标签描述
    public String content;
    public String programIds;
    public int shortcut;
}
