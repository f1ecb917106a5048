/*
 * Shows an untitled modal dialog that asks the user to pick like or dislike for a title passed to
 * showDialog, and hands the choice to the host when the host implements OnMarkChangeListener.
 * showDialog puts the title in the arguments bundle, and onViewCreated reads it back into the
 * heading. Checking either radio button enables OK. Both buttons dismiss the dialog, but only OK
 * notifies the listener, and the listener reference is cleared when the dialog is dismissed.
 */
package com.iqiyi.acg.biz.cartoon.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseDialogFragment;

public class ComicDoMarkDialogFragment extends AcgBaseDialogFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

    TextView titleView;
    RadioButton likeButton;
    RadioButton doNotLikeButton;
    Button okButton;

    /**
     * Set in onAttach only when the attaching context implements OnMarkChangeListener; otherwise
     * it stays null and OK just dismisses.
     */
    private OnMarkChangeListener markChangeListener;

    public ComicDoMarkDialogFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ComicMarkDialog);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnMarkChangeListener) {
            markChangeListener = (OnMarkChangeListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_do_mark_dialog, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView = view.findViewById(R.id.comicMarkTitle);
        likeButton = view.findViewById(R.id.comicMarkLike);
        doNotLikeButton = view.findViewById(R.id.comicMarkDoNotLike);
        okButton = view.findViewById(R.id.comicMarkDialogOk);
        okButton.setOnClickListener(this);
        likeButton.setOnCheckedChangeListener(this);
        doNotLikeButton.setOnCheckedChangeListener(this);

        view.findViewById(R.id.comicMarkDialogCancel).setOnClickListener(this);

        Bundle bundle = getArguments();
        // getArguments is assumed non-null, so the dialog must be created through showDialog,
        // which always sets a bundle with the title key.
        String title = bundle.getString("title");

        titleView.setText(getString(R.string.do_mark_title, title));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Once cleared, a click handled after dismissal can no longer reach the host.
        markChangeListener = null;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the checked transition is handled, and the OK button is never disabled again, so it
        // stays clickable once either option has been chosen.
        if (isChecked) {
            okButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comicMarkDialogOk:
                if (markChangeListener != null) {
                    // Sends true only when the like button is checked; every other state,
                    // including dislike, is sent as false.
                    markChangeListener.onLikeChecked(likeButton.isChecked());
                }
                break;

            case R.id.comicMarkDialogCancel:
                break;
        }
        // Reached after either button, so Cancel does nothing but dismiss.
        dismiss();
    }

    public static void showDialog(FragmentManager fragmentManager, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        ComicDoMarkDialogFragment comicDoMarkDialogFragment = new ComicDoMarkDialogFragment();
        comicDoMarkDialogFragment.setArguments(bundle);
        // The dialog is added to the fragment manager under this tag.
        comicDoMarkDialogFragment.show(fragmentManager, "domarkdialog");
    }

    public interface OnMarkChangeListener {
        void onLikeChecked(boolean isLike);
    }
}
