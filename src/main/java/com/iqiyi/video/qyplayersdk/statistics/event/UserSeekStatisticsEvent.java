/*
 * Reports a user seek (type 1200) with one flag. The flag is true when the seek begins and false
 * when it ends, and a consumer can pair the two events to time the seek.
 */
package com.iqiyi.video.qyplayersdk.statistics.event;

public class UserSeekStatisticsEvent  implements StatisticsEvent
{

    private boolean isSeekStart;

    public UserSeekStatisticsEvent(boolean isStart)
    {
        isSeekStart = isStart;
    }


    public boolean isSeekStart()
    {
        return isSeekStart;
    }

    @Override
    public String toString()
    {
        return "UserSeekStatisticsEvent{" +
                "mIsSeekStart=" + isSeekStart +
                '}';
    }

    @Override
    public int getType()
    {
        return Type.ON_USER_SEEK;
    }
}
