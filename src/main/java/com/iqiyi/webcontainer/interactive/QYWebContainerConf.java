package com.iqiyi.webcontainer.interactive;

import android.graphics.Color;

/**
 * What QYWebContainer is opened with: the page, its title bar and progress bar, the plugin class
 * of the container (by rpage or class name) and the bridger bundle of the panel.
 */
public class QYWebContainerConf {
    public String url = "";
    public String title = "";
    public int titleColor = Color.WHITE;
    public int titleTextSize = 18;
    public int navBgColor = Color.parseColor("#191C21");
    /** 0 the default navigation bar, 1 none, 2 a custom one, 3 to 5 the plugin's own bars. */
    public int navigationMode = 0;
    public boolean lockTitle = false;
    public boolean showProgress = true;
    public int progressStartColor = Color.rgb(204, 255, 255);
    public int progressEndColor = Color.rgb(48, 204, 0);
    public String rpage = "";
    public String containerClassName = "";
    public String bridgerBundleName = "";
    public String bridgerBundleClassName = "";

    @Override
    public String toString() {
        return "QYWebContainerConf{url='" + url + "', title='" + title + "', navigationMode=" + navigationMode
                + ", rpage='" + rpage + "', containerClassName='" + containerClassName + "'}";
    }
}
