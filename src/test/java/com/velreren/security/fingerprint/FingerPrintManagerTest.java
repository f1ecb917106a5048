package com.velreren.security.fingerprint;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.velreren.security.fingerprint.action.Callback;
import com.velreren.security.fingerprint.cache.LocalFingerPrintCacheHelper;
import com.velreren.security.fingerprint.entity.FingerPrintData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The fingerprint the statistics of the other parts ask for: the cached one while it holds, none once expired. */
@RunWith(RobolectricTestRunner.class)
public class FingerPrintManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void cachedFingerprintIsAnsweredAtOnceWhileItHolds() {
        long now = System.currentTimeMillis();
        new LocalFingerPrintCacheHelper(context).writeFingerPrintToSP(
                new FingerPrintData("dfp-1", String.valueOf(now + 3_600_000L), "3600000"), now);
        final List<String> heard = new ArrayList<>();

        String dfp = FingerPrintManager.getInstance().getCachedFingerPrintOrDoRequest(context, new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                heard.add(result);
            }

            @Override
            public void onFailed(String error) {
                heard.add("failed");
            }
        });

        assertEquals("dfp-1", dfp);
        assertEquals(1, heard.size());
        assertEquals("dfp-1", heard.get(0));
    }

    @Test
    public void expiredFingerprintIsNotAnswered() {
        long saved = System.currentTimeMillis() - 7_200_000L;
        new LocalFingerPrintCacheHelper(context).writeFingerPrintToSP(
                new FingerPrintData("dfp-old", String.valueOf(saved + 3_600_000L), "3600000"), saved);

        assertEquals("", FingerPrintManager.getInstance().getCachedFingerPrint(context));
    }
}
