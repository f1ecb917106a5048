package com.iqiyi.danmaku.contract.presenter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * A danmaku sent from a page action: its content is URL-decoded, and a signed-out user is told to
 * sign in first.
 */
@RunWith(RobolectricTestRunner.class)
public class SendDanmakuPresenterTest {

    @After
    public void tearDown() {
        ModuleManager.getInstance().unregisterModule(ModuleManager.PASSPORT);
    }

    @Test
    public void anActionWhoseContentHoldsAPercentSignGoesOnToTheSignInCheck() {
        // a passport that answers nothing: nobody is signed in
        ModuleManager.getInstance().registerModule(ModuleManager.PASSPORT, new BaseCommunication<Object>() {
            @Override
            public String getModuleName() {
                return ModuleManager.PASSPORT;
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SendDanmakuPresenter presenter = new SendDanmakuPresenter(activity, new RelativeLayout(activity), null, null, null, null);
        Map<String, String> action = new HashMap<>();
        action.put("content", "100%");

        presenter.sendDanmakuFromAction(action);

        assertEquals(1, ShadowToast.shownToastCount());
    }
}
