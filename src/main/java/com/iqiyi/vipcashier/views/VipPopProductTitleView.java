/*
 * Renders the header of a product pop-up from a PopProductTitleModel: a poster image, a main title
 * that can open a link, a tappable subtitle, a horizontal row of mark tags, and a strip that
 * cycles through purchase records. bind is the entry point. It fills each part in turn and sizes
 * the white shadowed panel according to whether a poster URL and purchase records are present. The
 * purchase strip appears only when both are present, and its rolling animation starts at most once
 * per view instance. purchaseRecords, rewardIndex and rewardSwapped are state shared by bind and
 * the animation listener, which writes the next record into one of two alternating rows.
 */
package com.iqiyi.vipcashier.views;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.TextImageHelper;
import com.iqiyi.basepay.view.RoundRectShadowDrawable;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.adapter.MarkTagAdapter;
import com.iqiyi.vipcashier.jump.ActionDispatcher;
import com.iqiyi.vipcashier.jump.JumpAction;
import com.iqiyi.vipcashier.model.MarkTag;
import com.iqiyi.vipcashier.model.PopProductTitleModel;
import com.iqiyi.vipcashier.model.VipPurchaseRecord;
import com.iqiyi.vipcashier.pingback.PingbackReporter;
import com.iqiyi.vipcashier.theme.CashierThemeConfig;

import java.util.List;

public class VipPopProductTitleView extends RelativeLayout {
    private View rootLayout;
    private TextView mainTitle;
    private TextView subTitle;
    private RecyclerView markRecyclerView;
    private ImageView focusImage;
    private SubTitleClickListener callback;
    private View inflatedView;
    private LinearLayout backPanel;
    private MarkTagAdapter markTagAdapter;
    private RelativeLayout purchaseTipLayout;
    private ImageView purchaseTipBack;
    private ImageView purchaseTipTitle;

    private AutoLoopRollView rewardRollView;
    private TextView rewardText11;
    private TextView rewardText12;
    private TextView rewardText21;
    private TextView rewardText22;

    /**
     * Fixed image URLs for the purchase strip's background and title art, loaded in
     * updateRewardPanel.
     */
    private String tipBackUrl = "http://pic3.images.example/lequ/20220117/05405e07-2d8f-4776-8482-02c4f0c24e90.png";
    private String tipTitleUrl = "http://pic3.images.example/lequ/20220117/64a3562e-b6be-42f8-9cb3-c99566dbb27d.png";

    /**
     * Holds the records from the latest bind. setRewardItem reads this field on every animation
     * step, so a later bind changes which list the running roll reads from.
     */
    private List<VipPurchaseRecord> purchaseRecords;
    /**
     * Set on the first call to startRewardRoll and never cleared, so later binds neither restart
     * nor reconfigure the roll.
     */
    private boolean rollStarted;

    private int rewardIndex = 0; //获取用户购买会员列表的数据，需要循环滚动，定位当前正在滚动第几个数据
    /**
     * Flips after each full pass over an odd-sized list, so consecutive records keep landing on
     * alternate rows across the wrap from last to first.
     */
    private boolean rewardSwapped = false;

    public VipPopProductTitleView(Context context) {
        super(context);
        initViews();
    }

    public VipPopProductTitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VipPopProductTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(21)
    public VipPopProductTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Receives subtitle taps through setCallback. While no listener is set, subtitle taps do
     * nothing.
     */
    public interface SubTitleClickListener {
        void onSubTitleClick();
    }

    public void setCallback(SubTitleClickListener callback) {
        this.callback = callback;
    }

    /**
     * Inflates the layout with this view as parent and caches each child. Every constructor calls
     * it, so the fields are ready before bind.
     */
    public void initViews() {
        inflatedView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_pop_product_title_view, this);
        rootLayout = inflatedView.findViewById(R.id.root_layout);
        mainTitle = inflatedView.findViewById(R.id.main_title);
        subTitle = inflatedView.findViewById(R.id.sub_title);
        markRecyclerView = inflatedView.findViewById(R.id.markRecyleview);
        backPanel = inflatedView.findViewById(R.id.backpannel);
        focusImage = inflatedView.findViewById(R.id.focusImg);

        purchaseTipLayout = inflatedView.findViewById(R.id.purchaseTipLayout);
        purchaseTipBack = inflatedView.findViewById(R.id.purchaseTipBack);
        purchaseTipTitle = inflatedView.findViewById(R.id.purchaseTipTitle);

        rewardRollView = inflatedView.findViewById(R.id.loop_reward);
        rewardText11 = inflatedView.findViewById(R.id.tv_reward11);
        rewardText12 = inflatedView.findViewById(R.id.tv_reward12);
        rewardText21 = inflatedView.findViewById(R.id.tv_reward21);
        rewardText22 = inflatedView.findViewById(R.id.tv_reward22);
    }


    /**
     * Order matters here: purchaseRecords is assigned before adjustPanelLayout and
     * updateRewardPanel read it. Parts with empty data are hidden, except the main title, which
     * keeps its earlier text and listener when model.title is empty.
     */
    public void bind(final PopProductTitleModel model) {
        onBeforeBind();

        loadFocusImage(model.contentPosterUrl);
        purchaseRecords = model.purchaseRecords;
        // hasData chooses the panel's top offset, while hasImage gates both the panel styling and
        // the purchase strip.
        boolean hasData = purchaseRecords != null && purchaseRecords.size() > 0;
        boolean hasImage = !StringUtils2.isEmpty(model.contentPosterUrl);

        adjustPanelLayout(hasImage, hasData);
        if (!StringUtils2.isEmpty(model.title)) {
            mainTitle.setText(model.title);
            mainTitle.setTextColor(CashierThemeConfig.colorTransparentDark);

            // With a URL, the title gets a trailing icon and a click that dispatches a JumpAction
            // built from the model's link and link type. Without one, the title stays plain text
            // and gets no new listener.
            if (!StringUtils2.isEmpty(model.url)) {
                String urlImage = "http://pic1.images.example/common/20210419/f48effc9ad5f49468f5a24693481f81a.png";
                TextImageHelper.setTextIcon(getContext(), mainTitle, urlImage, 13.0f, 13.0f);
                mainTitle.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        JumpAction jumpAction = new JumpAction();
                        jumpAction.type = model.titleUrlType;
                        jumpAction.url = model.url;
                        ActionDispatcher.dispatch(getContext(), 9, jumpAction);
                    }
                });
            }
        }
        if (!StringUtils2.isEmpty(model.subtitle)) {
            subTitle.setVisibility(VISIBLE);
            subTitle.setText(model.subtitle);
            subTitle.setTextColor(CashierThemeConfig.colorOverlayRed);
            String urlImage2 = "http://pic3.images.example/lequ/20220414/dee5e6ff-b8db-4355-ade4-d434ad4bbc90.png";
            TextImageHelper.setTextIcon(getContext(), subTitle, urlImage2, 12.0f, 12.0f);
            subTitle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The pingback is sent only when a listener is set, right after the listener
                    // runs.
                    if (null != callback) {
                        callback.onSubTitleClick();
                        PingbackReporter.sendFullScreenClick();
                    }
                }
            });
            // The cast assumes the subtitle's parent is a LinearLayout. The bottom margin is 8dp
            // without a poster and 15dp with one.
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) subTitle.getLayoutParams();
            if (linearParams != null) {
                if (StringUtils2.isEmpty(model.contentPosterUrl)) {
                    linearParams.bottomMargin = StringUtils2.dpToPx(getContext(), 8);
                } else {
                    linearParams.bottomMargin = StringUtils2.dpToPx(getContext(), 15);
                }
                subTitle.setLayoutParams(linearParams);
            }
        } else {
            subTitle.setVisibility(GONE);
        }
        setMarkTags(model.markTagList);
        updateRewardPanel(hasImage);
    }

    public void onBeforeBind() {

    }

    /**
     * Fills the strip once. For two or more records, it also starts a looping roll with a 3000 ms
     * delay and inflated in and out animators.
     */
    private void startRewardRoll() {
        if (rollStarted) {
            return;
        }
        rollStarted = true;
        // Null records leave the strip empty. A single record goes into the first row without any
        // animation.
        if (purchaseRecords == null) {
            return;
        }
        if (purchaseRecords.size() <= 1) {
            setRewardItem(0);
            return;
        }
        // The two calls prefill both rows. With records A and B, A goes to the first row and B to
        // the second, and rewardIndex wraps back to 0. The listener then continues the sequence
        // from there.
        setRewardItem(1);
        setRewardItem(1);
        rewardRollView.setDelayTile(3000);
        rewardRollView.setItemAnimatorBuilder(null);
        Animator animatorIn = AnimatorInflater.loadAnimator(getContext(), R.anim.shake_reward_in);
        Animator animatorOut = AnimatorInflater.loadAnimator(getContext(), R.anim.shake_reward_out);
        rewardRollView.setAnimators(animatorIn, animatorOut);
        rewardRollView.setItemAnimatorListener(new AutoLoopRollView.ItemAnimatorListener() {
            @Override
            public void onAnimationIn(int pos) {
            }

            @Override
            public void onAnimationOutStart(int pos) {
                // Each item that starts leaving loads the next record into the row that parity
                // selects.
                setRewardItem(1);
            }

            @Override
            public void onAnimationOutEnd(int pos) {
            }
        });
        rewardRollView.start();
    }

    /**
     * Position 0 writes the current record to the first row without advancing. Any other position
     * writes it to the row chosen by parity and advances rewardIndex with wrap-around. A null
     * record or empty text becomes an empty string, and the second text view of the chosen row is
     * always cleared.
     */
    private void setRewardItem(int position) {
        if (purchaseRecords == null || purchaseRecords.size() == 0) return;
        if (rewardText11 == null || rewardText12 == null || rewardText21 == null || rewardText22 == null) return;
        VipPurchaseRecord record = purchaseRecords.get(rewardIndex);
        String content = "";
        if (record != null && record instanceof VipPurchaseRecord) {
            content = record.text;
        }
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        if (position == 0) {
            rewardText11.setText(content);
            rewardText12.setText("");
            return;
        }

        // Records alternate between the two rows; with an odd count the parity flips after each full pass
        boolean isEvenCount = (purchaseRecords.size() % 2) == 0;
        // Example for 3 records: indices 0, 1, 2 go to rows 1, 2, 1, and at index 2 rewardSwapped
        // flips. The next pass then maps 0, 1, 2 to rows 2, 1, 2, so the rows strictly alternate.
        // For 4 records, index parity alone is enough, because the wrap from 3 to 0 already
        // alternates.
        if (isEvenCount && (rewardIndex % 2) == 0
                || (!isEvenCount) && rewardSwapped && (rewardIndex % 2) == 1
                || (!isEvenCount) && (!rewardSwapped) && (rewardIndex % 2) == 0) {
            rewardText11.setText(content);
            rewardText12.setText("");
        } else {
            rewardText21.setText(content);
            rewardText22.setText("");
        }
        if (rewardIndex == (purchaseRecords.size() - 1) && (!isEvenCount)) {
            rewardSwapped = !rewardSwapped;
        }
        rewardIndex = (rewardIndex + 1) % purchaseRecords.size();
    }

    /**
     * A missing URL hides the poster. Otherwise the URL is stored in the view's tag before
     * ImageLoader2.loadImage is called on the view.
     */
    private void loadFocusImage(String url) {
        if (focusImage == null) {
            return;
        }
        if (StringUtils2.isEmpty(url)) {
            focusImage.setVisibility(GONE);
            return;
        }
        focusImage.setTag(url);
        ImageLoader2.loadImage(focusImage);
        focusImage.setVisibility(VISIBLE);
    }

    /**
     * Only the poster case is styled. Without a poster, the panel keeps whatever layout params,
     * padding and background it already had.
     */
    private void adjustPanelLayout(boolean hasImage, boolean hasData) {
        RelativeLayout.LayoutParams parentParams = (RelativeLayout.LayoutParams) backPanel.getLayoutParams();
        if (parentParams == null) {
            return;
        }
        if (hasImage) {
            int heightPadding = StringUtils2.dpToPx(getContext(), 12.0f);
            int widthPaddingStart = StringUtils2.dpToPx(getContext(), 12.0f);
            int widthPaddingEnd = StringUtils2.dpToPx(getContext(), 12.0f);
            int heightPaddings = StringUtils2.dpToPx(getContext(), 12.0f);
            int roundSize = StringUtils2.dpToPx(getContext(), 6.0f);
            // 99dp plus 12dp above and below gives a 123dp panel. The top margin is 98dp with
            // purchase records and 73dp without, so the panel sits 25dp lower when the strip
            // shows.
            parentParams.height = StringUtils2.dpToPx(getContext(), 99f) + (heightPadding * 2);
            parentParams.topMargin = StringUtils2.dpToPx(getContext(), hasData ? 98f : 73f);
            parentParams.bottomMargin = 0;
            parentParams.leftMargin = StringUtils2.dpToPx(getContext(), 4.0f);
            parentParams.rightMargin = StringUtils2.dpToPx(getContext(), 4.0f);
            backPanel.setLayoutParams(parentParams);
            int offsetV = StringUtils2.dpToPx(getContext(), 15.0f);
            int offsetH = StringUtils2.dpToPx(getContext(), 10.0f);
            // The 10dp and 15dp offsets are added to the 12dp paddings, giving 22dp left and
            // right, 27dp top and 12dp bottom.
            backPanel.setPadding(offsetH + widthPaddingStart, offsetV + heightPaddings, offsetH + widthPaddingEnd, heightPadding);
            RoundRectShadowDrawable shadowDrawable = new RoundRectShadowDrawable();
            // White background with 6dp corners and a 12dp shadow. The panel is then drawn on a
            // software layer.
            shadowDrawable.setGradientColors(CashierThemeConfig.colorWhite, CashierThemeConfig.colorWhite, roundSize);
            shadowDrawable.setShadow(Color.parseColor("#20000000"), 2, heightPadding);
            shadowDrawable.initPaints();
            ViewCompat.setBackground(backPanel, shadowDrawable);
            backPanel.setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * A null list hides the tag row, but an empty list still shows it with an empty adapter. Each
     * bind installs a fresh horizontal layout manager and adapter.
     */
    private void setMarkTags(List<MarkTag> markTagList) {
        if (markTagList == null) {
            markRecyclerView.setVisibility(GONE);
            return;
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        markRecyclerView.setLayoutManager(linearLayoutManager);
        markTagAdapter = new MarkTagAdapter(getContext(), markTagList);
        markRecyclerView.setAdapter(markTagAdapter);
        markRecyclerView.setVisibility(VISIBLE);
    }

    private void updateRewardPanel(boolean hasImage) {
        // Hidden first, so a rebind without a poster or without records clears the strip. When
        // both exist, the two fixed images load and the roll starts.
        purchaseTipLayout.setVisibility(GONE);
        if (hasImage && purchaseRecords != null && purchaseRecords.size() > 0) {
            purchaseTipLayout.setVisibility(VISIBLE);
            if (purchaseTipBack != null) {
                purchaseTipBack.setTag(tipBackUrl);
                ImageLoader2.loadImage(purchaseTipBack);
            }
            if (purchaseTipTitle != null) {
                purchaseTipTitle.setTag(tipTitleUrl);
                ImageLoader2.loadImage(purchaseTipTitle);
            }

            startRewardRoll();
        }
    }
}
