/*
 * Bottom dialog that lists stars in a grid through GiftMoreStarAdapter and reports the outcome to
 * a Callback2 once it is dismissed. initView uses the views stored by findViews, styles them from
 * the panel config, starts the adapter at the given choice and fills it with the list. A star
 * pick, the back button and the close button each dismiss the dialog. onDismiss then chooses the
 * callback by selectedViewId: a star pick or a back press leads to onStarSelected, and any other
 * dismissal leads to onClose.
 */
package com.velreren.zt.live.giftpanel.star;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.zt.live.giftpanel.R;
import com.velreren.zt.live.giftpanel.config.GiftPanelConfig;
import com.velreren.zt.live.giftpanel.bean.StarInfo;
import com.velreren.zt.live.widgets.base.BaseDialogFragment;

import java.util.ArrayList;

public class GiftMoreStarDialogFragment extends BaseDialogFragment {
    /**
     * Used only by the no-argument constructor. The other constructor replaces it.
     */
    private GiftPanelConfig config = new GiftPanelConfig(null);
    private ArrayList<StarInfo> starList;
    private TextView titleText;
    private ImageView backButton;
    private ImageView closeButton;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;

    /**
     * Starting choice handed to the adapter, later overwritten with the picked position.
     */
    private int choicePos = -1;
    private GiftMoreStarAdapter starAdapter;
    private StarInfo selectedStar;
    /**
     * Records which control ended the dialog. It is set to the back button's id both for a star
     * pick and for a back press, and left unset otherwise.
     */
    private int selectedViewId;
    private View rootView;
    private Callback2 callback;

    public GiftMoreStarDialogFragment() {
    }

    public GiftMoreStarDialogFragment(ArrayList<StarInfo> starList, GiftPanelConfig config, int choicePos) {
        this.starList = starList;
        this.config = config;
        this.choicePos = choicePos;
    }


    @Override
    protected void findViews(View rootView) {
        this.rootView = rootView;
        backButton = rootView.findViewById(R.id.back_btn);
        closeButton = rootView.findViewById(R.id.clost_btn);
        titleText = rootView.findViewById(R.id.title);
        recyclerView = rootView.findViewById(R.id.rlv);
        rootView.setBackground(config.getPanelBackground());
    }

    @Override
    protected int getContentViewID() {
        return R.layout.gt_dialog_star;
    }

    @Override
    protected void initView() {
        rootView.setPadding(config.getPanelPaddingLeft(), 0, 0, 0);
        backButton.setColorFilter(config.getPrimaryColor());
        closeButton.setColorFilter(config.getPrimaryColor());
        titleText.setTextColor(config.getTitleColor());

        // The span count from the config sets how many stars share one grid row.
        int count = config.getSpanCount();
        gridLayoutManager = new GridLayoutManager(getContext(), count, RecyclerView.VERTICAL, false);

        starAdapter = new GiftMoreStarAdapter(config);
        starAdapter.setDefaultChoicePos(choicePos);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(starAdapter);
        // update accepts a null list and shows no rows, and the title count below is 0 in that
        // case.
        starAdapter.update(starList);
        int starSize = starList != null ? starList.size() : 0;
        titleText.setText(String.format(getContext().getResources().getString(R.string.gt_choice_star_tips), starSize));

        starAdapter.setOnStarSelectedListener(new GiftMoreStarAdapter.OnStarSelectedListener() {
            @Override
            public void onStarSelected(StarInfo starInfo, int chosePos) {
                GiftMoreStarDialogFragment.this.choicePos = chosePos;
                selectedStar = starInfo;
                // Marks this dismissal the same way as a back press, so onDismiss passes the
                // picked star and position on.
                selectedViewId = backButton.getId();
                GiftMoreStarDialogFragment.this.dismissAllowingStateLoss();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A back press without a pick reports selectedStar, which is null unless a star
                // was picked, together with the current choicePos.
                selectedViewId = backButton.getId();
                GiftMoreStarDialogFragment.this.dismissAllowingStateLoss();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves selectedViewId unset, so onDismiss calls onClose.
                GiftMoreStarDialogFragment.this.dismissAllowingStateLoss();
            }
        });

    }

    @Override
    protected void onConfigWindow(WindowManager.LayoutParams params) {
        // Full width and pinned to the bottom of the screen. The height and background dim come
        // from the config.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = config.getPanelHeight();
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = config.getDimAmount();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // No callback is made when none is set or when the views were never found.
        if (this.callback != null && backButton != null) {
            if (selectedViewId == backButton.getId()) {
                this.callback.onStarSelected(selectedStar, choicePos);
            } else {
                this.callback.onClose();
            }
        }
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public GiftMoreStarDialogFragment setCallback(Callback2 callback) {
        this.callback = callback;
        return this;
    }


    public interface Callback2 {
        void onStarSelected(StarInfo starInfo, int choicePos);
        void onClose();
    }


}
