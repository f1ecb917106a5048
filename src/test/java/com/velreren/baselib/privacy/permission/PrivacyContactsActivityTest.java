package com.velreren.baselib.privacy.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.ContactsContract;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * A contact asked through PermissionRequester: the screen opens the system's phone contact picker
 * and, when the user backs out of it, tells the listener that nothing was picked.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyContactsActivityTest {

    @Before
    public void forgetTheLastTestsApplication() throws Exception {
        Field instance = ContactListenerManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void backingOutOfThePickerReportsNoContact() {
        Application app = RuntimeEnvironment.getApplication();
        final List<Object[]> results = new ArrayList<>();
        PermissionRequester.requestSingleContact(app, new ContactListener() {
            @Override
            public void onContactResult(boolean result, String name, String phoneNumber) {
                results.add(new Object[]{result, name, phoneNumber});
            }
        });
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<PrivacyContactsActivity> controller =
                Robolectric.buildActivity(PrivacyContactsActivity.class, intent).setup();
        PrivacyContactsActivity activity = controller.get();

        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, picker.getData());

        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper();

        assertEquals(1, results.size());
        assertFalse((Boolean) results.get(0)[0]);
        assertEquals("", results.get(0)[1]);
    }
}
