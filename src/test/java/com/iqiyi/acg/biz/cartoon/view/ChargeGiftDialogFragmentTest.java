package com.iqiyi.acg.biz.cartoon.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.R;
import com.iqiyi.acg.application.ComicsApplication;
import com.iqiyi.acg.biz.cartoon.model.ChargeGiftBean;
import com.iqiyi.acg.runtime.animation.AppGlobals;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;

/**
 * The recharge gift dialog tells the amount recharged, lists the gifts with their scores, and its
 * button takes the user to the energy station, closing the dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargeGiftDialogFragmentTest {

    @Test
    public void listsTheGiftsAndLeavesForTheEnergyStation() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        ComicsApplication.applicationContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        ChargeGiftBean.GiftItemModel gift = new ChargeGiftBean.GiftItemModel();
        gift.title = "Card";
        gift.score = 20;
        gift.icon = "file:///gift.png";
        ChargeGiftBean bean = new ChargeGiftBean();
        bean.totalFee = 600;
        bean.rewardList = new ArrayList<>();
        bean.rewardList.add(gift);
        ChargeGiftDialogFragment dialog = new ChargeGiftDialogFragment();
        Bundle arg = new Bundle();
        arg.putSerializable(ChargeGiftDialogFragment.KEY_MODEL, bean);
        dialog.setArguments(arg);
        dialog.show(host.getSupportFragmentManager(), "gift");
        ShadowLooper.idleMainLooper();

        View root = dialog.getView();
        assertEquals("充值满600奇豆！\n赠礼请查收", ((TextView) root.findViewById(R.id.title_tv)).getText().toString());
        ListView list = root.findViewById(R.id.main_lv);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("+20", ((TextView) row.findViewById(R.id.count_tv)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.jump_to_other_tv).getVisibility());
        root.findViewById(R.id.jump_to_other_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(host.getSupportFragmentManager().findFragmentByTag("gift"));
    }
}
