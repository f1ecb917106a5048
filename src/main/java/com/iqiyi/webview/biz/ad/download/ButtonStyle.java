/*
 * Plain holder for a download button's colors and a style type number, with two presets:
 * defaultStyle gives style type 2 and leaves subTextColor null, while alternateStyle gives style
 * type 1 and sets all five colors.
 */
package com.iqiyi.webview.biz.ad.download;

public class ButtonStyle {
    public int styleType;
    public String backgroundColor;
    public String accentColor ;
    public String textColor;
    public String iconColor;
    public String subTextColor ;
    public static ButtonStyle defaultStyle() {
        ButtonStyle r = new ButtonStyle();
        r.backgroundColor ="#f5f5f5";
        r.accentColor = "#23D41E";
        r.textColor ="#333333";
        r.iconColor ="#FFFFFF";
        r.styleType =2;
        return r;
    }
    public static ButtonStyle alternateStyle() {
        ButtonStyle r = new ButtonStyle();
        r.backgroundColor ="#F5F7FA";
        r.accentColor = "#23DE68";
        r.textColor ="#FFFFFF";
        r.iconColor ="#FFFFFF";
        r.subTextColor ="#222222";
        r.styleType =1;
        return r;
    }
}
