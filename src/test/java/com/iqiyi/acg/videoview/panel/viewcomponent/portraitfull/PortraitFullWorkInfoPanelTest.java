package com.iqiyi.acg.videoview.panel.viewcomponent.portraitfull;

import static org.junit.Assert.assertEquals;

import com.iqiyi.acg.videoview.panel.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.acg.videoview.panel.viewcomponent.portrait.IPortraitComponentContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The work-info bar of the vertical full-screen player opens the uploader's page when tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class PortraitFullWorkInfoPanelTest {

    @Test
    public void tappingTheUploaderBeforeTheVideoDetailArrivesDoesNothing() {
        List<Long> clicks = new ArrayList<>();
        IPlayerComponentClickListener listener = (event, data) -> clicks.add(event);
        PortraitFullWorkInfoPanel panel = new PortraitFullWorkInfoPanel(null);
        panel.setPanelComponent((IPortraitComponentContract.IPortraitFullScreenPanelBottomComponent) Proxy.newProxyInstance(
                getClass().getClassLoader(),
                new Class<?>[]{IPortraitComponentContract.IPortraitFullScreenPanelBottomComponent.class},
                (proxy, method, args) -> method.getName().equals("getPlayerComponentClickListener") ? listener : null));

        panel.toUserDetail(1);

        assertEquals(0, clicks.size());
    }
}
