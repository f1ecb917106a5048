/*
 * Shows the user's currently selected works as a bottom panel over a dimmed background, letting
 * the user remove a selection through a confirmation dialog. show() attaches the fragment, which
 * rebuilds its view: initView hides both layers, then posts a slide-up and fade-in animation and
 * loads the selected list from the shared ComicSingleViewModel. Tapping the background calls
 * dismiss(), which plays the reverse animation and detaches the fragment when it ends. The showing
 * flag tracks show and dismiss calls, not the fragment's lifecycle.
 */
package com.iqiyi.acg.searchcomponent.single.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.basemodel.single.SearchResultBean;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.single.ComicSingleViewModel;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.commonwidget.single.adapter.CommonComicSingleAdapter;

import java.util.List;

public class ComicSelectedDialogFragment extends AcgBaseCompatFragment {
    private ComicSingleViewModel viewModel;
    /**
     * Set to true in show() and to false in dismiss(); isShowing reports it.
     */
    private boolean showing;

    private View rootBg;
    private View contentLayout;
    private TextView contentHead;
    private RecyclerView contentList;
    private CommonComicSingleAdapter adapter;
    private LinearLayoutManager layoutManager;
    private LoadingView loadingView;
    private CartoonDialogDefault deleteDialog;
    /**
     * Reset in onViewCreated, so each newly attached view scrolls to the end once on its first
     * non-empty load.
     */
    private boolean firstLoad = true;


    /**
     * Only deletion and selection state matter here. Select and item clicks are ignored in this
     * panel.
     */
    private CommonComicSingleAdapter.DefaultItemClickListener adapterListener = new CommonComicSingleAdapter.DefaultItemClickListener() {
        @Override
        public void onDeleteClick(View view, SearchResultBean item) {
            showDeleteDialog(item);
        }

        @Override
        public boolean isItemSelected(SearchResultBean item) {
            // Selection is keyed by the book id as a string in a static map on
            // ComicSingleViewModel, so every list using the same check sees the same state.
            return ComicSingleViewModel.selectedWorks.containsKey("" + item.bookId);
        }

        @Override
        public void onSelectClick(View view, SearchResultBean item, int position) {

        }

        @Override
        public void onItemClick(View view, SearchResultBean item) {

        }
    };

    private void onCancelDelete(View view) {
        deleteDialog.dismiss();
    }

    /**
     * Returns when called before initView has found the views.
     */
    private void playShowAnimation() {
        if (rootBg == null || contentLayout == null) {
            return;
        }
        ObjectAnimator rootBgAnimator = ObjectAnimator.ofFloat(rootBg, "alpha", 0f, 1f);
        // Starts the panel one full height below its resting place, so a 600 px panel slides from
        // 600 to 0. The height is read when this runs, which is why initView posts the call until
        // after layout.
        ObjectAnimator contentAnimator = ObjectAnimator.ofFloat(contentLayout, "translationY", contentLayout.getHeight(), 0);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.playTogether(rootBgAnimator, contentAnimator);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
                // The views were set INVISIBLE in initView; they appear only once the animation
                // has started.
                rootBg.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {

            }
        });
        set.start();
    }

    private void initView(View view) {
        rootBg = view.findViewById(R.id.selected_dialog_root_bg);
        contentLayout = view.findViewById(R.id.selected_dialog_content_layout);
        contentHead = view.findViewById(R.id.selected_dialog_content_head);
        contentList = view.findViewById(R.id.selected_dialog_content_list);
        loadingView = view.findViewById(R.id.selected_dialog_loading_view);

        layoutManager = new LinearLayoutManagerWorkaround(getActivity(),
                RecyclerView.VERTICAL, false);
        contentList.setLayoutManager(layoutManager);

        adapter = new CommonComicSingleAdapter(3, true);
        contentList.setAdapter(adapter);
        // Taps on the background go to this fragment's onClick, which dismisses the panel.
        rootBg.setOnClickListener(this);

        adapter.setListener(adapterListener);
        // INVISIBLE rather than GONE keeps the panel laid out, so getHeight() returns its real
        // size when the posted animation runs.
        rootBg.setVisibility(View.INVISIBLE);
        contentLayout.setVisibility(View.INVISIBLE);
        rootBg.post(() -> ComicSelectedDialogFragment.this.showWithAnimation());
    }

    private void showWithAnimation() {
        playShowAnimation();
    }

    /**
     * Each call builds a new dialog and replaces deleteDialog, which is the one both button
     * handlers dismiss.
     */
    private void showDeleteDialog(SearchResultBean item) {
        deleteDialog = new CartoonDialogDefault(getContext());
        deleteDialog.setMessage("确定放弃选择这部作品吗？");
        deleteDialog.setPositiveButton("确认", v -> confirmDelete(item, v));
        deleteDialog.setNegativeButton("取消", v -> onCancelDelete(v));
    }

    private void confirmDelete(SearchResultBean item, View view) {
        deleteDialog.dismiss();
        // Toggles the item's shared selection state without a tab or list position. refreshList
        // then reads the selected list again.
        viewModel.toggleSelection(null, item, -1);
        refreshList();
    }

    /**
     * When the selected list is empty, the loading view is switched to type 1 and the adapter
     * keeps its previous data. Otherwise the list is shown, and on the first load it is scrolled
     * so that the last entry sits at the top with no offset.
     */
    public void refreshList() {
        List<SearchResultBean> data = viewModel.getSelectedList();
        if (CollectionUtils.isEmpty(data)) {
            loadingView.setLoadType(1);
        } else {
            adapter.setData(data);
            loadingView.hideLoadingView();
            if (firstLoad) {
                layoutManager.scrollToPositionWithOffset(adapter.getItemCount() - 1, 0);
            }
            firstLoad = false;
        }
    }

    /**
     * The flag and the selected count are updated at once, while detaching waits for the hide
     * animation to end.
     */
    public void dismiss() {
        ComicSelectedDialogFragment.this.showing = false;
        viewModel.updateSelectedCount();
        playHideAnimation(true);
    }

    /**
     * Detaching destroys the view but keeps the fragment instance, so show() can attach it again.
     * commitAllowingStateLoss avoids an exception when this runs after the activity has saved its
     * state.
     */
    public void hide() {
        ((AcgBaseCompatActivity) getContext()).getSupportFragmentManager().beginTransaction()
                .detach(this).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == rootBg) {
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(requireActivity()).get(ComicSingleViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comic_selected_dialog_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        firstLoad = true;
        initView(view);
        refreshList();
    }

    /**
     * With animation, the panel slides down by its height and fades, then detaches. Without it,
     * the views jump to the hidden state and stay attached.
     */
    protected void playHideAnimation(boolean animation) {
        if (animation) {
            ObjectAnimator rootBgAnimator = ObjectAnimator.ofFloat(rootBg, "alpha", 1f, 0f);
            ObjectAnimator contentAnimator = ObjectAnimator.ofFloat(contentLayout, "translationY", 0, contentLayout.getHeight());
            AnimatorSet set = new AnimatorSet();
            set.setDuration(300);
            set.playTogether(rootBgAnimator, contentAnimator);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Detaching only after the animation lets the slide-out finish on screen.
                    hide();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            set.start();
        } else {
            rootBg.setAlpha(0f);
            contentLayout.setTranslationY(contentLayout.getHeight());
        }
    }

    public boolean isShowing() {
        return this.showing;
    }

    /**
     * Attaching rebuilds the view, so onViewCreated runs again: firstLoad is reset, the views are
     * initialised, the list is refreshed and the show animation is posted.
     */
    public void show() {
        ComicSelectedDialogFragment.this.showing = true;
        viewModel.updateSelectedCount();
        ((AcgBaseCompatActivity) getContext()).getSupportFragmentManager().beginTransaction()
                .attach(this).commitAllowingStateLoss();
    }
}
