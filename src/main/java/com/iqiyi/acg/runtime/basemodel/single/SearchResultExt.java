/*
 * Holds the extra fields carried in the ext object of a search hit, mostly as raw strings;
 * SearchResultBean.ext refers to it.
 */
package com.iqiyi.acg.runtime.basemodel.single;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索结果'ext'中的内容
 */
public class SearchResultExt extends AcgSerializeBean implements Serializable {
    /**
     * 动漫简介
     */
    public String brief;
    /**
     * 更新话数
     */
    public String last_episode;
    public String duration;

    public boolean video_vertical;

    public String tv_program;

    public String icon;
    
    public String sub_title;
    
    public List<String> tags;

}
