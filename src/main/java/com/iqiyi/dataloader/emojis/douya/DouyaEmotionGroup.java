/*
 * Serializable data holder for an emoticon group: its id, name, prefix and version, plus the list
 * of DouyaEmotion entries that belong to it.
 */
package com.iqiyi.dataloader.emojis.douya;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.io.Serializable;
import java.util.List;

public class DouyaEmotionGroup extends AcgSerializeBean implements Serializable{
    //表情组别ID
    public int id;
    //表情组别名称
    public String name;
    //表情组别前缀
    public String prefix;
    //表情版本
    public String version;
    //组别下表情列表
    public List<DouyaEmotion> emoticonList;
    public String emojiId;
    public int emojiType;

}
