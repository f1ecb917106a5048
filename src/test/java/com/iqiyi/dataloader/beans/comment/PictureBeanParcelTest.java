package com.iqiyi.dataloader.beans.comment;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A comment's picture travels to the picture screens as a parcelable extra.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureBeanParcelTest {

    @Test
    public void pictureCrossesABundleWhole() {
        PictureBean picture = new PictureBean("s.jpg", 1, 300, true, "gif", 2, "u.gif", 400);
        Bundle bundle = new Bundle();
        bundle.putParcelable("picture", picture);

        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle back = Bundle.CREATOR.createFromParcel(parcel);
        back.setClassLoader(PictureBean.class.getClassLoader());
        parcel.recycle();

        assertEquals(picture, back.getParcelable("picture"));
    }
}
