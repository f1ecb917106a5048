package com.iqiyi.acg.communitycomponent.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.api.PreferenceHelper;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.adapter.UserGiftAdapter_Local;
import com.iqiyi.acg.runtime.AcgRuntime;
import com.iqiyi.acg.runtime.basemodel.GiftListBean;
import com.iqiyi.acg.runtime.basewidget.dialog.AcgDialogActivity;
import com.iqiyi.acg.runtime.basewidget.dialog.AcgDialogManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/**
 * A new user's gift that can be taken today pops its gift dialog, once a day, from the gift card's
 * list: the dialog queue starts its container, which shows the gift's title.
 */
@RunWith(RobolectricTestRunner.class)
public class NewUserGiftDialogTest {

    @Test
    public void aGiftOfTodayPopsItsDialogInTheContainer() {
        GiftListBean gift = new GiftListBean();
        gift.taskId = "7";
        gift.giftTitle = "Day one +10";
        gift.receiveEnabled = GiftListBean.TODAY_CAN_RECEIVE_YES;
        NewUserGiftDialog shown = pop(gift);
        TextView title = shown.getDialog().findViewById(R.id.view_title);
        assertEquals("Day one +10", title.getText().toString());
    }

    @Test
    public void aGiftThatNeedsLoginAsksALoggedOutUserToLogIn() {
        GiftListBean gift = new GiftListBean();
        gift.taskId = "8";
        gift.giftTitle = "Day two +20";
        gift.receiveEnabled = GiftListBean.TODAY_CAN_RECEIVE_YES;
        gift.needLogIn = "1";
        NewUserGiftDialog shown = pop(gift);
        TextView button = shown.getDialog().findViewById(R.id.view_btn);
        assertEquals("登陆领取", button.getText().toString());
    }

    private NewUserGiftDialog pop(GiftListBean gift) {
        Application app = RuntimeEnvironment.getApplication();
        // (as the start does)
        AcgRuntime.init(app);
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        // The queue is process-wide: what an earlier page left in it goes first.
        AcgDialogManager.INSTANCE.clear();
        AcgDialogManager.INSTANCE.setInterruptState(false);
        // The popup shows once a day, and the helper is process-wide.
        PreferenceHelper.getInstance(app).putString("key_new_user_every", "");
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();

        UserGiftAdapter_Local adapter = new UserGiftAdapter_Local();
        adapter.setData(Collections.singletonList(gift));
        FrameLayout parent = new FrameLayout(page);
        adapter.onBindViewHolder(adapter.onCreateViewHolder(parent, 0), 0);
        ShadowLooper.idleMainLooper();

        Intent container = shadowOf(app).getNextStartedActivity();
        assertEquals(AcgDialogActivity.class.getName(), container.getComponent().getClassName());
        FragmentActivity dialogs = Robolectric.buildActivity(AcgDialogActivity.class, container).setup().get();
        ShadowLooper.idleMainLooper();
        NewUserGiftDialog shown = null;
        for (Fragment fragment : dialogs.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NewUserGiftDialog) {
                shown = (NewUserGiftDialog) fragment;
            }
        }
        assertNotNull("the gift dialog shows", shown);
        return shown;
    }
}
