/*
 * Embeds a like-or-dislike prompt for a comic in a container view of the host screen instead of a
 * dialog. show puts the title in the arguments and replaces whatever occupies the given container.
 * onViewCreated writes the title into the heading and wires the radio buttons and the OK button.
 * Choosing either option enables OK, and each OK click tells the host, if it implements
 * OnRecommendMarkChangeListener, whether like is checked. Nothing here removes the fragment after
 * OK.
 */
package com.iqiyi.acg.biz.cartoon.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
public class ComicRecommendDoMarkFragment extends AcgBaseCompatFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

    TextView titleView;
    RadioButton likeButton;
    RadioButton doNotLikeButton;
    Button okButton;

    /**
     * Captured in onAttach when the host implements the interface and cleared in onDetach, so it
     * is non-null only while the fragment is attached to such a host.
     */
    private OnRecommendMarkChangeListener markChangeListener;

    public ComicRecommendDoMarkFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnRecommendMarkChangeListener) {
            markChangeListener = (OnRecommendMarkChangeListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommend_do_mark, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView = view.findViewById(R.id.comicMarkTitle);
        likeButton = view.findViewById(R.id.comicMarkLike);
        doNotLikeButton = view.findViewById(R.id.comicMarkDoNotLike);
        okButton = view.findViewById(R.id.comicRecommendMarkOk);
        okButton.setOnClickListener(this);
        likeButton.setOnCheckedChangeListener(this);
        doNotLikeButton.setOnCheckedChangeListener(this);

        Bundle bundle = getArguments();
        // The arguments must come from show; a fragment created without them fails here.
        String title = bundle.getString("title");

        titleView.setText(getString(R.string.do_mark_title, title));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        markChangeListener = null;
    }

    @Override
    public void onClick(View v) {
        // Only the OK button uses this listener, so every click is a submit; the prompt stays in
        // place and can report again on a later click.
        if (markChangeListener != null) {
            markChangeListener.onLikeChecked(likeButton.isChecked());
        }
    }

    public static void show(FragmentManager fragmentManager, String title, int container) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        ComicRecommendDoMarkFragment comicRecommendMarkFragment = new ComicRecommendDoMarkFragment();
        comicRecommendMarkFragment.setArguments(bundle);
        try {
            // commit throws IllegalStateException once the host state has been saved; the
            // exception is caught and logged, so the prompt is simply not shown in that case.
            fragmentManager.beginTransaction().replace(container, comicRecommendMarkFragment, "recommendDoMarkFragment").commit();
        } catch (IllegalStateException e){
            LogUtils.e(e);
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking either option enables OK, and nothing disables it again.
        if (isChecked) {
            okButton.setEnabled(true);
        }
    }

    public interface OnRecommendMarkChangeListener {
        void onLikeChecked(boolean isLike);
    }
}
