/*
 * Defines the common contract for every player statistics event: one int from the nested Type
 * table identifies the kind of event. Consumers switch on getType and then cast to the concrete
 * class to read its payload.
 */
package com.iqiyi.video.qyplayersdk.statistics.event;

public interface StatisticsEvent
{

    /**
     * The numbers are not in declaration order: ON_BUFFER is 1100 while ON_PAUSE_V2 is 1000,
     * declared later. All values are distinct, and a new constant must take an unused number so
     * that no two kinds collide in a switch.
     */
    public interface Type
    {
        public static final int SEND_NOT_YET_UPLOAD_V2 = 100; // 上报未上传的vv信息到大数据
        public static final int BEGIN_PLAY_VIDEO_V2 = 200;
        public static final int BEGIN_REQUEST_VPLAY_DETAIL_V2 = 300;
        public static final int FETCH_VPLAY_DETAIL_SUCCESS_V2 = 400;
        public static final int BEGIN_REQUEST_PLAY_ADDRESS_V2 = 500;
        public static final int FETCH_PLAY_ADDRESS_SUCCESS_V2 = 600;
        public static final int ON_PREPARED_V2 = 700;
        public static final int ON_MOVIE_START_V2 = 800;
        public static final int ON_PLAYING_V2 = 900;
        public static final int ON_BUFFER = 1100;
        public static final int ON_AD_STATE_CHANGE = 1300;
        public static final int ON_USER_SEEK = 1200;
        public static final int ON_CUSTOM_VV_EXTRA_DATA = 2200;
        public static final int ON_AD_CALLBACK = 2900;
        public static final int ON_CUSTOM_VV_EXTRA_DATA_NO_KEY = 2400;
        public static final int ON_PAUSE_V2 = 1000;
        public static final int ON_STOP_V2 = 2000;
        public static final int ON_ACTIVITY_PAUSE_V2 = 1400;
        public static final int ON_ACTIVITY_STOP_V2 = 1500;
        public static final int ON_PROGRESS = 2500;
        public static final int END_PLAY_VIDEO_V2 = 2800;
        public static final int END_PLAY_VIDEO_EXT_INFO = 2300;
        public static final int BUSINESS_LOGIC_RENDER_START = 2700;//业务逻辑渲染开始
    }

    /**
     * Implementations return a constant from Type. Each class here returns a single fixed value,
     * and the value decides which cast a consumer applies.
     */
    int getType();

}
