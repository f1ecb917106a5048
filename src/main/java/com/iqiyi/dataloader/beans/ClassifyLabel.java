/*
 * One serializable filter option. toString prints all four fields and shows a null one as the text
 * null.
 */
package com.iqiyi.dataloader.beans;

import java.io.Serializable;

public class ClassifyLabel implements Serializable {
    public String title;//筛选条件
    public String value;//筛选参数
    public String type;
    public String icon;// 筛选条件值前面的图标

    @Override
    public String toString() {
        return "ClassifyLabel{" +
                "title='" + title + '\'' +
                ", value='" + value + '\'' +
                ", type='" + type + '\'' +
                ", icon='" + icon + '\'' +
                '}';
    }
}
