/*
 * Plain data holder carrying a single int tab value.
 */
package com.iqiyi.acg.comichome.model;

public class HomeTabBean {

    public int tab;
}
