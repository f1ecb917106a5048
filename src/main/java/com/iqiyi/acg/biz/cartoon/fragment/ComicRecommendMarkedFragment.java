/*
 * Shows the like and dislike tally for a comic inline in a host container, with no controls. show
 * stores the two counts and the user's choice in the arguments and replaces the container's
 * content. onViewCreated turns these values into selected states, a percentage bar and two count
 * labels.
 */
package com.iqiyi.acg.biz.cartoon.fragment;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;

public class ComicRecommendMarkedFragment extends AcgBaseCompatFragment {

    TextView likeView;
    TextView doNotLikeView;
    ProgressBar progressBar;
    TextView likeCountView;
    TextView doNotLikeCountView;

    public ComicRecommendMarkedFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommend_marked, container, false);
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

        Bundle bundle = getArguments();
        long like = bundle.getLong("like");
        long doNotLike = bundle.getLong("doNotLike");
        int userLike = bundle.getInt("userLike");

        // A value of 1 selects the like view and 2 the dislike view; anything else selects
        // neither.
        likeView.setSelected(userLike == 1);
        doNotLikeView.setSelected(userLike == 2);

        progressBar.setMax(100);
        int progress = 50;
        // The zero-total guard keeps the default 50. Otherwise the share truncates, so like 0 with
        // doNotLike 4 gives 0, and like 2 with doNotLike 1 gives 200 / 3 = 66.
        if (0 != (like + doNotLike)) {
            progress = (int)((100 * like) / (like + doNotLike));
        }
        progressBar.setProgress(progress);
        int secondProgress = 0;
        // Progress 66 gives a secondary value of 67. Progress 0, or 99 and above, leaves the
        // secondary at 0.
        if (progress > 0 && progress < 99) secondProgress = progress + 1;
        progressBar.setSecondaryProgress(secondProgress);

        likeCountView.setText("" + like);
        doNotLikeCountView.setText("" + doNotLike);
    }

    public static void show(FragmentManager fragmentManager, long like, long doNotLike, int userLike, int container) {
        Bundle bundle = new Bundle();
        bundle.putLong("like", like);
        bundle.putLong("doNotLike", doNotLike);
        bundle.putInt("userLike", userLike);
        ComicRecommendMarkedFragment comicRecommendMarkedFragment = new ComicRecommendMarkedFragment();
        comicRecommendMarkedFragment.setArguments(bundle);
        // commitAllowingStateLoss lets the replace go ahead after the state is saved, but the
        // change can then be lost if the host is restored.
        fragmentManager.beginTransaction().replace(
                                                    container, comicRecommendMarkedFragment, "recommendMarkedFragment").commitAllowingStateLoss();
    }
}
