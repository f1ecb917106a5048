package com.iqiyi.paopao.middlecommon.ui.view.loadingview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.velreren.baselib.utils.app.ApplicationHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * In the host app (baseline mode) the network-error page keeps its retry button when no action is
 * set; the other pages drop the button then.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingResultPageTest {

    @Test
    public void onlyTheNetworkErrorPageKeepsItsRetryButton() {
        ApplicationHolder.setApplication(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingResultPage page = new LoadingResultPage(activity);
        TextView action = page.findViewById(R.id.pp_loading_result_go);

        page.setType(256);
        page.setActionOnClick(null);
        assertEquals(View.VISIBLE, action.getVisibility());
        assertEquals("点击重试", action.getText().toString());

        page.setType(1);
        page.setActionOnClick(null);
        assertEquals(View.GONE, action.getVisibility());
        assertEquals(activity.getString(R.string.akx),
                ((TextView) page.findViewById(R.id.pp_tv_loading_meta)).getText().toString());
    }
}
