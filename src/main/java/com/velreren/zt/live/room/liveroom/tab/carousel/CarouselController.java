package com.velreren.zt.live.room.liveroom.tab.carousel;

interface CarouselController {
    void attachView(CarouselView view);

    void loadPlayList();
}
