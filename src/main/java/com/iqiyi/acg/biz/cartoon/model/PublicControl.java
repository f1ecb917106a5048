package com.iqiyi.acg.biz.cartoon.model;

/**
 * @Title: PublicControl
 * @Package: com.iqiyi.acg.biz.cartoon.model
 * @Description: Bean define for public control
 */

public class PublicControl {
    /**
     * Both fields stay null until filled; readers should allow for that.
     */
    public String title;
    public String subTitle;
}
