/*
 * Shows a read-only untitled dialog with the like and dislike counts for a comic and the choice
 * the current user made. show stores both counts and the user's choice in the arguments bundle.
 * onViewCreated reads them, highlights the user's option, draws the like share on a 0 to 100
 * progress bar and prints both raw counts. The cancel view is the only wired control, and it
 * always dismisses the dialog.
 */
package com.iqiyi.acg.biz.cartoon.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseDialogFragment;

public class ComicMarkedDialogFragment extends AcgBaseDialogFragment implements View.OnClickListener {

    TextView likeView;
    TextView doNotLikeView;
    ProgressBar progressBar;
    TextView likeCountView;
    TextView doNotLikeCountView;

    public ComicMarkedDialogFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ComicMarkDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_marked_dialog, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        likeView = view.findViewById(R.id.comicMarkLike);
        doNotLikeView = view.findViewById(R.id.comicMarkDoNotLike);
        progressBar = view.findViewById(R.id.comicMarkProgress);
        likeCountView = view.findViewById(R.id.comicMarkLikeCount);
        doNotLikeCountView = view.findViewById(R.id.comicMarkDoNotLikeCount);

        view.findViewById(R.id.comicMarkDialogCancel).setOnClickListener(this);

        Bundle bundle = getArguments();
        // The arguments must come from show; without them the bundle reads here fail.
        long like = bundle.getLong("like");
        long doNotLike = bundle.getLong("doNotLike");
        int userLike = bundle.getInt("userLike");

        // A userLike of 1 highlights the like view and 2 the dislike view; any other value, such
        // as 0, leaves both unselected.
        likeView.setSelected(userLike == 1);
        doNotLikeView.setSelected(userLike == 2);

        progressBar.setMax(100);
        // With no votes at all the bar shows an even split, which also avoids dividing by zero.
        int progress = 50;
        if (0 != (like + doNotLike)) {
            // The multiply is done in long arithmetic and the integer division truncates: like 3
            // and doNotLike 1 give 300 / 4 = 75, and like 1 with doNotLike 2 give 33.
            progress = (int)((100 * like) / (like + doNotLike));
        }
        progressBar.setProgress(progress);
        int secondProgress = 0;
        // The secondary bar sits one step past the primary, so 75 gives 76; at 0, or at 99 and
        // above, it stays 0.
        if (progress > 0 && progress < 99) secondProgress = progress + 1;
        progressBar.setSecondaryProgress(secondProgress);

        // Concatenating with an empty string turns each long into its decimal text.
        likeCountView.setText("" + like);
        doNotLikeCountView.setText("" + doNotLike);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comicMarkDialogCancel:
                break;
        }
        dismiss();
    }

    public static void show(FragmentManager fragmentManager, long like, long doNotLike, int userLike) {
        Bundle bundle = new Bundle();
        bundle.putLong("like", like);
        bundle.putLong("doNotLike", doNotLike);
        bundle.putInt("userLike", userLike);
        ComicMarkedDialogFragment comicMarkedDialogFragment = new ComicMarkedDialogFragment();
        comicMarkedDialogFragment.setArguments(bundle);
        comicMarkedDialogFragment.show(fragmentManager, "markeddialog");
    }
}
