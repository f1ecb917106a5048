package org.velreren.pad;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.pad.fragment.PadQrLoginFragment;
import org.velreren.pad.fragment.PadSmsLoginFragment;

import psdk.otherway.PCheckBox;

/**
 * The pad sign-in screen: one container for the pad sign-in pages (PadBaseFragment.show puts each
 * page there) and the agreement box that the pages check before a sign-in. It opens on the QR
 * code page; the pages and their dialogs ask it for the others.
 */
public class DialogLoginActivity extends PBActivity {

    private View pageContainer;
    private PCheckBox checkBox;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pad_dialog_login_activity);
        pageContainer = findViewById(R.id.pad_login_container);
        checkBox = (PCheckBox) findViewById(R.id.pad_protocol_checkbox);
        if (savedInstanceState == null) {
            openScanLoginPage();
        }
    }

    /** The container of the pages: the screen has one, whatever id a page names. */
    public View getContainerById(int containerId) {
        return pageContainer;
    }

    /** The agreement box below the pages. */
    public PCheckBox getCheckBoxView() {
        return checkBox;
    }

    /** Shows the QR code sign-in page. */
    public void openScanLoginPage() {
        PadQrLoginFragment.show(this, R.id.pad_login_container);
    }

    /** Shows the SMS sign-in page with the values in bundle. */
    public void openSmsLoginPage(Bundle bundle) {
        PadSmsLoginFragment.show(this, R.id.pad_login_container, bundle);
    }
}
