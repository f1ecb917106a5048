/*
 * Navigation by URL: open an internal web view, start through registration, or start an activity
 * with Bundle extras.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;

public interface IRouterAdapter {
    void openWebViewContainerInternal(Context context, String url);

    void startWidthRegistration(@NonNull Context context, @NonNull String url);

    void doStartActivityWithExtras(Context context, String url, Bundle args);
}
