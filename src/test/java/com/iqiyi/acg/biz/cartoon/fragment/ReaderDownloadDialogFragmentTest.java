package com.iqiyi.acg.biz.cartoon.fragment;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.acg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The reader's download dialog: a tap on a choice reaches the listener the reader gives it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderDownloadDialogFragmentTest {

    @Test
    public void aChoiceReachesTheListener() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        int[] chosen = {0};
        ReaderDownloadDialogFragment dialog = new ReaderDownloadDialogFragment();
        dialog.setActionListener(actionId -> chosen[0] = actionId);
        dialog.show(host.getSupportFragmentManager(), "download");
        ShadowLooper.idleMainLooper();

        dialog.getView().findViewById(R.id.cartoon_dialog_tv_action2).performClick();
        assertEquals(2, chosen[0]);
    }
}
