/*
 * Callback contract for activity results and permission request results; marked deprecated.
 */
package app.webcontainer.ui;

import android.content.Intent;

@Deprecated
public interface ActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
