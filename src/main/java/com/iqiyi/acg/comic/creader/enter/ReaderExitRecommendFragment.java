/*
 * Shows a dialog with a three-column grid of recommended comics taken from ReaderRecommendManager,
 * leaving out the comic whose id came in the "comicId" argument. Tapping a grid item, the cancel
 * tag or the continue tag first calls the matching ExitRecommendListener method and then
 * performClose. When no listener is set, none of these taps does anything, the dialog included.
 * The dialog can't be dismissed by touching outside it, and its show, close, confirm, dismiss and
 * back-press hooks are empty.
 */
package com.iqiyi.acg.comic.creader.enter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;
import com.iqiyi.acg.runtime.basewidget.dialog.AcgBaseDialogFragment;
import com.iqiyi.commonwidget.recyclerview.GridItemDecoration;
import com.iqiyi.commonwidget.tag.AcgTagView;
import com.iqiyi.dataloader.beans.comic.EnterMustReadBean;

import java.util.List;

public class ReaderExitRecommendFragment extends AcgBaseDialogFragment {
    private RecyclerView recyclerView;
    private AcgTagView cancelTag, continueTag;
    private ReaderExitRecommendAdapter adapter;

    /**
     * Callbacks for the three ways the user leaves the dialog; each is followed by performClose.
     */
    public interface ExitRecommendListener {
        void onItemSelected(EnterMustReadBean bean);

        void onCancel();

        void onContinue();
    }

    /**
     * Read at click time, not at initView, so a listener set after the view is built still
     * receives clicks.
     */
    public ExitRecommendListener listener;

    /**
     * Falls back to an empty string when no arguments were given, which getRecommendList treats as
     * "exclude nothing".
     */
    private String getComicId() {
        return getArguments() != null ? getArguments().getString("comicId") : "";
    }

    public void setListener(ExitRecommendListener listener) {
        this.listener = listener;
    }

    @Override
    public void initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            // A transparent window background lets the inflated layout's own shape show instead of
            // the default dialog frame.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        mDialogView = inflater.inflate(R.layout.dialog_reader_exit_recommend, container, false);
        recyclerView = mDialogView.findViewById(R.id.list_exit_recommend);
        cancelTag = mDialogView.findViewById(R.id.tag_cancel);
        continueTag = mDialogView.findViewById(R.id.tag_continue);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.addItemDecoration(
                new GridItemDecoration(DisplayUtils.dpToPxSafe(getContext(), 0.0F), false));
        adapter = new ReaderExitRecommendAdapter(getContext());
        recyclerView.setAdapter(adapter);

        // The manager shuffles and caps the list at six, so the order can differ on each show; the
        // click handler captures this same list, so a tapped position maps to the item the adapter
        // shows.
        List<EnterMustReadBean> list = ReaderRecommendManager.getInstance().getRecommendList(getComicId());
        adapter.updateEnterReadData(list);

        RecyclerViewUtils.setOnItemClickListener(recyclerView, (view, position) -> {
            if (listener != null) {
                listener.onItemSelected(list.get(position));
                performClose();
            }
        });
        cancelTag.setOnClickListener(view -> {
            if (listener != null) {
                listener.onCancel();
                performClose();
            }
        });
        continueTag.setOnClickListener(view -> {
            if (listener != null) {
                listener.onContinue();
                performClose();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set in onResume because the dialog object exists by then.
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onConfirm() {
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onBackPressed() {
    }
}
