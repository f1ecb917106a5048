package com.iqiyi.acg.comichome.adapter.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.api.SharedPreferencesHelper;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.view.adapter.HomeCardItemAdapter_Local;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodel.GiftListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.velreren.context.QyContext;

import java.util.Collections;

/**
 * The home's new-user gift card opens its gift dialog (NewUserDialog) by itself once a day, on the first bind.
 */
@RunWith(RobolectricTestRunner.class)
public class NewUserGiftCardTest {

    private RecyclerView bind(FragmentActivity home, CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean row) {
        RecyclerView list = new RecyclerView(home);
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(home));
        HomeCardItemAdapter_Local adapter = new HomeCardItemAdapter_Local(home);
        list.setAdapter(adapter);
        adapter.setData(Collections.singletonList(row));
        ((FrameLayout) home.findViewById(android.R.id.content)).addView(list, 1080, 1920);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void theGiftDialogOpensOnceADay() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(AppGlobals.appContext);
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean row = new CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean();
        row.blockData = new CHCardBean.PageBodyBean.BlockDataBean();
        row.blockData.giftList = new GiftListBean();
        row.blockData.giftList.giftTitle = "Coin+10X";
        row.blockData.giftList.receiveEnabled = "1";
        row.blockData.giftList.needLogIn = "0";

        bind(home, row);
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        assertEquals("Coin+10X", ((TextView) first.findViewById(R.id.view_title)).getText().toString());

        first.dismiss();
        bind(home, row);
        assertSame(first, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aGiftTitleWithoutAPlusIsShown() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(AppGlobals.appContext);
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean row = new CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean();
        row.blockData = new CHCardBean.PageBodyBean.BlockDataBean();
        row.blockData.giftList = new GiftListBean();
        row.blockData.giftList.giftTitle = "Coin 10X";
        row.blockData.giftList.receiveEnabled = "1";
        row.blockData.giftList.needLogIn = "0";
        // the settings helper keeps the first test's settings, where today's dialog is already shown
        ReflectionHelpers.setStaticField(SharedPreferencesHelper.class, "instance", null);
        try {
            bind(home, row);

            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("Coin 10X", ((TextView) dialog.findViewById(R.id.view_title)).getText().toString());
        } finally {
            ReflectionHelpers.setStaticField(SharedPreferencesHelper.class, "instance", null);
        }
    }
}
