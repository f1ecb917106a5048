package com.velreren.zt.live.player.bottomtip.controller;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.bottomtip.bean.AbsDefCustomTips;
import com.velreren.zt.live.player.bottomtip.bean.AbsDefDolbyTips;
import com.velreren.zt.live.player.bottomtip.bean.AbsDefMutexTips;
import com.velreren.zt.live.player.bottomtip.presenter.TipsCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The player's bottom and custom tips: a tip that may not be closed shows no close button, one that
 * may be closed tells its close callback; a custom tip lines its text up on the side it is asked;
 * the Dolby tip offers a user who is not VIP to open it from ten seconds before the trial's end.
 */
@RunWith(RobolectricTestRunner.class)
public class TipControllerTest {

    private static AbsDefMutexTips mutexTip(final Activity activity, final String text,
            final boolean closeable) {
        return new AbsDefMutexTips() {
            @Override
            public BaseTipController getController() {
                return new DefMutexTipController(activity);
            }

            @Override
            public String getDefaultTipText() {
                return text;
            }

            @Override
            public long showDuration() {
                return getDefaultTipText().length() * 1000 / 5;
            }

            @Override
            public boolean closeable() {
                return closeable;
            }
        };
    }

    @Test
    public void bottomTipShowsItsTextAndClosesOnlyWhenCloseable() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AbsDefMutexTips weekly = mutexTip(activity, "4G this week", false);
        DefMutexTipController controller = (DefMutexTipController) weekly.getController();
        final int[] closed = {0};
        controller.setCloseCallback(() -> closed[0]++);

        assertEquals(11, weekly.getType());
        assertEquals(12, controller.renderWith(weekly));
        View root = controller.getContentView();
        assertEquals("4G this week", ((TextView) root.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.img_close).getVisibility());

        AbsDefMutexTips closeable = mutexTip(activity, "tip", true);
        controller.renderWith(closeable);
        assertEquals(View.VISIBLE, root.findViewById(R.id.img_close).getVisibility());
        root.findViewById(R.id.img_close).performClick();
        assertEquals(1, closed[0]);
    }

    @Test
    public void customTipAlignsItsTextOnTheAskedSide() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AbsDefCustomTips record = new AbsDefCustomTips() {
            @Override
            public BaseTipController getController() {
                return new DefCustomTipController(activity, true);
            }

            @Override
            public String getDefaultTipText() {
                return "No. 123";
            }

            @Override
            public long showDuration() {
                return 3L;
            }
        };
        DefCustomTipController right = (DefCustomTipController) record.getController();
        assertEquals(12, record.getType());
        assertEquals(7, right.renderWith(record));
        assertEquals("No. 123", right.getTvContent().getText().toString());
        LinearLayout layout = right.getContentView().findViewById(R.id.layout_container);
        assertEquals(Gravity.RIGHT, layout.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

        DefCustomTipController left = new DefCustomTipController(activity, false);
        LinearLayout leftLayout = left.getContentView().findViewById(R.id.layout_container);
        assertEquals(Gravity.LEFT, leftLayout.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    }

    @Test
    public void dolbyTipOffersVipNearTheTrialEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final long[] position = {280_000L};
        DefChangeDolbyTipController controller = new DefChangeDolbyTipController(activity);
        controller.setBottomTipBussinessCallback(new TipsCallback() {
            public boolean isDolbyAtmos() { return false; }
            public boolean isTipsBlocked() { return false; }
            public long getCurrentPosition() { return position[0]; }
            public boolean isDolbyTryEnd() { return false; }
            public boolean isDolbyTryEndChanging() { return false; }
            public void setFloatTipsAlpha(float alpha) { }
            public int getRateMode() { return 0; }
        });
        AbsDefDolbyTips trial = new AbsDefDolbyTips() {
            public BaseTipController getController() { return controller; }
            public boolean isDolbyChanging() { return false; }
            public long showDuration() { return 6000; }
            public int getFromType() { return 1; }
            public int getToType() { return 1; }
            public long getDolbyTrialWatchingEndTime() { return 300_000L; }
        };
        TextView text = controller.getContentView().findViewById(R.id.player_dolby_tip);

        controller.renderWith(trial);
        assertEquals(null, text.getTag());
        assertEquals(View.INVISIBLE, controller.getContentView().getVisibility());

        position[0] = 290_000L;
        controller.renderWith(trial);
        assertEquals("to_vip", text.getTag());
    }
}
