/*
 * Serializable link entry that holds icon, darkIcon, text, menu type, url and url type.
 */
package com.iqiyi.vipcashier.model;

import java.io.Serializable;

public class Location implements Serializable
{
    public String icon;
    public String text;
    public int menuType;
    public String darkIcon;
    public String urlType;
    public String url;
}
