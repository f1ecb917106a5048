/*
 * Fetches the carousel play list for the current user and room and reports to the attached view:
 * showLoading first, then showPlayList on success or showError on an API error. A successful list
 * is also posted as NID_GET_CAROUSEL_LIST through NotificationCenter for other observers.
 */
package com.velreren.zt.live.room.liveroom.tab.carousel;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.api.ApiService;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.APISubscriber;
import com.velreren.zt.live.room.apiservice.http.HttpManager;
import com.velreren.zt.live.room.bean.liveroom.CarouselPlayList;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;

class CarouselPresenter implements CarouselController {

    private CarouselView view;


    @Override
    public void attachView(CarouselView v) {
        view = v;
    }

    @Override
    public void loadPlayList() {
        // attachView must be called before this, since view is dereferenced at once; each call
        // starts a new request without cancelling earlier ones.
        view.showLoading();
        HttpManager.getApiService(ApiService.class)
                .getCarouselPlayList(LiveRoomDataManager.getInstance().getUserId(), LiveRoomDataManager.getInstance().getRoomKey())
                .compose(new HttpManager.BackgroundTransformer<CarouselPlayList>())
                .subscribe(new APISubscriber<CarouselPlayList>() {
                    @Override
                    public void onAPIError(APIException exception) {
                        view.showError();
                    }

                    @Override
                    public void onNext(CarouselPlayList carouselPlayList) {
                        view.showPlayList(carouselPlayList);
                        NotificationCenter.getInstance().postNotification(R.id.NID_GET_CAROUSEL_LIST, carouselPlayList);
                    }
                });
    }
}
