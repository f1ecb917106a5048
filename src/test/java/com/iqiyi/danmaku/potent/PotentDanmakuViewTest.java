package com.iqiyi.danmaku.potent;

import static org.junit.Assert.assertFalse;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class PotentDanmakuViewTest {

    /** In landscape, a screen without danmaku_biz_container skips the potent animation. */
    @Test
    @Config(qualifiers = "land")
    public void setInfoWithoutBizContainerShowsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PotentDanmakuView potentView = new PotentDanmakuView(activity, null, null);

        potentView.setInfo(new PotentInfo());

        assertFalse(potentView.isShowing());
    }
}
