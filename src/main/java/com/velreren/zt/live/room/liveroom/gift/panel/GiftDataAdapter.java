/*
 * Serves gift panel data and sending: balance and star requests go to RoomRequestCenter, and
 * getGiftData turns the room's cached GiftStarInfo into panel beans. presentGift sends a gift and,
 * on success, updates the cached remaining count, tags the result with pay and receiver, and
 * pushes a local chat message for fake results. It then broadcasts a notification and calls the
 * callback. On failure handleGiftError maps the server error code to a notification, a star-list
 * refresh, a confirmation request carrying the original parameters, or a toast.
 */
package com.velreren.zt.live.room.liveroom.gift.panel;

import com.velreren.zt.live.base.util.NumberUtils;
import com.velreren.zt.live.giftpanel.bean.GiftPresentParam;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.APISubscriber;
import com.velreren.zt.live.room.apiservice.http.HttpManager;
import com.velreren.zt.live.room.bean.liveroom.gift.GiftDataContainer;
import com.velreren.zt.live.room.bean.liveroom.gift.GiftInfo;
import com.velreren.zt.live.room.bean.liveroom.gift.GiftPresentResult;
import com.velreren.zt.live.room.bean.liveroom.gift.GiftStarInfo;
import com.velreren.zt.live.room.bean.liveroom.gift.StarInfo;
import com.velreren.zt.live.room.chat.ChatRoomManager;
import com.velreren.zt.live.room.chat.ExtraInfo;
import com.velreren.zt.live.room.chat.MsgGiftInfo;
import com.velreren.zt.live.room.chat.MsgInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.RoomRequestCenter;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;

public class GiftDataAdapter implements GiftDataSource {

    /**
     * Called only on a successful send, after the success notification has been posted.
     */
    public interface PresentCallback {
        void onPresent(GiftPresentResult result);
    }

    @Override
    public void requestGiftBalance() {
        RoomRequestCenter.requestGiftBalance();
    }

    @Override
    public void requestGiftStars() {
        RoomRequestCenter.requestGiftStars();
    }

    @Override
    public GiftDataContainer getGiftData() {
        // Convert ZT gift and star data into gift panel beans

        GiftStarInfo ztgiftStarInfos = LiveRoomDataManager.getInstance().getGiftStarInfo();
        // No cached data gives null; once data exists the container always holds lists, which may
        // be empty.
        if (ztgiftStarInfos == null) {
            return null;
        }
        ArrayList<GiftInfo> ztGiftInfos = ztgiftStarInfos.getGiftInfos();
        ArrayList<com.velreren.zt.live.giftpanel.bean.GiftInfo> giftInfos = new ArrayList<>();
        if (ztGiftInfos != null && ztGiftInfos.size() > 0) {
            for (GiftInfo info : ztGiftInfos) {
                com.velreren.zt.live.giftpanel.bean.GiftInfo giftInfo = new com.velreren.zt.live.giftpanel.bean.GiftInfo();
                // Numeric ids and prices become strings for the panel bean.
                giftInfo.setGiftId(String.valueOf(info.getGiftId()))
                        .setGiftName(info.getGiftName())
                        .setGiftIconFile(info.getGiftIconFile())
                        .setGiftGifFile(info.getGiftGifFile())
                        .setGiftPrice(String.valueOf(info.getGiftPrice()))
                        .setComboBtnTime(info.getComboBtnTime())
                        .setGiftLeftNumber(info.getGiftLeftNumber())
                        .setGiftType(info.getGiftType())
                        .setGiftOrder(info.getOrder());
                ArrayList<GiftInfo.BatchInfo> ztBatches = info.getBatchInfos();
                // Batches are set only when the source has some, otherwise the panel bean is left
                // as created.
                if (ztBatches != null && ztBatches.size() > 0) {
                    ArrayList<com.velreren.zt.live.giftpanel.bean.GiftInfo.Batch> batches = new ArrayList<>();
                    for (GiftInfo.BatchInfo batchInfo : ztBatches) {
                        com.velreren.zt.live.giftpanel.bean.GiftInfo.Batch batch = new com.velreren.zt.live.giftpanel.bean.GiftInfo.Batch();
                        batch.setNumber(batchInfo.getNumber()).setDesc(batchInfo.getDesc());
                        batches.add(batch);
                    }
                    giftInfo.setBatches(batches);
                }

                giftInfos.add(giftInfo);
            }
        }

        ArrayList<StarInfo> ztStarInfos = ztgiftStarInfos.getStarInfos();
        ArrayList<com.velreren.zt.live.giftpanel.bean.StarInfo> starInfos = new ArrayList<>();
        if (ztStarInfos != null && ztStarInfos.size() > 0) {
            for (StarInfo starInfo : ztStarInfos) {
                com.velreren.zt.live.giftpanel.bean.StarInfo info = new com.velreren.zt.live.giftpanel.bean.StarInfo();
                info.setId(starInfo.getStarId());
                info.setIcon(starInfo.getStarIcon());
                info.setNickName(starInfo.getStarName());

                ArrayList<Long> ztGifts = starInfo.getRelateGifts();
                // Only a null list falls back to the room's default gifts; an empty list leaves
                // giftIds unset.
                if (ztGifts == null) {
                    ztGifts = ztgiftStarInfos.getDefaultGifts();
                }
                if (ztGifts != null && ztGifts.size() > 0) {
                    // Joins ids with commas, so [101, 102, 103] becomes "101,102,103".
                    StringBuilder giftIds = new StringBuilder();
                    int size = ztGifts.size();
                    for (int i = 0; i < size; i++) {
                        giftIds.append(ztGifts.get(i));
                        if (i < size - 1) {
                            giftIds.append(",");
                        }
                    }
                    info.setGiftIds(giftIds.toString());
                }
                starInfos.add(info);
            }
        }

        // Joined the same way; without default gifts the result is an empty string.
        ArrayList<Long> ztDefaultGifts = ztgiftStarInfos.getDefaultGifts();
        StringBuilder defaultGifts = new StringBuilder();

        if (ztDefaultGifts != null && ztDefaultGifts.size() > 0) {
            int size = ztDefaultGifts.size();
            for (int i = 0; i < size; i++) {
                defaultGifts.append(ztDefaultGifts.get(i));
                if (i < size - 1) {
                    defaultGifts.append(",");
                }
            }
        }

        GiftDataContainer dataContainer = new GiftDataContainer();
        dataContainer.setZtGiftInfos(giftInfos);
        dataContainer.setDefaultGifts(defaultGifts.toString());
        dataContainer.setZtStarInfos(starInfos);
        return dataContainer;
    }

    @Override
    public void presentGift(final String giftId, final String giftNum, final String starId, final int giftPay, final PresentCallback listener) {
        // API and system errors go to the same handler.
        RoomRequestCenter.presentGift(giftId, giftNum, starId, giftPay, new APISubscriber<GiftPresentResult>() {
            @Override
            public void onAPIError(APIException e) {
                handleGiftError(e, giftId, giftNum, starId, giftPay);
            }

            @Override
            public void onSystemError(APIException e) {
                handleGiftError(e, giftId, giftNum, starId, giftPay);
            }

            @Override
            public void onNext(@NonNull GiftPresentResult result) {
                // Runs first and handles a null result itself.
                updateGiftLeftNumber(result);
                if (result != null) {
                    result.setGiftPay(giftPay);
                }
                // A fake result carrying extension data gets the gift id and count copied in and
                // is posted to the local chat room as a message from the current user.
                if (result != null && result.isFake() && result.getFakeExt() != null) {
                    result.getFakeExt().setGiftId(result.getGiftId());
                    result.getFakeExt().setGiftNum(result.getGiftNumber());
                    MsgInfo msgInfo = buildGiftMessage(result.getFakeExt());
                    msgInfo.setSubMsgType(result.getSubMsgType());
                    ChatRoomManager.getInstance().pushMessage(msgInfo);
                }
                if (result != null) {
                    // The receiver id is the star id passed in, not a value read from the
                    // response.
                    result.setReceiverId(starId);
                }
                // Posted even when the result is null.
                NotificationCenter.getInstance().postNotification(R.id.NID_RESPONSE_GIFT_PRESENT_SUCCESS, result);

                if (listener != null) {
                    listener.onPresent(result);
                }
            }
        });
    }

    /**
     * Only gift types 1 and 2 have their cached remaining count updated; when that count reaches
     * zero or below the room's gift and star cache is cleared.
     */
    public void updateGiftLeftNumber(GiftPresentResult result) {
        if (result == null) {
            return;
        }
        // Gift ids are looked up as strings, so the numeric id is converted.
        String giftId = "" + result.getGiftId();
        GiftInfo info = LiveRoomDataManager.getInstance().findGiftInfo(giftId);
        if (info == null) {
            return;
        }
        if (info.getGiftType() != 1 && info.getGiftType() != 2) {
            return;
        }
        info.setGiftLeftNumber(result.getGiftLeftNumber());
        if (result.getGiftLeftNumber() <= 0) {
            LiveRoomDataManager.getInstance().clearGiftStar();
        }
    }

    /**
     * Two steps: the server error code maps to a local code, then that code picks the reaction; an
     * unlisted code stays -1 and shows the exception message as a toast.
     */
    protected void handleGiftError(APIException exception, String giftId, String giftNum, String starId, int giftPay) {
        String errorCode = exception.getErrorCode();
        String errorMsg = exception.getMessage();

        int code = -1;
        switch (errorCode) {
            case "A00002":
                code = 0;
                break;
            case "A00003":
                code = 1;
                break;
            case "A00005":
                code = 2;
                break;
            case "A00007":
                code = 3;
                break;
        }

        switch (code) {
            case 0:
            // Codes 0 and 1 share the same notification.
            case 1: {
                NotificationCenter.getInstance().postNotification(R.id.NID_RESPONSE_BALANCE_NOT_ENOUGH);
                break;
            }
            case 2: {
                // Code 2 reloads the star list.
                RoomRequestCenter.requestGiftStars();
                break;
            }
            case 3: {
                // Code 3 sends the original request and message so a listener can ask the user and
                // resend the same gift.
                GiftPresentParam param = new GiftPresentParam();
                param.setGiftId(giftId);
                param.setGiftNum(giftNum);
                param.setGiftPay(giftPay);
                param.setStarId(starId);
                param.setErrorMsg(errorMsg);
                NotificationCenter.getInstance().postNotification(R.id.NID_RESPONSE_BALANCE_CONFIRM, param);
                break;
            }
            default: {
                ToastUtils2.showToast(HttpManager.getInstance().getContext(), errorMsg);
                break;
            }
        }

    }

    private MsgInfo buildGiftMessage(MsgGiftInfo giftInfo) {
        // An unparseable user id becomes 0.
        long userId = NumberUtils.parseLong(LoginHelper.getUserId(), 0L);

        MsgInfo messageInfo = new MsgInfo();
        messageInfo.setIcon(LoginHelper.getUserIcon());
        messageInfo.setNickname(LoginHelper.getNickname());
        messageInfo.setUserId(userId);
        messageInfo.setType(2000);

        ExtraInfo extraInfo = new ExtraInfo();
        extraInfo.setGift(giftInfo);

        // The operator repeats the sender's id, nickname and icon from the top-level message.
        ExtraInfo.UserInfo userInfo = new ExtraInfo.UserInfo();
        userInfo.setUserId(userId);
        userInfo.setNickname(LoginHelper.getNickname());
        userInfo.setIcon(LoginHelper.getUserIcon());

        extraInfo.setOperator(userInfo);

        messageInfo.setExtraInfo(extraInfo);
        return messageInfo;
    }
}
