package com.velreren.zt.live.room.liveroom.tab.carousel;

import com.velreren.zt.live.room.bean.liveroom.CarouselPlayList;

interface CarouselView {
    void showLoading();

    void showError();

    void showPlayList(CarouselPlayList playList);
}
