package org.velreren.android.plugin.custom_service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.velreren.plugin.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

@RunWith(RobolectricTestRunner.class)
public class CustomServiceVerifyPwdDialogTest {

    /**
     * After a wrong code, Delete clears the boxes at once; the digits typed next stay when the
     * wrong code's own clear would have come.
     */
    @Test
    public void digitsTypedAfterDeletingAWrongCodeStay() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(AppGlobals.appContext);
        FragmentActivity detail = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SharedPreferencesFactory.set(detail, "KEY_CUSTOM_SERVICE_PWD", 1234);
        CustomServiceVerifyPwdDialog dialog = new CustomServiceVerifyPwdDialog();
        Bundle bundle = new Bundle();
        bundle.putString("plugin_id", "tv.pps.appstore");
        bundle.putString("plugin_name", "appstore");
        dialog.setArguments(bundle);
        dialog.show(detail.getSupportFragmentManager(), "VerifyPwdDialog");
        shadowOf(Looper.getMainLooper()).idle();
        EditText first = dialog.getDialog().findViewById(R.id.enter_pwd_block1);
        EditText second = dialog.getDialog().findViewById(R.id.enter_pwd_block2);

        press(first, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_1);
        press(first, KeyEvent.KEYCODE_DEL);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", first.getText().toString());
        press(first, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_6);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        assertEquals("5", first.getText().toString());
        assertEquals("6", second.getText().toString());
    }

    private static void press(EditText box, int... keyCodes) {
        for (int keyCode : keyCodes) {
            box.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        }
    }
}
