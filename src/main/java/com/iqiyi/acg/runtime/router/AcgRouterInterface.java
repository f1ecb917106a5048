/*
 * Router hook that tries to handle a URL with extras and reports whether it did.
 */
package com.iqiyi.acg.runtime.router;

import android.content.Context;
import android.os.Bundle;

public interface AcgRouterInterface {
    boolean tryRoute(Context context, String url, Bundle bundle);
}
