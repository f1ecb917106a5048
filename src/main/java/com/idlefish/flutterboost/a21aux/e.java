/*
 * Declares per-container callbacks that mirror Android activity events: create, new intent, back
 * press, activity and permission results, memory trimming and destroy. It also declares four
 * single-letter hooks. IContainerManager's one-argument a returns one.
 */
package com.idlefish.flutterboost.a21aux;

import android.content.Intent;

import java.util.Map;

public interface e {

    void a();

    void a(int requestCode, int resultCode, Map<String, Object> result);

    boolean d();

    void e();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onCreate();

    void onDestroy();

    void onLowMemory();

    void onNewIntent(Intent intent);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onTrimMemory(int level);
}
