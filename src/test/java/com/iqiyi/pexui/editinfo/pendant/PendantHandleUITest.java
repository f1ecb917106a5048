package com.iqiyi.pexui.editinfo.pendant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.R;
import com.iqiyi.passportsdk.LocalPassport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.video.module.ModuleRegisterfingerprint;

/**
 * The avatar pendant page on the account screen (no place of the app opens it yet), with a local
 * avatar: it lists the passport server's pendants after the "no pendant" entry and preselects the
 * one whose zip_url the user's pendant info names.
 */
@RunWith(RobolectricTestRunner.class)
public class PendantHandleUITest {

    private static final int PAGE_ID = 9001;
    private LocalPassport passport;

    @Before
    public void setUp() throws IOException {
        // the rows show the pendants' sample pictures through Fresco, which the start sets up
        if (!Fresco.hasBeenInitialized()) {
            SoLoader.setInTestMode();
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        passport = new LocalPassport();
        // the start's module tables: the device fingerprint module that the account screen asks
        Application app = RuntimeEnvironment.getApplication();
        ModuleRegisterfingerprint.registerModules(app, app.getPackageName());
    }

    @After
    public void tearDown() {
        passport.stop();
    }

    @Test
    public void theUsersPendantIsPreselected() throws IOException {
        passport.answers.put("/apis/profile/pendant_list.action", "{\"code\":\"A00000\",\"data\":["
                + "{\"id\":\"1\",\"zip_url\":\"http://127.0.0.1/p/one.zip\",\"sample_url\":\"http://127.0.0.1/p/one.png\",\"seq\":1},"
                + "{\"id\":\"2\",\"zip_url\":\"http://127.0.0.1/p/two.zip\",\"sample_url\":\"http://127.0.0.1/p/two.png\",\"seq\":2}]}");
        Application app = RuntimeEnvironment.getApplication();
        File avatar = new File(app.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(avatar)) {
            Bitmap.createBitmap(new int[]{Color.RED, Color.RED, Color.RED, Color.RED}, 2, 2, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(app, PhoneAccountActivity.class);
        intent.putExtra("actionid", 4);
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().visible().get();
        LocalPassport.waitUntil(() -> activity.getCurrentUIPage() != null);

        Bundle data = new Bundle();
        data.putString("PSDK_AVATAR_PATH", avatar.getAbsolutePath());
        data.putString("KEY_USER_PENDANT_POS_INFO", "[{\"type\":1,\"zip_url\":\"http://127.0.0.1/p/two.zip\"}]");
        activity.registerUIPage(PAGE_ID, PendantHandleUI.class);
        activity.openUIPage(PAGE_ID, data);
        LocalPassport.waitUntil(() -> activity.getCurrentUIPage() instanceof PendantHandleUI
                && activity.getCurrentUIPage().getView() != null);
        RecyclerView list = activity.getCurrentUIPage().getView().findViewById(R.id.psdk_pendant_list_rv);
        LocalPassport.waitUntil(() -> list.getAdapter().getItemCount() == 3);

        assertEquals(Integer.valueOf(1), passport.asked.get("/apis/profile/pendant_list.action"));
        assertEquals(3, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(2, ((PendantItemAdapter) list.getAdapter()).getSelectedPosition());
        assertTrue(list.findViewHolderForAdapterPosition(2).itemView.isSelected());
    }
}
