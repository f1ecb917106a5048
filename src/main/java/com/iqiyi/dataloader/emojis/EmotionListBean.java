/*
 * Describes one emoticon group from emotion.json: album fields plus its entries, which
 * EmotionManifest converts into album and icon beans.
 */
package com.iqiyi.dataloader.emojis;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

public class EmotionListBean extends AcgSerializeBean {
    public int id;
    public String name;
    public String icon;
    public List<EmotionBean> list;
    public String emojiId;
    public int emojiType;
}
