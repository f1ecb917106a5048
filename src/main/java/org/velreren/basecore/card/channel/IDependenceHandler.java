package org.velreren.basecore.card.channel;

import android.os.Bundle;

/**
 * What the cards ask of the page that holds them: {@code pull} fetches a value by action name
 * ("GET_AREA_MODE", "GET_USER_ISLOGIN", ...), {@code push} hands one back.
 */
public interface IDependenceHandler {
    Bundle pull(String action, Bundle input);

    void push(String action, Bundle data);
}
