package app.webcontainer.ui.menu;

/**
 * One item of the menu a web page puts in the navigation bar: its id (handed back on a click),
 * type ("ACTION_SHARE" or "ACTION_LINK"), title, icon url and the link it opens.
 */
public class MenuItem {
    public String id;
    public String type;
    public String title;
    public String icon;
    public String link;
}
