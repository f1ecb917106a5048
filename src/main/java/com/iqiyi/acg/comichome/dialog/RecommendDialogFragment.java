/*
 * Shows a dislike-reason dialog: a grid of reasons from a card's dislike string, laid out at full
 * width above or below an anchor point. showRecommendDialog packs the card fields and the anchor
 * into the arguments and shows the fragment. onAttach creates the presenter, onCreateView reads
 * the arguments, onViewCreated binds the grid, and onStart sizes and places the window once the
 * adapter knows its item count. A grid click reports the one-based reason number through the
 * presenter and the callback, then dismisses; onDestroy drops the callback and releases the
 * presenter.
 */
package com.iqiyi.acg.comichome.dialog;

import android.content.Context;
import android.graphics.Color;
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
import androidx.fragment.app.FragmentManager;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.presenter.RecommendDialogPresenter;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseDialogFragment;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.commonwidget.home.model.CHCardBean;

public class RecommendDialogFragment extends AcgBaseDialogFragment implements AdapterView.OnItemClickListener{
    /**
     * Receives the arrow background in updateWindowLayout. It is assigned in onViewCreated, so it
     * must exist before onStart.
     */
    View rootView;
    GridView gridView;
    RecommendDialogAdapter adapter;

    String businessType, resourceId;
    FeedbackListener callback;
    RecommendDialogPresenter presenter;
    /**
     * Semicolon-separated reasons, passed unchanged to the presenter on each report.
     */
    protected String recommendTag = "";
    /**
     * Window size in pixels, written by updateWindowLayout.
     */
    int width, height;

    /**
     * Returns the screen coordinates of a point 12 dp in from the anchor's right edge, with the
     * status bar height subtracted from y. The height comes from the system status_bar_height
     * dimen and counts as 0 if it is not found.
     */
    public static int[] getRightAnchorLocation(View anchor){
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        location[0] += anchor.getWidth() - DisplayUtils.dpToPxSafe(AppGlobals.appContext, 12);
        int resourceId = anchor.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarH = 0;
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarH = anchor.getContext().getResources().getDimensionPixelSize(resourceId);
        }
        location[1] -= statusBarH;
        return location;
    }

    /**
     * Returns the window coordinates of the anchor's horizontal centre. The subtraction groups as
     * statusBarH minus 2 dp, so y is reduced by the bar height and then increased by 2 dp. With a
     * 72 px bar and 6 px for 2 dp, y = 500 becomes 434.
     */
    public static int[] getCenterAnchorLocation(View anchor){
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        location[0] += anchor.getWidth()/2;
        int resourceId = anchor.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarH = 0;
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarH = anchor.getContext().getResources().getDimensionPixelSize(resourceId);
        }
        location[1] -= statusBarH - DisplayUtils.dpToPxSafe(anchor.getContext(), 2);
        return location;
    }

    private void initView() {
        adapter = new RecommendDialogAdapter(getContext());
        // A null or empty tag leaves the grid with no items.
        adapter.setItemsFromString(recommendTag);
        gridView.setAdapter(adapter);
    }

    protected void updateWindowLayout(){
        Window window = getDialog().getWindow();
        if(window == null)
            return;
        int screenWidth = DisplayUtils.getScreenWidth(getContext());
        int screemHeight = DisplayUtils.getScreenHeight(getContext());
        // The window spans the screen width minus 15 dp on each side, matching the fixed x of 15
        // dp set below.
        width = screenWidth - DisplayUtils.dpToPxSafe(getContext(), 30);
        // Height is 59 dp, plus 49 dp for each two-column row, plus 30 dp. Rows round up, so 5
        // reasons give 3 rows and 59 + 147 + 30 = 236 dp. The adapter must already exist, which
        // onViewCreated ensures before onStart.
        height = DisplayUtils.dpToPxSafe(getContext(), 59) + (adapter.getCount() / 2 + (adapter.getCount()%2==0?0:1)) * DisplayUtils.dpToPxSafe(getContext(), 49) + DisplayUtils.dpToPxSafe(getContext(), 30);
        int x = 0, y = 0;
        if(getArguments() != null){
            x = getArguments().getInt("anchor_horizontal");
            y = getArguments().getInt("anchor_vertical");
        }

        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.START|Gravity.TOP;
        windowParams.x = DisplayUtils.dpToPxSafe(getContext(), 15);
        // Only the vertical half changes the offset. The horizontal half picks just the arrow side
        // of the background and the animation, since x stays at 15 dp.
        if(y < screemHeight/2){
            if(x > screenWidth/2){
                rootView.setBackgroundResource(R.drawable.recommend_disincline_bg_right_up);
                window.setWindowAnimations(R.style.HomeRecommendAnimationRightUp);
            } else {
                rootView.setBackgroundResource(R.drawable.recommend_disincline_bg_up);
                window.setWindowAnimations(R.style.HomeRecommendAnimationUp);
            }
            // In the upper half the dialog starts 23 dp below the anchor.
            windowParams.y = y + DisplayUtils.dpToPxSafe(getContext(), 23);
        } else {
            if(x > screenWidth/2){
                rootView.setBackgroundResource(R.drawable.recommend_disincline_bg_right_down);
                window.setWindowAnimations(R.style.HomeRecommendAnimationRightDown);
            } else {
                rootView.setBackgroundResource(R.drawable.recommend_disincline_bg_down);
                window.setWindowAnimations(R.style.HomeRecommendAnimationDown);
            }
            // In the lower half the dialog's bottom edge sits at the anchor's y.
            windowParams.y = y - height;
        }
        window.setAttributes(windowParams);
        window.setLayout(width,height);
        // A transparent window background leaves rootView's drawable as the only visible backing.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setCallback(FeedbackListener callback) {
        this.callback = callback;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The presenter is created on each attach and released in onDestroy. Both click handlers
        // check it for null.
        presenter = new RecommendDialogPresenter(context);
        presenter.onInit(null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature is requested before any content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(getArguments() != null){
            businessType = getArguments().getString("type_business");
            resourceId = getArguments().getString("resource_id");
            // The arguments are read here, before onViewCreated calls initView, which needs
            // recommendTag.
            recommendTag = getArguments().getString("recommend_tag");
        }
        // The layout is inflated without a parent, and the final size comes from window.setLayout
        // in updateWindowLayout.
        View contentView = View.inflate(getActivity(), R.layout.home_recommend_popwindow, null);
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this point the click handlers see null and skip the callback and the presenter.
        callback = null;
        if(presenter != null){
            presenter.onRelease();
            presenter = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reason numbers are one-based, so the first grid item sends "1".
        int tagId = position + 1;
        if(presenter != null){
            presenter.feedbackInfo(resourceId, "" + tagId, businessType, recommendTag);
        }
        if(callback != null && adapter != null){
            // The callback receives the reason number and the label at that position, or an empty
            // string if the position is out of range.
            callback.onFeedback(true, "" + tagId, adapter.getItem(position));
        }
        ToastHelper.showToastRes(getContext(), R.string.disincline_succ);
        dismissAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Placement runs on every start, after the views and the adapter exist.
        updateWindowLayout();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Here rootView is a child container, not the whole inflated view.
        rootView = view.findViewById(R.id.container_root_history_common);
        gridView = view.findViewById(R.id.gv_container);
        gridView.setOnItemClickListener(this);
        initView();
    }

    public static void showRecommendDialog(FragmentManager manager, CHCardBean.PageBodyBean.BlockDataBean bean, int[] anchorLocation, FeedbackListener feedbackListener){
        Bundle bundle = new Bundle();
        RecommendDialogFragment fragment = new RecommendDialogFragment();
        // The card's dislikeReason becomes the semicolon-separated recommend_tag.
        bundle.putString("recommend_tag", bean.dislikeReason);
        bundle.putInt("anchor_horizontal", anchorLocation[0]);
        bundle.putInt("anchor_vertical", anchorLocation[1]);
        // The business value is turned into a string by concatenation.
        bundle.putString("type_business", bean.business + "");
        bundle.putString("resource_id", bean.id);
        fragment.setArguments(bundle);
        // Any throwable from show is printed and swallowed, and the callback is then left unset.
        try {
            fragment.show(manager, "recommend_dialog");
            fragment.setCallback(feedbackListener);
        } catch (Throwable e){
            e.printStackTrace();
        }

    }

    /**
     * Both shown callers pass true for isDislike. feedbackType is the reason number as text, or an
     * empty string from the no-interest popup.
     */
    public interface FeedbackListener{
        void onFeedback(boolean isDislike, String feedbackType, String feedback);
    }
}
