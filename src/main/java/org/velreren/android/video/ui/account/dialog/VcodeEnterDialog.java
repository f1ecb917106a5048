package org.velreren.android.video.ui.account.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.passportsdk.PassportUtil;

import org.velreren.android.video.ui.account.R;

/**
 * The image code a page must pass before the server sends an SMS or signs in: the code image
 * (tap for a new one), the field, the server's complaint about a wrong code, and the button that
 * hands the typed code to the page that opened it (the fragment under the page tag).
 */
public class VcodeEnterDialog extends DialogFragment {
    private static final String KEY_PAGE_TAG = "page_tag";
    private static final String KEY_RPAGE = "rpage";

    /** The page that waits for the typed code. */
    public interface IVcodeGetter {
        void onVcodeGet(String vcode);
    }

    private SimpleDraweeView vcodeImage;
    private EditText vcodeInput;
    private TextView errorText;

    public static VcodeEnterDialog newInstance(String pageTag, String rpage) {
        VcodeEnterDialog dialog = new VcodeEnterDialog();
        Bundle args = new Bundle();
        args.putString(KEY_PAGE_TAG, pageTag);
        args.putString(KEY_RPAGE, rpage);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireActivity());
        LinearLayout content = new LinearLayout(requireActivity());
        content.setOrientation(LinearLayout.VERTICAL);

        vcodeImage = new SimpleDraweeView(requireActivity());
        vcodeImage.setOnClickListener(v -> refreshImage());
        content.addView(vcodeImage, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120));

        vcodeInput = new EditText(requireActivity());
        content.addView(vcodeInput);

        errorText = new TextView(requireActivity());
        errorText.setVisibility(View.GONE);
        content.addView(errorText);

        Button confirm = new Button(requireActivity());
        confirm.setText(R.string.psdk_btn_OK);
        confirm.setOnClickListener(v -> submit());
        content.addView(confirm);

        dialog.setContentView(content);
        refreshImage();
        return dialog;
    }

    /** The server refused the code: its message shows, the field empties and a new image loads. */
    public void onVcodeError(String msg) {
        if (errorText == null) {
            return;
        }
        errorText.setText(msg);
        errorText.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        vcodeInput.setText("");
        refreshImage();
    }

    private void refreshImage() {
        vcodeImage.setImageURI(PassportUtil.getLoginVcodeUrl(true));
    }

    private void submit() {
        String vcode = String.valueOf(vcodeInput.getText()).trim();
        if (TextUtils.isEmpty(vcode)) {
            return;
        }
        Bundle args = getArguments();
        Fragment page = args == null || getActivity() == null ? null
                : getActivity().getSupportFragmentManager().findFragmentByTag(args.getString(KEY_PAGE_TAG));
        if (page instanceof IVcodeGetter) {
            ((IVcodeGetter) page).onVcodeGet(vcode);
        }
    }
}
