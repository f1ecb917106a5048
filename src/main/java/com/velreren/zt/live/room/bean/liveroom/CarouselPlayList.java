package com.velreren.zt.live.room.bean.liveroom;

import java.util.ArrayList;
import java.util.List;

/** A carousel room's play list: status 0 the next videos, 1 playing (the first is on), 2 offline (played ones). */
public class CarouselPlayList {
    public int status;
    public List<CarouselPlayItem> videoList = new ArrayList<>();
}
