/*
 * Grid data for a privilege table: column names, row and column counts, and rows of strings. The
 * selected index defaults to 0 and the vip type to "1".
 */
package com.iqiyi.vipcashier.model;

import java.util.List;

public class ListPrivilegeModel extends MarketBaseModel
{
    public String subtitle;
    public List<String> nameList;
    public int colums;
    public int rows;
    public int totalCount;
    public int selectedIndex = 0;
    public List<List<String>> dataList;
    public String selectedVipType = "1";
    public String url;
}
