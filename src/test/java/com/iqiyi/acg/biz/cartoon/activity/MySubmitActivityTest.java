package com.iqiyi.acg.biz.cartoon.activity;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.runtime.animation.AppGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

/**
 * The submit page (its route "iqiyi://router/comic/submit"; nothing in the app starts it yet) builds, and a
 * tap on its address copies the shown text to the clipboard.
 */
@RunWith(RobolectricTestRunner.class)
public class MySubmitActivityTest {

    @Test
    public void tapCopiesTheAddress() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        MySubmitActivity screen = Robolectric.buildActivity(MySubmitActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MySubmitActivity.class)).setup().get();
        TextView url = screen.findViewById(R.id.tv_url_mysubmit);
        url.setText("http://127.0.0.1/submit");
        url.performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://127.0.0.1/submit", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
