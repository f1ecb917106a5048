package com.velreren.zt.live.player.ui.playerbtns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.velreren.zt.live.base.LiveConfig;
import com.velreren.zt.live.base.auth.LiveAuthProvider;
import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.ScreenChangeListener;
import com.velreren.zt.live.player.model.AudioTrack2;
import com.velreren.zt.live.player.model.AudioTrackInfo2;
import com.velreren.zt.live.player.model.PlayerConfig;
import com.velreren.zt.live.player.model.VideoInfo;
import com.velreren.zt.live.player.player.DolbyControl;
import com.velreren.zt.live.player.player.LivePlayer;
import com.velreren.zt.live.player.player.PlayerControl;
import com.velreren.zt.live.player.ui.playerbtns.dolby.DolbyBtn;
import com.velreren.zt.live.room.RoomRouter;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.teldetix.video.mode.PlayerRate;

/**
 * The Dolby button on a stream whose rate has Dolby sound: a VIP member's tap switches the stereo
 * track to the Dolby one of its language and tells the screen; a non-member's tap keeps the track.
 */
@RunWith(RobolectricTestRunner.class)
public class DolbyBtnTest {

    private final AudioTrack2 stereo = new AudioTrack2(1, 0, 2, "{}");
    private final AudioTrack2 dolbyOther = new AudioTrack2(2, 1, 6, "{}");
    private final AudioTrack2 dolby = new AudioTrack2(1, 1, 6, "{}");
    private AudioTrack2 current = stereo;
    private final AudioTrack2[] changedTo = new AudioTrack2[1];

    @After
    public void tearDown() {
        RoomRouter.init(RuntimeEnvironment.getApplication(), new LiveConfig.Builder().build(), null, null, null);
    }

    private PlayerBtnTest.Screen screen() {
        PlayerRate rate = new PlayerRate(4);
        final BitRateInfo rates = new BitRateInfo(rate, Collections.singletonList(rate))
                .setLiveDolbyRates(Collections.singletonList(new PlayerRate(4)));
        final LivePlayer dolbyPlayer = (LivePlayer) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{LivePlayer.class, PlayerControl.class, DolbyControl.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getSupportDolbyStatus": return 1;
                        case "getCurrentCodeRates": return rates;
                        case "getVideoInfo": return new VideoInfo();
                        case "getAudioTrackInfo": return new AudioTrackInfo2(current, Arrays.asList(stereo, dolbyOther, dolby));
                        case "changeAudioTrack": changedTo[0] = (AudioTrack2) args[0]; return null;
                        case "getPlayerConfig": return new PlayerConfig.PlayerConfigBuilder().build();
                        default: return method.getReturnType() == long.class ? 0L : null;
                    }
                });
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        return new PlayerBtnTest.Screen() {
            @Override
            public LivePlayer getPlayer() {
                return dolbyPlayer;
            }

            @Override
            public FrameLayout attachOverlayView(int gravity, boolean replace, ScreenChangeListener l) {
                return new FrameLayout(activity);
            }
        };
    }

    private static void signIn(boolean vip) {
        LiveAuthProvider provider = (LiveAuthProvider) Proxy.newProxyInstance(DolbyBtnTest.class.getClassLoader(),
                new Class[]{LiveAuthProvider.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "isLogin": return true;
                        case "getVipTypes": return vip ? new ArrayList<>(Collections.singletonList(1)) : new ArrayList<Integer>();
                        default: return null;
                    }
                });
        RoomRouter.init(RuntimeEnvironment.getApplication(), new LiveConfig.Builder().build(), provider, null, null);
    }

    @Test
    public void aMembersTapSwitchesToTheDolbyTrackOfItsLanguage() {
        signIn(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerBtnTest.Screen screen = screen();
        DolbyBtn button = new DolbyBtn(activity);
        button.init(activity, screen);
        button.onShow(false);
        View icon = button.findViewById(R.id.tv_dolby);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertFalse(icon.isSelected());

        icon.performClick();
        assertEquals(dolby, changedTo[0]);
        assertEquals(Collections.singletonList((Object) stereo), screen.actions);
    }

    @Test
    public void aNonMembersTapKeepsTheTrack() {
        signIn(false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerBtnTest.Screen screen = screen();
        DolbyBtn button = new DolbyBtn(activity);
        button.init(activity, screen);
        button.onShow(false);
        assertEquals(0.5f, button.findViewById(R.id.tv_dolby).getAlpha(), 0.01f);

        button.findViewById(R.id.tv_dolby).performClick();
        assertNull(changedTo[0]);
        assertEquals(0, screen.actions.size());
    }

    @Test
    public void aMembersTapBeforeAnyTrackPlaysKeepsTheTrack() {
        signIn(true);
        current = null;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerBtnTest.Screen screen = screen();
        DolbyBtn button = new DolbyBtn(activity);
        button.init(activity, screen);
        button.onShow(false);

        button.findViewById(R.id.tv_dolby).performClick();
        assertNull(changedTo[0]);
        assertEquals(0, screen.actions.size());
    }
}
