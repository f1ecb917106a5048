/*
 * Renders a loan product list in a RecyclerView with three row kinds chosen from each model's
 * productType: a rotating image banner (-1), a tappable prompt strip (0) and product cards (1).
 * The host supplies a WLoanModel, which provides entryPoint and the confirmed flag, plus the
 * product list, and each bind passes the model at that position to the holder for its view type.
 * Product taps branch on status, login and confirmation. Offline products open a web page.
 * Logged-out taps are stored in pendingProduct and resumed by a later product bind once the user
 * is logged in. Unconfirmed users get a WFloatAuthorizedState fragment in the WFinanceActivity
 * host, while confirmed users are routed by product.way, and clicks and disabled products are
 * reported as pingbacks tagged with entryPoint.
 */
package com.iqiyi.pay.finance.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.pingback.PingbackFactory;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.basepay.user.UserInfoTools;
import com.iqiyi.basepay.user.UserLoginTools;
import com.iqiyi.basefinance.view.ShadowDrawable;
import com.iqiyi.basefinance.webview.PayWebConfiguration;
import com.iqiyi.basefinance.webview.PayWebViewHelper;
import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.finance.activities.WFinanceActivity;
import com.iqiyi.pay.finance.models.WLoanBannerModel;
import com.iqiyi.pay.finance.models.WLoanModel;
import com.iqiyi.pay.finance.models.WLoanProductModel;
import com.iqiyi.pay.finance.stateAux.AuthorizedStateBinder;
import com.iqiyi.pay.finance.states.WFloatAuthorizedState;
import com.iqiyi.pay.finance.states.WLoanProductDisplayState;
import com.iqiyi.pay.finance.utils.LoanJumpUtils;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.video.router.router.ActivityRouter;

import java.util.List;

/**
 * Declared on the raw RecyclerView.Adapter type, so onBindViewHolder casts to BaseViewHolder.
 * Every holder that createHolder returns is a BaseViewHolder subclass.
 */
public class WLoanProductDisplayAdapter extends RecyclerView.Adapter {

    /**
     * Receives the product and the adapter's entryPoint only when a confirmed, logged-in user
     * opens a product whose way is 2.
     */
    public interface ProductActionListener {
        void onProductAction(String entryPoint, WLoanProductModel product);
    }

    /**
     * Stays empty until setLoanModel receives a non-null model. It is sent as the mcnt value of
     * every pingback and passed to the loan jump helpers.
     */
    private String entryPoint = "";

    /**
     * Position index for every row; getItemCount, getItemViewType and handlePendingProduct all
     * read it directly, so it must be set before the RecyclerView first lays out.
     */
    private List<WLoanProductModel> products;
    private Activity activity;
    private LayoutInflater mLayoutInflater;
    private WLoanProductDisplayState displayState;
    private WLoanModel loanModel;
    /**
     * Shared by all banner holders: buildIndicators replaces it, and updateIndicator selects
     * within it using the flipper's displayed-child index.
     */
    private ImageView[] bannerDots;
    /**
     * Gates three things: whether auto flipping starts, whether indicator dots are rebuilt, and
     * whether flipping restarts after a touch ends.
     */
    private boolean hasMultipleBanners;
    /**
     * Only openProduct calls it, for way 2, so it must be set before such a product can be opened.
     */
    private ProductActionListener clickListener;

    /**
     * The activity serves as the context for images, web pages and routing. openFloatAuthorized
     * casts it to WFinanceActivity, so it must be that type whenever the authorization path can be
     * reached.
     */
    public WLoanProductDisplayAdapter(Activity activity) {
        this.activity = activity;
        mLayoutInflater = LayoutInflater.from(activity);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * A null model leaves the previous entryPoint in place. The confirmed flag is read at click
     * time, and openProduct reads loanModel.confirmed without a null check, so a model must be set
     * before a logged-in user can tap a product.
     */
    public void setLoanModel(WLoanModel loanModel) {
        this.loanModel = loanModel;
        if (loanModel != null) {
            this.entryPoint = loanModel.entryPoint;
        }
    }

    /**
     * Only stores the reference; the caller has to notify the adapter itself so that rows are
     * rebound.
     */
    public void setProducts(List<WLoanProductModel> products) {
        this.products = products;
    }

    public void setDisplayState(WLoanProductDisplayState displayState) {
        this.displayState = displayState;
    }

    public void setProductActionListener(ProductActionListener listener) {
        this.clickListener = listener;
    }

    /**
     * Maps view type -1 to the banner, 0 to the prompt and 1 to the product card. Any other value
     * throws, but getItemViewType never produces one, because it falls back to the base value.
     */
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        switch (viewType) {
            case -1:
                holder = new BannerViewHolder(parent);
                break;
            case 0:
                holder = new PromptViewHolder(parent);
                break;
            case 1:
                holder = new ProductViewHolder(parent);
                break;
            default:
                throw new IllegalStateException("Invalid view type: " + viewType);
        }
        return holder;
    }

    /**
     * Holds a product tapped while logged out. It is cleared when a product bind after login finds
     * an entry with the same id, or when clearPendingProduct is called.
     */
    private WLoanProductModel pendingProduct;

    /**
     * getProduct yields null for out-of-range positions; PromptViewHolder treats a null model as a
     * hidden row.
     */
    public void bindItem(BaseViewHolder holder, int position) {
        WLoanProductModel product = getProduct(position);
        holder.bind(activity, position, product);
    }

    private WLoanProductModel getProduct(int position) {
        if (position >= 0 && position < getItemCount()) {
            return products.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * Returns productType unchanged for -1, 0 and 1.
     */
    @Override
    public int getItemViewType(int position) {
        WLoanProductModel product = products.get(position);
        if (product != null) {
            if (product.productType == -1) {
                return -1;
            } else if (product.productType == 0) {
                return 0;
            } else if (product.productType == 1) {
                return 1;
            }
        }
        // The base adapter returns 0 here, so a null entry or an unknown type gets the prompt
        // layout. For example, productType 5 becomes type 0 and binds as a PromptViewHolder, which
        // collapses when promptContent is empty.
        return super.getItemViewType(position);
    }

    /**
     * The default bind only logs; every subclass calls it first and then fills its own views.
     */
    static class BaseViewHolder extends RecyclerView.ViewHolder {

        BaseViewHolder(View itemView) {
            super(itemView);
        }

        void bind(Context context, int position, WLoanProductModel product) {
            DbLog.i("WLoanProductDisplayAdapter", "baseViewHolder bind");
        }

    }

    /**
     * The item view's params must be RecyclerView.LayoutParams for the cast. Hiding sets GONE and
     * also shrinks the params to 0 by 0 so a recycled hidden row leaves no gap; showing restores a
     * fixed 36dp height at full width.
     */
    private void setItemVisible(View view, boolean visible) {
        RecyclerView.LayoutParams params =
                (RecyclerView.LayoutParams) view.getLayoutParams();

        if (visible) {
            params.height = BaseCoreUtil.dip2px(activity, 36);
            params.width = RecyclerView.LayoutParams.MATCH_PARENT;
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
            params.height = 0;
            params.width = 0;
        }
    }

    /**
     * A one-line notice row whose arrow is shown only when it links somewhere.
     */
    private class PromptViewHolder extends BaseViewHolder {

        private ImageView arrowImg;
        private TextView promptContentView;

        PromptViewHolder(ViewGroup parent) {
            super(mLayoutInflater.inflate(
                    R.layout.p_w_prompt_item_layout, parent, false));
            arrowImg = (ImageView) itemView.findViewById(R.id.p_w_arrow_img);
            promptContentView = (TextView) itemView.findViewById(R.id.p_w_prompt_content);
        }

        @Override
        void bind(Context context, int position, final WLoanProductModel product) {
            super.bind(context, position, product);
            // The row is shown only for a non-null model with non-empty promptContent; otherwise
            // it collapses.
            if (product != null && !TextUtils.isEmpty(product.promptContent)) {
                setItemVisible(itemView, true);
                promptContentView.setText(product.promptContent);
                // Without a link only the arrow is hidden. A click still sends the reminder
                // pingback, and openWebPage then returns without opening anything because the url
                // is empty.
                if (TextUtils.isEmpty(product.promptLink)) {
                    arrowImg.setVisibility(View.GONE);
                } else {
                    arrowImg.setVisibility(View.VISIBLE);
                }
                // The listener is replaced on every bind so that it captures the current row's
                // product and not one from before recycling.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendClickPingback("reminder", "reminder", entryPoint);
                        openWebPage("", product.promptLink);
                    }
                });
            } else {
                setItemVisible(itemView, false);
            }
        }
    }

    /**
     * Click event on rpage loan_product_list with t fixed at 20, the same t that
     * sendProductDisabledPingback uses. The caller chooses block and rseat, and mcnt is always the
     * current entryPoint.
     */
    private void sendClickPingback(String block, String rseat, String mcnt) {
        PingbackFactory.create().add("t", "20").add("rpage", "loan_product_list")
                .add("block", block)
                .add("rseat", rseat)
                .add("mcnt", mcnt)
                .send();
    }

    /**
     * Selects only the dot whose index equals id. For example, with three dots and id 1, dots 0
     * and 2 are deselected and dot 1 is selected; an id past the end leaves every dot deselected.
     */
    private void updateIndicator(int id) {
        for (int i = 0; i < bannerDots.length; i++) {
            if (i == id) {
                bannerDots[i].setSelected(true);
            } else {
                bannerDots[i].setSelected(false);
            }
        }
    }

    /**
     * A ViewFlipper of banner images with dot indicators. With several banners it flips
     * automatically every 5 seconds and can also be swiped.
     */
    private class BannerViewHolder extends BaseViewHolder {

        private RelativeLayout bannerRoot;
        private ViewFlipper viewFlipper;
        private LinearLayout indicatorLayout;

        BannerViewHolder(ViewGroup parent) {
            super(mLayoutInflater.inflate(R.layout.p_w_banner_item_layout, parent, false));
            bannerRoot = (RelativeLayout) itemView.findViewById(R.id.p_w_banner_root);
            viewFlipper = (ViewFlipper) itemView.findViewById(R.id.p_w_viewflipper);
            indicatorLayout = (LinearLayout) itemView.findViewById(R.id.p_w_cycle_indicator);
        }

        @Override
        void bind(Context context, int position, WLoanProductModel product) {
            super.bind(context, position, product);
            // A null banner list counts as size 0, which hides the banner root further down.
            int size = product.banners == null ? 0 : product.banners.size();
            // This flag is adapter-wide and is set here on every banner bind.
            hasMultipleBanners = size > 1;
            // A fresh token tagged on the flipper before any image load starts. Each callback
            // compares it with the current tag, so images requested by an earlier bind of this
            // recycled holder are dropped instead of being added.
            final Object bindToken = new Object();
            viewFlipper.setTag(bindToken);
            // Must run after hasMultipleBanners is assigned, because buildIndicators reads the
            // flag rather than the count.
            buildIndicators(indicatorLayout, size);
            if (product.banners != null && size > 0) {
                bannerRoot.setVisibility(View.VISIBLE);
                // Pages are cleared before loading. Each page is added only when its image
                // callback succeeds, so child order follows the order in which callbacks fire, and
                // a failed load leaves no page.
                viewFlipper.removeAllViews();
                for (int i = 0; i < size; i++) {
                    String url = product.banners.get(i).imageLink;
                    // createBannerView uses the count to choose between a plain click listener and
                    // a swipe-aware touch listener.
                    final int count = size;
                    final WLoanBannerModel bannerModel = product.banners.get(i);
                    ImageLoader2.loadImage(activity, url, new AbstractImageLoader.ImageListener() {
                        @Override
                        public void onSuccessResponse(Bitmap bitmap, String url) {
                            if (viewFlipper.getTag() != bindToken) {
                                return;
                            }
                            Drawable drawable = new BitmapDrawable(bitmap);
                            viewFlipper.addView(createBannerView(viewFlipper, drawable, bannerModel, count));
                        }

                        @Override
                        public void onErrorResponse(int code) {
                            DbLog.i("WLoanProductDisplayAdapter", "get image failed");
                        }
                    });
                }
                viewFlipper.setInAnimation(activity, R.anim.fragment_slide_enter_right_in);
                viewFlipper.setOutAnimation(activity, R.anim.fragment_slide_exit_left_out);
                // 5000 ms between automatic flips. Flipping starts only when there is more than
                // one banner, although the animations are set in either case.
                viewFlipper.setFlipInterval(5000);
                if (hasMultipleBanners) {
                    viewFlipper.startFlipping();
                }
                // Must come after setInAnimation, because attachFlipListener attaches its listener
                // to the flipper's current in-animation.
                attachFlipListener(viewFlipper);
            } else {
                bannerRoot.setVisibility(View.GONE);
            }
        }

        /**
         * Does nothing with one or no banner. Otherwise it replaces the shared dot array and the
         * layout's children with count fresh dots and selects the first, so the indicator starts
         * on page 0.
         */
        private void buildIndicators(LinearLayout parent, int count) {
            if (hasMultipleBanners) {
                bannerDots = new ImageView[count];
                parent.removeAllViews();
                for (int i = 0; i < count; i++) {
                    ImageView dot = new ImageView(activity);
                    dot.setBackgroundDrawable(activity.getResources()
                            .getDrawable(R.drawable.p_w_selector_banner_white_dot));
                    bannerDots[i] = dot;
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    // These margins are raw pixels, 3 on each side, not converted from dp.
                    params.setMargins(3, 0, 3, 0);
                    bannerDots[i].setLayoutParams(params);
                    parent.addView(bannerDots[i]);
                }
                bannerDots[0].setSelected(true);
            }
        }

        /**
         * With one banner the page gets an ordinary click listener. With several, the touch
         * listener returns true for every event, so it consumes the whole gesture and separates
         * swipe from tap itself.
         */
        @SuppressLint("ClickableViewAccessibility")
        private ImageView createBannerView(final ViewFlipper flipper, Drawable drawable,
                                           final WLoanBannerModel bannerModel, final int count) {
            ImageView view = new ImageView(activity);
            view.setBackgroundDrawable(drawable);
            view.setScaleType(ImageView.ScaleType.CENTER);
            if (count <= 1) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendClickPingback("loan_banner", bannerModel.id, entryPoint);
                        handleBannerClick(activity, bannerModel);
                    }
                });
            } else {
                view.setOnTouchListener(new View.OnTouchListener() {

                    // Gesture state belongs to each page view and is kept across events from
                    // ACTION_DOWN to ACTION_UP.
                    float startX = 0, endX = 0, startY = 0, endY = 0;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Automatic flipping stops while the finger is down so the page cannot
                        // change under it. It restarts on ACTION_UP or ACTION_CANCEL.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            flipper.stopFlipping();
                            startX = event.getX();
                            startY = event.getY();
                        }
                        // When the move is more horizontal than vertical, the page asks its
                        // ancestors not to intercept, which keeps the list from taking over a
                        // sideways drag.
                        if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            float differenceX = event.getX() - startX;
                            float differenceY = event.getY() - startY;
                            if (Math.abs(differenceX) > Math.abs(differenceY)) {
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                            }
                        }
                        // A cancelled gesture only restarts flipping; it does not flip a page or
                        // count as a tap.
                        if (event.getAction() == MotionEvent.ACTION_CANCEL && hasMultipleBanners) {
                            flipper.startFlipping();
                        }
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (hasMultipleBanners) {
                                flipper.startFlipping();
                            }
                            endX = event.getX();
                            // A 300 px horizontal threshold separates swipe from tap. For example,
                            // start 100 and end 450 gives -350, which shows the previous page;
                            // start 500 and end 150 gives 350, which shows the next; start 100 and
                            // end 300 gives -200, which counts as a banner tap.
                            if (startX - endX < -300) {
                                startX = 0;
                                endX = 0;
                                // The reversed animations are only for this backward step; the
                                // defaults are restored after the branch.
                                flipper.setInAnimation(activity, R.anim.fragment_slide_enter_left_in);
                                flipper.setOutAnimation(activity, R.anim.fragment_slide_exit_right_out);
                                flipper.showPrevious();
                                // Dots update right away here, and onAnimationEnd updates them
                                // again once the slide finishes.
                                updateIndicator(viewFlipper.getDisplayedChild());
                            } else if (startX - endX > 300) {
                                startX = 0;
                                endX = 0;
                                flipper.showNext();
                                updateIndicator(viewFlipper.getDisplayedChild());
                            } else {
                                sendClickPingback("loan_banner", bannerModel.id, entryPoint);
                                handleBannerClick(activity, bannerModel);
                            }
                            // Restores the forward animations for automatic flipping. Setting an
                            // animation from a resource loads a new Animation object, so the end
                            // listener must be attached again.
                            flipper.setInAnimation(activity, R.anim.fragment_slide_enter_right_in);
                            flipper.setOutAnimation(activity, R.anim.fragment_slide_exit_left_out);
                            attachFlipListener(flipper);
                        }
                        return true;
                    }
                });
            }
            return view;
        }

        /**
         * Only banner types "h5" and "biz" act: "h5" opens the link with the banner name as title,
         * which openWebPage replaces with the default title when empty, and "biz" hands bizData to
         * the router. Any other type or a null banner is ignored.
         */
        private void handleBannerClick(Context context, WLoanBannerModel banner) {
            if (banner != null) {
                if ("h5".equals(banner.type)) {
                    openWebPage(banner.name, banner.link);
                } else if ("biz".equals(banner.type)) {
                    ActivityRouter.getInstance().start(context, banner.bizData);
                }
            }
        }

        /**
         * Keeps the dots in step with automatic flips by selecting the displayed child's dot when
         * each incoming slide ends.
         */
        private void attachFlipListener(final ViewFlipper flipper) {
            flipper.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    DbLog.i("WLoanProductDisplayAdapter", "onAnimationStart");
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    updateIndicator(flipper.getDisplayedChild());
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    DbLog.i("WLoanProductDisplayAdapter", "onAnimationRepeat");
                }
            });
        }
    }

    /**
     * The product card. It shows logo, badge, credit and rate columns, slogan tags and a go-loan
     * button, and switches to an offline layout for status 3.
     */
    private class ProductViewHolder extends BaseViewHolder {

        private RelativeLayout productRoot;
        private RelativeLayout innerRel;
        private RelativeLayout topRel;
        private ImageView productIcon;
        private TextView productName;
        private ImageView superscriptView;
        private ImageView adSpaceView;
        private LinearLayout slogansLayout;
        private TextView goLoanView;
        private TextView availableCreditTitleView;
        private TextView availableCreditValueView;
        private TextView interestRateTitleView;
        private TextView interestRateValueView;
        private RelativeLayout leftRel;
        private RelativeLayout rightRel;
        private LinearLayout productDesLayout;
        private TextView paddingSloganText;
        private RelativeLayout goloanRel;

        ProductViewHolder(ViewGroup parent) {
            super(mLayoutInflater.inflate(
                    R.layout.p_w_product_item_layout_new, parent, false));

            productRoot = (RelativeLayout) itemView.findViewById(R.id.p_w_recyclerview_item);
            innerRel = (RelativeLayout) itemView.findViewById(R.id.p_w_recyclerview_item_inner);
            topRel = (RelativeLayout) itemView.findViewById(R.id.p_w_top_rel_inner);
            productIcon = (ImageView) itemView.findViewById(R.id.p_w_product_icon);
            productName = (TextView) itemView.findViewById(R.id.p_w_product_name);
            superscriptView = (ImageView) itemView.findViewById(R.id.p_w_superscript);
            adSpaceView = (ImageView) itemView.findViewById(R.id.p_w_advertising_space);
            slogansLayout = (LinearLayout) itemView.findViewById(R.id.p_w_slogans);
            goLoanView = (TextView) itemView.findViewById(R.id.p_w_go_loan);

            availableCreditTitleView = (TextView) itemView.findViewById(R.id.p_w_available_credit_title);
            availableCreditValueView = (TextView) itemView.findViewById(R.id.p_w_available_credit_value);
            interestRateTitleView = (TextView) itemView.findViewById(R.id.p_w_interest_rate_title);
            interestRateValueView = (TextView) itemView.findViewById(R.id.p_w_interest_rate_value);
            leftRel = (RelativeLayout) itemView.findViewById(R.id.p_w_left_rel);
            rightRel = (RelativeLayout) itemView.findViewById(R.id.p_w_right_rel);

            productDesLayout = (LinearLayout) itemView.findViewById(R.id.p_w_product_des);
            paddingSloganText = (TextView) itemView.findViewById(R.id.p_w_padding_slogan_text);

            goloanRel = (RelativeLayout) itemView.findViewById(R.id.p_w_goloan_rel);
        }

        /**
         * True for a holder that has not yet laid out slogans. fillSlogans depends on measured
         * widths that are not available yet on the first bind, so that first call is posted to run
         * later.
         */
        private boolean firstBind = true;

        @Override
        void bind(Context context, int position, final WLoanProductModel product) {
            super.bind(context, position, product);
            /**
             * 产品 logo by url
             */
            loadLogo(product.logoLink, productIcon);
            /**
             * 优惠角标 by url
             */
            if (hasSuperscript(product)) {
                loadLogo(product.superscript, superscriptView);
            } else {
                // Clears a badge left over from the product this recycled holder showed before.
                superscriptView.setBackgroundDrawable(null);
            }
            /**
             * 广告位，不展示时透明占位
             */
            updateAdSpace(product);
            /**
             * 去借款按钮
             */
            goLoanView.setText(product.buttonText);
            goLoanView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onProductClicked(product);
                }
            });
            // A new card background is built on each bind: white fill, translucent black shadow,
            // sizes converted from dp.
            ShadowDrawable roundBackground = new ShadowDrawable();
            roundBackground.setFillColors(Color.parseColor("#ffffff"),
                    Color.parseColor("#ffffff"), BaseCoreUtil.dip2px(activity, 3));
            roundBackground.setShadow(Color.parseColor("#1A000000"),
                    BaseCoreUtil.dip2px(activity, 2), BaseCoreUtil.dip2px(activity, 4));
            roundBackground.initPaint();
            productRoot.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            ViewCompat.setBackground(productRoot, roundBackground);
            productRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onProductClicked(product);
                }
            });
            // The button colour and visibility are reset on every bind, because the offline branch
            // may have hidden the button for an earlier product in this holder.
            setGoLoanTextColor(R.color.p_color_c8a06a);
            goloanRel.setVisibility(View.VISIBLE);

            // The name is drawn in the normal colour first, and the offline branch may then turn
            // it grey.
            setColoredText(productName, product.name, activity.getResources().getColor(R.color.p_color_666666));
            // Status 3 is handled as offline: the disabled pingback fires on each such bind, the
            // description replaces the credit and rate columns, and the button is centred in the
            // card.
            if (3 == product.status) {
                sendLoanDisabledPingback();
                fillOfflineDesc(product);
                leftRel.setVisibility(View.GONE);
                rightRel.setVisibility(View.GONE);
                // Centring is needed only here, because both side columns are GONE; the other
                // branch clears the rule.
                setLayoutCentered(goloanRel, true);
                slogansLayout.setVisibility(View.INVISIBLE);
                // 下线产品且 offlineLink 为空时，按钮消失，产品名称变灰色
                if (TextUtils.isEmpty(product.offlineLink)) {
                    goloanRel.setVisibility(View.GONE);
                    setColoredText(productName, product.name, activity.getResources().getColor(R.color.p_color_bbbbbb));
                }
            } else {
                // The offline description may be left from a recycled offline product, so it is
                // hidden and both columns are shown again.
                productDesLayout.setVisibility(View.GONE);
                leftRel.setVisibility(View.VISIBLE);
                rightRel.setVisibility(View.VISIBLE);
                /**
                 * 可用额度
                 */
                setOptionalText(availableCreditTitleView, product.availableCreditTitle, leftRel);
                setOptionalText(availableCreditValueView, product.availableCreditValue, leftRel);
                /**
                 * 利率
                 */
                setOptionalText(interestRateTitleView, product.interestRateTitle, rightRel);
                setOptionalText(interestRateValueView, product.interestRateValue, rightRel);

                setLayoutCentered(goloanRel, false);

                if (firstBind) {
                    leftRel.post(new Runnable() {
                        @Override
                        public void run() {
                            firstBind = false;
                            fillSlogans(product);
                        }
                    });
                } else {
                    fillSlogans(product);
                }
            }

            /**
             * 处理刚登录回来点击产品的情况
             */
            handlePendingProduct();
        }

        /**
         * Takes a colour resource id, not a colour value.
         */
        private void setGoLoanTextColor(int color) {
            goLoanView.setTextColor(activity.getResources().getColor(color));
        }

        /**
         * For CENTER_IN_PARENT, any non-zero value turns the rule on, so innerRel's id acts as a
         * true flag and 0 clears it.
         */
        private void setLayoutCentered(RelativeLayout rel, boolean centered) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rel.getLayoutParams();
            if (centered) {
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, innerRel.getId());
            } else {
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            }
            rel.setLayoutParams(layoutParams);
        }

        /**
         * An offline product with no offlineLink ignores taps. With a link, a disabled-click
         * pingback is sent and the link opens with the default loan title, without any login
         * check. Every other status goes through onProductTap.
         */
        private void onProductClicked(WLoanProductModel product) {
            if (3 == product.status) {
                if (TextUtils.isEmpty(product.offlineLink)) {
                    // do nothing
                } else {
                    sendProductDisabledPingback(product.id);
                    String title = activity.getString(R.string.p_w_loan_money);
                    PayWebConfiguration configuration = new PayWebConfiguration.Builder()
                            .setTitle(title).setUrl(product.offlineLink).build();
                    PayWebViewHelper.startWebView(activity, configuration);
                }
            } else {
                onProductTap(product);
            }
        }

        /**
         * Requires a stored product, a logged-in user and a non-empty list. It matches by id, acts
         * on the first match only and then clears the stored product; with no match the product
         * stays pending.
         */
        private void handlePendingProduct() {
            if (pendingProduct != null && UserInfoTools.getUserIsLogin()
                    && products != null && products.size() > 0) {
                for (int i = 0; i < products.size(); i++) {
                    if (pendingProduct.id.equals(products.get(i).id)) {
                        handleProductAt(i);
                        pendingProduct = null;
                        break;
                    }
                }
            }
        }

        /**
         * Only a product with status 1 is opened, either directly when confirmed or through the
         * authorization fragment otherwise. For any other status the tap is dropped, although the
         * caller still clears it.
         */
        private void handleProductAt(int i) {
            if (loanModel != null
                    && loanModel.confirmed) {
                if (products.get(i).status == 1) {
                    openProduct(products.get(i));
                }
            } else {
                if (products.get(i).status == 1) {
                    openFloatAuthorized(entryPoint, products.get(i));
                }
            }
        }

        /**
         * Estimates how many slogan tags fit beside the title. Character width is the padding
         * sample's measured width minus two 6dp paddings, halved. The free space is inner width
         * minus the top block and the badge, and each tag costs its length times the char width
         * plus 12dp of padding and a 5dp margin, on top of a 20dp reserve.
         */
        private void fillSlogans(WLoanProductModel product) {
            float measuredCharWidth = (paddingSloganText.getMeasuredWidth()
                    - BaseCoreUtil.dip2px(activity, 6) * 2) / 2f;
            int leftSpace = innerRel.getMeasuredWidth()
                    - topRel.getMeasuredWidth()
                    - (hasSuperscript(product) ? superscriptView.getMeasuredWidth() : 0);
            int product_slogan_count = product.slogans == null ? 0 : product.slogans.size();
            // Only 1 to 3 slogans are laid out; none or 4 and more leave the row invisible.
            boolean validCount = product_slogan_count > 0 && product_slogan_count < 4;
            if (validCount) {
                slogansLayout.setVisibility(View.VISIBLE);
                slogansLayout.removeAllViews();
                float totalLength = 0;
                for (int i = 0; i < product.slogans.size(); i++) {
                    totalLength += (product.slogans.get(i).length() * measuredCharWidth
                            + BaseCoreUtil.dip2px(activity, 6) * 2
                            + BaseCoreUtil.dip2px(activity, 5));
                    // Stops at the first tag that would overflow, so a shorter slogan after it is
                    // not tried. For example, with 6dp = 12 px, 5dp = 10 px, 20dp = 40 px, char
                    // width 20 px and 300 px free: 4 characters cost 114 (40 + 114 = 154, fits), 5
                    // more characters bring the total to 248 (288, fits), and 3 more bring it to
                    // 342 (382, stops).
                    if (BaseCoreUtil.dip2px(activity, 20) + totalLength > leftSpace) {
                        break;
                    }
                    TextView slogan = new TextView(activity);
                    slogan.setBackgroundResource(R.drawable.p_w_draw_2dp_dab176_stroke);
                    slogan.setText(product.slogans.get(i));
                    slogan.setTextSize(10);
                    slogan.setGravity(Gravity.CENTER_VERTICAL);
                    slogan.setPadding(BaseCoreUtil.dip2px(activity, 6), 0, BaseCoreUtil.dip2px(activity, 6), 0);
                    slogan.setTextColor(activity.getResources().getColor(R.color.p_color_bbbbbb));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.height = BaseCoreUtil.dip2px(activity, 17);
                    params.setMargins(BaseCoreUtil.dip2px(activity, 5), 0, 0, 0);
                    slogansLayout.addView(slogan, params);
                }
            } else {
                slogansLayout.setVisibility(View.INVISIBLE);
            }
        }

        private boolean hasSuperscript(WLoanProductModel product) {
            if (!TextUtils.isEmpty(product.superscript)) {
                return true;
            }
            return false;
        }

        /**
         * Rebuilds the description as a single grey TextView. The simple break strategy is set
         * only on API 23 and later, where that method exists.
         */
        private void fillOfflineDesc(WLoanProductModel product) {
            productDesLayout.removeAllViews();
            TextView offDesView = new TextView(activity);
            offDesView.setText(product.offlineDesc);
            offDesView.setTextSize(12);
            offDesView.setTextColor(activity.getResources().getColor(R.color.p_color_bbbbbb));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                offDesView.setBreakStrategy(android.text.Layout.BREAK_STRATEGY_SIMPLE);
            }
            productDesLayout.addView(offDesView);
            productDesLayout.setVisibility(View.VISIBLE);
        }

        private void updateAdSpace(WLoanProductModel product) {
            // Only the value 1 shows the ad marker.
            if (product.advertisingSpace == 1) {
                adSpaceView.setVisibility(View.VISIBLE);
            } else {
                adSpaceView.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * The click pingback is sent before the login check, so logged-out taps are counted too.
         * After login, handlePendingProduct resumes the tap when products are rebound.
         */
        private void onProductTap(final WLoanProductModel product) {
            sendClickPingback("loan_product", product.id, entryPoint);
            if (!UserInfoTools.getUserIsLogin()) {
                pendingProduct = product;
                UserLoginTools.toLogin(activity);
            } else {
                openProduct(product);
            }
        }

        /**
         * When confirmed, a product that needs phone binding goes to phone binding first.
         * Otherwise way 0 opens the mobile loan, way 1 the H5 loan, and way 2 the host listener;
         * any other way does nothing. When not confirmed, a product with an id opens authorization
         * under the model's entryPoint, and one without an id gets a toast.
         */
        private void openProduct(WLoanProductModel product) {
            if (loanModel.confirmed) {
                if (product.needBindPhone) {
                    UserLoginTools.toBindPhone(activity);
                } else {
                    switch (product.way) {
                        case 0:
                            LoanJumpUtils.toMobileLoan(activity, product, entryPoint);
                            break;
                        case 1:
                            LoanJumpUtils.toH5Loan(activity, product, entryPoint);
                            break;
                        case 2:
                            clickListener.onProductAction(entryPoint, product);
                            break;
                    }
                }
            } else {
                if (!TextUtils.isEmpty(product.id)) {
                    openFloatAuthorized(loanModel.entryPoint, product);
                } else {
                    ToastUtils.showToast(activity, "id can not be empty");
                }
            }
        }

        /**
         * The bitmap is set as the view's background. A failed load only logs, so the view keeps
         * whatever background it had.
         */
        private void loadLogo(String url, final ImageView imageView) {
            ImageLoader2.loadImage(activity, url, new AbstractImageLoader.ImageListener() {
                @Override
                public void onSuccessResponse(Bitmap bitmap, String url) {
                    Drawable drawable = new BitmapDrawable(bitmap);
                    imageView.setBackgroundDrawable(drawable);
                }

                @Override
                public void onErrorResponse(int code) {
                    DbLog.i("WLoanProductDisplayAdapter", "get logo image failed");
                }
            });
        }

        /**
         * Visibility is applied to the enclosing column rather than the text view. INVISIBLE keeps
         * the column's space so the card layout does not shift.
         */
        private void setOptionalText(TextView tv, String text, RelativeLayout rel) {
            if (!TextUtils.isEmpty(text)) {
                rel.setVisibility(View.VISIBLE);
                tv.setText(text);
            } else {
                rel.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Empty text hides the view but keeps its space, and it also leaves the old text and
         * colour unchanged.
         */
        private void setColoredText(TextView tv, String text, int color) {
            if (!TextUtils.isEmpty(text)) {
                tv.setVisibility(View.VISIBLE);
                tv.setText(text);
                tv.setTextColor(color);
            } else {
                tv.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Passes entryPoint and the serialized product to the authorization fragment. The binder
         * is created only for what its constructor does with the activity and state, and the
         * fragment is then shown through the activity's container method using showSubContainer's
         * result.
         */
        private void openFloatAuthorized(String entryPoint, WLoanProductModel product) {
            WFloatAuthorizedState floatState = new WFloatAuthorizedState();
            Bundle args = new Bundle();
            args.putString("entryPoint", entryPoint);
            args.putSerializable("product", product);

            new AuthorizedStateBinder(activity, floatState);
            floatState.setArguments(args);

            WFinanceActivity paymentActivity = (WFinanceActivity) activity;
            paymentActivity.showFragmentInContainer(floatState, true, false, paymentActivity.showSubContainer());
        }
    }

    /**
     * An empty url opens nothing. A title that BaseCoreUtil.isEmpty reports as empty is replaced
     * by the p_w_loan_money string.
     */
    private void openWebPage(String title, String url) {
        if (!TextUtils.isEmpty(url)) {
            title = BaseCoreUtil.isEmpty(title) ? activity.getResources().getString(R.string.p_w_loan_money) : title;
            PayWebConfiguration configuration = new PayWebConfiguration.Builder()
                    .setTitle(title).setUrl(url).build();
            PayWebViewHelper.startWebView(activity, configuration);
        }
    }

    /**
     * Sent with t 21 and no rseat on each bind of an offline product, so one product can report
     * more than once as its row is rebound.
     */
    private void sendLoanDisabledPingback() {
        PingbackFactory.create().add("t", "21").add("rpage", "loan_product_list")
                .add("block", "loan_product_disable")
                .add("mcnt", entryPoint)
                .send();
    }

    /**
     * Sent when an offline product with a link is tapped, with the product id as rseat.
     */
    private void sendProductDisabledPingback(String productid) {
        PingbackFactory.create().add("t", "20").add("rpage", "loan_product_list")
                .add("block", "loan_product_disable")
                .add("rseat", productid)
                .add("mcnt", entryPoint)
                .send();
    }

    /**
     * Drops a stored logged-out tap so that no later product bind resumes it.
     */
    public void clearPendingProduct() {
        pendingProduct = null;
    }
}
