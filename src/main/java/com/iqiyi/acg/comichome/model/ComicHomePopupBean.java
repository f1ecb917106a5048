/*
 * Holds one home-page popup (title, picture, click action and item id). equals and hashCode
 * compare those same four fields, so equal popups hash equally, for example when stored in a set
 * or compared with a previous popup.
 */
package com.iqiyi.acg.comichome.model;

import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

public class ComicHomePopupBean {
    public String title;
    public ClickEventBean clickEvent;
    public String pic;
    public long itemId;

    @Override
    public String toString() {
        return "ComicHomePopupBean{" +
                "title=" + title +
                ", ClickEventBean=" + clickEvent +
                ", pic=" + pic+
                ", itemId=" + itemId+
                '}';
    }

    @Override
    public boolean equals(Object object) {
        if(this == object){
            return true;
        }

        // The exact class test means a subclass instance never equals a ComicHomePopupBean, even
        // with the same field values.
        if(object == null || object.getClass() != ComicHomePopupBean.class){
            return false;
        }
        ComicHomePopupBean otherObj = (ComicHomePopupBean) object;

        // Each reference field counts as equal when both are null or when equals holds; clickEvent
        // relies on ClickEventBean's own equals.
        if (title != null ? !title.equals(otherObj.title) : otherObj.title != null) {
            return false;
        }
        if (clickEvent != null ? !clickEvent.equals(otherObj.clickEvent) : otherObj.clickEvent != null) {
            return false;
        }
        if (pic != null ? !pic.equals(otherObj.pic) : otherObj.pic != null) {
            return false;
        }
        return itemId == otherObj.itemId;
    }

    @Override
    public int hashCode() {
        int result = title != null ? title.hashCode() : 0;

        // Standard 31-multiplier combination; a null field contributes 0, matching equals treating
        // two nulls as equal.
        result = 31 * result + (clickEvent != null ? clickEvent.hashCode() : 0);

        result = 31 * result + (pic != null? pic.hashCode() : 0);

        // Hashes the decimal text of itemId, e.g. itemId 0 hashes "0" to 48; equal ids give equal
        // text, so this agrees with equals.
        result = 31 * result + String.valueOf(itemId).hashCode();

        return result;
    }
}
