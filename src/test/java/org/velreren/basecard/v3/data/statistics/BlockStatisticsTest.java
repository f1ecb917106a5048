package org.velreren.basecard.v3.data.statistics;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A block's statistics travel in a parcel, as a block put into an intent carries them.
 */
@RunWith(RobolectricTestRunner.class)
public class BlockStatisticsTest {

    @Test
    public void comesBackFromAParcel() {
        BlockStatistics statistics = new BlockStatistics();
        statistics.rseat = "play";
        statistics.block = "B1";
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(statistics, 0);
        parcel.setDataPosition(0);

        BlockStatistics back = parcel.readParcelable(BlockStatistics.class.getClassLoader());
        parcel.recycle();
        assertEquals("play", back.rseat);
        assertEquals("B1", back.block);
    }
}
