/*
 * Uses the shared camera and gallery pick flow, and once the image has been processed, passes the
 * local file path straight to the edit view with no upload.
 */
package com.iqiyi.pexui.info.helper;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.iqiyi.pexui.editinfo.EditInfoView;

import org.velreren.android.video.ui.account.base.PBActivity;

public class AvatarLocalHelper extends AvatarPickHelper {

    public AvatarLocalHelper(PBActivity activity, Fragment fragment, EditInfoView editView, Bundle savedInstanceState) {
        super(activity, fragment, editView, savedInstanceState);
    }

    @Override
    protected void onAvatarPicked() {
        editView.onIconSaved(avatarPath);
    }
}
