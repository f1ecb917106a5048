package com.velreren.financesdk.forpay.smallchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.velreren.financesdk.forpay.ForPayJumpUtil;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.smallchange.activity.SmallChangePlusPayActivity;
import com.velreren.financesdk.forpay.smallchange.fragment.FingerprintRecommendFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The cashier's fingerprint recommendation after a payment opens the small-change page 3; this
 * variant recommends nothing, so the page answers "not now" and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class SmallChangeFingerprintPageTest {

    @Test
    public void thePageAnswersNotNowWhereNothingIsRecommended() {
        List<Integer> results = new ArrayList<>();
        Activity cashier = Robolectric.buildActivity(Activity.class).setup().get();
        ForPayJumpUtil.jumpToRecommendFingerprint(cashier, "", (code, msg) -> results.add(code));
        Intent sent = shadowOf(cashier).getNextStartedActivity();
        assertEquals(3, sent.getIntExtra("page_type", 0));

        SmallChangePlusPayActivity activity = Robolectric.buildActivity(SmallChangePlusPayActivity.class, sent).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof FingerprintRecommendFragment);
        assertEquals(1, results.size());
        assertEquals(0, (int) results.get(0));
        assertTrue(activity.isFinishing());
    }
}
