package com.velreren.financesdk.forpay.smallchange.fragment;

import com.velreren.financesdk.forpay.bankcard.contracts.IFingerprintRecommandPresenter;
import com.velreren.financesdk.forpay.bankcard.fragment.BaseFingerprintPayRecommandState;
import com.velreren.financesdk.forpay.log.LogFacade;
import com.velreren.financesdk.forpay.smallchangeplus.SmallChangeLauncher;

/**
 * The small-change pay's page 3: the fingerprint pay recommendation. It recommends only when its
 * presenter does; the user's answer (0: not now) goes to the launcher's status callback and the
 * page closes.
 */
public class FingerprintRecommendFragment extends BaseFingerprintPayRecommandState {

    @Override
    protected boolean isRecommendEnabled() {
        return presenter instanceof IFingerprintRecommandPresenter
                && ((IFingerprintRecommandPresenter) presenter).isFingerprintRecommended();
    }

    @Override
    public void onRecommendResult(int resultCode) {
        LogFacade.logDebug("FingerprintRecommendFragment", "resultCode:" + resultCode);
        if (SmallChangeLauncher.statusCallback != null) {
            SmallChangeLauncher.statusCallback.onStatus(resultCode, "");
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
