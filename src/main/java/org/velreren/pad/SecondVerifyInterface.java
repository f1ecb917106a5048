package org.velreren.pad;

import android.content.Intent;

/**
 * A pad verification dialog that takes the results of the pages it opens (the slide check and
 * the verify pages): its host activity hands them on (PBActivity.setSecondVerifyListener).
 */
public interface SecondVerifyInterface {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
