/*
 * Wraps a buffering state object for statistics under ON_BUFFER (1100). toString embeds that
 * object's own string form.
 */
package com.iqiyi.video.qyplayersdk.statistics.event;

import com.iqiyi.video.qyplayersdk.player.state.Buffer;

public class OnBufferStatisticsEvent implements StatisticsEvent
{
    private Buffer mBuffer;

    public OnBufferStatisticsEvent(Buffer buffer)
    {
        mBuffer = buffer;

    }

    public Buffer getBuffer()
    {
        return mBuffer;
    }

    @Override
    public String toString()
    {
        return "OnBufferStatisticsEvent{" +
                "mBuffer=" + mBuffer +
                '}';
    }

    @Override
    public int getType()
    {
        return Type.ON_BUFFER;
    }
}
