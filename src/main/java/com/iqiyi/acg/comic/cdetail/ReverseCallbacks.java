/*
 * Four static methods, each taking a ComicDetailPopupCatalogView.ReverseCallback, one also taking
 * the new reversed flag; the class is final and holds no state.
 */
package com.iqiyi.acg.comic.cdetail;

public final class ReverseCallbacks {

    public static void notifyReverseClick(ComicDetailPopupCatalogView.ReverseCallback reverseCallback, boolean reversed) {
    }

    public static void notifyLocateClick(ComicDetailPopupCatalogView.ReverseCallback reverseCallback) {
    }

    public static void notifyCloseClick(ComicDetailPopupCatalogView.ReverseCallback reverseCallback) {
    }

    public static void notifyCatalogDismiss(ComicDetailPopupCatalogView.ReverseCallback reverseCallback) {
    }
}
