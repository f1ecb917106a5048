/*
 * Entry point for the single-item cashier. It hides the soft keyboard and reads a URI from the
 * launching intent. It closes itself when the intent or URI is missing, or when the product id is
 * not 10002, 10003 or 10004. Otherwise it hosts a SinglePayFragment that receives the URI through
 * its arguments.
 */
package org.velreren.android.video.pay.single.activities;

import android.net.Uri;
import android.os.Bundle;

import org.velreren.android.video.basepay.toast.PayToast;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.base.PayBaseActivity;
import org.velreren.android.video.pay.order.constants.VipPayJumpUri;
import org.velreren.android.video.pay.single.fragments.SinglePayFragment;

public class QYSinglePayActivity extends PayBaseActivity {

    private Uri mUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_view_main_transparent);
        BaseCoreUtil.hideSoftkeyboard(this);
        if (getIntent() != null) {
            initData();
            if (mUri == null) {
                // PTFLAG is set true only around this debug toast and cleared straight after,
                // before the activity finishes.
                PayToast.PTFLAG = true;
                PayToast.showDebugToast(QYSinglePayActivity.this, "URI not found in intent.getData()");
                PayToast.PTFLAG = false;
                finish();
                return;
            }
            toSingleCashier();
        } else {
            finish();
        }
    }

    private void initData() {
        mUri = BaseCoreUtil.getData(getIntent());
    }

    private void toSingleCashier() {
        int productId = VipPayJumpUri.getProductId(mUri);
        // Only these three product ids pass; any other value, for example 10001, gets a debug
        // toast and the activity finishes without showing a fragment.
        if (productId!=10002 && productId!=10003 && productId!=10004) {
            PayToast.showDebugToast(QYSinglePayActivity.this, "请按输入正确的页面id");
            finish();
            return;
        }
        SinglePayFragment singlePayFragment = new SinglePayFragment();
        // setUriData packs the URI into a Bundle that SinglePayFragment reads back with getUriData
        // in its initData.
        singlePayFragment.setArguments(setUriData(mUri));
        replaceContainerFragmemt(singlePayFragment, true);
    }
}
