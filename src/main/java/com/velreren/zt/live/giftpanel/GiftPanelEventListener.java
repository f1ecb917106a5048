package com.velreren.zt.live.giftpanel;

import android.content.Context;

import com.velreren.zt.live.giftpanel.bean.GiftInfo;
import com.velreren.zt.live.giftpanel.bean.StarInfo;

/**
 * What the gift panel tells its owner (the room).
 */
public interface GiftPanelEventListener {
    /** The panel shows (again): the owner hands it the balance and data. */
    void onPanelResume(GiftPanelDialog dialog);

    void onRechargeClick(Context context);

    /** A star picked in the list of all stars. */
    void onStarChanged(StarInfo star, int position);

    /** The star list opened: by the "more" button (true) or by pulling past the end. */
    void onMoreClicked(boolean isMore);

    void onStarSelected(StarInfo star, int position, boolean selected);

    /** A send: the count, the gift and the star it goes to (null: none chosen). */
    void onGiftSend(String num, GiftInfo gift, StarInfo star);

    void onStarsUpdated();

    void onGiftsUpdated();
}
