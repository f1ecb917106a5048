/*
 * Shows a small popup of dislike options as a grid of one or two columns, placed next to an anchor
 * point passed in the arguments. onCreateView reads the Nfc group, onViewCreated binds the grid
 * and builds the adapter, and onStart sizes and places the window, so the adapter must exist by
 * onStart. The popup opens below the anchor when the anchor is in the top half of the screen and
 * above it otherwise. It is right-aligned or centred depending on which horizontal half the anchor
 * is in. Picking an option reports it to the listener, shows a toast and dismisses the dialog.
 */
package com.iqiyi.acg.adcomponent.commercial;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.Nullable;

import com.iqiyi.acg.adcomponent.R;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseDialogFragment;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;

public class DislikeDialogFragment extends AcgBaseDialogFragment implements AdapterView.OnItemClickListener {
    /**
     * Window size in pixels, recomputed on every onStart by updateWindowLayout.
     */
    int width;
    int height;
    GridView gridView;
    DislikeAdapter adapter;
    int itemWidth;
    View rootView;
    /**
     * Receives the chosen option and is set to null in onDestroy, so no callback reaches it after
     * that.
     */
    OnDislikeListener listener;
    private AdServerData.Nfc nfcData;

    private void updateWindowLayout() {
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }

        int screenWidth = DisplayUtils.getScreenWidth(getContext());
        int screenHeight = DisplayUtils.getScreenHeight(getContext());

        // Leaves 56dp of the screen width uncovered.
        width = screenWidth - DisplayUtils.dip2px(getContext(), 56);
        height = DisplayUtils.dip2px(getContext(), 75);
        // The height is 75dp plus 44dp per grid row, where rows = count / 2 rounded up. For
        // example, 5 options give 2 + 1 = 3 rows, so 75 + 132 = 207dp.
        height += (adapter.getCount() / 2 + (adapter.getCount() % 2 == 0 ? 0 : 1)) * DisplayUtils.dip2px(getContext(), 44);

        int horizontal = 0, vertical = 0;
        if (getArguments() != null) {
            horizontal = getArguments().getInt("anchor_horizontal");
            vertical = getArguments().getInt("anchor_vertical");
        }

        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP | Gravity.START;
        // An anchor in the upper half opens the popup below it, pushed down by the icon height. An
        // anchor in the lower half puts the popup's bottom edge at the anchor.
        if (vertical < screenHeight / 2) {
            if (horizontal > screenWidth / 2) {

                rootView.setBackgroundResource(R.drawable.bg_dislike_right_up);

                // The window's right edge lines up with the anchor's x.
                params.x = horizontal - width;
                params.y = (int) (vertical + getResources().getDimension(R.dimen.dislike_icon_more_height));
                window.setWindowAnimations(R.style.DislikeAnimationRightUp);
            } else {

                rootView.setBackgroundResource(R.drawable.bg_dislike_up);

                // The window is centred horizontally on the anchor's x.
                params.x = horizontal - width / 2;
                params.y = (int) (vertical + getResources().getDimension(R.dimen.dislike_icon_more_height));
                window.setWindowAnimations(R.style.DislikeAnimationUp);
            }
        } else {
            if (horizontal > screenWidth / 2) {

                rootView.setBackgroundResource(R.drawable.bg_dislike_right_down);

                params.x = horizontal - width;
                // Moving up by the full computed height makes the popup end exactly at the anchor.
                params.y = vertical - height;
                window.setWindowAnimations(R.style.DislikeAnimationRightDown);
            } else {

                rootView.setBackgroundResource(R.drawable.bg_dislike_down);

                params.x = horizontal - width / 2;
                params.y = vertical - height;
                window.setWindowAnimations(R.style.DislikeAnimationDown);
            }
        }
        window.setAttributes(params);

        window.setLayout(width, height);
        // A transparent window background lets the arrowed background on rootView show as the
        // popup's shape.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    private void initView() {
        itemWidth = DislikeAdapter.computeItemWidth();

        adapter = new DislikeAdapter(getContext());
        adapter.setData(nfcData);
        gridView.setAdapter(adapter);

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // With zero or one option the grid uses one column one item wide. Otherwise it uses two
        // columns plus a 16dp gap, for example 396 * 2 + 48 = 840px at density 3.
        if (adapter.getCount() <= 1) {
            gridView.setNumColumns(1);

            params.width = itemWidth;
        } else {
            gridView.setNumColumns(2);

            params.width = itemWidth * 2 + DisplayUtils.dip2px(AppGlobals.appContext, 16);
        }
        gridView.setLayoutParams(params);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before the dialog's content is set, which the dialog
        // does after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (getArguments() != null) {
            nfcData = (AdServerData.Nfc) getArguments().getSerializable("nfc_data");
        }

        View view = View.inflate(getActivity(), R.layout.layout_dislike_fragment, null);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        listener = null;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // position indexes nfcData.child, the same array the adapter shows, so the reported order,
        // name and id match the tapped cell.
        if (listener != null && adapter != null) {
            AdServerData.NfcChild[] nfcChildren = nfcData.child;
            listener.onDislike(true, nfcChildren[position].order,
                    nfcChildren[position].name, nfcChildren[position].id);
        }
        // The toast and the dismissal happen even when no listener is set.
        // dismissAllowingStateLoss also works after the host has saved its state.
        ToastHelper.showToast(getContext(), "将减少此类广告推荐");
        dismissAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Placement depends on the dialog window and on the adapter built in onViewCreated, and
        // both exist by onStart.
        updateWindowLayout();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // rootView receives the arrow background that updateWindowLayout chooses.
        rootView = view.findViewById(R.id.container_root_history_common);
        gridView = (GridView) view.findViewById(R.id.gv_container);
        gridView.setOnItemClickListener(this);
        initView();
    }

    public interface OnDislikeListener {
        void onDislike(boolean isEnable, int order, String name, long id);
    }
}
