package org.teldetix.video.ivos.template;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.teldetix.video.ivosbiz.SimpleIVOSClient;

/**
 * The live player's IVOS client builds its engine when a video starts, but never again once it
 * has been released.
 */
@RunWith(RobolectricTestRunner.class)
public class SimpleIVOSClientStartTest {

    private static PlayerInfo video() {
        return new PlayerInfo.Builder()
                .videoInfo(new PlayerVideoInfo.Builder().tvId("3001").build())
                .build();
    }

    @Test
    public void startInitsTheClient() {
        SimpleIVOSClient client = new SimpleIVOSClient(RuntimeEnvironment.getApplication());
        client.start(video());
        assertNotNull(client.mCurrentViewModelRoot);
    }

    @Test
    public void releasedClientDoesNotStart() {
        SimpleIVOSClient client = new SimpleIVOSClient(RuntimeEnvironment.getApplication());
        client.release();
        client.start(video());
        assertNull(client.mCurrentViewModelRoot);
    }
}
