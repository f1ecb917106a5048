package org.velreren.video.module.paopao.exbean.imsdk;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BusinessInfoListTest {

    /** A list whose writer set no class name reads back with its items instead of crashing. */
    @Test
    public void listWithoutClassNameReadsBack() {
        BusinessInfoList<String> list = new BusinessInfoList<>();
        list.setBusinessType("im");
        list.setListData(new ArrayList<>(Arrays.asList("a", "b")));

        Parcel parcel = Parcel.obtain();
        list.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        BusinessInfoList<?> copy = BusinessInfoList.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("im", copy.getBusinessType());
        assertEquals(Arrays.asList("a", "b"), copy.getListData());
    }
}
