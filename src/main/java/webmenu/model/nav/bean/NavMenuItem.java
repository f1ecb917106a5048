package webmenu.model.nav.bean;

/**
 * One item of a web page's title bar menu (ShareMenuController): its index as the page names it
 * back in the click callback, the action (share or open a link), its text, icon and link.
 */
public class NavMenuItem {
    public String menuIndex;
    public String action;
    public String text;
    public String iconUrl;
    public String link;
}
