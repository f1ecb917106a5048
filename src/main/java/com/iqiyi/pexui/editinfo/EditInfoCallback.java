/*
 * Callback contract that reports a selected photo URL and a saved nickname.
 */
package com.iqiyi.pexui.editinfo;

public interface EditInfoCallback {

    void onPhotoSelected(String url);

    void onNameSaved(String name);
}
