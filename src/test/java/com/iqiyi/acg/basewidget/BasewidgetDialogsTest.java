package com.iqiyi.acg.basewidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.publicresources.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The pages' two base dialogs: the loading dialog shows the text its page gives (before or after
 * it is up), and the photo browsers' bottom menu hands a row's click to the row's listener and
 * closes from its cancel row.
 */
@RunWith(RobolectricTestRunner.class)
public class BasewidgetDialogsTest {

    @Test
    public void theLoadingDialogShowsThePagesText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog2 dialog = new LoadingDialog2(activity);
        dialog.setMessage("投票中，请稍等...");
        dialog.show();
        TextView tint = dialog.findViewById(R.id.baseline_loading_dialog_tint);
        assertEquals("投票中，请稍等...", tint.getText().toString());

        dialog.setLoadingText("正在生成图片中,请稍等...");
        assertEquals("正在生成图片中,请稍等...", tint.getText().toString());
        dialog.dismiss();
        assertFalse(dialog.isShowing());

        LoadingDialog withText = new LoadingDialog(activity, "加载中...");
        withText.show();
        assertEquals("加载中...", ((TextView) withText.findViewById(R.id.baseline_loading_dialog_tint))
                .getText().toString());
    }

    @Test
    public void theBottomMenuHandsARowsClickOnAndClosesFromCancel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger saves = new AtomicInteger();
        BottomMenuDialog menu = new BottomMenuDialog(activity);
        menu.addMenuItem("保存", v -> saves.incrementAndGet());
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());

        ViewGroup items = shown.findViewById(R.id.bottom_menu_items);
        assertEquals(1, items.getChildCount());
        assertEquals("保存", ((TextView) items.getChildAt(0)).getText().toString());
        items.getChildAt(0).performClick();
        assertEquals(1, saves.get());

        shown.findViewById(R.id.bottom_menu_cancel).performClick();
        assertFalse(shown.isShowing());
    }
}
