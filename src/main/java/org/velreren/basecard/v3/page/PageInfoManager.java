/*
 * Process-wide singleton holding the one page currently in front; setCurPage registers it,
 * removePage clears it and getCurPageId reads its rpage.
 */
package org.velreren.basecard.v3.page;

public class PageInfoManager {
    private static volatile PageInfoManager sInstance;

    private BasePage page;

    public static PageInfoManager get() {
        if (sInstance == null) {
            synchronized (PageInfoManager.class) {
                if (sInstance == null) {
                    sInstance = new PageInfoManager();
                }
            }
        }
        return sInstance;
    }

    public void setCurPage(BasePage page) {
        this.page = page;
    }

    /**
     * Compares by reference, so removing a page that was already replaced by a newer one leaves
     * the newer one set.
     */
    public void removePage(BasePage page) {
        if (this.page == page) {
            this.page = null;
        }
    }

    /**
     * Returns null when no page is set.
     */
    public String getCurPageId() {
        String pingbackUrl = null;
        if(page != null) {
            pingbackUrl = page.getPageRpage();
        }
        return pingbackUrl;
    }
}
