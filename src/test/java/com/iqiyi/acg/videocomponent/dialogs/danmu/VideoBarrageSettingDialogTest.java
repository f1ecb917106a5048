package com.iqiyi.acg.videocomponent.dialogs.danmu;

import static org.junit.Assert.assertEquals;

import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.barrage.BarrageConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The barrage settings: a bar that is let go saves its value in the barrage config; reset brings the defaults back. */
@RunWith(RobolectricTestRunner.class)
public class VideoBarrageSettingDialogTest {

    @Test
    public void theBarsSaveTheConfigAndResetRestoresIt() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VideoBarrageSettingDialog dialog = new VideoBarrageSettingDialog();
        dialog.showNow(host.getSupportFragmentManager(), "barrage");

        SeekBar speed = dialog.getView().findViewById(R.id.speed_seekbar);
        assertEquals(6 - 4, speed.getProgress());
        speed.setProgress(10);
        dialog.onStopTrackingTouch(speed);
        assertEquals(14, BarrageConfigManager.getInstance().loadConfig(host).getSpeed());

        SeekBar quantity = dialog.getView().findViewById(R.id.quantity_seekbar);
        quantity.setProgress(3);
        dialog.onStopTrackingTouch(quantity);
        // (the density snaps to fives, 10 at least)
        assertEquals(10, BarrageConfigManager.getInstance().loadConfig(host).getQuantity());

        dialog.getView().findViewById(R.id.tv_reset_dialog_barrage_setting).performClick();
        assertEquals(6, BarrageConfigManager.getInstance().loadConfig(host).getSpeed());
        assertEquals("6秒", ((TextView) dialog.getView().findViewById(R.id.speed)).getText().toString());
    }
}
