/*
 * Title and subtitle pair with no defaults, so both start null.
 */
package com.iqiyi.vipcashier.model;

public class UpdateProductTitleModel
{
    public String subTitle;
    public String title;
}
