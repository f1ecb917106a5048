package org.velreren.video.module.paopao.exbean;

import android.os.Bundle;

/**
 * Data of a jump to a community page: the page's own values go in the extra data.
 */
public class PaopaoJumpPageDataBase {
    private final Bundle extraData = new Bundle();

    public Bundle getExtraData() {
        return extraData;
    }
}
