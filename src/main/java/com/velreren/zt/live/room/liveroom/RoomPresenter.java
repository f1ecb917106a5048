/*
 * Requests room info from an HTTP service and hands the result to the view. It then broadcasts the
 * info and passes any vote data on. It also refreshes attach data whenever the login status
 * changes. The constructor creates the single CompositeDisposable that every subscription is added
 * to. It also registers the observer that destroy() later removes.
 */
package com.velreren.zt.live.room.liveroom;

import android.content.Context;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.api.ApiService;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.APISubscriber;
import com.velreren.zt.live.room.apiservice.http.HttpManager;
import com.velreren.zt.live.room.bean.liveroom.LiveRoomInfo;
import com.velreren.zt.live.room.liveroom.dialog.BaseNoticeDialog;
import com.velreren.zt.live.room.liveroom.interactvote.InteractVoteProcessor;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Map;

/**
 * Loads room info for a RoomUiProvider and re-requests initial attach data on login changes. destroy()
 * must be called to drop pending requests and the observer registration.
 */
public class RoomPresenter implements NotificationCenter.NotificationObserver {
    private RoomUiProvider view;
    private CompositeDisposable disposables;
    private BaseNoticeDialog noticeDialog;

    /**
     * Set on any successful response, even one where the upgrade prompt stops setup. Nothing in
     * this class resets it.
     */
    boolean roomLoaded;

    RoomPresenter(Context context, RoomUiProvider view) {
        this.view = view;
        this.disposables = new CompositeDisposable();
        // From construction onward the presenter receives login-change notifications until
        // destroy() unregisters it.
        NotificationCenter.getInstance().addObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        // Passes false for fromResume. requestInitialAttach drops this call if the attach URL is
        // empty or if another attach request started within the last second.
        if (id == R.id.NID_LOGIN_STATUS_CHANGE) {
            RoomRequestCenter.requestInitialAttach(
                    LiveRoomDataManager.getInstance().getLiveRoomInfo().getAdvicedAttaches(), false);
        }
    }

    private Observable<LiveRoomInfo> requestRoomInfo(String roomId, String deviceId) {
        return HttpManager.createService(ApiService.class).getRoomInfo(roomId, deviceId)
                .compose(new HttpManager.BackgroundTransformer<>());
    }

    public void loadRoomInfo(String roomId, String deviceId) {
        // The device id is stored on the shared HttpManager before the request is built, as well
        // as being sent as a parameter.
        HttpManager.getInstance().setDeviceId(deviceId);
        requestRoomInfo(roomId, deviceId).subscribe(new APISubscriber<LiveRoomInfo>() {
            @Override
            public void onAPIError(APIException e) {
                view.showError(e.getMessage());
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Tracking each subscription lets destroy() cancel a request that is still in
                // flight.
                disposables.add(d);
            }

            @Override
            public void onNext(LiveRoomInfo liveRoomInfo) {
                roomLoaded = true;
                // Only a non-null version info whose type is 1 is shown to the view. If
                // showUpgradeInfo returns true, the room is not set up and neither the
                // notification nor the vote update happens.
                if (!(liveRoomInfo == null
                        || liveRoomInfo.getVersionInfo() == null
                        || liveRoomInfo.getVersionInfo().getType() != 1)) {
                    boolean interrupt = view.showUpgradeInfo(liveRoomInfo.getVersionInfo());
                    if (interrupt) {
                        return;
                    }
                }

                // liveRoomInfo may be null here, because a null response only skips the upgrade
                // check.
                view.setupRoom(liveRoomInfo, false);
                // notify
                NotificationCenter.getInstance().postNotification(R.id.NID_RECEIVE_ROOM_INFO,
                        NotificationCenter.buildArgs("notification_center_args_key_liveroom", liveRoomInfo));
                // The vote update runs after the room-info notification, and only when the
                // response carries vote data.
                if (liveRoomInfo != null && liveRoomInfo.getInteractVote() != null) {
                    InteractVoteProcessor.getInstance().updateVote(liveRoomInfo.getInteractVote());
                }
            }
        });
    }

    public void destroy() {
        this.disposables.dispose();
        if (noticeDialog != null) {
            noticeDialog.dismissAllowingStateLoss();
            noticeDialog = null;
        }
        // Pending requests are disposed before the observer is removed, so a late response cannot
        // reach the view after destroy().
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
    }
}
