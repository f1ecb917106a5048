package com.velreren.share.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.velreren.share.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.velreren.android.corejar.deliver.share.ShareModuleData;
import org.velreren.context.QyContext;

/**
 * The highlight chooser lists the posters' highlights and hands the tapped one to the poster page;
 * the close button closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectHighEnergyDialogTest {

    @Test
    public void aTappedHighlightGoesToThePosterPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QyContext.bindContext(activity.getApplication()); // as the app's start does
        SoLoader.setInTestMode(); // no native libraries here
        Fresco.initialize(activity.getApplication());
        List<ShareModuleData.Poster> posters = new ArrayList<>();
        posters.add(highlight("The chase"));
        posters.add(highlight("The reunion"));
        AtomicInteger chosen = new AtomicInteger(-1);
        SelectHighEnergyDialog dialog = new SelectHighEnergyDialog(activity, 0, posters, chosen::set, "half_ply");
        dialog.show();
        RecyclerView list = dialog.findViewById(R.id.high_energy_select_dialog_recyclerview);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        assertEquals("The reunion", ((TextView) second.itemView.findViewById(R.id.high_energy_select_item_title_tv))
                .getText().toString());
        second.itemView.findViewById(R.id.high_energy_select_item_layout).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, chosen.get());

        dialog.findViewById(R.id.select_dialog_close_iv).performClick();
        assertFalse(dialog.isShowing());
    }

    private static ShareModuleData.Poster highlight(String title) {
        ShareModuleData.Poster poster = new ShareModuleData.Poster();
        poster.setHighSelectTitle(title);
        poster.setHighSelectSubTitle("episode 3");
        poster.setHighSelectIconImage("http://127.0.0.1:1/h.png");
        poster.setSource("res1");
        return poster;
    }
}
