package com.iqiyi.acg.comichome.adapter.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.dialog.RecommendSpecialCardDialogFragment;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.runtime.animation.AppGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;

/**
 * A home card's dislike menu: it names the card's first tag, and a picked row marks the card
 * disliked and closes the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendDialogFragmentTest {

    @Test
    public void aPickedRowMarksTheCardDisliked() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(AppGlobals.appContext);
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CHCardBean.PageBodyBean.BlockDataBean card = new CHCardBean.PageBodyBean.BlockDataBean();
        card.id = "77";
        card.business = 1;
        card.tag = "romance,school";
        final boolean[] disliked = {false};

        RecommendDialogFragment.showDislikeDialog(home.getSupportFragmentManager(), card, new int[]{10, 10},
                isDislike -> disliked[0] = isDislike);
        ShadowLooper.idleMainLooper();
        RecommendDialogFragment menu = (RecommendDialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag("recommend_dialog");
        TextView series = menu.getView().findViewById(R.id.tv_dislike_series);
        assertEquals(View.VISIBLE, series.getVisibility());
        assertTrue(series.getText().toString().contains("romance"));

        menu.getView().findViewById(R.id.tv_dislike_this_content).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(disliked[0]);
        assertNull(home.getSupportFragmentManager().findFragmentByTag("recommend_dialog"));
    }

    @Test
    public void aCardTaggedOnlyWithCommasOpensTheMenuWithoutASeriesRow() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(AppGlobals.appContext);
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CHCardBean.PageBodyBean.BlockDataBean card = new CHCardBean.PageBodyBean.BlockDataBean();
        card.id = "79";
        card.tag = ",";

        RecommendDialogFragment.showDislikeDialog(home.getSupportFragmentManager(), card, new int[]{10, 10},
                isDislike -> { });
        ShadowLooper.idleMainLooper();
        RecommendDialogFragment menu = (RecommendDialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag("recommend_dialog");

        assertEquals(View.GONE, menu.getView().findViewById(R.id.tv_dislike_series).getVisibility());
    }

    @Test
    public void theSpecialCardPopupOpensTheCard() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(AppGlobals.appContext);
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CHCardBean.PageBodyBean.BlockDataBean card = new CHCardBean.PageBodyBean.BlockDataBean();
        card.id = "78";
        card.tag = "school";
        final String[] opened = {null};

        RecommendSpecialCardDialogFragment.showCard(home.getSupportFragmentManager(), card, new int[]{10, 1500},
                (special, url) -> opened[0] = special + url);
        ShadowLooper.idleMainLooper();
        RecommendSpecialCardDialogFragment popup = (RecommendSpecialCardDialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag("RecommendSpecialCardDialogFragment");
        popup.getView().findViewById(R.id.container).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("true1", opened[0]);
        assertNull(home.getSupportFragmentManager().findFragmentByTag("RecommendSpecialCardDialogFragment"));
    }
}
