/*
 * Holds an id string and a relative string, both set directly.
 */
package com.iqiyi.acg.comichome.smart.bean;

public class RelationsBean {
    public String id;
    public String relative;
}
