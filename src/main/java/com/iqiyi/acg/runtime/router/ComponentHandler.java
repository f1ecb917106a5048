/*
 * Handles a named action, given a Context and a parameter Bundle, and returns a boolean.
 */
package com.iqiyi.acg.runtime.router;

import android.content.Context;
import android.os.Bundle;

public interface ComponentHandler {

    boolean handle(Context context, String action, Bundle params);
}
