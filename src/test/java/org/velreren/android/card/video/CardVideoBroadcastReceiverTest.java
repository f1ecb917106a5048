package org.velreren.android.card.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.velreren.android.card.v3.CardContextConfig;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.statics.NetworkWatcher;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;

/**
 * The card videos' broadcast receiver: a card video manager registered for the battery broadcast has
 * the level reach its playing video's view (a level given in tenths of the scale read as such).
 */
@RunWith(RobolectricTestRunner.class)
public class CardVideoBroadcastReceiverTest {

    private final List<String> battery = new CopyOnWriteArrayList<>();
    private ICardVideoManager manager;

    @Before
    public void setUp() {
        // singletons holding an application context: fresh ones for this application
        ReflectionHelpers.setStaticField(CardVideoBroadcastReceiver.class, "sInstance", null);
        ReflectionHelpers.setStaticField(NetworkWatcher.class, "sInstance", null);
        CardContext.putConfig(new CardContextConfig(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() {
        if (manager != null) {
            CardVideoBroadcastReceiver.getInstance(null).unRegisterBroadcast(manager);
            manager.onDestroy();
        }
        ReflectionHelpers.setStaticField(CardVideoBroadcastReceiver.class, "sInstance", null);
        ReflectionHelpers.setStaticField(NetworkWatcher.class, "sInstance", null);
    }

    @Test
    public void theBatteryLevelReachesThePlayingVideo() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = new CardVideoFactory().newCardVideoManager(activity);
        ICardVideoView view = (ICardVideoView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ICardVideoView.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onBatteryUpdated")) {
                        battery.add(args[0] + "/" + args[1]);
                    }
                    return null;
                });
        ICardVideoPlayer player = (ICardVideoPlayer) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ICardVideoPlayer.class}, (proxy, method, args) ->
                        method.getName().equals("canStartPlayer") ? Boolean.TRUE
                                : method.getName().equals("getCardVideoView") ? view
                                : method.getReturnType() == boolean.class ? Boolean.FALSE
                                : method.getReturnType() == int.class ? 0 : null);
        manager.reportStartPlay(player, 0);

        CardVideoBroadcastReceiver receiver = CardVideoBroadcastReceiver.getInstance(activity);
        receiver.registerSystemBroadcast(manager, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        Map<?, ?> receivers = ReflectionHelpers.getField(receiver, "mReceiverMap");
        for (int i = 0; i < 100 && receivers.isEmpty(); i++) {
            Thread.sleep(20);
        }

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 570).putExtra("scale", 100));
        for (int i = 0; i < 100 && battery.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("57/100", battery.get(0));
    }
}
