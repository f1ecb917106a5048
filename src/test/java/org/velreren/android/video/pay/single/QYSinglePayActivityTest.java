package org.velreren.android.video.pay.single;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.single.activities.QYSinglePayActivity;
import org.velreren.android.video.pay.single.constants.SinglePayJumpUri;
import org.velreren.android.video.pay.single.fragments.SinglePayFragment;

/**
 * The single-video cashier as the cashier router opens it: only the single-purchase product lines
 * open its page; any other product line closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class QYSinglePayActivityTest {

    private static QYSinglePayActivity open(int productId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QYSinglePayActivity.class);
        intent.setData(Uri.parse(SinglePayJumpUri.buildUriString("pid-1", productId, "album-1", "fr", "fc")));
        return Robolectric.buildActivity(QYSinglePayActivity.class, intent).setup().get();
    }

    @Test
    public void aSinglePurchaseProductOpensTheSinglePayPage() {
        QYSinglePayActivity activity = open(10002);

        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        assertTrue(page instanceof SinglePayFragment);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anotherProductLineClosesTheCashier() {
        assertTrue(open(10005).isFinishing());
    }
}
