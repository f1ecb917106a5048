package com.velreren.zt.live.room.liveroom.giftsend.manager;

import com.velreren.zt.live.room.bean.liveroom.gift.GiftPresentResult;
import com.velreren.zt.live.room.liveroom.gift.panel.GiftDataAdapter;
import com.velreren.zt.live.room.apiservice.http.APIException;

/**
 * Sends a gift outside the gift panel (the balance confirmation's paid re-send), through the same
 * send the panel uses. A present is showing from its send until its answer or its error, or until
 * the user cancels it.
 */
public class GiftPresentManager {
    private final GiftDataAdapter dataSource = new GiftDataAdapter() {
        @Override
        protected void handleGiftError(APIException exception, String giftId, String giftNum, String starId, int giftPay) {
            showing = false;
            super.handleGiftError(exception, giftId, giftNum, starId, giftPay);
        }
    };
    private boolean showing;

    private static final class InstanceHolder {
        private static final GiftPresentManager INSTANCE = new GiftPresentManager();
    }

    public static GiftPresentManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private GiftPresentManager() {
    }

    public boolean isShowing() {
        return showing;
    }

    public void cancelPresent() {
        showing = false;
    }

    /** giftPay 1: paid from the balance after the user confirmed. */
    public void presentGift(String giftId, String giftNum, String starId, int giftPay) {
        showing = true;
        dataSource.presentGift(giftId, giftNum, starId, giftPay, new GiftDataAdapter.PresentCallback() {
            @Override
            public void onPresent(GiftPresentResult result) {
                showing = false;
            }
        });
    }
}
