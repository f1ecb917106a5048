/*
 * One light-novel book as the lists receive it: its id, author, brief, categories, cover and icon,
 * name, popularity, serial status and word count.
 */
package com.iqiyi.acg.runtime.basemodel.light;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

public class LBook extends AcgSerializeBean {
    public long bookId;
    public String author;
    public String brief;
    public List<LCategory> categoryVos;
    public String cover;
    public String icon;
    public String name;
    public long popularity;
    public int serializeStatus;
    public long wordCount;
}
