/*
 * Extends the item snapshot with an ad's description, banner picture, type, open type and both
 * links. The superclass constructor records the two meta texts first, and the ad must not be null.
 */
package org.velreren.basecore.card.exception.detail;

import androidx.annotation.NonNull;

import org.velreren.basecore.card.model.item._AD;

class ItemAD extends ItemInfo<_AD> {
    public String ad_desc;
    public String banner_pic;
    public int type;
    public int open_type;
    public String trd_link;
    public String ad_link;

    public ItemAD(@NonNull _AD ad) {
        super(ad);
        ad_desc = ad.ad_desc;
        banner_pic = ad.banner_pic;
        type = ad.type;
        open_type = ad.open_type;
        trd_link = ad.trd_link;
        ad_link = ad.ad_link;
    }
}
