/*
 * Shows a small popup card next to an anchor point on screen and reports feedback when the card is
 * tapped. showCard puts the card's first tag, business type, id and the anchor x/y into the
 * fragment arguments. onCreateView reads the strings back, and onStart places the window to the
 * left of the anchor, above or below it depending on which half of the screen the anchor is in. A
 * tap sends feedback through the presenter created in onAttach, tells the listener and dismisses
 * the card. onDestroy releases the presenter and drops the listener.
 */
package com.iqiyi.acg.comichome.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.presenter.RecommendDialogPresenter;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseDialogFragment;
import com.velreren.baselib.utils.ui.DensityUtils;
public class RecommendSpecialCardDialogFragment extends AcgBaseDialogFragment implements View.OnClickListener {
    int dialogWidth;
    int mDialogHeight;
    View mContainer;
    private String mTag = "";
    String mType;
    String resourceId;

    OnCardClickListener clickListener;

    RecommendDialogPresenter statHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A presenter is built per attach and released and nulled in onDestroy, so onClick checks
        // it for null.
        statHelper = new RecommendDialogPresenter(context);
        statHelper.onInit(null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // A window feature has to be requested before the dialog's content is set, which is why
        // this runs here and not in onStart.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getArguments() != null) {
            mType = getArguments().getString("type_business");
            resourceId = getArguments().getString("resource_id");
            // getString returns null for a missing key, so mTag becomes null when showCard found
            // no usable tag; the empty-string default holds only when there are no arguments.
            mTag = getArguments().getString("recommend_tag");
        }
        View view = View.inflate(getActivity(), R.layout.home_recommend_special_card_dialog, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mContainer = view.findViewById(R.id.container);

        mContainer.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Positioning waits for onStart because the dialog window and mContainer (set in
        // onViewCreated) both exist by then.
        updateWindowPosition();
    }

    private void updateWindowPosition() {
        Window w = getDialog().getWindow();

        if (w != null) {
            int screenHeight = DensityUtils.getScreenHeight(getContext());
            dialogWidth = DensityUtils.dip2px(getContext(), 210.0F);
            mDialogHeight = DensityUtils.dip2px(getContext(), 60.0F);
            int cardPosX = 0;
            int cardPosY = 0;
            if (getArguments() != null) {
                cardPosX = getArguments().getInt("anchor_horizontal");
                cardPosY = getArguments().getInt("anchor_vertical");
            }
            WindowManager.LayoutParams params = w.getAttributes();
            // TOP|START gravity makes params.x and params.y offsets from the screen's top-left
            // corner.
            params.gravity = Gravity.TOP | Gravity.START;
            // The card always sits 210dp to the left of the anchor's x. Example: on a 1920px-tall
            // screen with the anchor at y=400, 400 < 960, so the card goes below the anchor at y =
            // 400 + the more-icon height. With the anchor at y=1500, it goes above the anchor at y
            // = 1500 − dialog height, so its bottom edge meets the anchor.
            if (cardPosY < screenHeight / 2) {
                mContainer.setBackgroundResource(R.drawable.home_bg_recommend_right_up);
                params.x = cardPosX - dialogWidth;
                params.y = (int) (cardPosY + getResources().getDimension(R.dimen.home_recommend_icon_more_height));
                w.setWindowAnimations(R.style.HomeRecommendAnimationRightUp);
            } else {
                mContainer.setBackgroundResource(R.drawable.home_bg_recommend_right_down);
                params.x = cardPosX - dialogWidth;
                params.y = cardPosY - mDialogHeight;
                w.setWindowAnimations(R.style.HomeRecommendAnimationRightDown);
            }
            w.setAttributes(params);
            w.setLayout(dialogWidth, mDialogHeight);
            // A transparent window background lets only the container's own background drawable
            // show.
            w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onClick(View v) {
        if (statHelper != null) {
            statHelper.feedbackInfo(resourceId, "", mType, mTag);
        }
        if (clickListener != null) {
            // The listener is always called with special=true and "1".
            clickListener.onCardClick(true, "1");
        }
        dismiss();
    }

    public void setOnCardClickListener(OnCardClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cleared so the destroyed fragment no longer holds the caller's listener.
        clickListener = null;

        if (statHelper != null) {
            statHelper.onRelease();
            statHelper = null;
        }
    }

    public interface OnCardClickListener {
        void onCardClick(boolean special, String url);
    }

    /**
     * cardPos must have at least two entries, x first and y second, or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public static void showCard(FragmentManager fm,
                                CHCardBean.PageBodyBean.BlockDataBean data, int[] cardPos,
                                OnCardClickListener clickListener) {
        Bundle bundle = new Bundle();
        RecommendSpecialCardDialogFragment fragment = new RecommendSpecialCardDialogFragment();
        // Only the first comma-separated tag is kept, for example "a,b" becomes "a". The length
        // check matters for strings made only of commas: split drops trailing empty strings, so
        // "," gives an empty array.
        if (!TextUtils.isEmpty(data.tag) && data.tag.split(",").length > 0) {
            String[] tags = data.tag.split(",");
            bundle.putString("recommend_tag", tags[0]);
        }
        bundle.putInt("anchor_horizontal", cardPos[0]);
        bundle.putInt("anchor_vertical", cardPos[1]);
        bundle.putString("type_business", "" + data.business);
        bundle.putString("resource_id", data.id);
        fragment.setArguments(bundle);
        // show() commits a fragment transaction that runs later, so the listener set on the next
        // line is in place before any click can reach onClick.
        fragment.show(fm, "RecommendSpecialCardDialogFragment");
        // card click listener
        fragment.setOnCardClickListener(clickListener);
    }
}
