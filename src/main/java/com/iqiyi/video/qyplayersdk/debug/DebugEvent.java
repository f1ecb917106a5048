/*
 * Captures one debug event: its numeric type, the System.nanoTime reading taken when it is
 * constructed, and a text label chosen from the type. DebugInfoStatisticsImpl subtracts the
 * timestamps of two such events to get the elapsed time in milliseconds.
 */
package com.iqiyi.video.qyplayersdk.debug;

/**
 * 每个 Event 是一个独立的事件，里面保存了事件对应的type和一个{@link System#nanoTime}.
 */

public class DebugEvent {

    /**
     * 事件类型.
     */
    private final int mEventType;

    /**
     * 触发事件对应的时间戳.
     */
    private long mEventTimeNs;

    private String mDescription;

    /**
     * 构造方法.
     *
     * @param eventType 触发事件的类型
     */
    public DebugEvent(int eventType) {
        this.mEventType = eventType;
        // nanoTime has no fixed origin, so this value only means something as a difference from
        // another event's reading in the same process.
        this.mEventTimeNs = System.nanoTime();
        this.mDescription = generateDescription(eventType);
    }

    public int getEventType() {
        return this.mEventType;
    }

    public long getEventTimeNs() {
        return this.mEventTimeNs;
    }

    private String generateDescription(int eventType) {
        String result = "";
        // Only the listed types get a label; any other type, such as 8, 9, 12 or 13 used by the
        // statistics class, leaves the result at its initial value.
        switch (eventType) {
            case 2:
                result = "EVENT_INIT_BEGIN";
                break;
            case 3:
                result =  "EVENT_INIT_END";
                break;
            case 1:
                result =  "EVENT_BEGIN_PLAY";
                break;
            case 4:
                result = "EVENT_SET_WINDOW_BEGIN";
                break;
            case 5:
                result = "EVENT_SET_WINDOW_END";
                break;
            case 6:
                result = "EVENT_PREPARE_MOVIE";
                break;
            case 7:
                result = "EVENT_START";
                break;
            case 10:
                result = "EVENT_CORE_BEGIN_PLAY";
                break;
            case 11:
                result = "EVENT_CORE_WAIT_SURFACE";
                break;
            case 14:
                result = "EVENT_SURFACE_VIEW_CREATE_START";
                break;
            case 15:
                result = "EVENT_SURFACE_VIEW_CREATE_END";
                break;
        }
        return result;
    }
}
