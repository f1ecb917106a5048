package com.iqiyi.acg.biz.cartoon.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.os.Bundle;
import android.widget.EditText;

import com.iqiyi.acg.R;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

/**
 * The user info edit page in a title-bar screen: it fills in the nickname it is given and puts
 * "save" in the bar, which turns pink at the first edit.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateUserInfoFragmentTest {

    public static class Host extends AcgBaseCompatTitleBarActivity {
    }

    @Before
    public void setUp() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void fillsTheNicknameAndMarksSaveAtTheFirstEdit() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        UpdateUserInfoFragment page = new UpdateUserInfoFragment();
        Bundle args = new Bundle();
        args.putString("nick_name", "Momo");
        page.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        EditText nick = page.getView().findViewById(R.id.fragment_mine_et_nick);
        assertEquals("Momo", nick.getText().toString());
        assertEquals(host.getString(R.string.mine_save), host.getRightTextView().getText().toString());
        int pink = host.getResources().getColor(R.color.color_pink_deep);
        assertNotEquals(pink, host.getRightTextView().getCurrentTextColor());
        nick.append("!");
        assertEquals(pink, host.getRightTextView().getCurrentTextColor());
    }
}
