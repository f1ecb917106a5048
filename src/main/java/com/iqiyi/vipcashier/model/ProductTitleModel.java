/*
 * Product title text with an icon title; hasArrow defaults to false.
 */
package com.iqiyi.vipcashier.model;

public class ProductTitleModel extends MarketBaseModel
{
    public String title;
    public String iconTitle;
    public boolean hasArrow = false;
}
