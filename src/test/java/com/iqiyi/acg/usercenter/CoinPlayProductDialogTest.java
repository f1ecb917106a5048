package com.iqiyi.acg.usercenter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.dataloader.beans.coin.CoinPlayDrawItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The coin machine's prize dialog (EnergyCoinPlayActivity shows it after a draw): a ten-draw that
 * won three products fills the first three of the ten slots, in order, and hides the others.
 */
@RunWith(RobolectricTestRunner.class)
public class CoinPlayProductDialogTest {

    @Test
    public void wonProductsFillTheFirstSlotsAndTheRestAreHidden() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<CoinPlayDrawItem> won = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            won.add(new CoinPlayDrawItem(false, null, null, null, i, "prize " + i));
        }

        CoinPlayProductDialog dialog = new CoinPlayProductDialog(won);
        dialog.show(activity.getSupportFragmentManager(), "coin_play");
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();

        ViewGroup rows = dialog.getView().findViewById(R.id.dialog_coin_play_multiple_product_layout);
        List<CoinDialogItemOneView> slots = new ArrayList<>();
        for (int r = 0; r < rows.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                slots.add((CoinDialogItemOneView) row.getChildAt(c));
            }
        }
        assertEquals(10, slots.size());
        for (int i = 0; i < slots.size(); i++) {
            assertEquals(i < 3 ? View.VISIBLE : View.INVISIBLE, slots.get(i).getVisibility());
        }
        TextView firstTitle = slots.get(0).findViewById(R.id.dialog_coin_play_multiple_product_item_one_title);
        assertEquals("prize 1", firstTitle.getText().toString());
    }
}
