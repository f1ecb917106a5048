/*
 * Shows a full-screen loan popup as a paged banner of WLoanDialogModel items with an optional
 * action button, and records how often each popup has been shown. The host must call setData
 * before the view is created, because onCreateView builds the banner, the layout choice and the
 * frequency records from that list. Page changes update mCurrentPosition, which the action button
 * and the close pingbacks read later. A banner tap or a button tap runs handleAction, which routes
 * by model type, sends the click and stay pingbacks, and leaves through the host WFinanceActivity.
 * The close icon, a tap outside the banner and the back key take a separate close path with its
 * own pingbacks.
 */
package com.iqiyi.pay.finance.states;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basefinance.pingback.Pingback2;
import com.iqiyi.basefinance.webview.config.WebviewConfig;
import com.iqiyi.basefinance.webview.router.Router;
import com.iqiyi.basefinance.storage.PopupStorage;
import com.iqiyi.basefinance.base.PayBaseFragment;
import com.iqiyi.basefinance.view.banner.Banner;
import com.iqiyi.basefinance.view.banner.listener.BannerClickListener;
import com.iqiyi.pay.biz.BizModel;
import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.finance.activities.WFinanceActivity;
import com.iqiyi.pay.finance.models.WLoanDialogModel;
import com.iqiyi.pay.finance.view.banner.WLoanDialogBannerImageLoader;

import org.velreren.video.router.router.ActivityRouter;

import java.util.ArrayList;
import java.util.List;

public class WLoanDialogFragment extends PayBaseFragment implements View.OnClickListener {

    private Banner banner = null;
    private TextView buttonText = null;
    private RelativeLayout buttonContainer = null;
    /**
     * Index of the banner page now selected; the action button and the close pingbacks use it to
     * pick their model.
     */
    private int mCurrentPosition = 0;
    /**
     * Replaced by setData; until then it is empty, and setupBannerLayout, which reads item 0,
     * would fail on it.
     */
    private List<WLoanDialogModel> dialogModels = new ArrayList<>();
    private String entryPointId = "";
    /**
     * Set in setData, so stay times are measured from when the data was handed over, not from when
     * the view appeared.
     */
    private long showStartTime = 0;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Echoed as "mcnt" in every pingback this dialog sends.
            entryPointId = getArguments().getString("entry_point_id");
        }
        View dialogView = inflater.inflate(R.layout.p_w_loan_dialog_fragment, container, false);
        setupViews(dialogView, dialogModels);
        return dialogView;
    }


    private void setupViews(View dialogView, List<WLoanDialogModel> models) {
        banner = (Banner) dialogView.findViewById(R.id.p_w_loan_dialog_banner);
        buttonText = (TextView) dialogView.findViewById(R.id.p_w_loan_dialog_button);
        buttonContainer = (RelativeLayout) dialogView.findViewById(R.id.p_w_loan_dialog_button_container);

        ImageView closeButton = (ImageView) dialogView.findViewById(R.id.p_w_loan_dialog_close);
        RelativeLayout container = (RelativeLayout) dialogView.findViewById(R.id.p_w_loan_dialog_banner_outer_container);
        RelativeLayout innerContainer = (RelativeLayout) dialogView.findViewById(R.id.p_w_loan_dialog_banner_inner_container);

        // Banner wiring comes first so that the layout sizing and the frequency records below run
        // on the same list the pages show.
        setupBanner(banner, models);
        setupBannerLayout(models);
        recordFrequency(models);

        // The outer container fills the dialog, so a tap outside the banner area closes the popup
        // the same way the close icon does.
        closeButton.setOnClickListener(this);
        container.setOnClickListener(this);
        innerContainer.setOnClickListener(this);

        buttonText.setOnClickListener(this);
    }

    /**
     * Does nothing when either the view or the list is null, which leaves the banner empty and
     * without listeners.
     */
    private void setupBanner(Banner banner, final List<WLoanDialogModel> models) {
        if (banner == null) return;
        if (models == null) return;
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                // Checks only the upper bound, since pager positions start at 0; for 3 models,
                // size - 1 = 2, so positions 0 to 2 pass.
                if (buttonText != null && models.size() - 1 >= mCurrentPosition) {
                    WLoanDialogModel model = models.get(position);
                    if (model != null) {
                        buttonText.setText(model.getButtonDesc());
                        // Each page selection sends one show pingback, so swiping back to a page
                        // counts it again.
                        sendPageShowPingback(model);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        banner.setOnBannerClickListener(new BannerClickListener() {
            @Override
            public void onBannerClick(int position) {
                if (isPositionValid(models, position)) {
                    WLoanDialogModel model = models.get(position);
                    handleAction(model);
                }
            }
        });


        banner.setImages(models);
        banner.setImageLoader(new WLoanDialogBannerImageLoader());
        banner.setIndicatorGravity(6);
        // Auto-play is off, so only the user's swipes change the page and trigger the button text
        // update.
        banner.setAutoPlay(false);
        banner.start();
    }

    /**
     * Valid when position is at most size - 1; for an empty list, size - 1 = -1, so no position
     * passes.
     */
    private boolean isPositionValid(List<WLoanDialogModel> models, int position) {
        return models.size() - 1 >= position;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.p_w_loan_dialog_close || id == R.id.p_w_loan_dialog_banner_outer_container) {
            if (isShowing()) {
                closeDialog(true);
            }
        } else if (id == R.id.p_w_loan_dialog_banner_inner_container) {
            // consumes the click so it does not reach the outer container
        } else if (id == R.id.p_w_loan_dialog_button) {
            if (isPositionValid(dialogModels, mCurrentPosition)) {
                WLoanDialogModel model = dialogModels.get(mCurrentPosition);
                handleAction(model);
            }
        }
    }

    /**
     * "h5" opens the model's jump URL in a web view, and "biz" hands the model's business data as
     * JSON to the activity router. "close" and any other type open nothing, but still send the
     * click and stay pingbacks and close the dialog.
     */
    private void handleAction(WLoanDialogModel model) {
        if (model == null) return;
        String type = model.getType();

        switch (type) {

            case "h5":
                String url = model.getJumpUrl();
                WebviewConfig jumpAction = new WebviewConfig.Builder()
                        .setUrl(url)
                        .build();
                Router.open(getActivity(), jumpAction);
                break;

            case "biz":
                BizModel bizModel = model.getBizData();
                ActivityRouter.getInstance().start(getContext(), bizModel.toJson());
                break;
            case "close":
            default:
                break;

        }

        sendButtonPingback(model);
        sendStayPingback(model);
        // close the dialog
        closeDialog(false);


    }


    /**
     * A resumed fragment counts as showing; close taps that arrive before resume or after pause
     * are ignored.
     */
    public boolean isShowing() {
        return this.isResumed();
    }


    /**
     * Only a user close sends the close-click and close-stay pingbacks, and only for a valid
     * current position. Leaving works only when the host is a WFinanceActivity; in any other host
     * the call sends its pingbacks and stays on screen.
     */
    private void closeDialog(boolean isUserAction) {

        if (isUserAction) {
            // send close pingback
            if (dialogModels.size() - 1 >= mCurrentPosition) {
                WLoanDialogModel model = dialogModels.get(mCurrentPosition);
                if (model != null) {
                    sendCloseClickPingback(model);
                    sendCloseStayPingback(model);
                }
            }

        }


        // leave the dialog fragment

        if (getActivity() instanceof WFinanceActivity) {
            ((WFinanceActivity) getActivity()).doBackPressed();
        }

    }


    @Override
    public boolean interceptBackPressed() {
        // Returning true routes the back key to onBackIntercepted instead of the default back
        // handling.
        return true;
    }

    @Override
    public void onBackIntercepted() {
        super.onBackIntercepted();
        // The back key counts as a user close, so it sends the same pingbacks as the close icon.
        closeDialog(true);
    }

    public void setData(List<WLoanDialogModel> models) {
        // A null list is ignored, and the previous list and start time are kept.
        if (models != null) {
            this.dialogModels = models;
            showStartTime = System.currentTimeMillis();
        }

    }


    /**
     * For "DAY_NUM", the current time is stored under "DAY_NUM" plus the popup id. For "SHOW_NUM",
     * the value returned by the first updateLong call is taken as the count, incremented and
     * written back. If that call returns 2, 3 is stored. Other frequency types record nothing.
     */
    private void recordFrequency(List<WLoanDialogModel> models) {
        for (WLoanDialogModel model : models) {
            String period = model.getFreqType();
            switch (period) {
                case "DAY_NUM":
                    PopupStorage.updateLong(getContext(), "DAY_NUM" + model.getPopupId(), System.currentTimeMillis(), false);
                    break;

                case "SHOW_NUM":
                    long count = PopupStorage.updateLong(getContext(), "SHOW_NUM" + model.getPopupId(), 0, false);
                    ++count;
                    PopupStorage.updateLong(getContext(), "SHOW_NUM" + model.getPopupId(), count, false);
                    break;
                default:
                    break;
            }
        }
    }

    private void setupBannerLayout(List<WLoanDialogModel> models) {

        // Only the first model's popup type decides the layout for every page.
        String type = models.get(0).getPopupType();
        if ("one_button".equals(type)) {
            // "one_button" gives the banner a fixed height from the dimension resource and shows
            // the button. Any other type lets the banner fill the dialog and removes the button
            // from layout.
            fixBannerHeight(banner, buttonContainer);

        } else {
            fillBannerHeight(banner, buttonContainer);
        }


    }


    private void fillBannerHeight(Banner banner, View button) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        banner.setLayoutParams(layoutParams);
        button.setVisibility(View.GONE);

    }

    private void fixBannerHeight(Banner banner, View button) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        layoutParams.height = (int) getContext().getResources().getDimension(R.dimen.p_w_loan_dialog_banner_height);
        banner.setLayoutParams(layoutParams);

        button.setVisibility(View.VISIBLE);

    }


    private void sendPageShowPingback(WLoanDialogModel model) {
        Pingback2.createPingback("t", "21")
                .addParam("rpage", "loan_product_list")
                .addParam("block", model.getPopupId())
                .addParam("mcnt", entryPointId)
                .send();

    }


    private void sendButtonPingback(WLoanDialogModel model) {
        Pingback2.createPingback("t", "20")
                .addParam("rpage", "loan_product_list")
                .addParam("block", model.getPopupId())
                .addParam("rseat", "go")
                .addParam("mcnt", entryPointId)
                .send();
    }

    private void sendStayPingback(WLoanDialogModel model) {
        Pingback2.createPingback("t", "21")
                .addParam("rpage", "loan_product_list")
                .addParam("block", model.getPopupId())
                .addParam("rtime", String.valueOf(System.currentTimeMillis() - showStartTime))
                .addParam("mcnt", entryPointId)
                .send();
    }

    private void sendCloseClickPingback(WLoanDialogModel model) {
        Pingback2.createPingback("t", "20")
                .addParam("rpage", "loan_product_list")
                .addParam("block", model.getPopupId())
                .addParam("rseat", "close")
                .addParam("mcnt", entryPointId)
                .send();
    }

    private void sendCloseStayPingback(WLoanDialogModel model) {
        Pingback2.createPingback("t", "21")
                .addParam("rpage", "loan_product_list")
                .addParam("block", model.getPopupId())
                .addParam("rtime", String.valueOf(System.currentTimeMillis() - showStartTime))
                .addParam("mcnt", entryPointId)
                .send();
    }


}
