/*
 * Serializable menu that holds a list of Location entries.
 */
package com.iqiyi.vipcashier.model;

import java.io.Serializable;
import java.util.List;

public class MenuModel extends MarketBaseModel implements Serializable
{
    public List<Location> list;
}
