package com.velreren.zt.live.room.liveroom.tab.carousel;

import com.velreren.zt.live.room.bean.liveroom.CarouselPlayItem;

/** The pushed change of a carousel room's list (chat type 1017, status 1002): the video now on and the one after it. */
class CarouselUpdateMessage {
    CarouselPlayItem currentItem;
    CarouselPlayItem nextItem;
}
