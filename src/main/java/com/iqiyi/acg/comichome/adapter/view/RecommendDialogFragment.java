/*
 * Shows a small dislike-feedback popup placed next to a tapped point on a home recommend block,
 * and reports which option was chosen. showDislikeDialog packs the block's first tag, the anchor
 * coordinates, business type and id into the arguments. onViewCreated wires the three options, and
 * initView hides the series option when there is no tag. onStart then sizes and places the window
 * around the anchor. A click sends feedback through the presenter made in onAttach, tells the
 * listener, and dismisses; onDestroy releases the presenter and drops the listener.
 */
package com.iqiyi.acg.comichome.adapter.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.presenter.RecommendDialogPresenter;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;

public class RecommendDialogFragment extends DialogFragment implements View.OnClickListener{

    /**
     * Pixel sizes recomputed on each onStart: 270dp wide, and 200dp tall, or 156dp when the series
     * option is hidden.
     */
    int dialogWidth;//px
    int mDialogHeight;

    TextView dislikeContentText;
    TextView dislikeSeriesText;
    TextView haveSeenText;
    View containerView;
    RecommendDialogPresenter dislikePresenter;
    DislikeListener dislikeListener;
    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        // A new presenter is made per attach with the attaching context; onDestroy releases it,
        // pairing with onInit.
        dislikePresenter = new RecommendDialogPresenter(context);
        dislikePresenter.onInit(null);
    }

    public static void showDislikeDialog(FragmentManager manager,
                                         CHCardBean.PageBodyBean.BlockDataBean mModel,
                                         int[] location, DislikeListener listener) {
        Bundle args = new Bundle();
        RecommendDialogFragment recommendDialogFragment = new RecommendDialogFragment();
        // The length check covers a tag made only of commas, such as ",", which splits to an empty
        // array. For "a,b" only "a" is stored.
        if (!TextUtils.isEmpty(mModel.tag) && mModel.tag.split(",").length > 0) {
            String tagName = mModel.tag.split(",")[0];
            args.putString("recommend_tag", tagName);
        }
        args.putInt("anchor_horizontal", location[0]);
        args.putInt("anchor_vertical", location[1]);
        // Concatenating with "" stores the business value in its string form, which onClick reads
        // back as a string.
        args.putString("type_business", mModel.business+"");
        args.putString("resource_id", mModel.id);
        recommendDialogFragment.setArguments(args);

        recommendDialogFragment.show(manager, "recommend_dialog");
        // show() commits its transaction asynchronously, so the listener is set here before the
        // view exists or any click can arrive.
        recommendDialogFragment.setDislikeListener(listener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // A window feature must be requested before the dialog's content is set, which is why this
        // is done here and not in onStart.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(getActivity(), R.layout.home_recommend_popwindow, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        dislikeContentText = view.findViewById(R.id.tv_dislike_this_content);
        dislikeSeriesText = view.findViewById(R.id.tv_dislike_series);
        haveSeenText = view.findViewById(R.id.tv_have_seen);
        containerView = view.findViewById(R.id.container);

        dislikeSeriesText.setOnClickListener(this);
        dislikeContentText.setOnClickListener(this);
        haveSeenText.setOnClickListener(this);

        // Must run after the lookups. The series option's visibility it sets is later read in
        // onStart to choose the window height.
        initView();
    }

    @Override
    public void onStart() {

        super.onStart();
        adjustWindowPosition();
    }

    private void adjustWindowPosition() {

        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        int screenWidth = DisplayUtils.getScreenWidth(getContext());
        int screenHeight = DisplayUtils.getScreenHeight(getContext());
        dialogWidth = DisplayUtils.dip2px(getContext(), 270);
        mDialogHeight = DisplayUtils.dip2px(getContext(), dislikeSeriesText.getVisibility() == View.VISIBLE ? 200 : 200 - 44);

        int xPosition = 0;
        int yPosition = 0;
        if(getArguments() != null) {
            xPosition = getArguments().getInt("anchor_horizontal");
            yPosition = getArguments().getInt("anchor_vertical");
        }

        WindowManager.LayoutParams params = window.getAttributes();
        // With TOP|START, params.x and params.y are offsets from the screen's top-left corner, so
        // raw anchor coordinates can be used directly.
        params.gravity = Gravity.TOP | Gravity.START;

        // For example, on a 1080x1920 screen at density 3, the width is 810px. An anchor at (900,
        // 600) is in the top half and right half, so x = 900 - 810 = 90: the dialog's right edge
        // lines up with the anchor. The dialog then opens below the more icon.
        if (yPosition < screenHeight / 2) {
            // anchor in the top half: show below it
            if (xPosition > screenWidth / 2) {
                // anchor in the right half
                containerView.setBackgroundResource(R.drawable.home_bg_recommend_right_up);
                params.x = xPosition - dialogWidth;
                params.y = (int) (yPosition + (getResources().getDimension(R.dimen.home_recommend_icon_more_height)));
                window.setWindowAnimations(R.style.HomeRecommendAnimationRightUp);
            } else {
                // anchor in the left half: center horizontally on it
                containerView.setBackgroundResource(R.drawable.home_bg_recommend_up);
                // The dialog is centred on the anchor. An anchor at x=500 with an 810px width
                // gives x = 500 - 405 = 95.
                params.x = xPosition - dialogWidth / 2;
                params.y = (int) (yPosition + (getResources().getDimension(R.dimen.home_recommend_icon_more_height)));
                window.setWindowAnimations(R.style.HomeRecommendAnimationUp);
            }
        } else {
            // anchor in the bottom half: show above it
            if (xPosition > screenWidth / 2) {
                containerView.setBackgroundResource(R.drawable.home_bg_recommend_right_down);

                params.x = xPosition - dialogWidth ;
                // The dialog's bottom edge sits at the anchor's y, so it opens upward.
                params.y = yPosition - mDialogHeight;

                window.setWindowAnimations(R.style.HomeRecommendAnimationRightDown);
            } else {
                containerView.setBackgroundResource(R.drawable.home_bg_recommend_down);

                params.x = xPosition - dialogWidth / 2;
                params.y = yPosition - mDialogHeight;
                window.setWindowAnimations(R.style.HomeRecommendAnimationDown);
            }
        }
        window.setAttributes(params);
        // Fixes the window to the computed pixel size. The transparent background leaves only the
        // container's pointer drawable visible.
        window.setLayout(dialogWidth, mDialogHeight);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    private void initView() {

        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("recommend_tag"))) {
            dislikeSeriesText.setText(getContext().getString(R.string.home_card_recommend_pop_dislike_series,
                    getArguments().getString("recommend_tag")));
            dislikeSeriesText.setVisibility(View.VISIBLE);
        } else {
            dislikeSeriesText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

        String typeBusiness = "";
        String resourceId = "";
        if (getArguments() != null) {
            typeBusiness = getArguments().getString("type_business");
            resourceId = getArguments().getString("resource_id");
        }

        // Feedback code sent as a string: 1 content, 2 series, 3 already seen. A click on any
        // other view leaves 0.
        int type = 0;

        if (v.getId() == R.id.tv_dislike_this_content) {
            // dislike this content
            type = 1;
        } else if (v.getId() == R.id.tv_dislike_series) {
            // dislike this series
            type = 2;
        } else if (v.getId() == R.id.tv_have_seen) {
            type = 3;
        }

        if (dislikePresenter != null) {
            // The series text is sent whichever option was tapped.
            dislikePresenter.feedbackInfo(resourceId, type + "", typeBusiness, String.valueOf(dislikeSeriesText.getText()));
        }

        if (dislikeListener != null) {
            // Any tapped option reports true to the listener before the dialog closes.
            dislikeListener.setItemDislike(true);
        }
        dismiss();
    }

    public void setDislikeListener(DislikeListener listener) {

        this.dislikeListener = listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both references are cleared so the destroyed fragment no longer holds the caller's
        // listener or a released presenter.
        dislikeListener = null;
        if (dislikePresenter != null) {
            dislikePresenter.onRelease();
            dislikePresenter = null;
        }
    }

    /**
     * Implemented by the caller of showDislikeDialog. It receives true once the user picks any
     * option.
     */
    public interface DislikeListener {
        void setItemDislike(boolean isDislike);
    }
}
