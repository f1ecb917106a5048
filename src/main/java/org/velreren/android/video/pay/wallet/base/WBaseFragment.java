package org.velreren.android.video.pay.wallet.base;

import android.view.View;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import org.velreren.android.video.pay.base.PayBaseFragment;
import org.velreren.net.Request;

/**
 * Base of the wallet fragments (balance, bank card, password, finance): it holds the request that
 * a presenter hands its view, and looks views up in the fragment's own view.
 */
public class WBaseFragment extends PayBaseFragment {

    protected Request<? extends PayBaseModel> mRequest;

    protected View findViewById(int id) {
        return getView() != null ? getView().findViewById(id) : null;
    }
}
