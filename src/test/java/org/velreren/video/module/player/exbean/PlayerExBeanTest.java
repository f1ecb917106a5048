package org.velreren.video.module.player.exbean;

import static org.junit.Assert.assertNull;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerExBeanTest {

    /** A bean taken again from the pool carries no extras or tv id from its last use. */
    @Test
    public void reusedBeanCarriesNothingOfItsLastUse() {
        PlayerExBean first = PlayerExBean.obtain(823);
        first.bundle = new Bundle();
        first.bundle.putString("apk_download_url", "https://example.org/app.apk");
        first.preTvId = "404";
        PlayerExBean.release(first);

        PlayerExBean next = PlayerExBean.obtain(5);

        assertNull(next.bundle);
        assertNull(next.preTvId);
    }
}
