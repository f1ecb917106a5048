package com.velreren.financesdk.forpay.base;

import android.os.Bundle;

/**
 * One step of the pay flow, registered with {@link PayStepManager} for a page (or for all pages,
 * the final steps) and run with the step's bundle when the flow reaches it.
 */
public interface StepListener {
    void onStep(Bundle bundle);
}
