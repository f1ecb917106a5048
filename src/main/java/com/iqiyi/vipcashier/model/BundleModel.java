/*
 * Bundle offer display data; isShow starts false until it is assigned.
 */
package com.iqiyi.vipcashier.model;

/**
 * Description:捆绑
 */
public class BundleModel extends MarketBaseModel
{
    public boolean isShow = false;

    public String title;

    public String secTitle;
    public String secUrl;
}
