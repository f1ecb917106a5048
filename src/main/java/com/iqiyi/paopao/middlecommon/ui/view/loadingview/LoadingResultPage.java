/*
 * A RelativeLayout that shows a result state for a page: an icon, a description, an optional title
 * and back bar, and an action button. The constructors inflate the layout and bind the child
 * views, then read XML attributes, which lead into setResultType. setResultType records the type,
 * may register a one-shot layout listener that positions the content block, and then
 * applyResultTypeView picks the icon and text. The public setters and the private
 * LoadingResultParams helpers change the same child views. When no action is supplied, resultType
 * and PPContext.isBaseLineMode together decide whether the action button stays visible, because
 * baseline mode with type 256 shows a retry button.
 */
package com.iqiyi.paopao.middlecommon.ui.view.loadingview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.paopao.autopingback.utils.ViewPingbackMonitor;
import com.iqiyi.paopao.base.context.PPContext;
import com.iqiyi.danmaku.util.ViewUtils;

import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

public class LoadingResultPage extends RelativeLayout {

    private TextView emptyText;
    private ImageView iconView;
    private TextView descriptionView;
    private TextView actionButton;
    private TextView backButton;
    private TextView titleView;
    private LinearLayout contentLayout;
    private View dividerView;

    private RelativeLayout backLayout;
    private View contentView;

    //网络异常文案的颜色值，默认为灰色
    private int netErrorTextColor = 0xff666666;
    /**
     * Last type passed to setResultType. The branches that hide the action button read it, so type
     * 256 in baseline mode keeps the retry button that applyResultTypeView made visible.
     */
    private int resultType;
    /**
     * Defaults to true. While true, the layout listener places the content a fifth of the page
     * height down instead of centering it; false always centers it.
     */
    private boolean notNeedInCenter = true;
    /**
     * Set to true once the listener has applied the fractional top margin, and from then on
     * setResultType registers no further listener. It is reset to false when the measured height
     * was 0, so a later setResultType call can try again.
     */
    private boolean marginApplied = false;


    /**
     * 设置是否在居中显示
     *
     * @param notNeedInCenter
     */
    public void setNotNeedInCenter(boolean notNeedInCenter) {
        this.notNeedInCenter = notNeedInCenter;
    }

    /**
     * //设置网络异常文案的颜色值
     *
     * @param netErrorTextColor
     */
    public void setNetErrorTxtColor(int netErrorTextColor) {
        this.netErrorTextColor = netErrorTextColor;
    }

    public LoadingResultPage(Context context) {
        super(context);

        initView(context, null);
    }

    public LoadingResultPage(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs);
    }


    public LoadingResultPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs);
    }


    private void initView(Context context, AttributeSet attrs) {

        // Passing this as root attaches the layout's children to this view directly. Every
        // findViewById below relies on those ids existing in that layout.
        LayoutInflater.from(context).inflate(R.layout.z7, this);
        contentView = findViewById(R.id.pp_loading_result_content);
        emptyText = findViewById(R.id.comments_list_decorate);
        iconView = findViewById(R.id.pp_iv_loading_result);
        descriptionView = findViewById(R.id.pp_tv_loading_meta);
        actionButton = findViewById(R.id.pp_loading_result_go);
        // Outside baseline mode the button gets a black background here. In baseline mode,
        // updateActionButtonStyle and applyResultTypeView style it instead.
        if (!PPContext.isBaseLineMode) {
            actionButton.setBackgroundColor(context.getResources().getColor(R.color.black));
        }
        backButton = findViewById(R.id.pp_tv_loading_back);
        titleView = findViewById(R.id.pp_tv_loading_title);
        contentLayout = findViewById(R.id.pp_page_content);
        backLayout = findViewById(R.id.pp_rl_loading_result_title);
        dividerView = findViewById(R.id.pp_divider_line);

        // Runs last because applyAttributes and setResultType touch the views bound above.
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        // With the single-argument constructor no type is applied, so the views keep their layout
        // defaults until setType is called.
        if (attrs == null) return;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PPLoadingResultPage);
        String description = a.getString(R.styleable.PPLoadingResultPage_result_description);
        String actionTxt = a.getString(R.styleable.PPLoadingResultPage_action_text);
        String backTxt = a.getString(R.styleable.PPLoadingResultPage_back_text);
        // An absent result_type becomes 1, which shows the load-failure icon and the R.string.akx
        // text.
        int type = a.getInt(R.styleable.PPLoadingResultPage_result_type, 1);
        // The type is applied before the description, so a description given in XML replaces the
        // type's default text.
        setResultType(context, type);

        if (!TextUtils.isEmpty(description)) {
            descriptionView.setText(description);
        }

        if (!TextUtils.isEmpty(actionTxt)) {
            updateActionButtonStyle();
            actionButton.setVisibility(VISIBLE);
            actionButton.setText(actionTxt);
        } else {
            // Only baseline mode with type 256 leaves the button visible; in every other case, no
            // action text hides it.
            if (PPContext.isBaseLineMode) {
                // the network error page keeps its retry button
                if (resultType != 256)
                    actionButton.setVisibility(GONE);
            } else {
                actionButton.setVisibility(GONE);
            }
        }

        if (!TextUtils.isEmpty(backTxt)) {
            backLayout.setVisibility(VISIBLE);
        } else {
            backLayout.setVisibility(GONE);
        }

        backButton.setText(backTxt);
        a.recycle();
    }

    /**
     * Has an effect only in baseline mode: a 16dp top margin, the selector background and white
     * text. The cast requires the button's parent to be a LinearLayout.
     */
    private void updateActionButtonStyle() {
        if (PPContext.isBaseLineMode) {
            if (actionButton != null) {
                LinearLayout.LayoutParams paramBottom = (LinearLayout.LayoutParams) actionButton.getLayoutParams();
                paramBottom.setMargins(0, ViewUtils.dp2px(PPContext.getAppContext(), 16.0f), 0, 0);
                actionButton.setLayoutParams(paramBottom);
                actionButton.setBackgroundResource(
                        R.drawable.pp_custom_btn_selector);
                actionButton.setTextColor(Color.parseColor("#ffffffff"));
            }
        }
    }

    public void setbgColor(int color) {
        contentView.setBackgroundColor(color);
    }

    public void setTvDesColor(int color) {
        descriptionView.setTextColor(color);
    }

    /**
     * The parameter must not be null; showEmptyText alone decides the visibility of the
     * comments_list_decorate view.
     */
    public void setShowEmptyText(LoadingResultParams loadingResultPageParam) {
        if (loadingResultPageParam.showEmptyText) {
            emptyText.setVisibility(VISIBLE);
        } else {
            emptyText.setVisibility(GONE);
        }
    }

    private void setDivider(LoadingResultParams loadingResultPageParam) {
        if (loadingResultPageParam.showDivider) {
            dividerView.setVisibility(VISIBLE);
        } else {
            dividerView.setVisibility(GONE);
        }
    }

    private void setTitle(LoadingResultParams loadingResultPageParam) {
        if (!TextUtils.isEmpty(loadingResultPageParam.title)) {
            titleView.setVisibility(VISIBLE);
            titleView.setText(loadingResultPageParam.title);
            // A titleColor of 0 keeps the layout's color, so a fully transparent color cannot be
            // requested through the params.
            if (loadingResultPageParam.titleColor != 0) {
                titleView.setTextColor(loadingResultPageParam.titleColor);
            }
        } else {
            titleView.setVisibility(GONE);
        }
    }

    private void setBackText(LoadingResultParams loadingResultPageParam) {

        if (loadingResultPageParam.backClickListener != null) {
            // Pushes the back bar down by the status bar height. The params are changed in place,
            // so the change shows at the next layout pass.
            if (loadingResultPageParam.backBelowStatusBar) {
                ((ViewGroup.MarginLayoutParams) backLayout.getLayoutParams()).topMargin = ViewUtils.getStatusBarHeight(getContext());
            }
            backLayout.setVisibility(VISIBLE);
            // An empty backText keeps whatever text the back button already has, for example the
            // back_text attribute.
            if (!TextUtils.isEmpty(loadingResultPageParam.backText)) {
                backButton.setText(loadingResultPageParam.backText);
                if (loadingResultPageParam.backTextColor != 0) {
                    backButton.setTextColor(loadingResultPageParam.backTextColor);
                }
            }
            backButton.setOnClickListener(loadingResultPageParam.backClickListener);
        } else {
            backLayout.setVisibility(GONE);
        }
    }

    /**
     * A null listener is ignored, so an earlier page listener stays in place.
     */
    public void setPageOnClick(OnClickListener onClickListener) {
        if (onClickListener != null) {
            setOnClickListener(onClickListener);
        }
    }

    /**
     * Passing null hides the whole back bar, not just its listener.
     */
    public void setBackOnClick(OnClickListener onClickListener) {

        if (onClickListener != null) {
            backLayout.setVisibility(VISIBLE);
            backButton.setOnClickListener(onClickListener);
        } else {
            backLayout.setVisibility(GONE);
        }
    }

    /**
     * The null branch follows the same rule as applyAttributes: in baseline mode only type 256
     * keeps the button shown.
     */
    public void setActionOnClick(OnClickListener onClickListener) {

        if (onClickListener != null) {
            updateActionButtonStyle();
            actionButton.setOnClickListener(onClickListener);
            actionButton.setVisibility(VISIBLE);
        } else {
            if (PPContext.isBaseLineMode) {
                if (resultType != 256)
                    actionButton.setVisibility(GONE);
            } else {
                actionButton.setVisibility(GONE);
            }
        }
    }

    /**
     * Changes the existing layout params in place without setLayoutParams, so the new size applies
     * when the view is next laid out.
     */
    public void setActionBtnHeight(int height) {
        if (actionButton != null) {
            actionButton.getLayoutParams().height = height;
        }
    }

    public void setActionBtnWidth(int width) {
        if (actionButton != null) {
            actionButton.getLayoutParams().width = width;
        }
    }

    public void setIconRes(int resId) {
        iconView.setImageResource(resId);
    }

    /**
     * Visibility is driven by actionText, not by the listener; with text but a null
     * actionClickListener the button shows with no click handler.
     */
    private void setAction(LoadingResultParams loadingResultPageParam) {

        if (!TextUtils.isEmpty(loadingResultPageParam.actionText)) {
            updateActionButtonStyle();
            actionButton.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(loadingResultPageParam.actionText)) {
                actionButton.setText(loadingResultPageParam.actionText);
            }
            actionButton.setOnClickListener(loadingResultPageParam.actionClickListener);
        } else {
            if (PPContext.isBaseLineMode) {
                if (resultType != 256)
                    actionButton.setVisibility(GONE);
            } else {
                actionButton.setVisibility(GONE);
            }
        }
    }

    /**
     * An empty description keeps the text set by the result type.
     */
    private void setDescription(LoadingResultParams loadingResultPageParam) {
        if (!TextUtils.isEmpty(loadingResultPageParam.description)) {
            descriptionView.setText(loadingResultPageParam.description);
        }
    }


    /**
     * Replaces any page click listener with one that only reports the click to
     * ViewPingbackMonitor.
     */
    public void setDefaultListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewPingbackMonitor.onViewClick(view);
            }
        });
    }

    /**
     * Ids of 0 or below are ignored and leave the current text.
     */
    public void setActionText(int actionTextId) {
        if (actionTextId > 0) {
            actionButton.setText(getContext().getString(actionTextId));
        }
    }

    public void setActionText(String actionTxt) {
        if (!TextUtils.isEmpty(actionTxt)) {
            actionButton.setText(actionTxt);
        }
    }

    public void setDescription(int descriptionId) {
        if (descriptionId > 0) {
            descriptionView.setText(getContext().getString(descriptionId));
        }
    }

    public void setDescription(String descriptionTxt) {
        if (!TextUtils.isEmpty(descriptionTxt)) {
            descriptionView.setText(descriptionTxt);
        }
    }


    /**
     * Also resets left, top and right padding to 0, unlike setContentPaddingTop, which keeps the
     * other three sides.
     */
    public void setContentPaddingBottom(int bottom) {
        contentLayout.setPadding(0, 0, 0, bottom);
    }

    public void setContentPaddingTop(int containerPadTop) {
        contentLayout.setPadding(contentLayout.getPaddingLeft(), containerPadTop, contentLayout.getPaddingRight(), contentLayout.getPaddingBottom());
    }

    /**
     * For example, 40 centers the content horizontally, clears CENTER_IN_PARENT (addRule with 0
     * removes the rule) and sets a 40px top margin. A value of 0 is ignored, so this cannot reset
     * the margin back to 0.
     */
    public void setContentTopMargin(int contentMarginTop) {
        if (contentMarginTop != 0) {
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
            p.addRule(RelativeLayout.CENTER_HORIZONTAL);
            p.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            p.topMargin = contentMarginTop;
        }
    }


    /**
     * Same rule as setContentTopMargin, driven by contentTopMargin in the params.
     */
    private void setContentMargin(LoadingResultParams loadingResultPageParam) {

        if (loadingResultPageParam.contentTopMargin != 0) {
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
            p.addRule(RelativeLayout.CENTER_HORIZONTAL);
            p.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            p.topMargin = loadingResultPageParam.contentTopMargin;
        }

    }

    public void setType(int type) {
        setResultType(getContext(), type);
    }

    /**
     * Left and right padding are forced to 0.
     */
    private void setContentPadding(LoadingResultParams loadingResultPageParam) {
        contentLayout.setPadding(
                0,
                loadingResultPageParam.paddingTop,
                0,
                loadingResultPageParam.paddingBottom);
    }

    /**
     * The button is hidden first, and applyResultTypeView may show it again for type 256 in
     * baseline mode. The listener is registered only in baseline mode or when the content already
     * has top padding.
     */
    private void setResultType(Context context, int type) {
        this.resultType = type;
        // Nonzero top padding, for example from setContentPaddingTop called earlier, triggers the
        // repositioning even outside baseline mode.
        int containerPadTop = contentLayout.getPaddingTop();
        if (PPContext.isBaseLineMode || containerPadTop != 0) {
            actionButton.setVisibility(GONE);
            if (!marginApplied) {
                contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // Fresh params replace the existing ones, discarding any rules or
                                // margins set by setContentTopMargin or setContentMargin.
                                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                                        LayoutParams.WRAP_CONTENT,
                                        LayoutParams.WRAP_CONTENT);

                                boolean myHandle = false;
                                float topMargin = 0;
                                if (notNeedInCenter) {
                                    // place the content a fifth of the height from the top
                                    topMargin = contentView.getHeight() * 1.0f / 5;
                                    log("topMargin--11--" + topMargin);

                                    // A height of 0 means the view was not yet measured. The
                                    // content then falls back to centering and marginApplied stays
                                    // false.
                                    if (topMargin != 0) {
                                        myHandle = true;
                                        marginApplied = true;
                                        p.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                        contentLayout.setPadding(
                                                contentLayout.getPaddingLeft(),
                                                0,
                                                contentLayout.getPaddingRight(),
                                                contentLayout.getPaddingBottom());
                                        p.setMargins(0, (int) topMargin, 0, 0);
                                        contentLayout.setLayoutParams(p);
                                    } else {
                                        marginApplied = false;
                                    }
                                }
                                // Reached when notNeedInCenter is false or the height was 0; both
                                // cases center the content in the parent.
                                if (!myHandle) {
                                    p.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    contentLayout.setLayoutParams(p);
                                    log("topMargin--22--" + topMargin);

                                }
                                // The listener removes itself after its first callback, so each
                                // registration adjusts the layout only once.
                                contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        }
                );
            }
        }

        applyResultTypeView(context, type);

    }

    public void log(String msg) {
    }

    /**
     * Types 4096, 16, 256 and 1 choose the matching drawables. Any other value shows the
     * loading-fail icon and leaves the description unchanged. Types 4096 and 1 both set
     * R.string.akx, and type 16 keeps the current text.
     */
    private void applyResultTypeView(Context context, int type) {

        if (type == 4096) {

            iconView.setImageResource(R.drawable.pp_global_page_empty);
            descriptionView.setText(context.getText(R.string.akx));

        } else if (type == 16) {

            iconView.setImageResource(R.drawable.pp_global_page_expired);

        } else if (type == 256) {


            // Baseline mode gives the button a 30dp top margin, a grey background, grey text and a
            // retry label, then replaces the description with the clickable span text.
            if (PPContext.isBaseLineMode) {
                iconView.setImageResource(R.drawable.pp_global_page_network_error);

                LinearLayout.LayoutParams paramBottom = (LinearLayout.LayoutParams) actionButton.getLayoutParams();
                paramBottom.setMargins(0, ViewUtils.dp2px(PPContext.getAppContext(), 30.0f), 0, 0);
                actionButton.setLayoutParams(paramBottom);
                actionButton.setBackgroundResource(
                        R.drawable.pp_custom_btn_grey_bg);
                actionButton.setVisibility(VISIBLE);
                actionButton.setTextColor(Color.parseColor("#666666"));
                actionButton.setText("点击重试");

                setTextClickableSpan(descriptionView);

            } else {
                iconView.setImageResource(R.drawable.pp_global_page_network_error);
                descriptionView.setText(context.getText(R.string.aky));
            }
        } else if (type == 1) {
            iconView.setImageResource(R.drawable.pp_global_page_loading_fail);
            descriptionView.setText(context.getText(R.string.akx));

        } else {
            iconView.setImageResource(R.drawable.pp_global_page_loading_fail);
        }
    }

    /**
     * The span runs from the index of "查看" to the end of the literal, which always contains it, so
     * the start index is never -1. A tap reports to ViewPingbackMonitor and then routes to the
     * net_error_tips page through ActivityRouter.
     */
    private void setTextClickableSpan(TextView textView) {
        String text = "网络异常，查看解决方案";
        final int start = text.indexOf("查看");
        final int end = text.length();
        SpannableString spanText = new SpannableString(text);
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ViewPingbackMonitor.onViewClick(widget);

                QYIntent intent = new QYIntent("iqiyi://router/net_error_tips");
                ActivityRouter.getInstance().start(getContext(), intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The span is drawn green without underline or shadow, overriding the TextView's
                // link styling.
                ds.setColor(Color.parseColor("#0BBE06"));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // ClickableSpan receives taps only with LinkMovementMethod set on the TextView.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // netErrorTextColor is read only here, so setNetErrorTxtColor must be called before type
        // 256 is applied to affect this text.
        textView.setTextColor(netErrorTextColor);
        textView.setText(spanText);
        textView.setHighlightColor(Color.TRANSPARENT);//点击后的背景色
    }
}
